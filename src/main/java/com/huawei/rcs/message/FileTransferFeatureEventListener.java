package com.huawei.rcs.message;

/**
 * Share events that the SDK callback objects (SciImShareCbImpl, SciImGroupShareCbImpl) and
 * NodeSciAdapter pass to the transfer layer. FileTransferService is the one implementation.
 * recordId is the local file record, transferId the stack's share id.
 */
public interface FileTransferFeatureEventListener {
    void onFileTransferCanceled(long recordId, long transferId);

    void onFileTransferRejected(long recordId, long transferId);

    void saveFileTransferId(long recordId, long transferId);

    void onFileTransferAccepted(long recordId, long transferId);

    void onFileTransferProgress(long recordId, long transferId, int transferredSize, int totalSize);

    void onFileTransferCompleted(long recordId, long transferId);

    void onFileTransferFailed(long recordId, long transferId, long stateCode);

    /**
     * shareType is the service file type: 0 image, 1 file or vCard, 2 voice, 6 video, 7 location.
     */
    void onIncomingFileTransfer(long transferId, int shareType, String senderUri, String displayName,
            String fileName, int fileSize, long duration, String globalMsgId, String dateTime,
            String globalTransId, String previewImage);

    void onIncomingGroupFileTransfer(long transferId, int shareType, String globalGroupId, String chatUri,
            String subject, String senderUri, String fileName, long fileSize, long duration, String globalMsgId,
            String dateTime, String globalTransId, long partpLstId, String previewImage, String convId);
}
