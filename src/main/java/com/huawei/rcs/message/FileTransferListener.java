/*
 * Callbacks for file transfer events, keyed by record id. TransferCompletionHandler calls
 * onFileTransferCompleted on each listener in FileTransferManager.listeners.
 */
package com.huawei.rcs.message;

import java.util.List;

public interface FileTransferListener extends FileStartedListener {
    void onFileChatGroupPartpInfoChange(String groupId, int changeType, List participants);

    void onFileTransferAccepted(long recordId);

    void onFileTransferCanceled(long recordId);

    void onFileTransferCompleted(long recordId);

    void onFileTransferFailed(long recordId);

    void onFileTransferRejected(long recordId);

    void onReceiveIncomingGroupTransfer(long recordId, long threadId, String groupId, String sender, int fileType, String fileName);

    void onUpdateFileTransferProgress(long recordId, int currentSize, int totalSize);
}
