/*
 * Handles numbered commands for files that failed to send or must be sent again. Failure commands
 * 2, 4 and 15 find a FileTransferEntry by the String id in obj. They record a new status on the
 * manager and in MessageStore, then broadcast it as a text-message status for type "rcs.im" or as
 * a file-message status. Resend commands 7, 9 and 17 take the FileTransferEntry itself in obj and
 * hand its fields back to FileTransferManager to start a single, group or mass transfer. arg1 and
 * arg2 are never read.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.sci.SciShare;

class FileResendCallback implements MessageCallback {
    /**
     * Shared manager that every case uses for logging, status marking, broadcasting and starting
     * transfers.
     */
    final FileTransferManager manager;

    FileResendCallback(FileTransferManager fileTransferManager) {
        this.manager = fileTransferManager;
    }

    @Override
    public void onEvent(int cmd, long arg1, long arg2, Object obj) {
        // Unlisted commands fall to default and are ignored. obj must match each case's cast: a
        // String for 2, 4 and 15, and a FileTransferEntry for 7, 9 and 17. Otherwise the cast
        // throws ClassCastException.
        switch (cmd) {
            case 2:
                this.manager.logger.debug("STATUS_SINGLE_FILE_SEND_FAIL globalTransId =" + ((String) obj));
                FileTransferEntry entry = MessageStore.getInstance().getFileTransferEntryByAttachedMessageId((String) obj);
                if (entry != null) {
                    // The status pair comes from the transfer state. States below 3 and state 10
                    // give file 7 and text 64. State 3 gives file 11 and text 9. Any other state
                    // above 3 gives -1. For example, state 3 sets 11, which is not 7, so
                    // textStatus stays 9.
                    int fileStatus = 7;
                    int textStatus = 9;
                    if (3 == entry.getTransferState()) {
                        fileStatus = 11;
                    } else if (entry.getTransferState() > 3) {
                        fileStatus = entry.getTransferState() != 10 ? -1 : 7;
                    }
                    if (7 == fileStatus) {
                        textStatus = 64;
                    }
                    // -1 marks a transfer state that is left untouched
                    if (fileStatus != -1) {
                        // The manager mark and the MessageStore write are both done before the
                        // broadcast below.
                        this.manager.markFileTransferStatus(entry, fileStatus);
                        MessageStore.getInstance().updateFileTransferStatus(entry.getRecordId(), fileStatus);
                        // "rcs.im" entries report through the TextMessage found by msgId and chat
                        // type. All others report through the FileMessage the manager builds from
                        // the entry.
                        if (TextUtils.equals(entry.getFileType(), "rcs.im")) {
                            this.manager.logger.debug("STATUS_FILE_SEND_FAIL broadCastTextMessageStatusChangeEvent");
                            this.manager.broadcastTextStatus((TextMessage) MessageStore.getInstance().getTextMessage(entry.getMsgId(), entry.getChatType()), textStatus);
                        } else {
                            this.manager.broadcastFileStatus(this.manager.getFileMessage(entry), textStatus);
                        }
                        this.manager.logger.debug("STATUS_SINGLE_FILE_SEND_FAIL recordId = " + entry.getRecordId() + ", transferId =" + entry.getTransferId());
                        return;
                    }
                    return;
                }
                return;
            case 4:
            case 15:
                this.manager.logger.debug("STATUS_FILE_SEND_FAIL globalTransId =" + ((String) obj));
                entry = MessageStore.getInstance().getFileTransferEntryByAttachedMessageId((String) obj);
                if (entry != null) {
                    // A transfer in state 1 or 2 is cancelled in the SDK by transfer id, but only
                    // while network and IMS are available. Whatever the earlier state, the entry
                    // then gets status 7 and a 64 broadcast.
                    if (this.manager.isNetAndImsAvailable() && (2 == entry.getTransferState() || 1 == entry.getTransferState())) {
                        SciShare.cancel(entry.getTransferId());
                    }
                    this.manager.markFileTransferStatus(entry, 7);
                    MessageStore.getInstance().updateFileTransferStatus(entry.getRecordId(), 7);
                    if (TextUtils.equals(entry.getFileType(), "rcs.im")) {
                        this.manager.logger.debug("STATUS_FILE_SEND_FAIL broadCastTextMessageStatusChangeEvent");
                        this.manager.broadcastTextStatus((TextMessage) MessageStore.getInstance().getTextMessage(entry.getMsgId(), entry.getChatType()), 64);
                    } else {
                        this.manager.broadcastFileStatus(this.manager.getFileMessage(entry), 64);
                    }
                    this.manager.logger.debug("STATUS_FILE_SEND_FAIL recordId = " + entry.getRecordId() + ", transferId =" + entry.getTransferId() + ", chatType =" + entry.getChatType());
                    return;
                }
                return;
            case 7:
                FileTransferEntry fileTransferEntry = (FileTransferEntry) obj;
                if (fileTransferEntry == null) {
                    this.manager.logger.debug("CMD_SINGLE_RESEND_FILE null == fileTransferEntry");
                    return;
                }
                // The file is restarted toward the peer URI only when getIsSuptPrvImExt() returns
                // false. When it returns true, only the log line runs.
                if (!Messaging.getInstance().getIsSuptPrvImExt()) {
                    this.manager.startFileTransfer(fileTransferEntry.getRecordId(), fileTransferEntry.getPeerUri(), fileTransferEntry.getFileName(), fileTransferEntry.getCompressPath(), fileTransferEntry.getDuration(), fileTransferEntry.getFileType(), fileTransferEntry.getServiceKind());
                }
                this.manager.logger.debug("CMD_SINGLE_RESEND_FILE reSendFileMsg PeerUri=" + fileTransferEntry.getPeerUri() + ",Filename=" + fileTransferEntry.getFileName() + ",RecordId=" + fileTransferEntry.getRecordId() + ",Filetype=" + fileTransferEntry.getFileType() + ",Duration=" + fileTransferEntry.getDuration() + ",CompressPath=" + fileTransferEntry.getCompressPath() + ",ServiceKind=" + fileTransferEntry.getServiceKind());
                return;
            case 9:
                FileTransferEntry groupFileEntry = (FileTransferEntry) obj;
                if (groupFileEntry == null) {
                    this.manager.logger.debug("CMD_GROUP_RESEND_FILE null == fileTransferEntry");
                    return;
                }
                // getFileTypeCode runs before the group null check, so it is computed even when
                // the resend is then dropped for a missing group.
                ChatGroupEntry groupEntry = MessageStore.getInstance().getChatGroupEntryByThreadId(groupFileEntry.getThreadId());
                int fileTypeCode = this.manager.getFileTypeCode(groupFileEntry.getFileType());
                if (groupEntry == null) {
                    this.manager.logger.debug("CMD_GROUP_RESEND_FILE null == entry");
                    return;
                }
                // Passes the stored global transfer id, file id and SIP instance id along with the
                // computed type code.
                this.manager.transferGroupFileByEntry(groupEntry, groupFileEntry.getRecordId(), groupFileEntry.getFileName(), fileTypeCode, groupFileEntry.getDuration(), groupFileEntry.getGlobalTransferId(), groupFileEntry.getCompressPath(), groupFileEntry.getFileId(), groupFileEntry.getSipInstanceId());
                this.manager.logger.debug("reSendGroupFile groupthreadid=" + groupFileEntry.getThreadId() + ",Filename=" + groupFileEntry.getFileName() + ",globaltransferid=" + groupFileEntry.getGlobalTransferId() + ",RecordId=" + groupFileEntry.getRecordId() + ",SciFileType=" + fileTypeCode + ",Duration=" + groupFileEntry.getDuration() + ",CompressPath=" + groupFileEntry.getCompressPath());
                return;
            case 17:
                FileTransferEntry massEntry = (FileTransferEntry) obj;
                if (massEntry == null) {
                    this.manager.logger.debug("CMD_MASS_RESEND_FILE null == fileTransferEntry");
                    return;
                }
                // Same steps as case 9, but it calls transferMassFileByEntry. The log line keeps
                // the reSendGroupFile label.
                ChatGroupEntry massGroupEntry = MessageStore.getInstance().getChatGroupEntryByThreadId(massEntry.getThreadId());
                int massFileType = this.manager.getFileTypeCode(massEntry.getFileType());
                if (massGroupEntry == null) {
                    this.manager.logger.debug("CMD_MASS_RESEND_FILE null == entry");
                    return;
                }
                this.manager.transferMassFileByEntry(massGroupEntry, massEntry.getRecordId(), massEntry.getFileName(), massFileType, massEntry.getDuration(), massEntry.getGlobalTransferId(), massEntry.getCompressPath(), massEntry.getFileId(), massEntry.getSipInstanceId());
                this.manager.logger.debug("reSendGroupFile groupthreadid=" + massEntry.getThreadId() + ",Filename=" + massEntry.getFileName() + ",globaltransferid=" + massEntry.getGlobalTransferId() + ",RecordId=" + massEntry.getRecordId() + ",SciFileType=" + massFileType + ",Duration=" + massEntry.getDuration() + ",CompressPath=" + massEntry.getCompressPath());
                return;
            default:
                return;
        }
    }
}
