/*
 * Declares the upward half of the transfer flow: FileTransferService receives share events from
 * the stack and forwards each one to the single registered implementation, while the save and
 * query methods let record ids and global ids be written and looked up. Progress, accept,
 * complete, fail, reject and cancel events carry both the local record id and the stack's share
 * id, whereas incoming offers carry only the share id. Each receive method stands for one media
 * kind, split between one-to-one and group chats.
 */
package com.huawei.rcs.message;

/**
 * Transfer events that FileTransferService passes up from the share stack, and the record
 * updates it asks for. FileTransferManager is the one implementation. recordId is the local file
 * record, transferId the stack's share id.
 */
public interface FileTransferCallback {
    long saveGlobalMsgId(long recordId, String pcGlobalMsgId);

    /**
     * Looks up by the global transfer id string, unlike saveGlobalMsgId, which is keyed by the
     * local record id.
     */
    long queryFileMsgId(String globalTransId);

    void onFileTransferAccepted(long recordId, long transferId);

    /**
     * FileTransferService passes both sizes through unchanged from the stack's progress event;
     * they are int here, while FileTransferEntry keeps file sizes as long.
     */
    void onUpdateFileTransferProgress(long recordId, long transferId, int transferredSize, int totalSize);

    /**
     * stateCode arrives unchanged from FileTransferService.onFileTransferFailed; FileTransferEntry
     * has a stateCode field of the same long type.
     */
    void onFileTransferFailed(long recordId, long transferId, long stateCode);

    /**
     * When FileTransferService.onIncomingFileTransfer calls this for shareType 2, fileDownloadUrl,
     * contId and referenceId are null, fileValidity, transferType and serviceKind are 0, and flag
     * is false; the other one-to-one receive methods get the same defaults there.
     */
    void onReceivePttFileTransfer(long transferId, String senderUri, String displayName, String fileName,
            int fileSize, long duration, String globalMsgId, String dateTime, String globalTransId,
            String fileDownloadUrl, long fileValidity, int transferType, String contId, String referenceId,
            boolean flag, int serviceKind);

    void onReceiveVideoFileTransfer(long transferId, String senderUri, String displayName, String fileName,
            int fileSize, String globalMsgId, String dateTime, String globalTransId, long duration,
            String previewImage, String fileDownloadUrl, long fileValidity, int transferType, String contId,
            String referenceId, boolean flag, int serviceKind);

    void onReceiveImageFileTransfer(long transferId, String senderUri, String displayName, String fileName,
            int fileSize, String globalMsgId, String dateTime, String globalTransId, String previewImage,
            String fileDownloadUrl, long fileValidity, int transferType, String contId, String referenceId,
            boolean flag, int serviceKind);

    /**
     * Unlike the other one-to-one receive methods, fileId comes after flag and duration is the
     * last parameter, so callers must keep this order; FileTransferService passes a null fileId.
     */
    void onReceiveFileTransfer(long transferId, String senderUri, String displayName, String fileName,
            int fileSize, String globalMsgId, String dateTime, String globalTransId, String previewImage,
            String fileDownloadUrl, long fileValidity, int transferType, String contId, String referenceId,
            boolean flag, String fileId, int serviceKind, long duration);

    void onReceiveVcardTransfer(long transferId, String senderUri, String displayName, String fileName,
            int fileSize, String globalMsgId, String dateTime, String globalTransId, String previewImage,
            String fileDownloadUrl, long fileValidity, int transferType, String contId, String referenceId,
            boolean flag, int serviceKind);

    void onReceiveLocationTransfer(long transferId, String senderUri, String displayName, String fileName,
            int fileSize, String globalMsgId, String dateTime, String globalTransId, String previewImage,
            String fileDownloadUrl, long fileValidity, int transferType, String contId, String referenceId,
            boolean flag, int serviceKind);

    /**
     * Group receive methods take fileSize as long where the one-to-one ones take int, and add the
     * group id, chat URI, subject, participant list id and conversation id; FileTransferService
     * passes null for partpInfo, contId, referenceId and extendInfo.
     */
    void onReceiveGroupPttTransfer(long transferId, String pcGlobalGrpId, String chatUri, String subject,
            String partpInfo, String senderUri, String fileName, long fileSize, long duration,
            String globalMsgId, String dateTime, String globalTransId, long partpLstId,
            String fileDownloadUrl, long fileValidity, int transferType, String convId, String contId,
            String referenceId, String extendInfo);

    void onReceiveGroupVideoTransfer(long transferId, String pcGlobalGrpId, String chatUri, String subject,
            String partpInfo, String senderUri, String fileName, long fileSize, long duration,
            String globalMsgId, String dateTime, String globalTransId, long partpLstId, String previewImage,
            String fileDownloadUrl, long fileValidity, int transferType, String convId, String contId,
            String referenceId, String extendInfo);

    void onReceiveGroupLocationTransfer(long transferId, String pcGlobalGrpId, String chatUri, String subject,
            String partpInfo, String senderUri, String fileName, long fileSize, String globalMsgId,
            String dateTime, String globalTransId, long partpLstId, String fileDownloadUrl, long fileValidity,
            int transferType, String convId, String contId, String referenceId, String extendInfo);

    void onReceiveGroupImageTransfer(long transferId, String pcGlobalGrpId, String chatUri, String subject,
            String partpInfo, String senderUri, String fileName, long fileSize, String globalMsgId,
            String dateTime, String globalTransId, long partpLstId, String previewImage,
            String fileDownloadUrl, long fileValidity, int transferType, String convId, String contId,
            String referenceId, String extendInfo);

    /**
     * The only group receive method with a trailing duration, which FileTransferService fills from
     * the offer for any shareType other than 0, 2, 6 and 7.
     */
    void onReceiveGroupFileTransfer(long transferId, String pcGlobalGrpId, String chatUri, String subject,
            String partpInfo, String senderUri, String fileName, long fileSize, String globalMsgId,
            String dateTime, String globalTransId, long partpLstId, String previewImage,
            String fileDownloadUrl, long fileValidity, int transferType, String convId, String contId,
            String referenceId, String extendInfo, long duration);

    void onFileTransferCompleted(long recordId, long transferId);

    void onFileTransferRejected(long recordId, long transferId);

    void onFileTransferCanceled(long recordId, long transferId);

    /**
     * Overload by type: this one stores the global transfer id string, while saveRecordTransferId
     * stores the stack's numeric share id; FileTransferService.saveFileTransferId forwards to
     * saveRecordTransferId, not to this method.
     */
    boolean saveFileTransferId(long recordId, String globalTransId);

    boolean saveRecordTransferId(long recordId, long transferId);
}
