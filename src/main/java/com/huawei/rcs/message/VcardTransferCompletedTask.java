/*
 * Finishes a vCard transfer. A received card is read, then stored as text for group chats or
 * passed to the manager otherwise. Completion and incoming events are then queued on the handler.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;

class VcardTransferCompletedTask implements Runnable {
    final FileTransferManager manager;
    final FileTransferEntry entry;

    VcardTransferCompletedTask(FileTransferManager fileTransferManager, FileTransferEntry fileTransferEntry) {
        this.manager = fileTransferManager;
        this.entry = fileTransferEntry;
    }

    public void run() {
        boolean isSupIconMode = true;
        // Decided only by whether the compress file exists, in both directions, so an outgoing
        // card without one sends arg1 0.
        if (TextUtils.isEmpty(this.entry.getCompressPath()) || !SysApi.FileUtils.isFileExist(this.entry.getCompressPath())) {
            isSupIconMode = false;
        }
        VCardEntry vCardEntry;
        if (1 == this.entry.getDirection()) {
            vCardEntry = MessageUtil.readVCard(this.entry.getFileName());
            LogApi.d("IM_FileTransferManager", "onVCardTransferCompleted vCardEntry:" + vCardEntry + ", chatType:" + this.entry.getChatType());
            // A card that cannot be read stops the task before any handler message is sent.
            if (vCardEntry == null) {
                return;
            }
            if (2 == this.entry.getChatType()) {
                MessageStore.getInstance().saveFileMsgIdAndContent(this.entry.getRecordId(), this.entry.getMsgId(), vCardEntry.toString(), this.entry.getChatType());
            } else {
                // The card is added as a message only when addAfterCompleted is true and no
                // thumbnail exists.
                this.manager.dealSingleFileTransferCompleted(this.entry, FileTransferManager.addAfterCompleted ? !isSupIconMode : false, "[vCard]", vCardEntry.toString());
            }
        }
        this.manager.handler.obtainMessage(2, this.entry.getDirection(), 0, Long.valueOf(this.entry.getRecordId())).sendToTarget();
        this.manager.handler.obtainMessage(1, isSupIconMode ? 1 : 0, 0, Long.valueOf(this.entry.getRecordId())).sendToTarget();
    }
}
