/*
 * Finishes a location transfer. A received location file becomes a JSON body, which is stored for
 * group chats or passed to the manager otherwise. Completion and incoming events are then queued
 * with location flags.
 */
package com.huawei.rcs.message;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciShare;

class LocationTransferCompletedTask implements Runnable {
    final FileTransferManager manager;
    final FileTransferEntry entry;

    LocationTransferCompletedTask(FileTransferManager fileTransferManager, FileTransferEntry fileTransferEntry) {
        this.manager = fileTransferManager;
        this.entry = fileTransferEntry;
    }

    public void run() {
        if (1 == this.entry.getDirection()) {
            // Single-element out-parameters that readRcsLocFile fills.
            String[] latitude = new String[]{null};
            String[] longitude = new String[]{null};
            String[] address = new String[]{null};
            String[] label = new String[]{null};
            LogApi.d("IM_FileTransferManager", "onLocationTransferCompleted FileName:" + this.entry.getFileName());
            SciShare.readRcsLocFile(latitude, longitude, address, label, this.entry.getFileName());
            LogApi.d("IM_FileTransferManager", "onLocationTransferCompleted longitude:" + longitude[0]);
            String body = Conversation.getTextLocationJson(latitude[0], longitude[0], address[0], label[0]);
            LogApi.d("IM_FileTransferManager", "onLocationTransferCompleted body:" + body);
            // A null body ends the task here, so neither handler message is sent.
            if (body == null) {
                return;
            }
            // Group chats (type 2) store the body under the message id. Other chats always pass
            // true, whatever addAfterCompleted is.
            if (2 == this.entry.getChatType()) {
                MessageStore.getInstance().saveFileMsgIdAndContent(this.entry.getRecordId(), this.entry.getMsgId(), body, this.entry.getChatType());
                LogApi.d("IM_FileTransferManager", "onLocationTransferCompleted body:" + body + ", result:" + MessageStore.getInstance().updateGroupLocationBody(this.entry.getMsgId(), body));
            } else {
                this.manager.dealSingleFileTransferCompleted(this.entry, true, "[Location]", body);
            }
        }
        // arg2 5 makes the handler call broadcastCompletion instead of broadcasting a file status.
        this.manager.handler.obtainMessage(2, this.entry.getDirection(), 5, Long.valueOf(this.entry.getRecordId())).sendToTarget();
        this.manager.handler.obtainMessage(1, 1, 0, Long.valueOf(this.entry.getRecordId())).sendToTarget();
    }
}
