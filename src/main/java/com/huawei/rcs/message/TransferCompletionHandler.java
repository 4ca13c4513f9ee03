/*
 * Runs on the looper of the thread that creates it. It turns the completion tasks' queued messages
 * into broadcasts: what 1 announces an incoming message, and what 2 notifies listeners and then
 * broadcasts completion.
 */
package com.huawei.rcs.message;

import android.os.Handler;

import java.util.List;

class TransferCompletionHandler extends Handler {
    final FileTransferManager manager;

    TransferCompletionHandler(FileTransferManager fileTransferManager) {
        this.manager = fileTransferManager;
    }

    public void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case 1:
                // obj must be a Long record id, and arg1 1 becomes true.
                this.manager.broadcastIncomingMessage(((Long) msg.obj).longValue(), true, msg.arg1 == 1);
                return;
            case 2:
                long recordId = ((Long) msg.obj).longValue();
                int direction = msg.arg1;
                int uiType = msg.arg2;
                for (FileTransferListener listener : (List<FileTransferListener>) FileTransferManager.listeners) {
                    listener.onFileTransferCompleted(recordId);
                }
                // uiType 5, set by the location task, calls broadcastCompletion. Otherwise
                // direction 1 broadcasts file status 4 and any other direction broadcasts 16.
                if (uiType == 5) {
                    this.manager.broadcastCompletion(recordId, direction);
                    return;
                }
                FileMessage fileMessage = MessageStore.getInstance().getFileMessageByRecordId2(recordId);
                if (1 == direction) {
                    this.manager.broadcastFileStatus(fileMessage, 4);
                    return;
                } else {
                    this.manager.broadcastFileStatus(fileMessage, 16);
                    return;
                }
            default:
                return;
        }
    }
}
