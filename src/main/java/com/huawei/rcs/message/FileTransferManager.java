/*
 * Runs file transfers for one-to-one, group and mass chats. For each outgoing or incoming file it
 * writes a message row and a file-transfer record to MessageStore, then asks FileTransferService
 * to send, accept, download, reject or cancel. It also handles the service's callbacks, which
 * reach it through FileTransferCallback because the constructor registers this object. Records are
 * keyed by recordId, and every callback that cannot find one falls back to the service's
 * transferId. Each callback updates the stored status, copies it to the message row through
 * markFileTransferStatus, calls the registered FileTransferListeners and sends local broadcasts
 * carrying the reloaded message. The Context used for broadcasts, network checks and preference
 * reads is null until initFileTransfer sets it, and sends are registered for resend only after
 * initTransferTracker has run.
 */
package com.huawei.rcs.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.FileTransUtils;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciPartp;
import com.huawei.sci.SciShare;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class FileTransferManager implements FileTransferCallback {

    /**
     * Fallback preview used by getVideoImageAndDuration when no frame can be read from a video. It
     * is set only through setDefaultPreviewPath, which ignores paths that do not exist, so it
     * stays null until an existing path is given.
     */
    private static String defaultPreviewPath;
    /**
     * Root that accepted files must resolve inside. getAcceptFilePath, isInStoredRoot and both
     * accept paths compare a stored name against it before deciding whether to rewrite that name.
     */
    private static final String StoredRoot = SysApi.DEFAULT_FILE_STORED_LOCATION;
    /**
     * Per-type receive directories under StoredRoot; getAcceptFilePath picks one by show type,
     * and rcs.file and unknown types go to receivedFileDir.
     */
    public static final String receivedImageDir = StoredRoot + "/receivedImage/";
    public static final String receivedPttDir = StoredRoot + "/receivedPtt/";
    public static final String receivedFileDir = StoredRoot + "/receivedFile/";
    public static final String receivedVcardDir = StoredRoot + "/receivedVcard/";
    public static final String receivedVideoDir = StoredRoot + "/receivedVideo/";
    /**
     * Raw list shared by every instance because it is static. Callbacks iterate it with an
     * unchecked cast to FileTransferListener, so anything added must be one. addTransferListener
     * does not check for duplicates, so a listener added twice is called twice for each event.
     */
    static final List listeners = new ArrayList<>();
    /**
     * Resend manager, null until initTransferTracker runs. Every use checks for null, so until
     * then no send is registered for resend and no resend entry is removed on completion, failure,
     * rejection or cancel.
     */
    private static MessageResendManager transferTracker = null;
    /**
     * When true, most incoming one-to-one files get their message row only on completion, in
     * dealSingleFileTransferCompleted, instead of on arrival. broadcastIncomingMessage and
     * broadcastVcardIncoming also read it to choose between announcing at arrival and announcing
     * at completion.
     */
    static boolean addAfterCompleted = true;
    /**
     * Static switch for group vCards. addIncomingGroupFileToDb reads it for message type 107, and
     * broadcastVcardIncoming makes any non-icon vCard announcement wait for completion while it is
     * on.
     */
    private static boolean autoAcceptGroupVcard = false;
    /**
     * Chooses when resend entries are dropped. While false, one-to-one completions remove their
     * entry. While true, a failure removes its entry only when the resend manager is not set to
     * auto-resend.
     */
    private static boolean trackerEnabled = false;
    /**
     * Null until initFileTransfer sets it. Every local broadcast, the network check, the
     * auto-accept preference read and the content-resolver updates all use it.
     */
    Context context;
    /**
     * Configuration key passed to SciCfg.getDmParam to get the server URI for mass sends. When
     * that lookup gives null or an empty string, a fixed default URI is used.
     */
    private String asUriPath = "./IM/RCS/AS_URI";
    Logger logger = Logger.getLogger("IM_FileTransferManager");
    /**
     * Service singleton that performs the network side of each send, accept, download, reject and
     * cancel. The constructor makes this object its callback.
     */
    private FileTransferService transferService = null;
    /**
     * Compared by isLocalUri against a group's name to set the default-group flag when members are
     * stored; null after clearLocalUri.
     */
    private String localUri = null;
    /**
     * While true, .vcf names are handled as plain files in both the one-to-one and group receive
     * paths instead of as vCards.
     */
    private boolean vcardNotAnalyzed = false;
    /**
     * Cached copy of the stack's auto-accept setting. It is reloaded from
     * SciIm.imShareIsAutoAccept at construction, for each incoming group file, and for each plain
     * one-to-one file in onReceiveFileTransfer.
     */
    boolean autoAccept = false;
    /**
     * Per-kind accept switches, all true by default: image and video are read by the one-to-one
     * image and video handlers, and group files by addIncomingGroupFileToDb.
     */
    private boolean imageAutoAccept = true;
    private boolean videoAutoAccept = true;
    private boolean groupFileAutoAccept = true;
    /**
     * Stored by setGroupLocationViaFtSupported and returned by its getter; false by default.
     */
    private boolean groupLocationViaFtSupported = false;
    /**
     * SIP instance for each incoming global message id, saved at arrival because the message row
     * may not exist yet. It is written to the message and removed either at arrival, when a
     * message row is made then, or later in dealSingleFileTransferCompleted when the completed
     * message is inserted.
     */
    private HashMap sipInstanceByFile = new HashMap<>();

    // Posts from the completion tasks (the *TransferCompletedTask classes): listeners and broadcasts.
    Handler handler = new TransferCompletionHandler(this);

    // Runs completion tasks; idle worker threads end on their own.
    private static final ExecutorService completionExecutor = Executors.newCachedThreadPool();

    // Send failures and resend commands from the resend manager.
    MessageCallback transferCallback = new FileResendCallback(this);

    /**
     * Package-private. The callback is registered before any Context is set, and initFileTransfer
     * supplies that Context later.
     */
    FileTransferManager() {
        logger.info("FileTransfer Manager is loaded.");
        transferService = FileTransferService.getInstance();
        transferService.setCallback(this);
        // Initial value only; the receive paths read the stack setting again before each decision.
        this.autoAccept = SciIm.imShareIsAutoAccept();
        logger.info("FileTransfer Manager mIsAutoAccept = " + this.autoAccept);
    }

    /**
     * Turns a broadcast status into the code stored per file id. 4 becomes 6, 16 becomes 4, and 64
     * becomes 5 for the sender and 7 for the receiver. Anything else becomes 8, which
     * broadcastFileStatus treats as "do not update". For example, the progress status 32 maps to
     * 8, so progress never changes the stored file status.
     */
    private int mapFileStatus(int status, boolean isSend) {
        int fileStatus = -1;

        switch (status) {
            case 4:
                fileStatus = 6;
                break;
            case 16:
                fileStatus = 4;
                break;
            case 64: {
                if (isSend) {
                    fileStatus = 5;
                } else {
                    fileStatus = 7;
                }
                break;
            }
            default:
                fileStatus = 8;
        }

        LogApi.i("IM_FileTransferManager", "getFileMsgExtStatus status : " + status + " isSend : " + isSend + " fileStatus : " + fileStatus);

        return fileStatus;
    }

    /**
     * Stores an incoming one-to-one file offer and returns its file-transfer record id. A message
     * row is written only when isNeedAddToSMS is true. Otherwise messageId stays -1, and
     * dealSingleFileTransferCompleted inserts the message once the file completes. A record
     * already stored for the same global transfer id (oldEntry) is deleted, and its file name is
     * reused. With IM backup on, a backup message, thread and file row are written as well.
     */
    private long addIncomingFileToDb(long transferId, String fullFilename, int fileSize, String globalMsgId, String dateTime, String globalTransId, String previewImage, FileTransferEntry oldEntry, String contact, String displayName, String fileType, String label, int duration, boolean isNeedAddToSMS, String fileDownloadUrl, long fileValidity, int transferType, String contId, String referenceId, String extendInfo, boolean flag, int serviceKind) {
        long threadId = MessageStore.getInstance().getThreadIdByContact(contact);

        // The instance is looked up from the stack's transferId now, while that id is still valid,
        // and kept by global message id for later.
        String instance = SciShare.getSipInstance(transferId);
        this.sipInstanceByFile.put(globalMsgId, instance);

        long messageId = -1L;

        LogApi.d("IM_FileTransferManager", "addIncomingFileToDB isNeedAddToSms:" + isNeedAddToSMS + ",file:" + fullFilename);

        // Change notifications are switched off while rows are inserted and switched back on below
        // with a single broadcast. Only this branch toggles them, so a record-only arrival sends
        // no change notice.
        if (isNeedAddToSMS) {
            MessagingApi.dbChangeNotifyEnabled = false;

            messageId = MessageStore.getInstance().insertIncomingFileMessage(threadId, contact, label, fileType, globalMsgId, dateTime, contId, referenceId, extendInfo, flag, serviceKind);

            // A message row exists now, so the instance is attached to it immediately and its map
            // entry dropped.
            if (!TextUtils.isEmpty(instance)) {
                MessageStore.getInstance().updateMessageInfo(messageId, instance);
                this.sipInstanceByFile.remove(globalMsgId);
            }
        }

        String fileName;
        // A repeated offer with the same global transfer id replaces the old record and message.
        // The old file name is kept so that the new record points at the same local file.
        if (oldEntry != null) {
            long oldRecordId = oldEntry.getRecordId();
            long oldMsgId = oldEntry.getMessageId();
            fileName = oldEntry.getFileName();

            MessageStore.deleteFileTransfer(oldRecordId, oldMsgId, 1);

            logger.debug("addIncomingFileToDB filename exist then delete recordId = " +
                    oldRecordId + " filename = " + fileName + ",oldMsgId:" + oldMsgId);
        } else {
            fileName = fullFilename;
        }

        String fileHash = null;

        // A file hash is fetched from the stack only for offers that carry a preview; offers
        // without one store a null hash.
        if (!TextUtils.isEmpty(previewImage)) {
            fileHash = SciShare.getFileHash(transferId);
        }

        LogApi.d("IM_FileTransferManager", "addIncomingFileToDB fileHash:" + fileHash);

        // Stored with direction 1, which the incoming branches elsewhere test for, and chat type
        // 1, the one-to-one kind in markFileTransferStatus. messageId is -1 when no message row
        // was written above.
        long recordId = MessageStore.getInstance().insertFileTransfer(threadId, messageId, contact, displayName, 1, fileName, previewImage, fileType, fileSize, null, duration, transferId, globalMsgId, dateTime, globalTransId, 1, fileDownloadUrl, fileValidity, transferType, contId, referenceId, extendInfo, fileHash, flag, serviceKind);

        if (isNeedAddToSMS) {
            MessagingApi.dbChangeNotifyEnabled = true;
            MessagingApi.broadcastDbChanged();
        }

        // Backup copy. The backup message stores dateTime through setPeerName, is inserted, then
        // gets its own id and is updated. The thread and file rows are then added against that id.
        if (true == SciIm.getIMBackUpFlag()) {
            long currtime = System.currentTimeMillis();

            long backupThreadId = MessageStore.getInstance().getThreadIdByContact(contact);

            FileTransferSessionImpl entry = MessageStore.createBackupMessage(0L, backupThreadId, contact, currtime, 4, 1, label, globalMsgId, contId, false, fileType, referenceId, extendInfo, flag, serviceKind);

            entry.setPeerName(dateTime);

            long backupMessageId = MessageStore.insertBackupMessage(entry);

            SciLog.d("IM_FileTransferManager", "insert backup db:" + backupMessageId + " threadId:"
                    + backupThreadId);

            entry.setId(backupMessageId);
            MessageStore.updateBackupMessage(entry);

            MessageStore.insertBackupThread(MessageStore.createBackupThread(backupThreadId, MessageStore.getInstance().getConversationId(backupThreadId), contact, currtime, null, 0));

            MessageStore.insertBackupFileMessage(MessageStore.createBackupFileMessage(backupMessageId, backupThreadId, 1, fileName, previewImage, FileTransUtils.getFileType(fileName), fileSize, null, 0, 0L, 2, displayName, contact, globalMsgId, dateTime, globalTransId, 1, fileDownloadUrl, fileValidity, transferType, contId, referenceId, extendInfo, null, flag, null, serviceKind));
        }

        return recordId;
    }

    /**
     * Stores only a file-transfer record, tied to the existing message messageId and to fileId,
     * for handleFileExtIncoming. No message row, backup row or change broadcast is written here.
     * The SIP instance is still saved by global message id.
     */
    private long addIncomingFileRecordToDb(long transferId, String file, int fileSize, String globalMsgId, String dateTime, String globalTransId, String previewImage, FileTransferEntry entry, String contact, String displayName, String fileType, String label, int duration, boolean isNeedAddToSMS, String fileDownloadUrl, long fileValidity, int transferType, String contId, String referenceId, String extendInfo, boolean flag, String fileId, long messageId) {
        long threadId = MessageStore.getInstance().getThreadIdByContact(contact);

        String instance = SciShare.getSipInstance(transferId);
        this.sipInstanceByFile.put(globalMsgId, instance);

        return MessageStore.getInstance().insertFileTransferWithFileId(threadId, messageId, contact, displayName, 1, file, previewImage, fileType, fileSize, null, duration, transferId, globalMsgId, dateTime, globalTransId, 1, fileDownloadUrl, fileValidity, transferType, contId, referenceId, extendInfo, null, flag, fileId);
    }

    /**
     * Writes the message row and the outgoing record for a mass send and returns the record id.
     * The new message id is passed back in messageIds[0], so callers must pass an array of length
     * one or more. fileType selects the label, stored type and message type; for example 1 gives
     * [Voice message], rcs.ptt and 104. Unknown values fall back to [File], rcs.file and 100.
     */
    private long addMassFileToDb(long threadId, String text, String filePath, int fileType,
                                 int duration, long[] messageIds, String previewImage, String globalTransId,
                                 String contId, String referenceId) {
        String content = null;
        LogApi.d("IM_FileTransferManager", "addTransferMassFileToDb thread_id:" + threadId + ",file:" + filePath + ", compress_image:" + previewImage);

        String label;
        String mimeType;
        int messageType;
        switch (fileType) {
            case 0:
                label = "[Image]";
                mimeType = "rcs.image";
                messageType = 102;
                break;
            case 1:
                label = "[Voice message]";
                mimeType = "rcs.ptt";
                messageType = 104;
                break;
            case 2: {
                label = "[vCard]";
                mimeType = "rcs.vcard";
                messageType = 106;
                // For vCards, the parsed card text becomes the record's content. An unreadable
                // card leaves the content null but does not stop the send.
                VCardEntry vCardEntry = MessageUtil.readVCard(filePath);

                logger.debug("addTransferMassFileToDb type is vcard, vCardEntry = "
                                + vCardEntry + ",file:" + filePath);

                if (vCardEntry != null) {
                    content = vCardEntry.toString();
                    break;
                }
                logger.error("addTransferMassFileToDb type is vcard, vCardEntry is null ");
                break;
            }
            case 4:
                label = "[Video]";
                mimeType = "rcs.video";
                messageType = 110;
                break;
            case 5:
                label = "[Location]";
                mimeType = "rcs.im";
                messageType = 4;
                break;
            default:
                label = "[File]";
                mimeType = "rcs.file";
                messageType = 100;
                break;
        }

        // Change notifications stay off until both rows are written, so listeners see one change
        // instead of two.
        MessagingApi.dbChangeNotifyEnabled = false;

        // Caller-supplied text, such as the location JSON from transferMassLocationFile, becomes
        // the body. Otherwise the body is the label followed by the path, for example [Image]
        // file:/ plus the path.
        String body = text != null ? text : label + " file:/" + filePath;

        long messageId = messageIds[0] = MessageStore.getInstance().insertMassMessage(threadId, messageType, body, contId, referenceId, null);

        File fileObj = new File(filePath);
        // File.length gives 0 for a file that does not exist, so a missing file is stored with
        // size 0 instead of failing.
        long realSize = fileObj == null ? 1L : fileObj.length();

        // Stored with direction 2 and chat type 3, which markFileTransferStatus groups with group
        // chats. The timestamp is the current Greenwich time.
        long recordId = MessageStore.getInstance().insertFileTransfer(threadId, messageId, "", null, 2, filePath, previewImage, mimeType, realSize, content, duration, 0L, null, SysApi.TimeUtils.getGreenWichTime(System.currentTimeMillis()), globalTransId, 3, null, 0L, 0, contId, referenceId, null, null, false, 0);

        MessagingApi.dbChangeNotifyEnabled = true;
        MessagingApi.broadcastDbChanged();

        return recordId;
    }

    /**
     * Starts sending a group file that is already stored, and returns recordId. It returns 0 when
     * the group has no chat URI; in that case the thread is marked invalid and nothing is sent.
     * The subject sent is the server subject when no local subject is stored for the thread. The
     * record is set to status 0 before the network check, so with no network it is left at 0 and
     * nothing is sent.
     */
    long transferGroupFileByEntry(ChatGroupEntry groupEntry, long recordId, String fullFilename, int fileType, int duration, String globalTransId, String previewImage, String contId, String referenceId) {
        long threadId = groupEntry.getThreadId();
        String globalGroupId = groupEntry.getGlobalGroupId();
        String chatUri = groupEntry.getChatUri();
        String subject;
        if (MessageStore.getInstance().findGroupSubject(threadId) == null) {
            subject = groupEntry.getServerSubject();
        } else {
            subject = groupEntry.getSubject();
        }
        String conversationId = groupEntry.getConversationId();
        String[] groups = null;

        LogApi.d("IM_FileTransferManager", "transferGroupFileByEntry recordId:" + recordId + ",serverSubject:" + subject + ",file:" + fullFilename + ", duration:" + duration + ",preview:" + previewImage);

        if (chatUri != null && !"".equals(chatUri)) {
            // Stored members read with filter 0 become the URI array for the service. With no
            // members the array stays null.
            List groupMemberList = MessageStore.getInstance().getGroupMembers(threadId, 0);

            if (groupMemberList.size() > 0) {
                groups = new String[groupMemberList.size()];
                int i = 0;
                for (Iterator iter = groupMemberList.iterator(); iter.hasNext();) {
                    GroupMember element = (GroupMember) iter.next();
                    groups[i] = element.getUri();
                    i++;
                }
            }

            // Converts the show type into the service's file code; for example show type 4 (video)
            // becomes 6.
            int fileTypePar = mapFileType(fileType);

            MessageStore.getInstance().updateFileTransferStatus(recordId, 0);
            if (isNetAndImsAvailable()) {
                transferService.transferGroupFile(recordId, globalGroupId, chatUri,
                        subject, groups, fullFilename, duration, globalTransId,
                        previewImage, fileTypePar, conversationId, contId, referenceId);
            }

        } else {
            // Without a chat URI the group cannot be addressed, so the thread is marked invalid
            // and the returned 0 tells the caller that nothing was sent.
            MessageStore.getInstance().markGroupThreadInvalid(threadId);

            logger.debug("transferGroupFile thread_id:" + threadId +
                    " no chatUri:" + chatUri);
            recordId = 0L;
        }

        return recordId;
    }

    /**
     * Writes the group message row and outgoing record for a group file. It returns the record id,
     * or -1 when groupEntry is null, and passes the message id back in messageIds[0]. For fileType
     * 5, which the location senders use, previewImage carries the location JSON: it becomes both
     * content and label, no preview is stored, and service kind 6 is used. Every other type keeps
     * previewImage as the preview.
     */
    private long addGroupFileToDb(ChatGroupEntry groupEntry, String filePath, int fileType, int duration, long[] messageIds, String previewImage, String globalTransId, String contId, String referenceId, String extendInfo) {
        long recordId;

        if (groupEntry == null) {
            LogApi.e("IM_FileTransferManager", "addTransferGroupFileToDb entry is empty");
            recordId = -1L;
        } else {
            String content = null;
            long threadId = groupEntry.getThreadId();

            LogApi.d("IM_FileTransferManager", "addTransferGroupFileToDb thread_id:" + threadId + ",file:" + filePath + ", compress_image:" + previewImage);

            String label;
            String mimeType;
            int messageType;
            String preview;
            switch (fileType) {
                case 0:
                    label = "[Image]";
                    mimeType = "rcs.image";
                    messageType = 102;
                    preview = previewImage;
                    break;
                case 1:
                    label = "[Voice message]";
                    mimeType = "rcs.ptt";
                    messageType = 104;
                    preview = previewImage;
                    break;
                case 2: {
                    label = "[vCard]";
                    mimeType = "rcs.vcard";
                    messageType = 106;
                    VCardEntry vCardEntry = MessageUtil.readVCard(filePath);

                    logger.debug("addTransferGroupFileToDb type is vcard, vCardEntry = "
                                    + vCardEntry + ",file:" + filePath);

                    if (vCardEntry != null) {
                        content = vCardEntry.toString();
                        preview = previewImage;
                        break;
                    }
                    logger.error("addTransferGroupFileToDb type is vcard, vCardEntry is null ");
                    preview = previewImage;
                    break;
                }
                case 4:
                    label = "[Video]";
                    mimeType = "rcs.video";
                    messageType = 110;
                    preview = previewImage;
                    break;
                case 5:
                    preview = null;
                    mimeType = "rcs.im";
                    messageType = 4;
                    content = previewImage;
                    label = previewImage;
                    break;
                default:
                    label = "[File]";
                    mimeType = "rcs.file";
                    messageType = 100;
                    preview = previewImage;
                    break;
            }

            MessagingApi.dbChangeNotifyEnabled = false;

            String chatUri = groupEntry.getChatUri();

            // The label is stored as the message body, so for type 5 the body is the location text
            // itself.
            long messageId = messageIds[0] = MessageStore.getInstance().insertGroupMessage(threadId, messageType, label, chatUri, 0);

            File fileObj = new File(filePath);
            long realSize = fileObj == null ? 1L : fileObj.length();

            // Service kind 6 marks a location sent as a file; every other message type stores 0.
            int serviceKind = messageType == 4 ? 6 : 0;
            // Stored with direction 2 and chat type 2 and a fresh Greenwich timestamp. The
            // transferId is 0 until the service reports one.
            recordId = MessageStore.getInstance().insertFileTransfer(threadId, messageId, "", null, 2, filePath, preview, mimeType, realSize, content, duration, 0L, null, SysApi.TimeUtils.getGreenWichTime(System.currentTimeMillis()), globalTransId, 2, null, 0L, 0, contId, referenceId, extendInfo, null, false, serviceKind);

            MessagingApi.dbChangeNotifyEnabled = true;
            MessagingApi.broadcastDbChanged();
        }

        return recordId;
    }

    /**
     * Stores an incoming group file offer and returns its record id. The message row is written
     * first; any record with the same global transfer id is then deleted, and the new record is
     * inserted, with change notifications off in between. Listeners'
     * onReceiveIncomingGroupTransfer is called for location messages (type 1) every time. For
     * other types it is called only when the group-vCard, group-file or stack auto-accept switch
     * allows it. With backup on, backup thread, message, members and file rows follow, and the
     * backup stops early at any missing piece.
     */
    private long addIncomingGroupFileToDb(FileTransferEntry entry, long transferId, String senderUri, String fileName, long fileSize, String globalMsgId, String dateTime, String globalTransId, String previewImage, ChatGroupEntry groupEntry, boolean isIconMode, String fileType, int messageType, int showType, String label, int duration, String fileDownloadUrl, long fileValidity, int transferType, String contId, String referenceId, String extendInfo) {
        long currentTime = System.currentTimeMillis();
        long threadId = groupEntry.getThreadId();

        LogApi.d("IM_FileTransferManager", "addIncomingGroupFileToDB thread_id:" + threadId + ",recordId:0, fileName:" + fileName + ",pcGlobalTransId:" + globalTransId);

        MessagingApi.dbChangeNotifyEnabled = false;

        // Unlike the one-to-one path, a group offer always gets its message row on arrival.
        long messageId = MessageStore.getInstance().insertIncomingGroupMessage(groupEntry, messageType, senderUri, label, globalMsgId, currentTime, false, isIconMode, dateTime, contId, referenceId, extendInfo, 0);

        LogApi.d("IM_FileTransferManager", "addIncomingGroupFileToDB thread_id:" + threadId + " fileEntry = " + entry);

        if (entry != null) {
            long oldRecordId = entry.getRecordId();
            long oldMsgId = entry.getMessageId();
            String oldFilename = entry.getFileName();

            // Only the old record and its message are deleted. The new record keeps the incoming
            // file name, where the one-to-one path keeps the old one.
            MessageStore.deleteFileTransfer(oldRecordId, oldMsgId, 2);

            logger.debug("addIncomingGroupFileToDB filename exist then delete recordId = " +
                    oldRecordId + " filename = " + oldFilename + ",oldMsgId:" + oldMsgId);
        }

        String fileHash = null;

        if (!TextUtils.isEmpty(previewImage)) {
            fileHash = SciShare.getFileHash(transferId);
        }

        int serviceKind = 0;
        // onReceiveGroupLocationTransfer passes message type 1; it gets service kind 6 and is
        // always passed to listeners below.
        if (messageType == 1) {
            logger.info("addIncomingGroupFileToDB this message is a location message via ft, serviceKind = 6");
            serviceKind = 6;
        }

        LogApi.d("IM_FileTransferManager", "addIncomingGroupFileToDB fileHash:" + fileHash);

        long recordId = MessageStore.getInstance().insertFileTransfer(threadId, messageId, senderUri, null, 1, fileName, previewImage, fileType, fileSize, null, duration, transferId, globalMsgId, dateTime, globalTransId, 2, fileDownloadUrl, fileValidity, transferType, contId, referenceId, extendInfo, fileHash, false, serviceKind);

        MessagingApi.dbChangeNotifyEnabled = true;
        MessagingApi.broadcastDbChanged();

        if (messageType == 1) {
            logger.info("addIncomingGroupFileToDB this message is a location message via ft, so auto accept");
            for (FileTransferListener listener : (List<FileTransferListener>) listeners) {
                listener.onReceiveIncomingGroupTransfer(recordId, messageId, senderUri, fileName, showType, previewImage);
            }
        } else {
            boolean isAutoAcceptGroupVcard = false;
            if (messageType == 107) {
                isAutoAcceptGroupVcard = autoAcceptGroupVcard;
            }

            // Reloads the stack setting so that the decision below uses its current value.
            this.autoAccept = SciIm.imShareIsAutoAccept();

            logger.info("addIncomingGroupFileToDB mIsAutoAccept = "
                    + autoAccept + " isAutoAcceptGroupVcard : "
                    + isAutoAcceptGroupVcard);

            // For example, an image (type 103) with group-file auto-accept on, its default,
            // reaches listeners even when the stack setting is off.
            if (isAutoAcceptGroupVcard || isGroupFileAutoAccept() || autoAccept) {
                for (FileTransferListener listener : (List<FileTransferListener>) listeners) {
                    listener.onReceiveIncomingGroupTransfer(recordId, messageId, senderUri, fileName, showType, previewImage);
                }
            }
        }

        if (true == SciIm.getIMBackUpFlag()) {
            ChatGroupEntry backupGroupEntry = MessageStore.getInstance().getBackupGroupEntry(threadId);
            if (backupGroupEntry == null) {
                return recordId;
            } else {
                // Creates the backup thread from the backup group's details. A non-positive id
                // means the insert failed, and the backup stops there.
                long backupThreadId = MessageStore.insertBackupGroupThread(MessageStore.createBackupGroupThread(MessageStore.getInstance().getAccountId(), 0L, 0L, contId, backupGroupEntry.getChatUri(), currentTime, backupGroupEntry.getGroupName(), backupGroupEntry.getSubject(), backupGroupEntry.getGroupStatus(), backupGroupEntry.getChatStatus(), backupGroupEntry.getRole(), backupGroupEntry.getGroupType(), backupGroupEntry.getConversationId(), contId, referenceId));

                SciLog.d("IM_FileTransferManager", "backup message group threadId:" + backupThreadId);

                if (backupThreadId <= 0L) {
                    return recordId;
                } else {
                    // The backup thread's own id is written as its thread id.
                    MessageStore.updateBackupThreadId(backupThreadId, backupThreadId);

                    long backupMessageId = MessageStore.insertBackupGroupMessage(MessageStore.createBackupGroupMessage(2, backupThreadId, messageType, senderUri, currentTime, false, 4, TextUtils.isEmpty(fileName) ? label : fileName, globalMsgId, 0, null, dateTime, 2, contId, referenceId, extendInfo, null, serviceKind));

                    SciLog.d("IM_FileTransferManager", "backup message group msgId:" + backupMessageId);

                    List memberList = MessageStore.getInstance().getGroupMembers(threadId, -1);

                    if (memberList == null) {
                        SciLog.d("IM_FileTransferManager", "addIncomingGroupFileToDB:failed to get members");
                        return recordId;
                    } else {
                        Iterator iter = memberList.iterator();
                        if (iter == null) {
                            return recordId;
                        } else {
                            // Members are copied only the first time for each backup thread. A
                            // null member ends the backup before the file row is written.
                            if (!MessageStore.hasBackupGroupMembers(backupThreadId)) {
                                while (iter.hasNext()) {
                                    GroupMember element = (GroupMember) iter.next();
                                    if (element == null) {
                                        return recordId;
                                    }
                                    MessageStore.insertBackupGroupMember(MessageStore.createBackupGroupMember(backupThreadId, 0L, null, element.getUri(), 0, 0));
                                }
                            }

                            // A backup file row is written only when there is a file name. In that
                            // case the backup message body above is the file name; otherwise it is
                            // the label.
                            if (!TextUtils.isEmpty(fileName)) {
                                SciLog.d("IM_FileTransferManager", "backup message group fileName:" + fileName + " prevImage:" + previewImage);
                                MessageStore.insertBackupFileMessage(MessageStore.createBackupFileMessage(backupMessageId, backupThreadId, 1, fileName, previewImage, FileTransUtils.getFileType(fileName), fileSize, label, duration, transferId, 3, null, senderUri, globalMsgId, dateTime, globalTransId, 2, fileDownloadUrl, fileValidity, transferType, contId, referenceId, extendInfo, null, false, null, serviceKind));
                            }
                        }
                    }
                }
            }
        }
        return recordId;
    }

    /**
     * Finds or creates the local group for an incoming group transfer. It returns null when the
     * global group id is empty or the new thread cannot be set up. Lookup goes by global id, then
     * by conversation id, and for fixed-group URIs also by chat URI. A new thread gets a generated
     * contribution id, the given or a generated conversation id, its own id as thread id, and
     * members from the participant list.
     */
    private ChatGroupEntry getGlobalGroupEntry(String pcGlobalGrpId, String pcChatUri, String pcSubject, long dwPartpLstId, String pcConversationId) {
        LogApi.i("IM_FileTransferManager",
                "getGlobalGroupEntry :  pcGlobalGrpId : " + pcGlobalGrpId
                        + " pcChatUri = " + pcChatUri + " pcSubject = "
                        + pcSubject + " dwPartpLstId = " + dwPartpLstId
                        + " pcConversationId = " + pcConversationId);

        ChatGroupEntry entry;
        if (TextUtils.isEmpty(pcGlobalGrpId)) {
            LogApi.e("IM_FileTransferManager", "getGlobalGroupEntry pcGlobalGrpId is empty");
            entry = null;
        } else {
            entry = MessageStore.getInstance().getGroupEntryByGlobalId(pcGlobalGrpId);
            if (entry == null) {
                entry = MessageStore.getInstance().getGroupEntryByConversationId(pcConversationId);
            }
            if (entry != null) {
                LogApi.i("IM_FileTransferManager", "getGlobalGroupEntry:pcGlobalGrpId = "
                                + pcGlobalGrpId + " ThreadId()= " + entry.getThreadId()
                                + " groupName = " + entry.getGroupName() + " chatUri = "
                                + entry.getChatUri());

                // The subject is filled in only when none is stored, so an existing local subject
                // is never replaced by the one from the network.
                if (MessageStore.getInstance().findGroupSubject(entry.getThreadId()) == null) {
                    MessageStore.getInstance().updateGroupSubject(entry.getThreadId(), pcSubject);
                }
            } else {
                int chatType = 0;
                boolean isRawGroup = false;
                // A fixed-group URI gives chat type 1 on the new thread and skips the recreate
                // request below.
                if (RcsUriHelper.isFixedGroupUri(pcChatUri)) {
                    chatType = 1;
                    isRawGroup = true;
                }

                // For fixed groups, a thread already holding the same chat URI is reused instead
                // of a new one being created.
                if (isRawGroup && entry == null && !TextUtils.isEmpty(pcChatUri)) {
                    entry = MessageStore.getInstance().getGroupEntryByChatUri(pcChatUri);
                    if (entry != null) {
                        LogApi.i("IM_FileTransferManager", "getGlobalGroupEntry has found a GroupConversation with the same chatUri");
                        return entry;
                    }
                }

                String contact = MessageStore.getInstance().getLocalUri();
                String contId = SciIm.imGenerateGlobalGrpId();
                String conversationId = TextUtils.isEmpty(pcConversationId) ? SciIm.imGenerateGlobalGrpId() : pcConversationId;

                long threadId = MessageStore.getInstance().insertGroupThread(0L, 0L, contact,
                        pcGlobalGrpId, pcChatUri, pcSubject,
                        System.currentTimeMillis(), conversationId, contId,
                        null, chatType);

                // The thread id is written back onto the new row. If that fails, null is returned
                // and the transfer is dropped by the caller.
                if (!MessageStore.getInstance().updateGroupThreadId(threadId, threadId)) {
                    LogApi.i("IM_FileTransferManager", "getGlobalGroupEntry fail to set threadid:" + threadId);
                    entry = null;
                } else {
                    entry = MessageStore.getInstance().getGroupEntryByThreadId(threadId);

                    if (entry == null) {
                        LogApi.i("IM_FileTransferManager", "getGlobalGroupEntry: canot get entry");
                        entry = null;
                    } else {
                        // Groups that are not fixed are also recreated on the network with their
                        // stored subject, ids, version and flag.
                        if (!isRawGroup) {
                            transferService.recreateGroup(threadId, entry.getSubject(),
                                    entry.getGlobalGroupId(), entry.getChatUri(), null,
                                    entry.getConversationId(), entry.getGroupVersion(), entry.getGroupFlag());

                            LogApi.i("IM_FileTransferManager", "getGlobalGroupEntryEx: resend reCreate group chatUri= "
                                            + entry.getChatUri() + ", threadId = " + threadId);
                        }

                        // add group member
                        if (0L < dwPartpLstId) {
                            if (!addGroupPartpLstMember(entry, dwPartpLstId, true)) {
                                MessageStore.getInstance().setGroupMembers(threadId, "", false);
                            }
                        } else {
                            MessageStore.getInstance().setGroupMembers(threadId, "", false);
                        }
                    }
                }
            }
        }
        return entry;
    }

    /**
     * Returns the path an accepted file is written to. A name that already starts with the root
     * and resolves inside it is returned unchanged. Any other name is cut to its last path
     * segment, each ? : * | < > is replaced by -, and an empty, . or .. result becomes -. The name
     * is then placed in the directory for showType and renamed when that file exists. Example:
     * showType 0 and a/b:c.jpg give receivedImageDir plus b-c.jpg, before any rename.
     */
    private String getAcceptFilePath(String filename, int showType) {
        if ((filename == null)
                || !filename.startsWith(SysApi.DEFAULT_FILE_STORED_LOCATION)
                || !isInStoredRoot(filename)) {

            if ((filename == null) || ("".equals(filename))) {
                filename = "-";
            } else {
                // Keeping only the part after the last / or \ drops any directory part of the
                // sender's name, so only a bare file name is joined to the target directory.
                int separatorIndex = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
                filename = filename.substring(separatorIndex + 1);
                String[] unSupportedCharArray = { "?", ":", "*", "|", "<", ">" };
                for (int i = 0; i < unSupportedCharArray.length; i++) {
                    filename = filename.replace(unSupportedCharArray[i], "-");
                }
                // These names would point at the target directory itself or at its parent, so they
                // are replaced as well.
                if ("".equals(filename) || ".".equals(filename) || "..".equals(filename)) {
                    filename = "-";
                }
            }

            String fullFilename;
            switch (showType) {
            case 0:
                fullFilename = receivedImageDir + filename;
                break;
            case 1:
                fullFilename = receivedPttDir + filename;
                break;
            case 2:
                fullFilename = receivedVcardDir + filename;
                break;
            case 4:
                fullFilename = receivedVideoDir + filename;
                break;
            // Show types 3 and 5 and any other value share the general file directory.
            default:
                fullFilename = receivedFileDir + filename;
            }

            LogApi.d("IM_FileTransferManager", "getAcceptFilePath() file_uri = "
                    + fullFilename);

            // existThenRenameFile may return a different name when the target already exists; that
            // returned name is the one callers store and use.
            filename = SysApi.FileUtils.existThenRenameFile(fullFilename);

            File destDir = new File(filename);
            // mkdirs also returns false when the directory already exists, so this log line does
            // not by itself mean failure.
            if ((!destDir.exists()) && (!(destDir.getParentFile().mkdirs()))) {
                LogApi.i("IM_FileTransferManager", "getAcceptFilePath() mkdirs.");
            }
        }
        return filename;
    }

    /**
     * Canonical paths resolve .., links and repeated separators, so root/../x fails even though
     * its text starts with the root. The separator is added so that a sibling such as a root2
     * directory does not pass, and the root itself does not count as inside. Any IOException
     * counts as outside.
     */
    private static boolean isInStoredRoot(String path) {
        try {
            String root = new File(StoredRoot).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(root + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sends EVENT_MESSAGE_PROGRESS_CHANGED with the reloaded FileMessage carrying the sizes and
     * status. Records of type rcs.im are skipped. For an outgoing record that is not yet at the
     * last step, the resend entry is removed and added again with type 4 and the record's chat
     * type, so a failure in mid-transfer can still be resent.
     */
    private void broadcastFileProgress(long recordId, int totalSize,
            int transferredSize, int status) {

        FileTransferEntry fileTransferEntry = MessageStore.getInstance().getFileTransferEntryByRecordId(recordId);
        if (fileTransferEntry == null) {
            logger.debug("onFileTransferAccepted Error recordId = "
                    + recordId);
            return;
        }

        if (fileTransferEntry.getFileType().equals("rcs.im")) {
            return;
        }

        FileMessage fileMessage = MessageStore.getInstance().getFileMessageByRecordId(recordId);
        if (fileMessage == null) {
            SciLog.logNty("IM_FileTransferManager",
                    "broaCastMessageProcessEvent() failed to getFileMessageByRecordId = "
                            + recordId);
        } else {
            // Example: with total 100, transferred 98 re-registers, while 99 does not, since 99 is
            // not below 99.
            if (fileTransferEntry.getDirection() == 2 && transferredSize < totalSize - 1) {
                logger.debug("broaCastMessageProcessEvent() entry.getGlobalTransId()="
                        + fileTransferEntry.getGlobalTransId()
                        + " entry.getChatType()="
                        + fileTransferEntry.getChatType());
                if (transferTracker != null) {
                    MessageResendManager.removeFromResendList(fileTransferEntry.getGlobalTransId());
                    transferTracker.addToResendList(fileTransferEntry.getGlobalTransId(), 4,
                            fileTransferEntry.getChatType());
                }
            }
            SciLog.logNty("IM_FileTransferManager",
                    "EVENT_MESSAGE_PROGRESS_CHANGED recordId = " + recordId
                            + ",msgId:" + fileMessage.getKeyId() + ",totalSize:"
                            + totalSize + ",transferredSize:" + transferredSize);

            fileMessage.setFileCurSize(transferredSize);
            fileMessage.setFileTotalSize(totalSize);
            fileMessage.setStatus(status);
            Intent progressIntent = new Intent(
                    "com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED");

            progressIntent.putExtra("message", fileMessage);
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(progressIntent);
        }
    }

    /**
     * Handles an offer that carries a file id. It is stored against the message already holding
     * that id and accepted straight away, but only when the id is known and its stored file status
     * is 1. Otherwise the offer is rejected with reason 3 if the network is up. After a successful
     * accept, the message info is set to the destination name followed by the size.
     */
    private void handleFileExtIncoming(long transferId, String senderUri, String displayName,
            String fileName, int fileSize, String globalMsgId, String dateTime,
            String globalTransId, String previewImage, String fileDownloadUrl, long fileValidity,
            int transferType, String contId, String referenceId,
            boolean flag, String fileId) {
        // A record with the same global transfer id is looked up only when one is given, so
        // checkFileState can spot repeats.
        FileTransferEntry entry = !TextUtils.isEmpty(globalTransId)
                ? MessageStore.getInstance().getFileTransferEntryByGlobalTransId(globalTransId) : null;
        if (checkFileState(entry, transferId, fileSize, globalTransId, previewImage)) {
            String uri = MessageUtil.getUriUserPart(senderUri);
            RcsUriHelper.saveUri(uri, senderUri);
            boolean fileIdExists = true;
            long messageId = MessageStore.getMessageIdByFileId(fileId);
            if (messageId < 0L) {
                LogApi.e("IM_FileTransferManager", "fileExtIncoming pcFileId is not exist, just reject it");
                fileIdExists = false;
            }
            int oldFileStatus = MessageStore.getInstance().getFileStatusByFileId(fileId);
            boolean oldFileAccepted = true;
            if (1 != oldFileStatus) {
                LogApi.e("IM_FileTransferManager", "fileExtIncoming iOldFileStatus is not accept, just reject it");
                oldFileAccepted = false;
            }
            if (fileIdExists && oldFileAccepted) {
                long recordId = addIncomingFileRecordToDb(transferId, fileName, fileSize, globalMsgId, dateTime,
                        globalTransId, previewImage, null, uri, displayName, "rcs.file", "[File]", 0, false,
                        fileDownloadUrl, fileValidity, transferType, contId, referenceId, null, flag, fileId, messageId);
                LogApi.i("IM_FileTransferManager",
                        "fileExtIncoming recordId = " + recordId + " transferId = " + transferId + " fileDownloadUrl = " + fileDownloadUrl
                        + ",fileValidity = " + fileValidity + " transferType = " + transferType);
                String acceptName = null;
                try {
                    // Any exception from the accept is logged and swallowed, leaving acceptName
                    // null and the message info unchanged.
                    acceptName = acceptTransferAndGetName(MessageStore.getInstance().getFileTransferEntryByRecordId(recordId), true);
                } catch (Exception e) {
                    LogApi.e("IM_FileTransferManager", "fileExtIncoming get Exception" + e.getMessage());
                }
                if (!TextUtils.isEmpty(acceptName)) {
                    String info = acceptName + " size:" + fileSize;
                    MessageStore.getInstance().updateMessageInfo(messageId, info);
                }
            } else if (isNetAndImsAvailable()) {
                transferService.rejectTransfer(-1L, transferId, 3);
            }
        }
    }

    /**
     * Sends EVENT_MESSAGE_INCOMING with the given autoaccept flag for the reloaded message,
     * skipping hidden messages. Unlike broadcastIncomingMessage, it does not look at completion or
     * icon mode.
     */
    private void broadcastIncomingWithAutoAccept(long recordId, boolean isAutoAccept) {
        FileMessage fileMessage = MessageStore.getInstance().getFileMessageByRecordId(recordId);
        if (fileMessage == null) {
            logger.error("broadCastMessageIncomingEvent failed to getFileMessageByRecordId = " + recordId);
        } else if (!fileMessage.hidden) {
            SciLog.logNty("IM_FileTransferManager",
                    "EVENT_MESSAGE_INCOMING isAutoAccept:" + isAutoAccept + " recordId = " + recordId + ", messgeid:"
                    + fileMessage.getKeyId() + ",msgType:" + fileMessage.getType() + ",msgDuration:" + fileMessage.getDuration());
            Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
            intent.putExtra("message", fileMessage);
            intent.putExtra("autoaccept", isAutoAccept);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Decides whether an incoming file is announced now. Type 8 goes to broadcastVcardIncoming.
     * For the rest, icon mode or addAfterCompleted false announce at arrival and not at
     * completion; otherwise the announcement comes only at completion. So with addAfterCompleted
     * true and no preview, arrival sends nothing and completion sends one broadcast. Hidden
     * messages are never announced.
     */
    void broadcastIncomingMessage(long recordId,
            boolean isFileCompleted, boolean isIconMode) {
        boolean broadcastFlag = true;
        logger.debug("broadCastMessageIncomingEvent  haveComplete:" + isFileCompleted +
                ", isIconMode:" + isIconMode + ",bIsaddAfterCompleted:" + addAfterCompleted);

        FileMessage fileMessage = MessageStore.getInstance().getFileMessageByRecordId(recordId);
        if (fileMessage == null) {
            logger.error("broadCastMessageIncomingEvent failed to getFileMessageByRecordId = "
                            + recordId);
        } else {
            LogApi.i("IM_FileTransferManager",
                    "broadCastMessageIncomingEvent getType : "
                            + fileMessage.getType() + " getChatType : "
                            + fileMessage.getChatType());
            if (fileMessage.getType() == 8) {
                // Chat type 2 is treated as a group message for the vCard rules.
                boolean isSupportedGroup = (fileMessage.getChatType() == 2) ? true
                        : false;

                broadcastVcardIncoming(recordId, isFileCompleted, isIconMode,
                        isSupportedGroup);
            } else {
                if (isIconMode) {
                    if (isFileCompleted) {
                        broadcastFlag = false;
                    }
                } else if (!addAfterCompleted) {
                    if (isFileCompleted) {
                        broadcastFlag = false;
                    }
                } else {
                    broadcastFlag = isFileCompleted;
                }

                if (broadcastFlag && !fileMessage.hidden) {
                    SciLog.logNty("IM_FileTransferManager",
                            "EVENT_MESSAGE_INCOMING go messgeid:"
                                    + fileMessage.getKeyId()
                                    + ",msgType:" + fileMessage.getType()
                                    + ",msgDuration:"
                                    + fileMessage.getDuration());
                    Intent intent = new Intent(
                            "com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
                    intent.putExtra("message", fileMessage);
                    intent.putExtra("autoaccept", false);
                    LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Makes the same arrival-or-completion choice as broadcastIncomingMessage, with one extra
     * rule. Outside icon mode, the static group-vCard switch makes the broadcast wait for
     * completion, whatever addAfterCompleted says and whether or not the message is a group one.
     * isGroupMsg is only logged.
     */
    private void broadcastVcardIncoming(long recordId, boolean haveComplete,
            boolean isIconMode, boolean isGroupMsg) {
        boolean broadFlag = true;

        LogApi.i("IM_FileTransferManager", "broadCastVcardMessageIncomingEvent  haveComplete:" + haveComplete
                        + ", isIconMode : " + isIconMode
                        + " , bIsaddAfterCompleted:" + addAfterCompleted
                        + " bAutoAcceptGroupVcard : "
                        + autoAcceptGroupVcard + " isGroupMsg : " + isGroupMsg);

        FileMessage fileMessage = MessageStore.getInstance().getFileMessageByRecordId(recordId);
        if (fileMessage == null) {
            logger.error("broadCastMessageIncomingEvent failed to getFileMessageByRecordId = "
                            + recordId);
        } else {
            if (isIconMode) {
                if (haveComplete) {
                    broadFlag = false;
                }
            } else if (autoAcceptGroupVcard) {
                broadFlag = haveComplete;
            } else if (!addAfterCompleted) {
                if (haveComplete) {
                    broadFlag = false;
                }
            } else {
                broadFlag = haveComplete;
            }

            if (broadFlag && !fileMessage.hidden) {
                LogApi.i("IM_FileTransferManager",
                        "EVENT_MESSAGE_INCOMING go messgeid:"
                                + fileMessage.getKeyId() + ",msgType:"
                                + fileMessage.getType() + ",msgDuration:"
                                + fileMessage.getDuration());
                Intent intent = new Intent(
                        "com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
                intent.putExtra("message", fileMessage);
                intent.putExtra("autoaccept", false);
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(intent);
            }
        }
    }

    /**
     * Sets the status on the message and copies it to the per-file-id status when the message has
     * a file id and mapFileStatus gives something other than 8. It then sends
     * EVENT_MESSAGE_STATUS_CHANGED. A null message is logged and nothing is sent.
     */
    void broadcastFileStatus(FileMessage fileMessage, int status) {

        if (fileMessage == null) {
            SciLog.logNty("IM_FileTransferManager",
                    "broadCastMessageStatusChangeEvent() failed fileMessage == null");
            return;
        }

        SciLog.logNty("IM_FileTransferManager", "broadCastMessageStatusChangeEvent msgId:"
                        + fileMessage.getKeyId() + ",msgType:"
                        + fileMessage.getType() + ",status:" + status
                        + ",stateCode:" + fileMessage.getStateCode()
                        + ",chatType:" + fileMessage.getChatType());
        fileMessage.setStatus(status);

        String fileId = fileMessage.getFileId();
        if (!TextUtils.isEmpty(fileId)) {
            LogApi.i("IM_FileTransferManager",
                    " broadCastMessageStatusChangeEvent fileId : "
                            + fileId);

            int fileStatus = mapFileStatus(status, fileMessage.isSender());
            if (fileStatus != 8) {
                MessageStore.getInstance().updateFileStatus(fileId, fileStatus);
            }
        }

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
        intent.putExtra("message", fileMessage);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Status broadcast for records of type rcs.im, which load as a Message rather than a
     * FileMessage; no per-file-id status is touched.
     */
    void broadcastTextStatus(Message message, int status) {

        if (message == null) {
            SciLog.logNty("IM_FileTransferManager",
                    "broadCastTextMessageStatusChangeEvent() failed fileMessage == null");
            return;
        }

        SciLog.logNty("IM_FileTransferManager", "broadCastTextMessageStatusChangeEvent msgId:"
                + message.getKeyId() + ",msgType:" + message.getType()
                + ",status:" + status);
        message.setStatus(status);

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Image completion on a new single-thread executor. For incoming records, the message row is
     * inserted when messageId is not positive, or updated otherwise, and the file is announced as
     * completed. Outgoing records get a status 16 broadcast.
     */
    private void processImageTransfer(final FileTransferEntry fileTransferEntry) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (1 == fileTransferEntry.getDirection()) {
                    dealSingleFileTransferCompleted(fileTransferEntry, fileTransferEntry.getMessageId() <= 0L, "[Image]", null);
                    broadcastIncomingMessage(fileTransferEntry.getRecordId(), true,
                            !TextUtils.isEmpty(fileTransferEntry.getPreviewImage()));
                } else {
                    broadcastFileStatus(getFileMessage(fileTransferEntry), 16);
                }
            }
        };

        Executors.newSingleThreadExecutor().submit(runnable);
    }

    /**
     * Asks the service to download an accepted file. For chat type 2, the global group id, chat
     * URI and conversation id come from the group entry and stay null when it is missing.
     * Otherwise the peer URI and the thread's conversation id are used with no group id. Nothing
     * is sent while network or IMS is down, and the record keeps the status its caller wrote.
     */
    private void downloadFile(FileTransferEntry entry, int showType,
            String acceptFileName) {
        String globalGroupId = null;
        String chatUri = null;
        String conversationId = null;

        // The show type from getFileTypeCode becomes the service's code, for example 1 becomes 2,
        // widened to long for the call.
        long fileType = mapFileType(showType);

        if (entry.getChatType() == 2) {
            ChatGroupEntry groupEntry = MessageStore.getInstance().getGroupEntryByThreadId(entry.getThreadId());
            if (groupEntry != null) {
                globalGroupId = groupEntry.getGlobalGroupId();
                chatUri = groupEntry.getChatUri();
                conversationId = groupEntry.getConversationId();
            }
        } else {
            chatUri = entry.getPeerUri();
            conversationId = MessageStore.getInstance().getConversationId(entry.getThreadId());
            globalGroupId = null;
        }

        String contId = entry.getContributionId();
        String fileHash = entry.getFileHash();

        logger.debug("downloadFile() fileHash = " + fileHash);

        if (isNetAndImsAvailable()) {
            String peerUri = MessageStore.formatPeerUri(chatUri);

            transferService.downloadFile(peerUri, entry.getRecordId(), globalGroupId,
                    acceptFileName, entry.getGlobalTransId(), entry.getFileSize(),
                    entry.getDuration(), fileType, entry.getTransferType(), conversationId,
                    contId, fileHash);
        }
    }

    /**
     * Finishes an incoming one-to-one file. The body is name for rcs.im, otherwise the label plus
     * file:/ plus the path. With isNeedAddToSMS (no message row yet) it inserts the completed
     * message, links the record to it, and attaches any SIP instance saved at arrival. Otherwise
     * it rewrites the body of the existing message and relinks the record only when a name is
     * given. Records of other chat types are left untouched.
     */
    void dealSingleFileTransferCompleted(FileTransferEntry entry,
            boolean isNeedAddToSMS, String label, String name) {
        String body;
        if (entry.getFileType().equals("rcs.im")) {
            body = name;
        } else {
            body = label + " file:/" + entry.getFileName();
        }

        if (1 == entry.getChatType()) {
            LogApi.d("IM_FileTransferManager",
                    "dealSingleFileTransferCompleted isNeedAddToSms:"
                            + isNeedAddToSMS + ", file:" + entry.getFileName());

            if (isNeedAddToSMS) {
                MessagingApi.dbChangeNotifyEnabled = false;
                long messageId = MessageStore.getInstance().insertCompletedFileMessage(entry.getThreadId(), entry.getPeerUri(), body, entry.getFileType(), entry.getGlobalMsgId(),
                                entry.getDateTime(), entry.getContributionId(), entry.getReferenceId(), entry.getExtendInfo(), entry.getFlag(), entry.getServiceKind());
                MessageStore.getInstance().updateFileTransferMessage(entry.getRecordId(), messageId, name, 1);
                // remove both reads and clears the saved instance, so it is attached at most once.
                String instance = (String) this.sipInstanceByFile.remove(entry.getGlobalMsgId());
                if (!TextUtils.isEmpty(instance)) {
                    MessageStore.getInstance().updateMessageInfo(messageId, instance);
                }
                MessagingApi.dbChangeNotifyEnabled = true;
                MessagingApi.broadcastDbChanged();
            } else {
                MessageStore.getInstance().updateMessageBody(entry.getMessageId(), body);
                long messageId = entry.getMessageId();
                if (!TextUtils.isEmpty(name)) {
                    MessageStore.getInstance().updateFileTransferMessage(entry.getRecordId(), messageId, name, 1);
                }
            }
        }
    }

    public static void setAddAfterCompleted(boolean isAddAfterCompleted) {
        addAfterCompleted = isAddAfterCompleted;
    }

    /**
     * Copies a participant list into the group's member table and member string, skipping the
     * user's own URI. It returns false only for an empty list. Each participant is read into part,
     * with the URI at index 1 and the role at index 3. isCreate calls setGroupMembers; otherwise
     * addGroupMembers is called.
     */
    private boolean addGroupPartpLstMember(ChatGroupEntry entry,
            long dwPartpLstId, boolean isCreate) {

        int partpLstSize = SciPartp.lstGetSize(dwPartpLstId);

        if (partpLstSize <= 0) {
            return false;
        }

        long threadId = entry.getThreadId();
        String groupName = entry.getGroupName();

        // The flag is true only when the group name equals localUri.
        boolean defaultGroup = isLocalUri(groupName);

        String personalUri = entry.getSelfUri();
        // A missing self URI becomes empty, so no participant is skipped as the user.
        if (personalUri == null) {
            personalUri = "";
        }

        String enterMember = "";

        String[] part = new String[4];
        for (int i = 0; i < partpLstSize; i++) {
            SciPartp.lstGetPartp(dwPartpLstId, i, part);

            String uri = SciCfg.getUriUserPart(part[1]);

            // The role field must be numeric text; Integer.parseInt throws NumberFormatException
            // otherwise.
            int dbRole = ChatMemberTable.toDbRole(Integer.parseInt(part[3]));

            if (!(SysApi.PhoneUtils.compareUri(personalUri, uri))) {

                // Builds a comma-separated list, for example uri1,uri2, of everyone added.
                if ("".equals(enterMember)) {
                    enterMember = uri;
                } else {
                    enterMember = enterMember + "," + uri;
                }

                MessageStore.getInstance().insertGroupMember(threadId, null, uri, 1, dbRole);
            }
        }

        if (!"".equals(enterMember)) {
            if (isCreate) {
                MessageStore.getInstance().setGroupMembers(threadId, enterMember, defaultGroup);
            } else {
                MessageStore.getInstance().addGroupMembers(threadId, enterMember, defaultGroup);
            }
            logger.debug("addGroupPartpLstMember groupname" + groupName
                    + " enter member:" + enterMember);

        } else {

            // With nobody to add, a new group still gets an empty member string; an existing group
            // is left as it is.
            if (isCreate) {
                MessageStore.getInstance().setGroupMembers(threadId, "", defaultGroup);
            }
            logger.debug("addGroupPartpLstMember groupname" + groupName + " no member");
        }
        return true;
    }

    /**
     * Copies a file status onto its message row. It returns false for a null entry or a message id
     * of -1, and true otherwise, even when no case matches. Chat type 1 uses the one-to-one marks,
     * 2 and 3 use group status codes, and other chat types change nothing. States 0–2 mark sending
     * or receiving, 3 sent or status 6, 4–7 failed or status 64, and 11 delivered for sends only.
     */
    boolean markFileTransferStatus(FileTransferEntry fileEntry, int state) {
        boolean result = false;
        if (fileEntry == null) {
            return result;
        }

        long msgId = fileEntry.getMessageId();
        if (-1L == msgId) {
            return result;
        }

        logger.debug("markFileTransferStatus msgId = " + msgId + " status = "
                + state + " chatType = " + fileEntry.getChatType()
                + " type = " + fileEntry.getDirection());

        if (2 != fileEntry.getChatType() && 3 != fileEntry.getChatType()) {
            if (1 == fileEntry.getChatType()) {
                switch (state) {
                case 0:
                case 1:
                case 2:
                    if (2 == fileEntry.getDirection()) {
                        MessageStore.markMessageSending(msgId);
                    } else if (1 == fileEntry.getDirection()) {
                        MessageStore.markMessageReceiving(msgId);
                    }
                    break;
                case 3:
                    if (2 == fileEntry.getDirection()) {
                        MessageStore.markMessageSent(msgId);
                    } else {
                        MessageStore.updateMessageStatus(msgId, 6);
                    }
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    if (2 == fileEntry.getDirection()) {
                        MessageStore.getInstance().markMessageFailed(msgId);
                    } else {
                        MessageStore.updateMessageStatus(msgId, 64);
                    }
                    break;
                case 11:
                    if (2 == fileEntry.getDirection()) {
                        MessageStore.markMessageDelivered(msgId);
                    }
                    break;
                default:
                    break;
                }
            }
        } else {
            // Group codes: states 0–2 give 0 for sends and 5 for receives, 3 gives 1 or 6, and 4–7
            // use markGroupMessageFailed for sends and 4 for receives.
            switch (state) {
            case 0:
            case 1:
            case 2:
                if (2 == fileEntry.getDirection()) {
                    MessageStore.getInstance().updateGroupMessageStatus(msgId, 0);
                } else if (1 == fileEntry.getDirection()) {
                    MessageStore.getInstance().updateGroupMessageStatus(msgId, 5);
                }
                break;
            case 3:
                if (2 == fileEntry.getDirection()) {
                    MessageStore.getInstance().updateGroupMessageStatus(msgId, 1);
                } else {
                    MessageStore.getInstance().updateGroupMessageStatus(msgId, 6);
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                if (2 == fileEntry.getDirection()) {
                    MessageStore.getInstance().markGroupMessageFailed(msgId);
                } else {
                    MessageStore.getInstance().updateGroupMessageStatus(msgId, 4);
                }
                break;
            default:
                break;
            }
        }
        result = true;

        return result;
    }

    /**
     * Decides whether an incoming offer should be stored. A record with the same global transfer
     * id at status 3 or 5 makes it return false and reject with reason 3. At status 0, 1 or 2 it
     * returns false and only saves the new transferId on that record. A repeated preview offer for
     * a known record also returns false. Otherwise it returns true only when the file fits in free
     * storage, rejecting it when it does not.
     */
    private boolean checkFileState(FileTransferEntry fileTransferEntry, long transferId, int size, String pcGlobalTransId, String previewImage) {
        boolean result = false;

        if ((fileTransferEntry != null) && ((3 == fileTransferEntry.getStatus()) || (5 == fileTransferEntry.getStatus()))) {
            LogApi.d("IM_FileTransferManager",
                    "checkFileState reject filename= " + fileTransferEntry.getFileName()
                            + " globalTransId = " + pcGlobalTransId
                            + " status =" + fileTransferEntry.getStatus());

            if (isNetAndImsAvailable()) {
                transferService.rejectTransfer(-1L, transferId, 3);
            }
            return result;
        } else if ((fileTransferEntry != null)
                && ((fileTransferEntry.getStatus() == 0) || (1 == fileTransferEntry.getStatus()) || (2 == fileTransferEntry.getStatus()))) {

            LogApi.d("IM_FileTransferManager",
                    "checkFileState ignore filename= " + fileTransferEntry.getFileName()
                            + " globalTransId = " + pcGlobalTransId
                            + " status =" + fileTransferEntry.getStatus());

            // The running record takes the new transferId, so later callbacks carrying that id
            // find the same record.
            MessageStore.getInstance().saveTransferId(fileTransferEntry.getRecordId(), transferId);
            return result;
        } else if ((fileTransferEntry != null) && (fileTransferEntry.getRecordId() > 0L)
                && !TextUtils.isEmpty(previewImage)) {
            LogApi.d("IM_FileTransferManager",
                    "checkFileState repeat preview share");
            return result;
        }

        // Example: size 5000000 with 4000000 available is rejected, while equal sizes pass because
        // the test is strictly greater.
        long availableSize = SysApi.FileUtils.getAvailableSizeOfSDCard();
        if (size > availableSize) {

            logger.debug("checkFileState() has no sdcard or no space transferId:"
                            + transferId
                            + ",globalTransId:"
                            + pcGlobalTransId
                            + ",fileSize:" + size + ",available:" + availableSize);

            if (isNetAndImsAvailable()) {
                transferService.rejectTransfer(-1L, transferId, 3);
            }
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Returns an array holding the preview path and the duration in whole seconds. The first sync
     * frame near 1 microsecond becomes a compressed preview; when there is no frame,
     * defaultPreviewPath is used. A preview that is null, empty or equal to the video path becomes
     * an empty string. If the source cannot be opened, the result is an empty string and 0.
     */
    @SuppressLint("NewApi")
    protected static Object[] getVideoImageAndDuration(Context context,
            String filePath) {
        LogApi.d("IM_FileTransferManager", "getVideoImageAndDuration file:" + filePath);

        Bitmap previewImg = null;
        int duration = 0;
        String compress_image = "";
        MediaMetadataRetriever retr = null;
        try {
            retr = new MediaMetadataRetriever();
            retr.setDataSource(filePath);
            LogApi.d("IM_FileTransferManager", "getVideoImageAndDuration() setDataSource");
            String durationStr = retr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            LogApi.d("IM_FileTransferManager",
                    "getVideoImageAndDuration() durationStr:" + durationStr);

            // The metadata duration is in milliseconds, and integer division drops the rest, so
            // 4999 gives 4. A missing value makes parseInt throw, which ends in the catch below.
            duration = Integer.parseInt(durationStr) / 1000;

            // getFrameAtTime is called only above SDK level 9; lower levels fall through to the
            // default preview.
            if (Build.VERSION.SDK_INT > 9) {
                previewImg = retr.getFrameAtTime(1L,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                LogApi.d("IM_FileTransferManager",
                        "getVideoImageAndDuration() getFrameAtTime:"
                                + previewImg);
            }

            if (previewImg == null) {
                compress_image = defaultPreviewPath;
            } else {
                compress_image = SysApi.BitmapUtils.createBitMapCompressFile(context,
                        previewImg, filePath);
            }

            // The retriever is released before the preview is checked; in the catch it is released
            // again, with its own exceptions logged.
            retr.release();

            if (compress_image == null || compress_image.isEmpty() || compress_image.equals(filePath)) {
                compress_image = "";
            }
        } catch (Exception e) {
            LogApi.e("IM_FileTransferManager", "getVideoImageAndDuration() SDK_INT:" + Build.VERSION.SDK_INT + ", file:" + filePath + ", error:" + e.getMessage());
            if (retr != null) {
                try {
                    retr.release();
                } catch (Exception releaseError) {
                    LogApi.e("IM_FileTransferManager", "getVideoImageAndDuration() release error:" + releaseError.getMessage());
                }
            }
        }

        LogApi.d("IM_FileTransferManager",
                "getVideoImageAndDuration() previewImage:" + previewImg
                        + ",duration:" + duration + ",compress_image:"
                        + compress_image);

        return new Object[] { compress_image, duration };
    }

    /**
     * Sends a stored mass file again to the thread's member URIs, through the mass-send server
     * URI. The record is set to status 0 first, and the service is called without a network check.
     * recordId is returned unchanged.
     */
    final long transferMassFileByEntry(ChatGroupEntry groupEntry,
            long recordId, String file, int fileType, int duration,
            String globalTransId, String preview, String contId, String referenceId) {
        long threadId = groupEntry.getThreadId();
        String conversationId = groupEntry.getConversationId();
        String dmParam = SciCfg.getDmParam(asUriPath);
        String asUri = dmParam == null || dmParam.equals("") ? "sip:msg.psi.ims.example" : dmParam;

        List uriList = GroupMessageDb.getMemberUris(threadId);

        LogApi.d("IM_FileTransferManager", "transferMassFileByEntry recordId:"
                + recordId + ",file:" + file + ", duration:" + duration
                + ",preview:" + preview);

        int fileTypePar = mapFileType(fileType);

        MessageStore.getInstance().updateFileTransferStatus(recordId, 0);

        transferService.transferMassFile(recordId, asUri, uriList, file,
                duration, globalTransId, preview, fileTypePar, conversationId, contId, referenceId);

        return recordId;
    }

    /**
     * Stores progress with status 2, calls each listener, then broadcasts with status 32.
     */
    private void onTransferProgress(long recordId, long transferId,
            int transferredSize, int totalSize) {
        MessageStore.getInstance().updateTransferProgress(recordId, 2, transferredSize, totalSize);

        for (FileTransferListener listener : (List<FileTransferListener>) listeners) {
            listener.onUpdateFileTransferProgress(recordId,
                    transferredSize, totalSize);
        }

        broadcastFileProgress(recordId, totalSize, transferredSize, 32);
    }

    /**
     * Sets the status and sends EVENT_MESSAGE_INCOMING for a text-type message.
     */
    private void broadcastTextIncoming(Message message, int status) {
        SciLog.logNty("IM_FileTransferManager", "broadcastTextMessageIncoming() status:"
                + status);

        message.setStatus(status);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }

    /**
     * Video counterpart of the image completion runnable: incoming records get their message row
     * and a completed announcement, and outgoing ones a status 16 broadcast.
     */
    private void processVideoTransfer(final FileTransferEntry fileTransferEntry) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (1 == fileTransferEntry.getDirection()) {
                    dealSingleFileTransferCompleted(fileTransferEntry, fileTransferEntry.getMessageId() <= 0L, "[Video]", null);
                    broadcastIncomingMessage(fileTransferEntry.getRecordId(), true,
                            !TextUtils.isEmpty(fileTransferEntry.getPreviewImage()));
                } else {
                    broadcastFileStatus(getFileMessage(fileTransferEntry), 16);
                }
            }
        };

        Executors.newSingleThreadExecutor().submit(runnable);
    }

    /**
     * A path that does not exist is ignored, and the previous value is kept.
     */
    public static void setDefaultPreviewPath(String previewPath) {
        if (SysApi.FileUtils.isFileExist(previewPath)) {
            defaultPreviewPath = previewPath;
        }
    }

    protected static void setAutoAcceptGroupVcard(boolean enable) {
        autoAcceptGroupVcard = enable;
    }

    static boolean isAutoAcceptGroupVcard() {
        return autoAcceptGroupVcard;
    }

    /**
     * Reads autoaccept from the private setting_config preferences. It gives false when context is
     * null or the key is absent.
     */
    private boolean loadAutoAcceptSetting(Context context) {
        boolean isAutoAccept = false;
        if (context != null) {
            isAutoAccept = context.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
                    .getBoolean("autoaccept", false);
            logger.info("getFileAutoAccept autoAccept = " + isAutoAccept);
        }
        return isAutoAccept;
    }

    /**
     * Marks a record failed with status 7, in the file table, on the entry and on its message,
     * then broadcasts the failure. Both accept paths use it when the network is down.
     */
    private void markFileFailed(long recordId) {
        FileTransferEntry entry = MessageStore.getInstance().getFileTransferEntryByRecordId(recordId);
        if (entry == null) {
            logger.debug("markFileAsFailedAndBroadCast fileEntry == null ");
        } else {
            logger.debug("markFileAsFailedAndBroadCast messageID = " + entry.getMessageId());

            MessageStore.getInstance().updateFileTransferStatus(entry.getRecordId(), 7);

            entry.setStatus(7);
            markFileTransferStatus(entry, 7);

            broadcastFailStatus(entry);
        }
    }

    /**
     * vCard counterpart: the vCard broadcast is told whether the record belongs to chat type 2.
     */
    private void processVcardTransfer(final FileTransferEntry fileTransferEntry) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (1 == fileTransferEntry.getDirection()) {
                    dealSingleFileTransferCompleted(fileTransferEntry, fileTransferEntry.getMessageId() <= 0L, "[vCard]", null);
                    broadcastVcardIncoming(fileTransferEntry.getRecordId(), true,
                            !TextUtils.isEmpty(fileTransferEntry.getPreviewImage()),
                            fileTransferEntry.getChatType() == 2);
                } else {
                    broadcastFileStatus(getFileMessage(fileTransferEntry), 16);
                }
            }
        };

        Executors.newSingleThreadExecutor().submit(runnable);
    }

    /**
     * Runs broadcastCompletion for an rcs.im record that is not a location, on the shared
     * completion executor.
     */
    private void processRichMessageTransfer(final FileTransferEntry fileTransferEntry) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                broadcastCompletion(fileTransferEntry.getRecordId(), fileTransferEntry.getDirection());
            }
        };

        completionExecutor.submit(runnable);
    }

    /**
     * True only for a .vcf extension in any letter case, such as card.VCF. An empty name or one
     * without a dot gives false.
     */
    public static boolean isVcardFile(String fileName) {
        return TextUtils.isEmpty(fileName) ? false
                : ".vcf".equalsIgnoreCase(fileName.lastIndexOf(".") != -1 ? fileName.substring(fileName.lastIndexOf(".")) : null);
    }

    /**
     * Broadcasts status 64 for the record: as a text status for rcs.im, otherwise as a file status
     * carrying the state code. It then sends MESSAGE_FAILED_OPTION with the peer URI. It always
     * returns 64, which callers only log.
     */
    private int broadcastFailStatus(FileTransferEntry fileEntry) {
        long recordId = fileEntry.getRecordId();
        String fileType = fileEntry.getFileType();
        long stateCode = fileEntry.getStateCode();

        if (fileType.equals("rcs.im")) {
            broadcastTextStatus(MessageStore.getInstance().getMessageByRecordId(recordId), 64);
        } else {
            FileMessage message = getFileMessage(fileEntry);
            if (message != null) {
                message.setStateCode(stateCode);
            }
            broadcastFileStatus(message, 64);
        }
        LogApi.d("IM_FileTransferManager", "broadCastMessageStatusAsFail peerUri = " + fileEntry.getPeerUri());
        Intent intent = new Intent("com.huawei.rcs.MESSAGE_FAILED_OPTION");
        intent.putExtra("com.huawei.rcs.MESSAGE_FAILED_PEERURI", fileEntry.getPeerUri());
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);

        return 64;
    }

    /**
     * Completion broadcast for rcs.im records. Incoming (type 1) one-to-one and group messages are
     * sent as incoming with status 4 and must be TextMessage instances; everything else is sent as
     * a status change to 16. The record must exist, since its chat type is read without a null
     * check.
     */
    void broadcastCompletion(long recordId, int type) {
        int chatType = MessageStore.getInstance().getFileTransferEntryByRecordId(recordId).getChatType();

        Message message = MessageStore.getInstance().getMessageByRecordId(recordId);

        this.logger.debug("onFileTransferCompleted() type:"
                + (message instanceof TextMessage) + ", chattype = " + chatType
                + ", type = " + type);

        if (chatType == 1) {
            if (1 == type) {
                broadcastTextIncoming((TextMessage) message, 4);
            } else {
                broadcastTextStatus(message, 16);
            }
        }

        if (chatType == 3) {
            broadcastTextStatus(message, 16);
        }

        if (chatType == 2) {
            if (1 == type) {
                broadcastTextIncoming((TextMessage) message, 4);
            } else {
                broadcastTextStatus(message, 16);
            }
        }
    }

    /**
     * Loads the FileMessage by record id and falls back to the transfer id. It returns null for a
     * null entry or when both lookups fail.
     */
    FileMessage getFileMessage(FileTransferEntry entry) {
        FileMessage fileMessage = null;

        if (null == entry) {
            logger.error("getFileMessageByFileEntry() null == entry Error ");
        } else {
            fileMessage = MessageStore.getInstance().getFileMessageByRecordId(entry.getRecordId());
            if (null == fileMessage) {
                logger.error("getFileMessageByFileEntry null == message recordId = "
                                + entry.getRecordId() + " transferId = " + entry.getTransferId());
                fileMessage = MessageStore.getInstance().getFileMessageByTransferId(entry.getTransferId());

                if (null == fileMessage) {
                    logger.error("getFileMessageByFileEntry() getFileMessageByTransferId Error ");
                }
            } else {
                logger.info("getFileMessageByFileEntry()  ok message keyId = "
                        + fileMessage.getKeyId() + " status = "
                        + fileMessage.getStatus());
            }
        }

        return fileMessage;
    }

    /**
     * Completion callback. Status 3 is written first so that checkFileState,
     * onUpdateFileTransferProgress and onFileTransferFailed all treat the record as finished from
     * this point on. The rest of the work is then handed to a per-type runnable.
     */
    private void handleFileTransferCompleted(final long recordId, long transferId) {

        // result is only logged; the work below runs even if the update failed.
        boolean result = MessageStore.getInstance().updateFileTransferStatus(recordId, 3);

        final FileTransferEntry fileTransferEntry = MessageStore.getInstance().getFileTransferEntryByRecordId(recordId);

        if (fileTransferEntry == null) {
            logger.debug("onFileTransferCompleted Error recordId = " + recordId + " transferId = " + transferId);
        } else {

            int chatType = fileTransferEntry.getChatType();

            // Resend entries are dropped for every group and mass completion, and for one-to-one
            // ones only while trackerEnabled is false.
            if ((transferTracker != null) && ((chatType == 2) || (chatType == 3) || (chatType == 1 && !trackerEnabled))) {
                MessageResendManager.removeFromResendList(fileTransferEntry.getGlobalTransId());
            }

            String fullFilename = fileTransferEntry.getFileName();
            String fileType = fileTransferEntry.getFileType();

            logger.debug("onFileTransferCompleted fullFilename = " + fullFilename + " filetype = " + fileType);

            markFileTransferStatus(fileTransferEntry, 3);

            if (!(fileType.equals("rcs.im"))) {
                // Non-text records go to MessagingApi.analysis with false; the cancel path passes
                // true.
                MessagingApi.analysis(recordId, false);
            }

            // Each branch runs on the shared completion executor, so completion handling does not
            // block the service callback thread. Branches are matched on the stored MIME-like
            // type, and unknown types fall into the generic "[File]" branch.
            if ("rcs.image".equals(fileType)) {
                completionExecutor.submit(new ImageTransferCompletedTask(this, fileTransferEntry));
            } else if ("rcs.video".equals(fileType)) {
                completionExecutor.submit(new VideoTransferCompletedTask(this, fileTransferEntry));
            } else if ("rcs.vcard".equals(fileType)) {
                completionExecutor.submit(new VcardTransferCompletedTask(this, fileTransferEntry));
            } else if ("rcs.im".equals(fileType)) {
                // Locations sent as files are stored as rcs.im with the location service kind.
                if (Conversation.SERVICE_KIND_LOCATION_MSG == fileTransferEntry.getServiceKind()) {
                    completionExecutor.submit(new LocationTransferCompletedTask(this, fileTransferEntry));
                } else {
                    processRichMessageTransfer(fileTransferEntry);
                }
            } else if ("rcs.ptt".equals(fileType)) {
                completionExecutor.submit(new VoiceTransferCompletedTask(this, fileTransferEntry, recordId));
            } else {
                completionExecutor.submit(new GenericFileTransferCompletedTask(this, fileTransferEntry, recordId));
            }

            logger.debug("onFileTransferCompleted() type:"
                    + fileTransferEntry.getDirection() + ",recordId:" + recordId
                    + ",transferId:" + transferId + ", result:" + result);
        }
    }

    /**
     * Maps the stored type to a show type: rcs.image 0, rcs.ptt 1, rcs.vcard 2, rcs.video 4,
     * rcs.im 5. rcs.file and every unknown type give 3.
     */
    int getFileTypeCode(String fileType) {
        int showType = 3;

        if ("rcs.image".equals(fileType)) {
            showType = 0;
        } else if (!"rcs.file".equals(fileType)) {
            if ("rcs.ptt".equals(fileType)) {
                showType = 1;
            } else if ("rcs.video".equals(fileType)) {
                showType = 4;
            } else if ("rcs.vcard".equals(fileType)) {
                showType = 2;
            } else if ("rcs.im".equals(fileType)) {
                showType = 5;
            }
        }

        return showType;
    }

    public static void setTrackerEnabled(boolean auto) {
        trackerEnabled = auto;
    }

    /**
     * False while localUri is unset.
     */
    private boolean isLocalUri(String localUri) {
        return (this.localUri != null) ? this.localUri.equals(localUri) : false;
    }

    /**
     * True only when the network is up and IMS is connected. Most service calls in this class are
     * skipped while it is false, leaving records at the status written just before.
     */
    final boolean isNetAndImsAvailable() {
        boolean mImsConnected;
        if (SysApi.NetUtils.isNetworkAvailable(this.context) && LoginApi.isImsConnected()) {
            mImsConnected = true;
        } else {
            mImsConnected = false;
        }

        logger.debug("getNetAndImsStatus imsStatus = " + mImsConnected);

        return mImsConnected;
    }

    /**
     * Show type to service code: 0 becomes 0, 1 becomes 2, 4 becomes 6, 5 becomes 7, and any other
     * value, including 2 and 3, becomes 1.
     */
    public int mapFileType(int showType) {
        int fileTypePar = 1;
        switch (showType) {
            case 0:
                fileTypePar = 0;
                break;
            case 1:
                fileTypePar = 2;
                break;
            case 4:
                fileTypePar = 6;
                break;
            case 5:
                fileTypePar = 7;
                break;
            default:
                break;
        }
        return fileTypePar;
    }

    /**
     * Stores the global message id on the record and on its message, using the record's chat type.
     * It returns the changed row count, or 0 when the record is missing.
     */
    @Override
    public long saveGlobalMsgId(long recordId, String pcGlobalMsgId) {
        FileTransferEntry fileTransferEntry = MessageStore.getInstance().getFileTransferEntryByRecordId(recordId);
        if (fileTransferEntry == null) {
            logger.debug("saveGlobalMsgId Error recordId = " + recordId + " pcGlobalMsgId = " + pcGlobalMsgId);
            return 0L;
        }

        int count = MessageStore.getInstance().saveGlobalMsgId(recordId, pcGlobalMsgId, fileTransferEntry.getChatType(), fileTransferEntry.getMessageId());

        logger.debug("saveGlobalMsgId: pcGlobalMsgId = " + pcGlobalMsgId + " recordId = " + recordId + " conut = " + count);

        return count;
    }

    /**
     * Sends a file to a mass-chat thread and returns the record id, or 0 when the thread or the
     * given record is missing. A positive fileRecordId means a resend: the stored message and
     * record go back to 0, a status 32 broadcast is sent, and the stored duration and global
     * transfer id are reused. Otherwise a new transfer id and new rows are made. The send is
     * registered for resend before the network check.
     */
    public long transferMassFile(long threadId, List uriList, String filePath, int fileType, int duration, long fileRecordId, long[] messageIds, String preview, String contId, String referenceId) {

        LogApi.d("IM_FileTransferManager", "transferMassFile threadId:" + threadId + ", file:" + filePath + ", fileDbId:" + fileRecordId + ",");

        ChatGroupEntry groupEntry = MessageStore.getInstance().getGroupEntryByThreadId(threadId);

        if (groupEntry == null) {
            fileRecordId = 0L;
        } else {
            String conversationId = groupEntry.getConversationId();
            LogApi.d("IM_FileTransferManager", "transferMassFile conversationId:" + conversationId);
            // A missing conversation id is generated for this send only; it is not written back to
            // the thread.
            if (TextUtils.isEmpty(conversationId)) {
                conversationId = SciIm.imGenerateGlobalGrpId();
            }
            String dmParam = SciCfg.getDmParam(asUriPath);
            String asUri = dmParam != null && !dmParam.equals("") ? dmParam : "sip:msg.psi.ims.example";
            String globalTransId;
            if (fileRecordId > 0L) {
                FileTransferEntry fileTransferEntry = MessageStore.getInstance().getFileTransferEntryByRecordId(fileRecordId);
                if (fileTransferEntry == null) {
                    this.logger.debug("transferMassFile Error fileDbId = "
                            + fileRecordId);
                    fileRecordId = 0L;
                    return fileRecordId;
                }

                LogApi.d("IM_FileTransferManager", "transferMassFile fileEntry.file:" + fileTransferEntry.getFileName());

                MessageStore.getInstance().updateGroupMessageStatus(fileTransferEntry.getMessageId(), 0);
                // The record id is found again from the message id with chat type 3 before its
                // status is reset.
                long recordId = MessageStore.getRecordIdByMessageId(
                        Long.toString(fileTransferEntry.getMessageId()), 3);
                MessageStore.getInstance().updateFileTransferStatus(recordId, 0);

                broadcastFileStatus(getFileMessage(fileTransferEntry), 32);

                duration = fileTransferEntry.getDuration();
                globalTransId = fileTransferEntry.getGlobalTransId();
                messageIds[0] = fileTransferEntry.getMessageId();
            } else {
                globalTransId = SciShare.genGlobalTransferId();

                fileRecordId = addMassFileToDb(threadId, null,
                        filePath, fileType, duration, messageIds, preview,
                        globalTransId, contId, referenceId);
            }

            // Registered with type 4 and chat type 3, matching the mass record.
            if (transferTracker != null) {
                transferTracker.addToResendList(globalTransId, 4, 3);
            }

            int fileTypePar = mapFileType(fileType);

            if (isNetAndImsAvailable()) {
                transferService.transferMassFile(fileRecordId, asUri, uriList, filePath,
                        duration, globalTransId, preview, fileTypePar, conversationId, contId, referenceId);
            }
        }

        return fileRecordId;
    }

    /**
     * Mass send of a location. The location JSON becomes the message body, its fields are saved
     * with saveRcsLocFile under a new transfer id, and the file is then sent. Unlike
     * transferMassFile, it always creates new rows and registers no resend.
     */
    public long transferMassLocationFile(long threadId, List uriList, String locInfo, String filePath, int fileType, int duration, long fileRecordId, long[] messageIds, String preview, String contId, String referenceId) {

        LogApi.d("IM_FileTransferManager", "transferMassFile threadId:" + threadId + ", file:" + locInfo + ", fileDbId:" + fileRecordId + ",");

        ChatGroupEntry groupEntry = MessageStore.getInstance().getGroupEntryByThreadId(threadId);
        long recordId;

        if (groupEntry == null) {
            recordId = 0L;
        } else {
            String conversationId = groupEntry.getConversationId();

            LogApi.d("IM_FileTransferManager", "transferMassFile conversationId:" + conversationId);
            if (TextUtils.isEmpty(conversationId)) {
                conversationId = SciIm.imGenerateGlobalGrpId();
            }
            String asUri = SciCfg.getDmParam(asUriPath);
            if (asUri == null || asUri.equals("")) {
                asUri = "sip:msg.psi.ims.example";
            }
            String globalTransId = SciShare.genGlobalTransferId();

            recordId = addMassFileToDb(threadId, locInfo, filePath,
                    fileType, duration, messageIds, preview, globalTransId, contId, referenceId);

            String accuracy = null;
            String latitude = null;
            String locationName = null;
            String longitude = null;
            try {
                // longitude is required: getString throws JSONException when it is absent, which
                // lands in the catch with all four fields still null. body, latitude and accuracy
                // default to empty, empty and 0.
                JSONObject object = new JSONObject(locInfo);
                longitude = object.getString("longitude");
                if (TextUtils.isEmpty(longitude)) {
                    LogApi.e("transferMassFile", "longitude is null");
                }

                locationName = object.optString("body", "");
                latitude = object.optString("latitude", "");
                accuracy = object.optString("accuracy", "0");

                LogApi.d("IM_FileTransferManager", "transferMassFile longitude:"
                        + longitude + ",latitude:" + latitude
                        + ",accuracy:" + accuracy);
            } catch (JSONException e) {
                LogApi.e("transferMassFile", "longitude is null");
            }

            // The location fields are saved under the same global transfer id used for the send,
            // so they can be matched to it.
            SciShare.saveRcsLocFile(locationName, longitude,
                    latitude, accuracy, filePath, globalTransId);

            int fileTypePar = mapFileType(fileType);

            if (isNetAndImsAvailable()) {
                transferService.transferMassFile(recordId, asUri, uriList, filePath,
                        duration, globalTransId, preview, fileTypePar, conversationId, contId, referenceId);
            }
        }

        return recordId;
    }

    @Override
    public long queryFileMsgId(String globalTransId) {
        long messageId = MessageStore.getInstance().getMessageIdByGlobalTransId(globalTransId);
        logger.debug("queryFileMsgId: pcGlobalTransId=" + globalTransId + ", return: msgId = " + messageId);

        return messageId;
    }

    /**
     * Prepares a stored group file for resending without sending it. The message and record go
     * back to status 0, and a status-changed broadcast is sent: a plain Message for fileType 5, a
     * FileMessage with status 32 otherwise. The global transfer id is also registered for resend.
     * It returns fileRecordId with the message id in messageIds[0], or 0 when the record is
     * missing.
     */
    public long resetTransferGroupFile(String groupName, long fileRecordId, long[] messageIds, int fileType) {
        LogApi.d("IM_FileTransferManager", "resetTransferGroupFileToDb groupName:" + groupName + ",fileDbId:" + fileRecordId);
        if (fileRecordId <= 0L) {
            return 0L;
        }

        FileTransferEntry fileEntry = MessageStore.getInstance().getFileTransferEntryByRecordId(fileRecordId);
        if (fileEntry == null) {
            this.logger.debug("transferGroupFile Error fileDbId = "
                            + fileRecordId + " groupName = " + groupName);

            return 0L;
        }

        long messageId = fileEntry.getMessageId();

        MessageStore.getInstance().updateGroupMessageStatus(messageId, 0);

        long recordId = MessageStore.getRecordIdByMessageId(Long.toString(messageId), 2);

        MessageStore.getInstance().updateFileTransferStatus(recordId, 0);

        FileMessage fileMessage = getFileMessage(fileEntry);
        if (5 != fileType) {
            broadcastFileStatus(fileMessage, 32);
        } else {
            // Type 5 records are text-type, so the Message is loaded directly and broadcast with
            // its stored status.
            Message message = MessageStore.getInstance().getMessage(fileEntry.getMessageId(), 2);
            LogApi.d("IM_FileTransferManager",
                    "broadCastTextMessageStatusChangeEvent status:"
                            + message.getStatus());
            Intent progressIntent = new Intent(
                    "com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
            progressIntent.putExtra("message", message);
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(progressIntent);
        }

        if (transferTracker != null) {
            transferTracker.addToResendList(fileEntry.getGlobalTransId(), 4, 2);
        }

        messageIds[0] = messageId;

        return fileRecordId;
    }

    /**
     * Sends a file to a named group and returns the record id, or 0 when the group or the given
     * record is missing, or when the group has no chat URI. A positive fileRecordId resends the
     * stored record with its stored duration and transfer id; otherwise new rows are written. The
     * thread state is set to 1 before transferGroupFileByEntry does the send.
     */
    public long transferGroupFile(String groupName, String filePath, int fileType, int duration, long fileRecordId, long[] messageIds, String preview, String contId, String referenceId) {
        LogApi.d("IM_FileTransferManager", "transferGroupFile groupName:" + groupName + ", file:" + filePath + ", fileDbId:" + fileRecordId + ",filetype:" + fileType);
        ChatGroupEntry groupEntry = MessageStore.getInstance().getGroupEntryByName(groupName);
        if (groupEntry == null) {
            return 0L;
        }

        String globalTransId;
        if (fileRecordId > 0L) {
            FileTransferEntry fileEntry = MessageStore.getInstance().getFileTransferEntryByRecordId(fileRecordId);
            if (fileEntry == null) {
                this.logger.debug("transferGroupFile Error fileDbId = " + fileRecordId + " groupName = " + groupName);
                return 0L;
            }

            LogApi.d("IM_FileTransferManager", "transferGroupFile fileEntry.file:" + fileEntry.getFileName());
            MessageStore.getInstance().updateGroupMessageStatus(fileEntry.getMessageId(), 0);
            FileMessage fileMessage = getFileMessage(fileEntry);
            long recordId = MessageStore.getRecordIdByMessageId(Long.toString(fileEntry.getMessageId()), 2);
            MessageStore.getInstance().updateFileTransferStatus(recordId, 0);
            if (5 != fileType) {
                broadcastFileStatus(fileMessage, 32);
            } else {
                Message tempMsg = MessageStore.getInstance().getMessage(fileEntry.getMessageId(), 2);
                LogApi.d("IM_FileTransferManager", "broadCastTextMessageStatusChangeEvent status:" + tempMsg.getStatus());
                Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
                intent.putExtra("message", tempMsg);
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
            }

            duration = fileEntry.getDuration();
            globalTransId = fileEntry.getGlobalTransId();
            messageIds[0] = fileEntry.getMessageId();
        } else {
            globalTransId = SciShare.genGlobalTransferId();
            fileRecordId = addGroupFileToDb(groupEntry, filePath, fileType, duration, messageIds, preview, globalTransId, contId, referenceId, null);
        }

        if (transferTracker != null) {
            transferTracker.addToResendList(globalTransId, 4, 2);
        }

        long threadId = groupEntry.getThreadId();
        MessageStore.getInstance().updateThreadState(threadId, 1);

        return transferGroupFileByEntry(groupEntry, fileRecordId, filePath, fileType, duration, globalTransId, preview, contId, referenceId);
    }

    /**
     * Group location send. locInfo goes in as addGroupFileToDb's preview argument, so it is stored
     * as label and content. Its fields are saved under the new transfer id, the send is registered
     * for resend, and the file at fileName is sent.
     */
    public long transferGroupLocationFile(String groupName, String fileName, int fileType, int duration, long fileRecordId, long[] messageIds, String preview, String contId, String referenceId, String locInfo, int flags) {
        LogApi.d("IM_FileTransferManager", "transferGroupFile groupName:"
                + groupName + ", file:" + fileName + ", fileDbId:"
                + fileRecordId + ",");

        ChatGroupEntry groupEntry = MessageStore.getInstance().getGroupEntryByName(groupName);
        if (groupEntry == null) {
            return 0L;
        }

        String globalTransId = SciShare.genGlobalTransferId();

        long recordId = addGroupFileToDb(groupEntry, fileName, fileType, duration,
                messageIds, locInfo, globalTransId, contId, referenceId, null);

        String accuracy = null;
        String latitude = null;
        String locationName = null;
        String longitude = null;

        try {
            JSONObject object = new JSONObject(locInfo);
            longitude = object.getString("longitude");
            if (TextUtils.isEmpty(longitude)) {
                LogApi.e("transferGroupLocationFile", "longitude is null");
            }

            locationName = object.optString("body", "");
            latitude = object.optString("latitude", "");
            accuracy = object.optString("accuracy", "0");

            LogApi.d("IM_FileTransferManager",
                    "transferGroupLocationFile longitude:" + longitude
                            + ",latitude:" + latitude + ",accuracy:"
                            + accuracy);
        } catch (JSONException e) {
            LogApi.e("transferGroupLocationFile", "longitude is null");
        }

        SciShare.saveRcsLocFile(locationName, longitude,
                latitude, accuracy, fileName, globalTransId);

        if (transferTracker != null) {
            transferTracker.addToResendList(globalTransId, 4, 2);
        }

        long threadId = groupEntry.getThreadId();
        MessageStore.getInstance().updateThreadState(threadId, 1);

        return transferGroupFileByEntry(groupEntry, recordId,
                fileName, fileType, duration, globalTransId, preview, contId,
                referenceId);
    }

    /**
     * Records a one-to-one share that has already failed; nothing is sent. A conversation is
     * created if missing, then the message and outgoing record are written and marked failed, with
     * the record at status 7. shareType selects the label, for example 6 gives [Voice message];
     * other values leave it empty, so the body starts with a space and file:/.
     */
    public long transferShareFileAsFailed(String contactUri, String fileName,
            int duration, int shareType, String previewImage) {
        File fileObj = new File(fileName);
        String contentText = "";
        this.logger.debug("transferShareFileAsFailed file = " + fileName
                + " shareType = " + shareType + " description =  contact = " + contactUri);

        switch (shareType) {
        case 4:
            contentText = "[File]";
            break;
        case 5:
            contentText = "[Image]";
            break;
        case 6:
            contentText = "[Voice message]";
            break;
        case 7:
            contentText = "[Video]";
            break;
        case 8:
            contentText = "[vCard]";
            break;
        default:
            break;
        }
        String body = contentText + " file:/" + fileName;

        MessagingApi.dbChangeNotifyEnabled = false;

        long threadId = MessageStore.getInstance().getThreadIdByContact(contactUri);
        boolean isExistConvId = MessageStore.getInstance().hasConversation(threadId, false);
        this.logger.debug("transferShareFileAsFailed from db thread_id:"
                + threadId + " existConv = " + isExistConvId);
        // A thread without a conversation gets one with a generated id; one whose conversation id
        // is empty gets a new id written in.
        if (!isExistConvId) {
            String conversationId = SciIm.imGenerateGlobalGrpId();
            MessageStore.getInstance().insertConversation(threadId, conversationId, contactUri, null, System.currentTimeMillis(), 0, null, null);
        } else if (TextUtils.isEmpty(MessageStore.getInstance().getConversationId(threadId))) {
            String conversationId = SciIm.imGenerateGlobalGrpId();
            MessageStore.getInstance().updateConversationId(threadId, conversationId);
        }

        String contId = SciIm.imGenerateGlobalGrpId();
        long messageId = MessageStore.getInstance().insertMessage(threadId, contactUri, body, MessageStore.getFileTypeByShareType(shareType), contId, null, null, 0);
        long realSize = fileObj.length();
        String content = null;
        switch (shareType) {
        case 8: {
            VCardEntry vCardEntry = MessageUtil.readVCard(fileName);
            if (vCardEntry != null) {
                content = vCardEntry.toString();
            }
            break;
        }
        default:
            break;
        }

        long recordId = MessageStore.getInstance().insertFileTransfer(threadId, messageId, contactUri, null, 2, fileName,
                previewImage, MessageStore.getFileTypeByShareType(shareType), realSize, content, duration, 0L, null, null, null, 1, null, 0L, 2, contId, null, null, null, false, 0);

        MessagingApi.dbChangeNotifyEnabled = true;
        MessagingApi.broadcastDbChanged();

        this.logger.debug("transferShareFileAsFailed record_id = " + recordId
                + " message_id = " + messageId + " thread_id = " + threadId);

        MessageStore.getInstance().markMessageFailed(messageId);
        MessageStore.getInstance().updateFileTransferStatus(recordId, 7);

        return recordId;
    }

    /**
     * Writes a group file with fresh transfer and contribution ids, then marks the message 4 and
     * the record 7, without sending. It returns 0 when the group is missing or the insert does not
     * give a positive id.
     */
    public long transferGroupFileAsFailed(String groupName, String fileName, int fileType, int duration, long[] messageIds, String preview) {
        ChatGroupEntry groupEntry = MessageStore.getInstance().getGroupEntryByName(groupName);
        long realRecordId;
        if (groupEntry == null) {
            realRecordId = 0L;
        } else {
            realRecordId = addGroupFileToDb(groupEntry, fileName, fileType, duration, messageIds, preview, SciShare.genGlobalTransferId(), SciIm.imGenerateGlobalGrpId(), null, null);

            if (0L >= realRecordId) {
                realRecordId = 0L;
            } else {
                MessageStore.getInstance().updateGroupMessageStatus(messageIds[0], 4);
                MessageStore.getInstance().updateFileTransferStatus(realRecordId, 7);
            }
        }

        return realRecordId;
    }

    /**
     * Stores a group file and registers it for resend, but starts no transfer. recordIdArray[0]
     * receives the message id, as addGroupFileToDb writes it.
     */
    public long transferGroupFileWithId(String groupName, String filePath, int fileType, int duration, long[] recordIdArray, String preview, String contId, String referenceId, String extendInfo) {
        ChatGroupEntry groupEntry = MessageStore.getInstance().getGroupEntryByName(groupName);
        if (groupEntry == null) {
            return 0L;
        }

        String transferId = SciShare.genGlobalTransferId();

        if (transferTracker != null) {
            transferTracker.addToResendList(transferId, 4, 2);
        }

        return addGroupFileToDb(groupEntry, filePath, fileType, duration, recordIdArray, preview, transferId, contId, referenceId, extendInfo);
    }

    /**
     * Stores a group location without sending it. Its fields are saved under a new transfer id,
     * and locInfo becomes label and content. The resend registration is made before the rows are
     * written.
     */
    public long transferGroupLocationJson(String groupName, String filePath, int fileType, int duration, long[] messageIds, String preview, String contId, String referenceId, String extendInfo, String locInfo) {
        ChatGroupEntry groupEntry = MessageStore.getInstance().getGroupEntryByName(groupName);
        if (groupEntry == null) {
            return 0L;
        }

        String longitude = null;
        String locationName = null;
        String latitude = null;
        String accuracy = null;

        String transferId = SciShare.genGlobalTransferId();
        try {
            JSONObject object = new JSONObject(locInfo);
            longitude = object.getString("longitude");
            if (TextUtils.isEmpty(longitude)) {
                LogApi.e("transferGroupLocationFile", "longitude is null");
            }

            locationName = object.optString("body", "");
            latitude = object.optString("latitude", "");
            accuracy = object.optString("accuracy", "0");

            LogApi.d("IM_FileTransferManager",
                    "transferGroupLocationFile longitude:" + longitude
                            + ",latitude:" + latitude + ",accuracy:"
                            + accuracy);
        } catch (JSONException e) {
            LogApi.e("transferGroupLocationFile", "longitude is null");
        }

        SciShare.saveRcsLocFile(locationName, longitude,
                latitude, accuracy, filePath, transferId);

        if (transferTracker != null) {
            transferTracker.addToResendList(transferId, 4, 2);
        }

        return addGroupFileToDb(groupEntry, filePath, fileType, duration, messageIds, locInfo, transferId, contId, referenceId, extendInfo);
    }

    /**
     * Sends a file tied to an existing message and file id, using a fresh global transfer id and a
     * fresh contribution id.
     */
    public long transferFileToContact(String uri, String fileName, long messageId,
            String fileId) {
        return transferFileExt(uri, fileName, messageId,
                "rcs.file",
                SciShare.genGlobalTransferId(), fileId, SciIm.imGenerateGlobalMsgIdExt());
    }

    /**
     * Writes an outgoing record linked to messageId and fileId, with no new message row. It then
     * registers the record for resend and starts the transfer, returning the record id.
     */
    public long transferFileExt(String contactUri, String filePath, long messageId, String fileType, String globalTransId, String fileId, String contId) {
        File fileObj = new File(filePath);

        LogApi.d("IM_FileTransferManager", "transferFileExt filePath:" + filePath + ", contact:" + contactUri + ", msgId:" + messageId);

        MessagingApi.dbChangeNotifyEnabled = false;

        long threadId = MessageStore.getInstance().getThreadIdByContact(contactUri);
        long realSize = fileObj.length();
        long recordId = MessageStore.getInstance().insertFileTransferWithFileId(threadId, messageId, contactUri, null, 2, filePath, null, fileType, realSize, null, 0, 0L, null, SysApi.TimeUtils.getGreenWichTime(System.currentTimeMillis()), globalTransId, 1, null, 0L, 2, null, null, null, null, false, fileId);
        MessagingApi.dbChangeNotifyEnabled = true;
        MessagingApi.broadcastDbChanged();

        if (transferTracker != null) {
            transferTracker.addToResendList(globalTransId, 4, 1);
        }

        startFileTransferRequest(recordId, contactUri, filePath, fileId, contId);

        return recordId;
    }

    /**
     * One-to-one location. locInfo is parsed as in the mass path and saved with saveRcsLocFile,
     * then sent as rcs.im with locInfo as both body and content.
     */
    public long transferLocationFile(String uri, String locInfo, String fileName, long[] recordIdArray, long messageId, int serviceKind) {
        String longitude = null;
        String locationName = null;
        String latitude = null;
        String accuracy = null;
        this.logger.debug("transferLocationFile() msgId = " + messageId
                + ",file:" + fileName);
        try {
            JSONObject locJson = new JSONObject(locInfo);
            longitude = locJson.getString("longitude");
            if (TextUtils.isEmpty(longitude)) {
                LogApi.e("transferMassFile", "longitude is null");
            }

            locationName = locJson.optString("body", "");
            latitude = locJson.optString("latitude", "");
            accuracy = locJson.optString("accuracy", "0");

            LogApi.d("IM_FileTransferManager",
                    "transferLocationFile longitude:" + longitude
                            + ",latitude:" + latitude + ",accuracy:"
                            + accuracy);
        } catch (JSONException e) {
            LogApi.e("transferLocationFile", "longitude is null");
        }

        String transferId = SciShare.genGlobalTransferId();

        SciShare.saveRcsLocFile(locationName, longitude,
                latitude, accuracy, fileName, transferId);
        return transferFileInternal(uri, fileName, recordIdArray, messageId,
                "rcs.im", "[Location]",
                0, locInfo, null, transferId, serviceKind);
    }

    /**
     * Voice message sent as rcs.ptt with the caller's duration and a fresh transfer id.
     */
    public long transferPttFile(String uri, String fileName, long[] recordIdArray, int duration, long messageId, int serviceKind) {

        logger.debug("transferPttFile() duration = " + duration + ",file:" + fileName);
        return transferFileInternal(uri, fileName, recordIdArray, messageId, "rcs.ptt", "[Voice message]", duration, null, null, SciShare.genGlobalTransferId(), serviceKind);
    }

    /**
     * Returns -1 without storing anything when the card cannot be read. Otherwise the parsed card
     * text is stored as the record's content.
     */
    public long transferVcardFile(String contactUri, String fileName, long[] recordIdArray, long messageId, String previewImage)
    {
        VCardEntry vCardEntry = MessageUtil.readVCard(fileName);
        logger.debug("transferVcardFile() vCardEntry = " + vCardEntry + ",file:" + fileName + ",previewImage:" + previewImage);

        long recordId = -1L;
        if (vCardEntry == null) {
            return recordId;
        }

        String transferId = SciShare.genGlobalTransferId();
        return transferFileInternal(contactUri, fileName, recordIdArray, messageId, "rcs.vcard", "[vCard]", 0, vCardEntry.toString(),
                previewImage, transferId, 0);
    }

    /**
     * Returns -1 for an empty fileName. For a new message (messageId not positive), the preview
     * and duration are read from the video, and previewImage is ignored. For a resend,
     * previewImage is kept, and transferFileInternal reuses the stored preview and duration
     * anyway.
     */
    public long transferVideoFile(String uri, String fileName, long[] recordIdArray, long messageId, String previewImage, int serviceKind) {
        this.logger.debug("transferVideoFile() msgId = " + messageId + ",file:" + fileName);
        long recordId;
        if (TextUtils.isEmpty(fileName)) {
            recordId = -1L;
        } else {
            int duration = 0;
            String preview;
            if (messageId <= 0L) {
                Object[] videoInfo = getVideoImageAndDuration(context, fileName);
                duration = (Integer) videoInfo[1];
                preview = (String) videoInfo[0];
            } else {
                preview = previewImage;
            }
            this.logger.debug("transferVideoFile() duration = " + duration + ",file:" + fileName + ",previewImage:" + preview);
            recordId = transferFileInternal(uri, fileName, recordIdArray, messageId, "rcs.video", "[Video]", duration, null, preview,
                    SciShare.genGlobalTransferId(), serviceKind);
        }
        return recordId;
    }

    public long transferFileMessage(String uri, String fileName, long[] recordIdArray, long messageId, String previewImage, int serviceKind, int duration) {
        return transferFileInternal(uri, fileName, recordIdArray, messageId,
                "rcs.file", "[File]", duration, null,
                previewImage,
                SciShare.genGlobalTransferId(), serviceKind);
    }

    /**
     * Main one-to-one send. A positive messageId resends the existing record: the message goes
     * back to sending with a new date, the record to status 0, a status change is broadcast, and
     * the stored preview and duration are reused. Otherwise a conversation is made if needed, the
     * message and outgoing record are written, the message id goes to recordIdArray[0], and the
     * send starts. It returns the record id, or -1 when a resend finds no record.
     */
    public long transferFileInternal(String uri, String filePath,
            long[] recordIdArray, long messageId, String fileType,
            String text, int duration, String locInfo, String previewImage,
            String globalTransId, int serviceKind) {
        File fileObj = new File(filePath);
        // rcs.im bodies are the location text itself; every other type uses the label plus file:/
        // plus the path.
        String body = fileType.equals("rcs.im") ? locInfo
                : text + " file:/" + filePath;
        long recordId;

        LogApi.d("IM_FileTransferManager", "transferFile file:" + filePath
                + ", contact:" + uri + ", msgId:" + messageId);

        if (messageId > 0L) {
            FileTransferEntry fileEntry = MessageStore.getInstance().findFileTransferEntry(messageId, 1);
            if (fileEntry == null) {
                LogApi.d("IM_FileTransferManager", "transferFile fileTransferEntry is null");
                recordId = -1L;
            } else {
                MessageStore.markMessageSending(messageId);
                MessageStore.getInstance().updateMessageDate(messageId, System.currentTimeMillis());

                FileMessage fileMessage = getFileMessage(fileEntry);
                // The record id is found again from the message id with chat type 1 before its
                // status is reset.
                long fileEntryRecordId = MessageStore.getRecordIdByMessageId(
                        Long.toString(messageId), 1);
                MessageStore.getInstance().updateFileTransferStatus(fileEntryRecordId, 0);

                if (!("rcs.im".equals(fileType))) {
                    broadcastFileStatus(fileMessage, 32);
                } else {
                    Message message = MessageStore.getInstance().getMessage(messageId, 1);
                    Intent intent = new Intent(
                            "com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
                    intent.putExtra("message", message);
                    LocalBroadcastManager.getInstance(this.context).sendBroadcast(
                            intent);
                }

                if (transferTracker != null) {
                    transferTracker.addToResendList(fileEntry.getGlobalTransId(), 4, 1);
                }

                startFileTransfer(fileEntry.getRecordId(), uri, filePath,
                        fileEntry.getPreviewImage(), fileEntry.getDuration(), fileType,
                        serviceKind);

                recordId = fileEntry.getRecordId();
            }
        } else {

            MessagingApi.dbChangeNotifyEnabled = false;
            String dbFileType;
            // With a non-zero SDK version and a path that looks like an image, the stored type
            // becomes rcs.image. The service still receives the caller's fileType.
            if ((SciCfg.getSdkVersion() != 0)
                    && "image/*".equals(FileTransUtils.getFileType(filePath))) {
                dbFileType = "rcs.image";
            } else {
                dbFileType = fileType;
            }

            long threadId = MessageStore.getInstance().getThreadIdByContact(uri);

            boolean isExistConvId = MessageStore.getInstance().hasConversation(threadId,
                    false);

            logger.debug("transferFile from db thread_id:" + threadId
                    + " existConv = " + isExistConvId);

            String conversationId;
            if (!isExistConvId) {
                conversationId = SciIm.imGenerateGlobalGrpId();

                MessageStore.getInstance().insertConversation(threadId, conversationId, uri,
                        null, System.currentTimeMillis(), 0, null, null);
            } else {
                conversationId = MessageStore.getInstance().getConversationId(threadId);
                if (TextUtils.isEmpty(conversationId)) {
                    conversationId = SciIm.imGenerateGlobalGrpId();

                    MessageStore.getInstance().updateConversationId(threadId, conversationId);
                }
            }

            String contId = SciIm.imGenerateGlobalGrpId();

            LogApi.d("IM_FileTransferManager", "transferFile convId = " + conversationId
                    + " contId = " + contId);

            // The new message id is written to the caller's array and used for the record, so
            // recordIdArray must hold one or more elements.
            long newMessageId = recordIdArray[0] = MessageStore.getInstance().insertMessage(threadId, uri, body, dbFileType, contId, null, null, serviceKind);

            long realSize = fileObj.length();
            recordId = MessageStore.getInstance().insertFileTransfer(threadId, newMessageId, uri, null, 2, filePath, previewImage, dbFileType, realSize, locInfo, duration, 0L, null, SysApi.TimeUtils.getGreenWichTime(System.currentTimeMillis()), globalTransId, 1, null, 0L, 2, contId, null, null, null, false, serviceKind);
            MessagingApi.dbChangeNotifyEnabled = true;
            MessagingApi.broadcastDbChanged();
            if (transferTracker != null) {
                transferTracker.addToResendList(globalTransId, 4, 1);
            }

            startFileTransfer(recordId, uri, filePath, previewImage, duration, fileType, serviceKind);

        }

        return recordId;
    }

    /**
     * Fetches the resend manager and initialises it with the current Context, which is null if
     * initFileTransfer has not run. It also hands over the callback for failures and resend
     * commands.
     */
    public void initTransferTracker() {
        transferTracker = ManagerRegistry.getResendManager();
        transferTracker.init(this.context);
        transferTracker.setFileCallback(this.transferCallback);
    }

    /**
     * Accepts as an auto-accept, so an offer with a preview goes through the session accept
     * instead of being downloaded.
     */
    public void acceptFileTransfer(long recordId) {
        acceptFileTransferSession(MessageStore.getInstance().getFileTransferEntryByRecordId(recordId), true);
    }

    /**
     * A user's accept of the offer stored as recordId (an offer with a preview is downloaded).
     * Returns recordId, or -1 when there is no such record. type is the message type and is only
     * logged.
     */
    public long acceptFileWithPreview(long recordId, int type) {
        FileTransferEntry entry = MessageStore.getInstance().getFileTransferEntryByRecordId(recordId);
        logger.debug("acceptFile recordId = " + recordId + ", type = " + type + ", found = " + (entry != null));
        if (entry == null) {
            return -1L;
        }
        acceptFileTransferSession(entry, false);
        return recordId;
    }

    /**
     * Same as acceptFileWithPreview, with its result discarded.
     */
    public void acceptFile(long recordId, int type) {
        acceptFileWithPreview(recordId, type);
    }

    /**
     * User rejection by record id; a missing record is logged and ignored.
     */
    public void rejectFile(long recordId, int type) {
        logger.debug("rejectFile recordId = " + recordId + ", type = " + type);
        rejectTransferEntry(MessageStore.getInstance().getFileTransferEntryByRecordId(recordId), false);
    }

    /**
     * User accept, looked up by message id and chat type; a missing record is logged and ignored.
     */
    public void acceptMessageTransfer(long messageId, int chatType) {
        acceptFileTransferSession(MessageStore.getInstance().getFileTransferEntryByMessageId(messageId, chatType), false);
    }

    /**
     * Service callback. It finds the record by record id or else by transfer id, sets status 1,
     * calls each listener and copies state 1 to the message. For records other than rcs.im it also
     * broadcasts status 32. Unknown records are ignored.
     */
    @Override
    public void onFileTransferAccepted(long recordId, long transferId) {
        FileTransferEntry fileTransferEntry = MessageStore.getInstance().getFileTransferEntryByRecordId(recordId);
        if (fileTransferEntry == null) {
            logger.debug("onFileTransferAccepted Error recordId = " + recordId + " transferId = " + transferId);
            fileTransferEntry = MessageStore.getInstance().getFileTransferEntryByTransferId(transferId);
            if (fileTransferEntry == null) {
                logger.debug("onFileTransferAccepted getFileTransferEntryByTransferId Error ");
                return;
            }
        }

        // The id from the stored entry replaces the argument, since the lookup may have gone by
        // transferId.
        recordId = fileTransferEntry.getRecordId();
        boolean result = MessageStore.getInstance().updateFileTransferStatus(recordId, 1);

        for (FileTransferListener listener : (List<FileTransferListener>) listeners) {
            listener.onFileTransferAccepted(recordId);
        }

        logger.debug("Update file transfer status to ACCEPTED: _id=" + recordId + ", transferId=" + transferId + ", result=" + result);

        markFileTransferStatus(fileTransferEntry, 1);

        if (!fileTransferEntry.getFileType().equals("rcs.im")) {
            broadcastFileStatus(MessageStore.getInstance().getFileMessageByRecordId(recordId), 32);
        }
    }

    /**
     * Ignores records whose status is 3, 4, 6 or 7. transferred + 1 == total is treated as the
     * last step: status 10 is stored and status 128 broadcast, with no listener call. Example:
     * with total 100, transferred 99 takes that path, while 50 goes through onTransferProgress.
     */
    @Override
    public void onUpdateFileTransferProgress(long recordId, long transferId, int transferredSize, int totalSize) {
        this.logger.info("onUpdateFileTransferProgress broascast transferredSize = " + transferredSize + " totalSize = " + totalSize);
        FileTransferEntry entry = MessageStore.getInstance().getFileTransferEntryByRecordId(recordId);
        if (entry == null) {
            this.logger.debug("onUpdateFileTransferProgress Error recordId = " + recordId + " transferId = " + transferId);
            entry = MessageStore.getInstance().getFileTransferEntryByTransferId(transferId);
            if (entry == null) {
                this.logger.debug("onUpdateFileTransferProgress() getFileTransferEntryByTransferId Error ");
                return;
            }
        }
        recordId = entry.getRecordId();
        this.logger.info("onUpdateFileTransferProgress entry.getStatus = " + entry.getStatus());
        if (4 != entry.getStatus() && 7 != entry.getStatus() && 3 != entry.getStatus() && 6 != entry.getStatus()) {
            if (transferredSize + 1 == totalSize) {
                this.logger.info("onUpdateFileTransferProgress broascast STATUS_SEND_LAST recordId = " + recordId);
                MessageStore.getInstance().updateTransferProgress(recordId, 10, transferredSize, totalSize);
                broadcastFileProgress(recordId, totalSize, transferredSize, 128);
            } else {
                onTransferProgress(recordId, transferId, transferredSize, totalSize);
            }
        } else {
            this.logger.debug("onUpdateFileTransferProgress() entry.getStatus == canceled or failed or completed no refresh db");
        }
    }

    /**
     * Ignores unknown records and those already at status 3. A send (direction 2) that the resend
     * manager will retry, or whose group is waiting to be recreated, goes back to 0 and nothing
     * else is signalled. Otherwise the record becomes 7, the message is failed, and listeners and
     * broadcasts are told. The state code is attached to the failure broadcast.
     */
    @Override
    public void onFileTransferFailed(long recordId, long transferId, long stateCode) {
        FileTransferEntry entry = MessageStore.getInstance().getFileTransferEntryByRecordId(recordId);
        if (entry == null) {
            logger.debug("onFileTransferFailed() getFileTransferEntryByRecordId Error recordId = " + recordId + " transferId = "
                    + transferId + " stateCode = " + stateCode);
            entry = MessageStore.getInstance().getFileTransferEntryByTransferId(transferId);
            if (entry == null) {
                logger.debug("onFileTransferFailed() getFileTransferEntryByTransferId Error ");
                return;
            }
        }
        // Removes the resend entry only when tracking is on and the manager does not auto-resend.
        if (trackerEnabled && !MessageResendManager.isAutoResend() && transferTracker != null) {
            MessageResendManager.removeFromResendList(entry.getGlobalTransId());
        }
        logger.debug("sa_ShareSendFailed:globalmsgId = " + entry.getGlobalMsgId() + " globalTranfId = " + entry.getGlobalTransId() + " filename = " + entry.getFileName());
        if (entry.getStatus() == 3) {
            logger.debug("onFileTransferFailed() already completed recordId = " + recordId + " transferId = " + transferId);
        } else {
            logger.debug("onFileTransferFailed() getFileTransferEntryByTransferId ok");
            long entryRecordId = entry.getRecordId();
            boolean needCreate = false;
            boolean needSend = false;
            if (2 == entry.getChatType() || 3 == entry.getChatType()) {
                // needCreate is true when the resend manager holds a recreate entry for this
                // thread.
                needCreate = MessageResendManager.getReCreateGroups().get(entry.getThreadId()) != null;
                needSend = MessageResendManager.retrySend(entry.getGlobalTransId(), entry.getDirection(), entry.getChatType());
            }
            if (1 == entry.getChatType()) {
                needSend = MessageResendManager.retrySend(entry.getGlobalTransId(), entry.getDirection(), entry.getChatType());
            }
            logger.debug("onFileTransferFailed: threadId  " + entry.getThreadId() + " bNeedCreate = " + needCreate + " bNeedSend = " + needSend);
            if (entry.getDirection() == 2 && (needCreate || needSend)) {
                MessageStore.getInstance().updateFileTransferStatus(entryRecordId, 0);
            } else {
                boolean result = MessageStore.getInstance().updateFileTransferStatus(entryRecordId, 7);
                String fullFilename = entry.getFileName();
                String fileType = entry.getFileType();
                logger.debug(" onFileTransferFailed fullFilename = " + fullFilename + " filetype = " + fileType);
                // State code 404 also saves file_validity -2 on the record.
                if (stateCode == 404L) {
                    entry.setFileValidity(-2L);
                    FileTransferTable.updateFileTransfer(context.getContentResolver(), entry, new String[]{"file_validity"});
                }
                entry.setStatus(7);
                markFileTransferStatus(entry, 7);
                for (FileTransferListener listener : (List<FileTransferListener>) listeners) {
                    listener.onFileTransferFailed(entryRecordId);
                }
                entry.setStateCode(stateCode);
                int broadcastStatus = broadcastFailStatus(entry);
                if (!fileType.equals("rcs.im")) {
                    MessagingApi.analysis(entryRecordId, false);
                }
                logger.debug("onFileTransferFailed() Update file transfer status to FAILED: _id=" + entryRecordId + ", transferId=" + transferId
                        + ", result=" + result + ",broadCastStatus:" + broadcastStatus);
            }
        }
    }

    /**
     * Voice messages are always accepted at once: stored, set to 0, accepted, then announced. The
     * message row is created now only when addAfterCompleted is false; otherwise it is inserted at
     * completion.
     */
    @Override
    public void onReceivePttFileTransfer(long transferId, String senderUri, String displayName, String fileName, int fileSize, long duration, String globalMsgId, String dateTime, String globalTransId, String fileDownloadUrl,
            long fileValidity, int transferType, String contId, String referenceId, boolean flag, int serviceKind) {
        this.logger.debug("onReceivePttFileTransfer  globalTransId= " + globalTransId + " filename = " + fileName + " pcGlobalMsgId = " + globalMsgId);
        FileTransferEntry entry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            entry = MessageStore.getInstance().getFileTransferEntryByGlobalTransId(globalTransId);
        }
        if (checkFileState(entry, transferId, fileSize, globalTransId, null)) {
            String uri = MessageUtil.getUriUserPart(senderUri);
            RcsUriHelper.saveUri(uri, senderUri);
            this.logger.debug("onReceivePttFileTransfer() bIsaddAfterCompleted:" + addAfterCompleted);
            long recordId = addIncomingFileToDb(transferId, fileName, fileSize, globalMsgId, dateTime, globalTransId, null, entry, uri, displayName, "rcs.ptt", "[Voice message]", (int) duration, !addAfterCompleted,
                    fileDownloadUrl, fileValidity, transferType, contId, referenceId, null, flag, serviceKind);
            // Status 0 is written before the accept, which then moves the record to 1 when the
            // network is up.
            MessageStore.getInstance().updateFileTransferStatus(recordId, 0);
            try {
                acceptFileTransferSession(MessageStore.getInstance().getFileTransferEntryByRecordId(recordId), true);
            } catch (Exception e) {
                LogApi.e("IM_FileTransferManager", "accept file transfer exception:" + e.getMessage());
            }
            broadcastIncomingMessage(recordId, false, false);
        }
    }

    /**
     * Sets status 0, then sends with the code from mapFileTypeCode. Without network or IMS, the
     * record is left at 0 and nothing is sent.
     */
    public void startFileTransfer(long recordId, String contact, String filePath,
            String previewImage, int duration, String fileType, int serviceKind) {
        int fileTypePar = mapFileTypeCode(fileType);
        MessageStore.getInstance().updateFileTransferStatus(recordId, 0);
        if (isNetAndImsAvailable()) {
            transferService.transferFile(recordId, contact, filePath, previewImage,
                    duration, fileTypePar, serviceKind);
        }
    }

    /**
     * Devices at SDK level 8 or below reject every incoming video. An offer with a preview (icon
     * mode) always gets a message row and is not accepted here. One without a preview is accepted
     * at once when video auto-accept is on. If that accept throws, the method returns without
     * broadcasting.
     */
    @Override
    public void onReceiveVideoFileTransfer(long transferId, String senderUri, String displayName, String fileName, int fileSize, String globalMsgId, String dateTime, String globalTransId, long duration, String previewImage,
            String fileDownloadUrl, long fileValidity, int transferType, String contId, String referenceId, boolean flag, int serviceKind) {
        this.logger.debug("onReceiveVideoFileTransfer() transferId:" + transferId + ",senderUri:" + senderUri + ",filename:" + fileName
                + ",previewImage:" + previewImage + ",pcGlobalMsgId:" + globalMsgId + ",globalTransId:" + globalTransId + ",duration:" + duration
                + ",serviceKind:" + serviceKind);
        FileTransferEntry entry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            entry = MessageStore.getInstance().getFileTransferEntryByGlobalTransId(globalTransId);
        }
        if (checkFileState(entry, transferId, fileSize, globalTransId, previewImage)) {
            if (Build.VERSION.SDK_INT <= 8) {
                if (isNetAndImsAvailable()) {
                    transferService.rejectTransfer(-1L, transferId, 3);
                }
            } else {
                String uri = MessageUtil.getUriUserPart(senderUri);
                RcsUriHelper.saveUri(uri, senderUri);
                boolean isIconMode = true;
                String preview;
                if (TextUtils.isEmpty(previewImage)) {
                    isIconMode = false;
                    preview = "";
                } else {
                    preview = previewImage;
                }
                long recordId = addIncomingFileToDb(transferId, fileName, fileSize, globalMsgId, dateTime, globalTransId, preview, entry, uri, displayName, "rcs.video", "[Video]", (int) duration, !addAfterCompleted || isIconMode,
                        fileDownloadUrl, fileValidity, transferType, contId, referenceId, null, flag, serviceKind);
                if (!isIconMode && isVideoAutoAccept()) {
                    try {
                        acceptFileTransferSession(MessageStore.getInstance().getFileTransferEntryByRecordId(recordId), true);
                    } catch (Exception e) {
                        LogApi.e("IM_FileTransferManager", "accept file transfer Exception:" + e.getMessage());
                        return;
                    }
                }
                broadcastIncomingMessage(recordId, false, isIconMode);
            }
        }
    }

    /**
     * With image auto-accept off, the message row is always written, and an incoming broadcast
     * with autoaccept false is sent for the user to act on. With it on, offers without a preview
     * are accepted at once, and broadcastIncomingMessage decides whether to announce now.
     */
    @Override
    public void onReceiveImageFileTransfer(long transferId, String senderUri, String displayName, String fileName, int fileSize, String globalMsgId, String dateTime, String globalTransId, String previewImage, String fileDownloadUrl,
            long fileValidity, int transferType, String contId, String referenceId, boolean flag, int serviceKind) {
        this.logger.debug("onReceiveImageFileTransfer() transferId:" + transferId + ",senderUri:" + senderUri + ",filename:" + fileName
                + ",previewImage:" + previewImage + ",pcGlobalMsgId:" + globalMsgId + ",globalTransId:" + globalTransId + ",serviceKind:" + serviceKind);
        FileTransferEntry entry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            entry = MessageStore.getInstance().getFileTransferEntryByGlobalTransId(globalTransId);
        }
        if (checkFileState(entry, transferId, fileSize, globalTransId, previewImage)) {
            String uri = MessageUtil.getUriUserPart(senderUri);
            RcsUriHelper.saveUri(uri, senderUri);
            boolean isIconMode = true;
            String preview;
            if (TextUtils.isEmpty(previewImage)) {
                isIconMode = false;
                preview = "";
            } else {
                SciLog.logQoePrint("Image_thumbnail_notify");
                preview = previewImage;
            }
            // Example: addAfterCompleted true, no preview and auto-accept on give false, so no
            // message row exists until completion.
            boolean needAddToSms = !addAfterCompleted || isIconMode;
            boolean isNeedAddToSMS = !isImageAutoAccept() ? true : needAddToSms;
            this.logger.debug("onReceiveImageFileTransfer() bIsaddAfterCompleted:" + addAfterCompleted + " isIconMode = " + isIconMode);
            long recordId = addIncomingFileToDb(transferId, fileName, fileSize, globalMsgId, dateTime, globalTransId, preview, entry, uri, displayName, "rcs.image", "[Image]", 0, isNeedAddToSMS, fileDownloadUrl, fileValidity, transferType, contId,
                    referenceId, null, flag, serviceKind);
            if (!isImageAutoAccept()) {
                broadcastIncomingWithAutoAccept(recordId, false);
            } else {
                if (!isIconMode) {
                    try {
                        acceptFileTransferSession(MessageStore.getInstance().getFileTransferEntryByRecordId(recordId), true);
                    } catch (Exception e) {
                        LogApi.e("IM_FileTransferManager", "accept file transfer Exception:" + e.getMessage());
                        return;
                    }
                }
                broadcastIncomingMessage(recordId, false, isIconMode);
            }
        }
    }

    /**
     * Offers with a file id go to handleFileExtIncoming, and .vcf names go to
     * onReceiveVcardTransfer unless vCard analysis is off. Everything else is handled here. The
     * message row is written, and the offer is left to the user with a broadcast, when
     * addAfterCompleted is false, the stack setting is off, the offer has a preview, or
     * transferType is 1. Otherwise it is accepted silently.
     */
    @Override
    public void onReceiveFileTransfer(long transferId, String senderUri, String displayName, String fileName, int fileSize, String globalMsgId, String dateTime, String globalTransId, String previewImage, String fileDownloadUrl,
            long fileValidity, int transferType, String contId, String referenceId, boolean flag, String fileId, int serviceKind, long duration) {
        this.logger.debug("onReceiveFileTransfer  globalTransId= " + globalTransId + " filename = " + fileName + " pcGlobalMsgId = " + globalMsgId
                + " fileDownloadUrl =" + fileDownloadUrl + " transferType =" + transferType + " pcFileId : " + fileId + " serviceKind = " + serviceKind);
        if (!TextUtils.isEmpty(fileId)) {
            handleFileExtIncoming(transferId, senderUri, displayName, fileName, fileSize, globalMsgId, dateTime, globalTransId, previewImage, fileDownloadUrl, fileValidity, transferType, contId, referenceId, flag, fileId);
        } else if (isVcardNotAnalyzed() ? false : isVcardFile(fileName)) {
            onReceiveVcardTransfer(transferId, senderUri, displayName, fileName, fileSize, globalMsgId, dateTime, globalTransId, previewImage, fileDownloadUrl, fileValidity, transferType, contId, referenceId, flag, serviceKind);
        } else {
            FileTransferEntry entry = null;
            if (!TextUtils.isEmpty(globalTransId)) {
                entry = MessageStore.getInstance().getFileTransferEntryByGlobalTransId(globalTransId);
            }
            if (checkFileState(entry, transferId, fileSize, globalTransId, previewImage)) {
                String fileType = "rcs.file";
                if (SciCfg.getSdkVersion() != 0) {
                    autoAccept = loadAutoAcceptSetting(context);
                    // With a non-zero SDK version, names that look like images are stored as
                    // rcs.image.
                    if ("image/*".equals(FileTransUtils.getFileType(fileName))) {
                        fileType = "rcs.image";
                    }
                }
                String uri = MessageUtil.getUriUserPart(senderUri);
                RcsUriHelper.saveUri(uri, senderUri);
                boolean isIconMode = true;
                String preview;
                if (TextUtils.isEmpty(previewImage)) {
                    isIconMode = false;
                    preview = "";
                } else {
                    preview = previewImage;
                }
                autoAccept = SciIm.imShareIsAutoAccept();
                boolean isNeedAddToSMS = !addAfterCompleted || !autoAccept || isIconMode;
                this.logger.debug("onReceiveFileTransfer  mIsAutoAccept:" + autoAccept + ", bIsaddAfterCompleted:" + addAfterCompleted
                        + ", isIconMode:" + isIconMode);
                // transferType 1 always keeps a message row and waits for the user; its accept
                // later goes through downloadFile.
                if (transferType == 1) {
                    isNeedAddToSMS = true;
                }
                long recordId = addIncomingFileToDb(transferId, fileName, fileSize, globalMsgId, dateTime, globalTransId, preview, entry, uri, displayName, fileType, "[File]", (int) duration, isNeedAddToSMS, fileDownloadUrl, fileValidity, transferType,
                        contId, referenceId, null, flag, serviceKind);
                this.logger.debug("onReceiveFileTransfer recordId = " + recordId + " transferId = " + transferId + ",isNeedAddToSMS = "
                        + isNeedAddToSMS + " fileDownloadUrl = " + fileDownloadUrl + ",fileValidity = " + fileValidity + " transferType = " + transferType);
                if (isNeedAddToSMS) {
                    broadcastIncomingWithAutoAccept(recordId, false);
                } else {
                    try {
                        acceptFileTransferSession(MessageStore.getInstance().getFileTransferEntryByRecordId(recordId), true);
                    } catch (Exception e) {
                        LogApi.e("IM_FileTransferManager", "accept file transfer exception:" + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Sets status 0, then asks the service for a file-id transfer when the network and IMS are up.
     */
    public void startFileTransferRequest(long recordId, String contact,
                                  String filePath, String fileId, String contId) {
        MessageStore.getInstance().updateFileTransferStatus(recordId, 0);
        if (isNetAndImsAvailable()) {
            transferService.transferFileExt(recordId, contact, filePath,
                    fileId, contId);
        }
    }

    /**
     * Group voice message, stored with message type 105 and show type 1. The thread state is set
     * to 1, and it is announced on arrival. Any accept comes through the listeners that
     * addIncomingGroupFileToDb calls.
     */
    @Override
    public void onReceiveGroupPttTransfer(long transferId, String pcGlobalGrpId, String chatUri, String subject, String partpInfo, String senderUri, String fileName, long fileSize, long duration, String globalMsgId,
            String dateTime, String globalTransId, long partpLstId, String fileDownloadUrl, long fileValidity, int transferType, String convId, String contId, String referenceId, String extendInfo) {
        this.logger.debug("onReceiveGroupPttTransfer:transferId = " + transferId + " pcGlobalGrpId = " + pcGlobalGrpId + ",convId = " + convId
                + ",contId = " + contId);
        FileTransferEntry entry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            entry = MessageStore.getInstance().getFileTransferEntryByGlobalTransId(globalTransId);
        }
        // The long size is cast to int for the storage check, so sizes above Integer.MAX_VALUE
        // wrap.
        if (checkFileState(entry, transferId, (int) fileSize, globalTransId, null)) {
            ChatGroupEntry groupEntry = getGlobalGroupEntry(pcGlobalGrpId, chatUri, subject, partpLstId, convId);
            if (groupEntry != null) {
                long recordId = addIncomingGroupFileToDb(entry, transferId, senderUri, fileName, fileSize, globalMsgId, dateTime, globalTransId, null, groupEntry, false, "rcs.ptt", 105, 1, "[Voice message]",
                        (int) duration, fileDownloadUrl, fileValidity, transferType, contId, referenceId, null);
                long threadId = groupEntry.getThreadId();
                MessageStore.getInstance().updateThreadState(threadId, 1);
                broadcastIncomingMessage(recordId, false, false);
            }
        }
    }

    /**
     * Group video, stored with message type 111 and show type 4. Icon mode follows whether a
     * preview came with the offer.
     */
    @Override
    public void onReceiveGroupVideoTransfer(long transferId, String pcGlobalGrpId, String chatUri, String subject, String partpInfo, String senderUri, String fileName, long fileSize, long duration, String globalMsgId,
            String dateTime, String globalTransId, long partpLstId, String previewImage, String fileDownloadUrl, long fileValidity, int transferType, String convId, String contId, String referenceId,
            String extendInfo) {
        this.logger.debug("onReceiveGroupVideoTransfer() transferId:" + transferId + ",pcGlobalGrpId:" + pcGlobalGrpId + ",filename:" + fileName
                + ",previewImage:" + previewImage + ",pcSubject:" + subject + ",globalTransId:" + globalTransId + ",convId = " + convId
                + ",contId = " + contId);
        FileTransferEntry entry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            entry = MessageStore.getInstance().getFileTransferEntryByGlobalTransId(globalTransId);
        }
        if (checkFileState(entry, transferId, (int) fileSize, globalTransId, previewImage)) {
            ChatGroupEntry groupEntry = getGlobalGroupEntry(pcGlobalGrpId, chatUri, subject, partpLstId, convId);
            if (groupEntry != null) {
                boolean isIconMode = true;
                String preview;
                if (TextUtils.isEmpty(previewImage)) {
                    isIconMode = false;
                    preview = "";
                } else {
                    preview = previewImage;
                }
                long recordId = addIncomingGroupFileToDb(entry, transferId, senderUri, fileName, fileSize, globalMsgId, dateTime, globalTransId, preview, groupEntry, isIconMode, "rcs.video", 111, 4, "[Video]", (int) duration, fileDownloadUrl,
                        fileValidity, transferType, contId, referenceId, null);
                long threadId = groupEntry.getThreadId();
                MessageStore.getInstance().updateThreadState(threadId, 1);
                broadcastIncomingMessage(recordId, false, isIconMode);
            }
        }
    }

    /**
     * Group location, stored as rcs.im with message type 1 and show type 5. No incoming broadcast
     * is sent here; listeners are always called from addIncomingGroupFileToDb.
     */
    @Override
    public void onReceiveGroupLocationTransfer(long transferId, String pcGlobalGrpId, String chatUri, String subject, String partpInfo, String senderUri, String fileName, long fileSize, String globalMsgId,
            String dateTime, String globalTransId, long partpLstId, String fileDownloadUrl, long fileValidity, int transferType, String convId, String contId, String referenceId, String extendInfo) {
        this.logger.debug("onReceiveGroupLocationTransfer() transferId:" + transferId + ",pcGlobalGrpId:" + pcGlobalGrpId + ",filename:" + fileName
                + ",pcSubject:" + subject + ",globalTransId:" + globalTransId + ",convId = " + convId + ",contId = " + contId);
        FileTransferEntry entry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            entry = MessageStore.getInstance().getFileTransferEntryByGlobalTransId(globalTransId);
        }
        if (checkFileState(entry, transferId, (int) fileSize, globalTransId, null)) {
            ChatGroupEntry groupEntry = getGlobalGroupEntry(pcGlobalGrpId, chatUri, subject, partpLstId, convId);
            if (groupEntry != null) {
                addIncomingGroupFileToDb(entry, transferId, senderUri, fileName, fileSize, globalMsgId, dateTime, globalTransId, null, groupEntry, false, "rcs.im", 1, 5, "[Location]", 0, fileDownloadUrl, fileValidity, transferType, contId, referenceId,
                        null);
                long threadId = groupEntry.getThreadId();
                MessageStore.getInstance().updateThreadState(threadId, 1);
            }
        }
    }

    /**
     * Group image, stored with message type 103 and show type 0. Icon mode follows whether a
     * preview came with the offer.
     */
    @Override
    public void onReceiveGroupImageTransfer(long transferId, String pcGlobalGrpId, String chatUri, String subject, String partpInfo, String senderUri, String fileName, long fileSize, String globalMsgId,
            String dateTime, String globalTransId, long partpLstId, String previewImage, String fileDownloadUrl, long fileValidity, int transferType, String convId, String contId, String referenceId,
            String extendInfo) {
        this.logger.debug("onReceiveGroupImageTransfer() transferId:" + transferId + ",pcGlobalGrpId:" + pcGlobalGrpId + ",filename:" + fileName
                + ",previewImage:" + previewImage + ",pcSubject:" + subject + ",globalTransId:" + globalTransId + ",convId = " + convId
                + ",contId = " + contId);
        FileTransferEntry entry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            entry = MessageStore.getInstance().getFileTransferEntryByGlobalTransId(globalTransId);
        }
        if (checkFileState(entry, transferId, (int) fileSize, globalTransId, previewImage)) {
            ChatGroupEntry groupEntry = getGlobalGroupEntry(pcGlobalGrpId, chatUri, subject, partpLstId, convId);
            if (groupEntry != null) {
                boolean isIconMode = true;
                String preview;
                if (TextUtils.isEmpty(previewImage)) {
                    isIconMode = false;
                    preview = "";
                } else {
                    preview = previewImage;
                }
                long recordId = addIncomingGroupFileToDb(entry, transferId, senderUri, fileName, fileSize, globalMsgId, dateTime, globalTransId, preview, groupEntry, isIconMode, "rcs.image", 103, 0, "[Image]", 0, fileDownloadUrl, fileValidity, transferType,
                        contId, referenceId, null);
                long threadId = groupEntry.getThreadId();
                MessageStore.getInstance().updateThreadState(threadId, 1);
                broadcastIncomingMessage(recordId, false, isIconMode);
            }
        }
    }

    /**
     * Group file. .vcf names become vCards (message type 107, show type 2) unless analysis is off;
     * everything else is 101 with show type 3. When the offer has participant info and a sender,
     * the member info is updated, and any changes returned go to listeners with kind 2. Non-vCards
     * are announced with icon mode true, so they are always announced on arrival.
     */
    @Override
    public void onReceiveGroupFileTransfer(long transferId, String pcGlobalGrpId, String chatUri, String subject, String partpInfo, String senderUri, String fileName, long fileSize, String globalMsgId,
            String dateTime, String globalTransId, long partpLstId, String previewImage, String fileDownloadUrl, long fileValidity, int transferType, String convId, String contId, String referenceId,
            String extendInfo, long duration) {
        this.logger.debug("onReceiveGroupFileTransfer:transferId = " + transferId + " pcGlobalGrpId=" + pcGlobalGrpId + ",fileName:" + fileName
                + ",convId = " + convId + ",contId = " + contId);
        FileTransferEntry entry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            entry = MessageStore.getInstance().getFileTransferEntryByGlobalTransId(globalTransId);
        }
        if (checkFileState(entry, transferId, (int) fileSize, globalTransId, previewImage)) {
            ChatGroupEntry groupEntry = getGlobalGroupEntry(pcGlobalGrpId, chatUri, subject, partpLstId, convId);
            if (groupEntry != null) {
                String fileType = "rcs.file";
                int messageType = 101;
                String label = "[File]";
                int showType = 3;
                boolean isVcard = isVcardFile(fileName);
                if (this.vcardNotAnalyzed) {
                    LogApi.i("IM_FileTransferManager",
                            "onReceiveGroupFileTransfer Vcard is not to analyze:" + false);
                    isVcard = false;
                }
                LogApi.d("IM_FileTransferManager", "onReceiveGroupFileTransfer isVcard:" + isVcard);
                if (isVcard) {
                    fileType = "rcs.vcard";
                    label = "[vCard]";
                    messageType = 107;
                    showType = 2;
                }
                boolean isIconMode = true;
                String preview;
                if (TextUtils.isEmpty(previewImage)) {
                    isIconMode = false;
                    preview = "";
                } else {
                    preview = previewImage;
                }
                long recordId = addIncomingGroupFileToDb(entry, transferId, senderUri, fileName, fileSize, globalMsgId, dateTime, globalTransId, preview, groupEntry, isIconMode, fileType, messageType, showType, label, (int) duration, fileDownloadUrl, fileValidity, transferType, contId,
                        referenceId, null);
                long threadId = groupEntry.getThreadId();
                MessageStore.getInstance().updateThreadState(threadId, 1);
                if (!TextUtils.isEmpty(partpInfo) && !TextUtils.isEmpty(senderUri)) {
                    List list = MessageStore.getInstance().updateGroupMemberInfo(threadId, senderUri, partpInfo);
                    if (list != null) {
                        for (FileTransferListener listener : (List<FileTransferListener>) listeners) {
                            listener.onFileChatGroupPartpInfoChange(groupEntry.getGroupName(), 2, list);
                        }
                    }
                }
                if (isVcard) {
                    broadcastVcardIncoming(recordId, false, isIconMode, true);
                } else {
                    broadcastIncomingMessage(recordId, false, true);
                }
            }
        }
    }

    /**
     * Sets the Context used for broadcasts, network checks, preferences and content-resolver
     * writes.
     */
    public void initFileTransfer(Context context) {
        this.context = context;
    }

    /**
     * Accepts an incoming record. Records with transferId -1 are skipped, and with no network the
     * record is marked failed. Otherwise the destination name is settled and stored, the status
     * set to 1 and copied to the message, and the service then accepts or downloads. These steps
     * match acceptTransferAndGetName, which also returns the name.
     */
    public void acceptFileTransferSession(FileTransferEntry fileTransferEntry,
            boolean isAutoAccept) {
        if (fileTransferEntry == null) {
            logger.debug("acceptFileTransferSession() fileTransferEntry is null ");
            return;
        } else {
            logger.debug("acceptFileTransferSession() Get transfer Id from database: recordId = "
                            + fileTransferEntry.getRecordId()
                            + " transferId = "
                            + fileTransferEntry.getTransferId()
                            + " acceptName = "
                            + fileTransferEntry.getFileName()
                            + ",msgId:"
                            + fileTransferEntry.getMessageId());

            if ((fileTransferEntry.getTransferId() != -1L)) {
                if (!isNetAndImsAvailable()) {
                    markFileFailed(fileTransferEntry.getRecordId());
                } else {
                    int fileTypePar = getFileTypeCode(fileTransferEntry.getFileType());

                    String newAcceptFileName = fileTransferEntry.getFileName();
                    // Only names both containing StoredRoot and resolving inside it are kept;
                    // everything else goes through getAcceptFilePath and gets its show-type
                    // directory.
                    if ((newAcceptFileName != null)
                            && (!newAcceptFileName.contains(StoredRoot)
                                    || !isInStoredRoot(newAcceptFileName))) {
                        newAcceptFileName = getAcceptFilePath(
                                fileTransferEntry.getFileName(), fileTypePar);
                    }
                    LogApi.d("IM_FileTransferManager",
                            "acceptFileTransferSession() newName = "
                                    + newAcceptFileName);

                    // A null stored name skips getAcceptFilePath and ends here without any accept.
                    if (TextUtils.isEmpty(newAcceptFileName)) {
                        LogApi.e("IM_FileTransferManager",
                                "acceptFileTransferSession() newName is empty");
                    } else {
                        File destDir = new File(newAcceptFileName);
                        if ((!destDir.exists())
                                && (!(destDir.getParentFile().mkdirs()))) {
                            LogApi.i("IM_FileTransferManager",
                                    "acceptFileTransferSession() mkdirs.");
                        }

                        boolean status = MessageStore.getInstance().updateFullFileName(
                                fileTransferEntry.getRecordId(), newAcceptFileName);

                        MessageStore.getInstance().updateFileTransferStatus(
                                fileTransferEntry.getRecordId(), 1);
                        markFileTransferStatus(fileTransferEntry, 1);
                        long msgId = fileTransferEntry.getMessageId();
                        // No status broadcast is sent for records without a message row or for
                        // show type 5 records.
                        if (msgId > 0L && fileTypePar != 5) {
                            FileMessage fileMessage = getFileMessage(fileTransferEntry);
                            broadcastFileStatus(fileMessage, 32);
                        }

                        boolean isNoIconMode = TextUtils.isEmpty(fileTransferEntry
                                .getPreviewImage());

                        logger.debug("acceptFileTransferSession() Update full file name: _id="
                                        + fileTransferEntry.getRecordId()
                                        + ", isMainVersion"
                                        + SciCfg.getSdkVersion()
                                        + ", transferId="
                                        + fileTransferEntry.getTransferId()
                                        + ", fullFileName="
                                        + newAcceptFileName
                                        + ", result="
                                        + status
                                        + ", isAutoAccept = "
                                        + isAutoAccept
                                        + ", noIconMode:"
                                        + isNoIconMode
                                        + ", transferType:"
                                        + fileTransferEntry.getTransferType());

                        if (fileTypePar == 0) {
                            SciLog.logQoePrint("ImageShare_downloadstart");
                        }

                        // Transfer type 1 always goes through downloadFile. The session accept is
                        // used only for the other types when the call is an auto-accept or the
                        // offer carries no preview. A user-started accept of an offer that has a
                        // preview downloads the file instead.
                        if (fileTransferEntry.getTransferType() == 1) {
                            downloadFile(fileTransferEntry, fileTypePar,
                                    newAcceptFileName);
                        } else {
                            if (isAutoAccept || isNoIconMode) {

                                if (isNetAndImsAvailable()) {
                                    transferService.acceptTransfer(fileTransferEntry.getRecordId(),
                                            fileTransferEntry.getTransferId(),
                                            newAcceptFileName, fileTypePar);
                                }
                            } else {
                                downloadFile(fileTransferEntry, fileTypePar,
                                        newAcceptFileName);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends to the shared static list, so the listener also receives events raised through any
     * other instance.
     */
    public void addTransferListener(FileTransferListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    /**
     * Marks the group message failed. Only when cancel is true is the session also cancelled by
     * record id.
     */
    public void failGroupTransfer(String groupName, long recordId, int fileType, long messageId, boolean cancel) {
        MessageStore.getInstance().markGroupMessageFailed(messageId);
        if (cancel) {
            cancelFileTransferSession(recordId);
        }
    }

    /**
     * A compressed preview is made only for a new message with no preview given and serviceKind other
     * than 4.
     */
    public long transferImageFile(String contactUri, String fileName, long[] recordIdArray, long messageId, String previewImage, int serviceKind) {
        String compressImage;
        if ((messageId <= 0L) && TextUtils.isEmpty(previewImage) && (serviceKind != 4)) {
            compressImage = SysApi.BitmapUtils.createBitMapCompressFile(this.context, fileName);
        } else {
            compressImage = previewImage;
        }
        this.logger.debug("transferImageFile() previewImage = "
                + compressImage + ",file:" + fileName + ",msgId:"
                + messageId);
        return transferFileInternal(contactUri, fileName, recordIdArray,
                messageId, "rcs.image",
                "[Image]", 0, null,
                compressImage,
                SciShare.genGlobalTransferId(),
                serviceKind);
    }

    /**
     * Location sent as rcs.im without locInfo, so the stored body and content are null and only
     * the preview is carried.
     */
    public long transferLocationPreviewFile(String uri, String fileName, long[] recordIdArray, long messageId, String previewImage, int serviceKind, int duration) {
        return transferFileInternal(uri, fileName, recordIdArray, messageId,
                "rcs.im", "[Location]", duration, null,
                previewImage,
                SciShare.genGlobalTransferId(), serviceKind);
    }

    /**
     * Returns the destination path, or null when the entry is null, its transferId is -1, the
     * network is down (the record is then marked failed), or the settled name is empty.
     */
    public String acceptTransferAndGetName(FileTransferEntry fileTransferEntry,
            boolean isAutoAccept) {
        String destName = null;

        if (fileTransferEntry == null) {
            logger.debug("acceptFileTransferSession() fileTransferEntry is null ");
            return destName;
        }

        logger.debug("acceptFileTransferSession() Get transfer Id from database: recordId = " + fileTransferEntry.getRecordId() + " transferId = " + fileTransferEntry.getTransferId() + " acceptName = " + fileTransferEntry.getFileName() + ",msgId:" + fileTransferEntry.getMessageId());

        long transferId = fileTransferEntry.getTransferId();
        if ((transferId == -1L)) {
            return destName;
        }

        if (!isNetAndImsAvailable()) {
            markFileFailed(fileTransferEntry.getRecordId());
            return destName;
        }

        int fileTypePar = getFileTypeCode(fileTransferEntry.getFileType());

        destName = fileTransferEntry.getFileName();
        if ((destName != null)
                && (!destName.contains(StoredRoot) || !isInStoredRoot(destName))) {
            destName = getAcceptFilePath(fileTransferEntry.getFileName(),
                    fileTypePar);
        }
        LogApi.d("IM_FileTransferManager",
                "acceptFileTransferSession() newName = " + destName);

        if (TextUtils.isEmpty(destName)) {
            LogApi.e("IM_FileTransferManager",
                    "acceptFileTransferSession() newName is empty");
            destName = null;
            return destName;
        }

        File destDir = new File(destName);
        if ((!destDir.exists()) && (!(destDir.getParentFile().mkdirs()))) {
            LogApi.i("IM_FileTransferManager",
                    "acceptFileTransferSession() mkdirs.");
        }

        boolean status = MessageStore.getInstance().updateFullFileName(fileTransferEntry.getRecordId(), destName);
        MessageStore.getInstance().updateFileTransferStatus(fileTransferEntry.getRecordId(), 1);

        long msgId = fileTransferEntry.getMessageId();
        if ((msgId > 0L) && (fileTypePar != 5)) {
            FileMessage fileMessage = getFileMessage(fileTransferEntry);
            broadcastFileStatus(fileMessage, 32);
        }

        boolean isNoIconMode = TextUtils.isEmpty(fileTransferEntry.getPreviewImage());

        logger.debug("acceptFileTransferSession() Update full file name: _id=" +
                fileTransferEntry.getRecordId() + ", isMainVersion"
                + SciCfg.getSdkVersion() + ", transferId=" + transferId
                + ", fullFileName=" + destName + ", result=" + status
                + ", isAutoAccept = " + isAutoAccept + ", noIconMode:"
                + isNoIconMode + ", transferType:"
                + fileTransferEntry.getTransferType());

        if (fileTypePar == 0) {
            SciLog.logQoePrint("ImageShare_downloadstart");
        }

        if (fileTransferEntry.getTransferType() == 1) {
            downloadFile(fileTransferEntry, fileTypePar, destName);
        } else {
            if (isAutoAccept || isNoIconMode) {

                if (isNetAndImsAvailable()) {
                    transferService.acceptTransfer(fileTransferEntry.getRecordId(), transferId, destName, fileTypePar);
                }
            } else {
                downloadFile(fileTransferEntry, fileTypePar, destName);
            }
        }
        return destName;
    }

    /**
     * Cancels by record id when a transferId is stored. Only the service request is made here;
     * status changes come back through onFileTransferCanceled.
     */
    public void cancelFileTransferSession(long recordId) {
        long transferId = MessageStore.getInstance().getTransferId(recordId);
        logger.debug("cancelFileTransferSession() Get transfer Id from database: recordId = "
                        + recordId + ", result:transferId = " + transferId);

        if (transferId == -1L) {
            return;
        }

        if (isNetAndImsAvailable()) {
            transferService.cancelTransfer(recordId, transferId);
        }
    }

    /**
     * User rejection looked up by message id and chat type.
     */
    public void rejectMessageTransfer(long messageId, int chatType) {
        FileTransferEntry fileEntry = MessageStore.getInstance().getFileTransferEntryByMessageId(
                messageId, chatType);
        rejectTransferEntry(fileEntry, false);
    }

    @Override
    public void onFileTransferCompleted(long recordId, long transferId) {
        handleFileTransferCompleted(recordId, transferId);
    }

    /**
     * Stored as rcs.im with the location service kind, so handleFileTransferCompleted picks the
     * location task. Offers without a preview are accepted at once, and no incoming broadcast is
     * sent from here.
     */
    @Override
    public void onReceiveLocationTransfer(long transferId, String senderUri, String displayName, String fileName, int fileSize, String globalMsgId, String dateTime, String globalTransId, String previewImage, String fileDownloadUrl,
            long fileValidity, int transferType, String contId, String referenceId, boolean flag, int serviceKind) {
        this.logger.debug("onReceiveLocationTransfer  globalTransId= " + globalTransId + " filename = " + fileName + " pcGlobalMsgId = " + globalMsgId);
        FileTransferEntry entry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            entry = MessageStore.getInstance().getFileTransferEntryByGlobalTransId(globalTransId);
        }
        if (checkFileState(entry, transferId, fileSize, globalTransId, previewImage)) {
            String uri = MessageUtil.getUriUserPart(senderUri);
            RcsUriHelper.saveUri(uri, senderUri);
            boolean isIconMode = true;
            String preview;
            if (TextUtils.isEmpty(previewImage)) {
                isIconMode = false;
                preview = "";
            } else {
                preview = previewImage;
            }
            long recordId = addIncomingFileToDb(transferId, fileName, fileSize, globalMsgId, dateTime, globalTransId, preview, entry, uri, displayName, "rcs.im", "[Location]", 0, !addAfterCompleted || isIconMode, fileDownloadUrl, fileValidity,
                    transferType, contId, referenceId, null, flag, Conversation.SERVICE_KIND_LOCATION_MSG);
            this.logger.debug("onReceiveLocationTransfer recordId = " + recordId + " transferId = " + transferId
                    + ",bIsaddAfterCompleted = " + addAfterCompleted + ",isIconMode = " + isIconMode);
            if (!isIconMode) {
                try {
                    acceptFileTransferSession(MessageStore.getInstance().getFileTransferEntryByRecordId(recordId), true);
                } catch (Exception e) {
                    LogApi.e("IM_FileTransferManager", "accept file transfer exception:" + e.getMessage());
                }
            }
        }
    }

    public boolean isVcardNotAnalyzed() {
        return this.vcardNotAnalyzed;
    }

    /**
     * Writes only global_trans_id for recordId through a partial entry, and returns true when one
     * or more rows changed.
     */
    @Override
    public boolean saveFileTransferId(long recordId, String globalTransId) {
        FileTransferEntry fileTransferEntry = new FileTransferEntry();

        fileTransferEntry.setRecordId(recordId);
        fileTransferEntry.setGlobalTransId(globalTransId);
        int result = FileTransferTable.updateFileTransfer(
                this.context.getContentResolver(), fileTransferEntry,
                new String[] { "global_trans_id" });

        logger.debug("saveFileTransferId: recordId=" + recordId
                + ", transferId=" + globalTransId + ", result=" + result);

        return result > 0;
    }

    /**
     * rcs.video gives 6, rcs.image 0, rcs.ptt 2 and rcs.im 7; rcs.vcard, rcs.file and unknown
     * types give 1.
     */
    public int mapFileTypeCode(String fileType) {
        int fileTypePar = 1;
        if ("rcs.video".equals(fileType)) {
            fileTypePar = 6;
        } else if ("rcs.image".equals(fileType)) {
            fileTypePar = 0;
        } else if ("rcs.ptt".equals(fileType)) {
            fileTypePar = 2;
        } else if (!"rcs.vcard".equals(fileType) && !"rcs.file".equals(fileType) && "rcs.im".equals(fileType)) {
            fileTypePar = 7;
        }

        return fileTypePar;
    }

    /**
     * Transfer type 1 has no session to reject, so it is only set to 5 locally and, when it has a
     * message, broadcast with status 64. Other types ask the service. The record must exist, since
     * its transfer type is read without a null check.
     */
    public void rejectFileTransferSession(long recordId, int reason) {
        long transferId = MessageStore.getInstance().getTransferId(recordId);
        this.logger.debug("rejectFileTransferSession recordId = " + recordId
                + ", result:transferId = " + transferId);
        if (transferId == -1L) {
            return;
        }

        FileTransferEntry fileTransferEntry = MessageStore.getInstance().getFileTransferEntryByRecordId(recordId);
        if (fileTransferEntry.getTransferType() != 1) {
            if (isNetAndImsAvailable()) {
                transferService.rejectTransfer(recordId, transferId, reason);
            }
        } else {
            MessageStore.getInstance().updateFileTransferStatus(recordId, 5);
            if (fileTransferEntry.getMessageId() > 0L) {
                FileMessage fileMessage = getFileMessage(fileTransferEntry);
                broadcastFileStatus(fileMessage, 64);
            }
            this.logger.debug("rejectFileTransferSession: for File transfer via HTTP, don't need to reject request. recondId:"
                    + recordId + ", transferId = " + transferId);
        }
    }

    /**
     * Finds the record by record id or transfer id, drops its resend entry, and sets it to 5 in
     * the table, on the message and on the entry. It then calls each listener and broadcasts 64 as
     * a text or file status depending on type.
     */
    @Override
    public void onFileTransferRejected(long recordId, long transferId) {
        FileTransferEntry entry = MessageStore.getInstance().getFileTransferEntryByRecordId(recordId);
        if (entry == null) {
            logger.debug("onFileTransferRejected Error recordId = " + recordId + " transferId = " + transferId);
            entry = MessageStore.getInstance().getFileTransferEntryByTransferId(transferId);
            if (entry == null) {
                logger.debug("onFileTransferRejected() getFileTransferEntryByTransferId Error ");
                return;
            }
        }
        if (transferTracker != null) {
            MessageResendManager.removeFromResendList(entry.getGlobalTransId());
        }
        long entryRecordId = entry.getRecordId();
        boolean result = MessageStore.getInstance().updateFileTransferStatus(entryRecordId, 5);
        markFileTransferStatus(entry, 5);
        entry.setStatus(5);
        for (FileTransferListener listener : (List<FileTransferListener>) listeners) {
            listener.onFileTransferRejected(entryRecordId);
        }
        logger.debug("onFileTransferRejected Update file transfer status to REJECTED: _id=" + entryRecordId + ", transferId=" + transferId
                + ", result=" + result);
        if (entry.getFileType().equals("rcs.im")) {
            broadcastTextStatus(MessageStore.getInstance().getMessageByRecordId(entryRecordId), 64);
        } else {
            broadcastFileStatus(MessageStore.getInstance().getFileMessageByRecordId(entryRecordId), 64);
        }
    }

    /**
     * The message row is written unless addAfterCompleted is true and there is no preview. vCards
     * without a preview are accepted at once. The announcement is made as a one-to-one vCard.
     */
    public void onReceiveVcardTransfer(long transferId, String senderUri, String displayName, String fileName, int fileSize, String globalMsgId, String dateTime, String globalTransId, String previewImage, String fileDownloadUrl,
            long fileValidity, int transferType, String contId, String referenceId, boolean flag, int serviceKind) {
        this.logger.debug("onReceiveVcardTransfer  globalTransId= " + globalTransId + " filename = " + fileName + " pcGlobalMsgId = " + globalMsgId
                + " serviceKind = " + serviceKind);
        FileTransferEntry entry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            entry = MessageStore.getInstance().getFileTransferEntryByGlobalTransId(globalTransId);
        }
        if (checkFileState(entry, transferId, fileSize, globalTransId, previewImage)) {
            String uri = MessageUtil.getUriUserPart(senderUri);
            RcsUriHelper.saveUri(uri, senderUri);
            boolean isIconMode = true;
            String preview;
            if (TextUtils.isEmpty(previewImage)) {
                isIconMode = false;
                preview = "";
            } else {
                preview = previewImage;
            }
            boolean isNeedAddToSMS;
            if (addAfterCompleted && !isIconMode) {
                isNeedAddToSMS = false;
            } else {
                isNeedAddToSMS = true;
            }
            long recordId = addIncomingFileToDb(transferId, fileName, fileSize, globalMsgId, dateTime, globalTransId, preview, entry, uri, displayName, "rcs.vcard", "[vCard]", 0, isNeedAddToSMS, fileDownloadUrl, fileValidity, transferType, contId,
                    referenceId, null, flag, serviceKind);
            this.logger.debug("onReceiveVcardTransfer recordId = " + recordId + " transferId = " + transferId + ",bIsaddAfterCompleted = "
                    + addAfterCompleted + ",isNeedAddToSMS:" + isNeedAddToSMS);
            if (!isIconMode) {
                try {
                    acceptFileTransferSession(MessageStore.getInstance().getFileTransferEntryByRecordId(recordId), true);
                } catch (Exception e) {
                    LogApi.e("IM_FileTransferManager", "accept file transfer exception:" + e.getMessage());
                }
            }
            broadcastVcardIncoming(recordId, false, isIconMode, false);
        }
    }

    /**
     * Sets the record to 5 and, when it has a message row, broadcasts 64 and copies state 5 to the
     * message. It then asks the service to reject, passing the show type code, except for transfer
     * type 1, which has no session.
     */
    public void rejectTransferEntry(FileTransferEntry fileTransferEntry, boolean isAutoAccept) {
        if (fileTransferEntry == null) {
            logger.debug("rejectFileTransferSession() fileTransferEntry is null ");
            return;
        }

        if (fileTransferEntry.getTransferId() == -1L) {
            logger.debug("rejectFileTransferSession() getTransferId() is null ");
            return;
        }

        int scifileType = getFileTypeCode(fileTransferEntry.getFileType());

        logger.debug("rejectFileTransferSession() Get transfer Id from database: recordId = "
                        + fileTransferEntry.getRecordId()
                        + ", result:transferId = "
                        + fileTransferEntry.getTransferId()
                        + " scifileType = "
                        + scifileType
                        + ",msgId:"
                        + fileTransferEntry.getMessageId());

        MessageStore.getInstance().updateFileTransferStatus(fileTransferEntry.getRecordId(), 5);

        if (fileTransferEntry.getMessageId() > 0L) {
            FileMessage fileMessage = getFileMessage(fileTransferEntry);
            broadcastFileStatus(fileMessage, 64);
            logger.debug("rejectFileTransferSession: set group_message table status failed");

            markFileTransferStatus(fileTransferEntry, 5);
            fileTransferEntry.setStatus(5);
        }

        if (fileTransferEntry.getTransferType() != 1) {
            if (isNetAndImsAvailable()) {
                transferService.rejectTransfer(fileTransferEntry.getRecordId(), fileTransferEntry.getTransferId(), scifileType);
            }
        } else {
            logger.debug("rejectFileTransferSession() reject file transfer via http, do nothing.");
        }
    }

    public void setVcardNotAnalyzed(boolean vcardNotAnalyzed) {
        this.vcardNotAnalyzed = vcardNotAnalyzed;
    }

    public boolean isGroupLocationViaFtSupported() {
        logger.debug("get getIsSupGroupLocationViaFt mSupGroupLocationViaFt = "
                + this.groupLocationViaFtSupported);
        return this.groupLocationViaFtSupported;
    }

    /**
     * Sets 4 and broadcasts 64 locally before asking the service to cancel. Unlike
     * cancelFileTransferSession, the service call is made without a network check.
     */
    public void cancelMessageTransfer(long messageId, int chatType) {
        FileTransferEntry fileTransferEntry = MessageStore.getInstance().getFileTransferEntryByMessageId(
                messageId, chatType);
        if (fileTransferEntry == null) {
            this.logger.error("cancelFileTransferSession fileTransferEntry is null");
            return;
        }

        this.logger.debug("cancelFileTransferSession() msgId:" + messageId
                + ", chatType = " + chatType + ",transferId:"
                + fileTransferEntry.getTransferId());
        if (fileTransferEntry.getTransferId() == -1L) {
            return;
        }

        MessageStore.getInstance().updateFileTransferStatus(fileTransferEntry.getRecordId(), 4);

        if (fileTransferEntry.getMessageId() > 0L) {
            FileMessage fileMessage = getFileMessage(fileTransferEntry);
            broadcastFileStatus(fileMessage, 64);
        }

        transferService.cancelTransfer(fileTransferEntry.getRecordId(), fileTransferEntry.getTransferId());
    }

    /**
     * Finds the record by record id or transfer id, sets 4 and drops its resend entry. It copies
     * the state to the message, calls each listener and broadcasts the failure. Non-text records
     * go to analysis with true.
     */
    @Override
    public void onFileTransferCanceled(long recordId, long transferId) {
        FileTransferEntry entry = MessageStore.getInstance().getFileTransferEntryByRecordId(recordId);
        if (entry == null) {
            logger.debug("onFileTransferCanceled Error recordId = " + recordId + " transferId = " + transferId);
            entry = MessageStore.getInstance().getFileTransferEntryByTransferId(transferId);
            if (entry == null) {
                logger.debug("onFileTransferCanceled() getFileTransferEntryByTransferId Error ");
                return;
            }
        }
        long entryRecordId = entry.getRecordId();
        boolean result = MessageStore.getInstance().updateFileTransferStatus(entryRecordId, 4);
        String fileType = entry.getFileType();
        if (transferTracker != null) {
            MessageResendManager.removeFromResendList(entry.getGlobalTransId());
        }
        markFileTransferStatus(entry, 4);
        entry.setStatus(4);
        for (FileTransferListener listener : (List<FileTransferListener>) listeners) {
            listener.onFileTransferCanceled(entryRecordId);
        }
        int broadcastStatus = broadcastFailStatus(entry);
        if (!fileType.equals("rcs.im")) {
            MessagingApi.analysis(entryRecordId, true);
        }
        logger.debug("onFileTransferCanceled() Update file transfer status to CANCELED: _id=" + entryRecordId + ", transferId=" + transferId
                + ", result=" + result + ",broadCastStatus:" + broadcastStatus);
    }

    public void setGroupLocationViaFtSupported(boolean supported) {
        this.groupLocationViaFtSupported = supported;
    }

    /**
     * Read by onReceiveImageFileTransfer each time an image arrives; the value is logged on each
     * read.
     */
    public boolean isImageAutoAccept() {
        logger.debug("get ImageShareAutoAccept mImageShareAutoAccept = "
                + this.imageAutoAccept);

        return this.imageAutoAccept;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public void setImageAutoAccept(boolean mImageShareAutoAccept) {
        this.imageAutoAccept = mImageShareAutoAccept;
    }

    /**
     * Read by onReceiveVideoFileTransfer only for offers without a preview.
     */
    public boolean isVideoAutoAccept() {
        logger.debug("get VideoShareAutoAccept mVideoShareAutoAccept = "
                + this.videoAutoAccept);

        return this.videoAutoAccept;
    }

    /**
     * Saves the stack's transferId on the record so later callbacks can find it by either id.
     */
    @Override
    public boolean saveRecordTransferId(long recordId, long transferId) {
        boolean result = MessageStore.getInstance().saveTransferId(recordId, transferId);
        logger.debug("saveFileTransferId: recordId=" + recordId + ", transferId=" + transferId + ", result=" + result);
        return result;
    }

    /**
     * Clears localUri whatever argument is passed.
     */
    public void clearLocalUri(String localUri) {
        this.localUri = null;
    }

    public void setVideoAutoAccept(boolean mVideoShareAutoAccept) {
        this.videoAutoAccept = mVideoShareAutoAccept;
    }

    /**
     * One of the three switches that let a non-location group offer reach listeners in
     * addIncomingGroupFileToDb.
     */
    public boolean isGroupFileAutoAccept() {
        logger.debug("get GroupFileAutoAccept GroupFileAutoAccept = "
                + this.groupFileAutoAccept);
        return this.groupFileAutoAccept;
    }

    public void setGroupFileAutoAccept(boolean mGroupFileAutoAccept) {
        this.groupFileAutoAccept = mGroupFileAutoAccept;
    }
}
