/*
 * Finishes a voice message transfer. Incoming single-chat messages go to the manager, and both
 * events use the record id passed to the constructor.
 */
package com.huawei.rcs.message;

class VoiceTransferCompletedTask implements Runnable {
    final long recordId;
    final FileTransferManager manager;
    final FileTransferEntry entry;

    VoiceTransferCompletedTask(FileTransferManager fileTransferManager, FileTransferEntry fileTransferEntry, long recordId) {
        this.manager = fileTransferManager;
        this.entry = fileTransferEntry;
        this.recordId = recordId;
    }

    public void run() {
        if (1 == this.entry.getChatType() && 1 == this.entry.getDirection()) {
            // No thumbnail check applies: addAfterCompleted alone sets the flag, and the incoming
            // event's arg1 is always 0.
            this.manager.dealSingleFileTransferCompleted(this.entry, FileTransferManager.addAfterCompleted, "[Voice message]", null);
        }
        this.manager.handler.obtainMessage(2, this.entry.getDirection(), 0, Long.valueOf(this.recordId)).sendToTarget();
        this.manager.handler.obtainMessage(1, 0, 0, Long.valueOf(this.recordId)).sendToTarget();
    }
}
