/*
 * Bridges the transfer layer and the stack: outgoing requests such as sending, accepting,
 * rejecting, cancelling or downloading a file go straight down to NodeSciAdapter and return its
 * boolean result. Share events coming back up through the FileTransferFeatureEventListener methods
 * are forwarded to the single FileTransferCallback. The lone instance registers itself with the
 * adapter when first built, so getInstance must run before any event can arrive here, and
 * setCallback must run before events are passed on. Incoming offers are routed by file type to the
 * matching receive method, with defaults filled in for what an offer does not carry.
 */
package com.huawei.rcs.message;

import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;

import java.util.List;

/**
 * The share side of the stack as FileTransferManager sees it: requests go down through
 * NodeSciAdapter, and the share events NodeSciAdapter's callback objects report come back up to
 * the one FileTransferCallback.
 */
public class FileTransferService implements FileTransferFeatureEventListener {
    /**
     * Created lazily by getInstance and never cleared here.
     */
    private static FileTransferService instance = null;

    private Logger logger = Logger.getLogger("IM_FileTransferService");
    /**
     * Final and bound at construction to the shared NodeSciAdapter instance, to which every
     * request method delegates.
     */
    private final NodeSciAdapter adapter;
    /**
     * Null until setCallback runs; each event handler checks it and drops the event while it is
     * null.
     */
    private FileTransferCallback callback = null;

    private FileTransferService() {
        adapter = NodeSciAdapter.getInstance();
        // Registering here routes the adapter's share events to this object from the moment the
        // singleton exists.
        adapter.setFileTransferFeatureListener(this);
    }

    /**
     * Synchronized so that concurrent first calls still build and register only one instance.
     */
    public static synchronized FileTransferService getInstance() {
        if (instance == null) {
            instance = new FileTransferService();
        }
        return instance;
    }

