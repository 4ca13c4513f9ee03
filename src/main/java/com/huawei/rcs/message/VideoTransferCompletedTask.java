/*
 * Finishes a video transfer. A received video without a thumbnail gets one, single-chat videos go
 * to the manager, and completion and incoming events are queued on the handler.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.system.SysApi;

class VideoTransferCompletedTask implements Runnable {
    final FileTransferManager manager;
    final FileTransferEntry entry;

    VideoTransferCompletedTask(FileTransferManager fileTransferManager, FileTransferEntry fileTransferEntry) {
        this.manager = fileTransferManager;
        this.entry = fileTransferEntry;
    }

    public void run() {
        // Outgoing videos keep true, so their incoming event carries arg1 1.
        boolean isSupIconMode = true;
        if (1 == this.entry.getDirection()) {
            if (TextUtils.isEmpty(this.entry.getCompressPath()) || !SysApi.FileUtils.isFileExist(this.entry.getCompressPath())) {
                isSupIconMode = false;
                // Element 0 of the result is the thumbnail path, and a null there is saved as an
                // empty string.
                Object[] retObjcs = FileTransferManager.getVideoImageAndDuration(this.manager.context, this.entry.getFileName());
                String compressPath = retObjcs[0] != null ? (String) retObjcs[0] : "";
                MessageStore.getInstance().saveCompressPath(this.entry.getRecordId(), compressPath);
            }
            // Group videos skip this call but still get both handler messages.
            if (1 == this.entry.getChatType()) {
                this.manager.dealSingleFileTransferCompleted(this.entry, FileTransferManager.addAfterCompleted ? !isSupIconMode : false, "[Video]", null);
            }
        }
        this.manager.handler.obtainMessage(2, this.entry.getDirection(), 0, Long.valueOf(this.entry.getRecordId())).sendToTarget();
        this.manager.handler.obtainMessage(1, isSupIconMode ? 1 : 0, 0, Long.valueOf(this.entry.getRecordId())).sendToTarget();
    }
}
