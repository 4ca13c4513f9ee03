/*
 * Finishes an image transfer. A received image gets a thumbnail if it lacks one and is passed to
 * the manager. Completion and incoming events are then queued on the handler.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciLog;

class ImageTransferCompletedTask implements Runnable {
    final FileTransferManager manager;
    final FileTransferEntry entry;

    ImageTransferCompletedTask(FileTransferManager fileTransferManager, FileTransferEntry fileTransferEntry) {
        this.manager = fileTransferManager;
        this.entry = fileTransferEntry;
    }

    public void run() {
        boolean isSupIconMode;
        if (1 == this.entry.getDirection()) {
            // With no usable compress file, a new one is made from the image and its path is
            // saved. isSupIconMode becomes false, so when addAfterCompleted is true the image is
            // added as a message.
            if (TextUtils.isEmpty(this.entry.getCompressPath()) || !SysApi.FileUtils.isFileExist(this.entry.getCompressPath())) {
                String filePathName = SysApi.BitmapUtils.createBitMapCompressFile(this.manager.context, this.entry.getFileName());
                isSupIconMode = false;
                MessageStore.getInstance().saveCompressPath(this.entry.getRecordId(), filePathName);
            } else {
                isSupIconMode = true;
            }
            this.manager.logger.debug("onImageTransferCompleted() isSupIconMode:" + isSupIconMode + ",entry.getCompressPath():" + this.entry.getCompressPath() + ",file:" + this.entry.getFileName());
            SciLog.logQoePrint("ImageShare_downloadOK");
            // Unlike the generic task, this runs for every chat type.
            this.manager.dealSingleFileTransferCompleted(this.entry, FileTransferManager.addAfterCompleted ? !isSupIconMode : false, "[Image]", null);
        } else {
            SciLog.logQoePrint("ImageShare_sendOK");
            isSupIconMode = true;
        }
        this.manager.handler.obtainMessage(2, this.entry.getDirection(), 0, Long.valueOf(this.entry.getRecordId())).sendToTarget();
        // arg1 is 1 when a thumbnail already existed or the image was sent. The handler passes it
        // on as true.
        this.manager.handler.obtainMessage(1, isSupIconMode ? 1 : 0, 0, Long.valueOf(this.entry.getRecordId())).sendToTarget();
    }
}