    /**
     * Replaces any earlier callback; events that arrive while none is set are dropped.
     */
    public void setCallback(FileTransferCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns whatever NodeSciAdapter reports; no record is written or updated here.
     */
    public boolean transferFile(long recordId, String contact, String filePath, String previewImage, int duration,
            int fileType, int serviceKind) {
        return adapter.transferFile(recordId, contact, filePath, previewImage, duration, fileType, serviceKind);
    }

    public boolean transferFileExt(long recordId, String contact, String filePath, String fileId, String contId) {
        return adapter.transferFileExt(recordId, contact, filePath, fileId, contId);
    }

    public boolean transferGroupFile(long recordId, String globalGroupId, String chatUri, String subject,
            String[] members, String fileName, int duration, String globalTransId, String previewImage,
            int fileType, String conversationId, String contId, String referenceId) {
        return adapter.transferGroupFile(recordId, globalGroupId, chatUri, subject, members, fileName, duration,
                globalTransId, previewImage, fileType, conversationId, contId, referenceId);
    }

    /**
     * A mass send takes the members as a List and an asUri in place of the group id and chat URI.
     */
    public boolean transferMassFile(long recordId, String asUri, List<String> members, String fileName, int duration,
            String globalTransId, String previewImage, int fileType, String conversationId, String contId,
            String referenceId) {
        return adapter.transferMassFile(recordId, asUri, members, fileName, duration, globalTransId, previewImage,
                fileType, conversationId, contId, referenceId);
    }

    /**
     * Creates the group again on the server. A group flag other than 0 marks a group whose
     * members are not sent with the invite, so it goes through reCreateGroupX; the others are
     * recreated with their member list (an empty list recreates a public group).
     */
    public boolean recreateGroup(long threadId, String subject, String globalGroupId, String chatUri,
            String[] members, String conversationId, String groupVersion, int groupFlag) {
        logger.debug("recreateGroup threadId = " + threadId + ", globalGroupId = " + globalGroupId
                + ", version = " + groupVersion + ", flag = " + groupFlag);
        // A fresh id is generated on every call and handed to the adapter as the contribution id,
        // so each recreation carries its own.
        String contributionId = SciIm.imGenerateGlobalGrpId();
        // For example, groupFlag 1 takes the reCreateGroupX path and groupFlag 0 the reCreateGroup
        // path; both receive the same arguments.
        if (groupFlag != 0) {
            return adapter.reCreateGroupX(threadId, subject, globalGroupId, chatUri, members, conversationId,
                    contributionId);
        }
        return adapter.reCreateGroup(threadId, subject, globalGroupId, chatUri, members, conversationId,
                contributionId);
    }

    /**
     * Passes the local record id, the stack's share id, the target fileName and the fileType to
     * the adapter unchanged.
     */
    public boolean acceptTransfer(long recordId, long transferId, String fileName, int fileType) {
        return adapter.acceptFileTransfer(recordId, transferId, fileName, fileType);
    }

    public boolean rejectTransfer(long recordId, long transferId, int fileType) {
        return adapter.rejectFileTransfer(recordId, transferId, fileType);
    }

    public boolean cancelTransfer(long recordId, long transferId) {
        return adapter.cancelFileTransfer(recordId, transferId);
    }

    /**
     * fileType is long here, while the other request methods take it as int; every argument goes
     * to the adapter unchanged.
     */
    public boolean downloadFile(String contact, long recordId, String globalGroupId, String fileName,
            String globalTransId, long fileSize, long duration, long fileType, int transferType,
            String conversationId, String contId, String fileHash) {
        return adapter.downloadFile(contact, recordId, globalGroupId, fileName, globalTransId, fileSize, duration,
                fileType, transferType, conversationId, contId, fileHash);
    }

    @Override
    public void onFileTransferCanceled(long recordId, long transferId) {
        if (callback != null) {
            callback.onFileTransferCanceled(recordId, transferId);
        }
    }

    @Override
    public void onFileTransferRejected(long recordId, long transferId) {
        if (callback != null) {
            callback.onFileTransferRejected(recordId, transferId);
        }
    }

    /**
     * The listener and callback methods have different names: this saves the numeric share id
     * through saveRecordTransferId, not through the String-keyed saveFileTransferId of
     * FileTransferCallback.
     */
    @Override
    public void saveFileTransferId(long recordId, long transferId) {
        if (callback != null) {
            callback.saveRecordTransferId(recordId, transferId);
        }
    }

    @Override
    public void onFileTransferAccepted(long recordId, long transferId) {
        if (callback != null) {
            callback.onFileTransferAccepted(recordId, transferId);
        }
    }

    /**
     * Renamed on the way up to onUpdateFileTransferProgress; both sizes pass through unchanged.
     */
    @Override
    public void onFileTransferProgress(long recordId, long transferId, int transferredSize, int totalSize) {
        if (callback != null) {
            callback.onUpdateFileTransferProgress(recordId, transferId, transferredSize, totalSize);
        }
    }

    @Override
    public void onFileTransferCompleted(long recordId, long transferId) {
        if (callback != null) {
            callback.onFileTransferCompleted(recordId, transferId);
        }
    }

    @Override
    public void onFileTransferFailed(long recordId, long transferId, long stateCode) {
        if (callback != null) {
            callback.onFileTransferFailed(recordId, transferId, stateCode);
        }
    }

    /**
     * Picks the callback by file type. The offer carries no download URL, so it is taken as an
     * MSRP transfer (type 0) with service kind 0; a file type 1 named *.vcf is a vCard.
     */
    @Override
    public void onIncomingFileTransfer(long transferId, int shareType, String senderUri, String displayName,
            String fileName, int fileSize, long duration, String globalMsgId, String dateTime, String globalTransId,
            String previewImage) {
        logger.debug("onIncomingFileTransfer transferId = " + transferId + ", type = " + shareType + ", from = "
                + senderUri + ", file = " + fileName);
        // Returns after the log line, so an offer that arrives with no callback set is logged but
        // otherwise lost.
        if (callback == null) {
            return;
        }
        switch (shareType) {
            // Image offers go out without a duration; only the voice, video and plain file
            // callbacks take one.
            case 0:
                callback.onReceiveImageFileTransfer(transferId, senderUri, displayName, fileName, fileSize,
                        globalMsgId, dateTime, globalTransId, previewImage, null, 0L, 0, null, null, false, 0);
                break;
            // Voice offers get a duration but no preview image.
            case 2:
                callback.onReceivePttFileTransfer(transferId, senderUri, displayName, fileName, fileSize, duration,
                        globalMsgId, dateTime, globalTransId, null, 0L, 0, null, null, false, 0);
                break;
            case 6:
                callback.onReceiveVideoFileTransfer(transferId, senderUri, displayName, fileName, fileSize,
                        globalMsgId, dateTime, globalTransId, duration, previewImage, null, 0L, 0, null, null, false, 0);
                break;
            case 7:
                callback.onReceiveLocationTransfer(transferId, senderUri, displayName, fileName, fileSize,
                        globalMsgId, dateTime, globalTransId, previewImage, null, 0L, 0, null, null, false, 0);
                break;
            // Covers type 1 and every value not listed above. For example, shareType 1 with a file
            // name that FileTransferManager.isVcardFile accepts goes to onReceiveVcardTransfer,
            // and with any other name it goes to onReceiveFileTransfer.
            default:
                if (FileTransferManager.isVcardFile(fileName)) {
                    callback.onReceiveVcardTransfer(transferId, senderUri, displayName, fileName, fileSize,
                            globalMsgId, dateTime, globalTransId, previewImage, null, 0L, 0, null, null, false, 0);
                } else {
                    // The plain file callback also takes a fileId, passed as null, and receives
                    // the offer's duration as its last argument.
                    callback.onReceiveFileTransfer(transferId, senderUri, displayName, fileName, fileSize,
                            globalMsgId, dateTime, globalTransId, previewImage, null, 0L, 0, null, null, false, null,
                            0, duration);
                }
                break;
        }
    }

    /**
     * Group offers are picked by file type as the one-to-one ones are; they carry no participant
     * info string, download URL, contribution ids or extra info.
     */
    @Override
    public void onIncomingGroupFileTransfer(long transferId, int shareType, String globalGroupId, String chatUri,
            String subject, String senderUri, String fileName, long fileSize, long duration, String globalMsgId,
            String dateTime, String globalTransId, long partpLstId, String previewImage, String convId) {
        logger.debug("onIncomingGroupFileTransfer transferId = " + transferId + ", type = " + shareType
                + ", group = " + globalGroupId + ", file = " + fileName);
        // Same null check as for one-to-one offers: with no callback set, the offer is only
        // logged.
        if (callback == null) {
            return;
        }
        switch (shareType) {
            case 0:
                // Group image, video and file offers carry the preview image; the group voice and
                // location offers get none.
                callback.onReceiveGroupImageTransfer(transferId, globalGroupId, chatUri, subject, null, senderUri,
                        fileName, fileSize, globalMsgId, dateTime, globalTransId, partpLstId, previewImage, null, 0L,
                        0, convId, null, null, null);
                break;
            case 2:
                callback.onReceiveGroupPttTransfer(transferId, globalGroupId, chatUri, subject, null, senderUri,
                        fileName, fileSize, duration, globalMsgId, dateTime, globalTransId, partpLstId, null, 0L, 0,
                        convId, null, null, null);
                break;
            case 6:
                callback.onReceiveGroupVideoTransfer(transferId, globalGroupId, chatUri, subject, null, senderUri,
                        fileName, fileSize, duration, globalMsgId, dateTime, globalTransId, partpLstId, previewImage,
                        null, 0L, 0, convId, null, null, null);
                break;
            case 7:
                callback.onReceiveGroupLocationTransfer(transferId, globalGroupId, chatUri, subject, null, senderUri,
                        fileName, fileSize, globalMsgId, dateTime, globalTransId, partpLstId, null, 0L, 0, convId,
                        null, null, null);
                break;
            // As in the one-to-one default, any type not listed lands here, but groups have no
            // vCard split: a group offer of type 1 named like a vCard still goes to
            // onReceiveGroupFileTransfer.
            default:
                callback.onReceiveGroupFileTransfer(transferId, globalGroupId, chatUri, subject, null, senderUri,
                        fileName, fileSize, globalMsgId, dateTime, globalTransId, partpLstId, previewImage, null, 0L,
                        0, convId, null, null, null, duration);
                break;
        }
    }
}
