/*
 * Finishes a generic file transfer. It decides whether to add the file as a message, passes
 * incoming single-chat files to the manager, and queues completion events on the manager's
 * handler.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;

class GenericFileTransferCompletedTask implements Runnable {
    final long recordId;
    final FileTransferManager manager;
    final FileTransferEntry entry;

    GenericFileTransferCompletedTask(FileTransferManager fileTransferManager, FileTransferEntry fileTransferEntry, long recordId) {
        this.manager = fileTransferManager;
        this.entry = fileTransferEntry;
        this.recordId = recordId;
    }

    public void run() {
        // A thumbnail counts only when the compress path is non-empty and that file exists.
        boolean isSupIconMode = !TextUtils.isEmpty(this.entry.getCompressPath()) && SysApi.FileUtils.isFileExist(this.entry.getCompressPath());
        LogApi.i("IM_FileTransferManager", "onFileTransferCompleted fileCompressPath : " + this.entry.getCompressPath() + " bIsaddAfterCompleted : " + FileTransferManager.addAfterCompleted + " mFileAutoAccept : " + this.manager.autoAccept + " transferType : " + this.entry.getTransferType());
        boolean isNeedAddSmsDB = false;
        if (1 == this.entry.getTransferType() && ImChatManager.isMultiDeviceSupported()) {
            LogApi.i("IM_FileTransferManager", "onFileTransferCompleted SDK support Multi-Dev, file transfer via http should not add a message");
        } else {
            // True only when addAfterCompleted and autoAccept are both set and no thumbnail
            // exists. For example, both flags true with no compress file gives true, and an
            // existing thumbnail gives false.
            isNeedAddSmsDB = FileTransferManager.addAfterCompleted ? (!this.manager.autoAccept || isSupIconMode) ? false : true : false;
        }
        if (1 == this.entry.getChatType() && 1 == this.entry.getDirection()) {
            this.manager.dealSingleFileTransferCompleted(this.entry, isNeedAddSmsDB, "[File]", null);
        }
        this.manager.logger.debug("onFileTransferCompleted() isNeedAddSmsDB = " + isNeedAddSmsDB);
        // The completion message (what 2) is queued before the optional incoming one (what 1), so
        // the handler runs them in that order.
        this.manager.handler.obtainMessage(2, this.entry.getDirection(), 0, Long.valueOf(this.recordId)).sendToTarget();
        if (isNeedAddSmsDB) {
            this.manager.handler.obtainMessage(1, 0, 0, Long.valueOf(this.recordId)).sendToTarget();
        }
    }
}
