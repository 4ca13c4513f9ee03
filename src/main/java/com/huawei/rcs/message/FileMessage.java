/*
 * Represents a file message whose file details load lazily: each getter compares its field with an
 * unset marker (-1, null, empty or 0) and calls init(), which reloads the stored message by key id
 * and chat type and copies its fields in, or resets them when no stored copy exists. Setters clamp
 * sizes and durations to zero or above and turn null strings into empty ones, so a field loaded by
 * init no longer matches its marker, except as noted per getter. accept, reject and cancel drive
 * the transfer through FileTransferManager or Messaging, with accept running on
 * ClientApi.mSAHandler. reSend picks a transfer call by chat type 1, 2 or 3.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi.BitmapUtils;
import com.huawei.rcs.system.SysApi.FileUtils;
import com.huawei.sci.SciLog;
import com.talromex.mway.ipc.R;

import java.util.List;

public class FileMessage extends Message {

    /**
     * Both sizes start at -1 meaning not yet loaded; the setters store 0 for any value at or below
     * zero, so after a load the marker is gone.
     */
    private long fileTotalSize = -1;
    private long fileCurSize = -1;
    
    protected String fileName = null;
    private String previewFile = null;
    
    private int duration = -1;
    /**
     * fileStatus, readState and transferFlag use -1 as not yet known; readState becomes 0 or 1
     * once read from the store or set by setIsRead.
     */
    private int fileStatus = -1;
    private int readState = -1;
    private int transferFlag = -1;
    private String fileId = null;
    private long stateCode = 0L;
    private long fileValidity = -1;
    
    public static final String FILE_MESSAGE_DURATION = "fileDuration";
    public static final long FILE_VALIDITY_OVERTIME = -2;
    public static final int FILE_MESSAGE_DURATION_DEFAULT = -1;

    protected FileMessage(long _id, boolean isSender, PeerInfo srcPeer, String globalMsgId, String fileName, int status,
            int serviceKind) {
        super(_id, isSender, srcPeer, globalMsgId, fileName, status, serviceKind);
    }
    
    protected FileMessage(long _id, boolean isSender, PeerInfo srcPeer, String globalMsgId, String fileName, int status,
            int serviceKind, String fileId) {
        super(_id, isSender, srcPeer, globalMsgId, fileName, status, serviceKind);
        this.fileId = fileId;
    }


    /**
     * Accepts an incoming file; the checks and calls run later on ClientApi.mSAHandler, so this
     * returns before anything is sent or stored.
     */
    public void accept() {
        ClientApi.mSAHandler.post(new Runnable() {

            @Override
            public void run() {
                // Senders cannot accept, and a transfer whose stored status is already canceled is
                // left alone.
                if(isSender() || MessageStore.getInstance().getFileStatusByGlobalMsgId(getGlobalMsgId()) ==
                        RcsColumns.FilesTable.FILE_STATUS_TRANSFER_CANCELED)
                {
                    return;
                }
                FileTransferManager fileTransferManager = ManagerRegistry.getFileTransferManager();
                // A result of -1 means no file record exists for this global message id; the else
                // branch treats that as a rejected transfer.
                long recordId = MessageStore.queryFileRecordIdByGlobalMsgId(getGlobalMsgId(), 1);
                SciLog.logApi(TAG, "accept: messageId:" + getKeyId() + ",chatType:" + chatType + " recordId = "
                        + recordId);
                if (-1L != recordId) {
                    long previewReqCode = -1L;
                    
                    // Image, location and album files use the preview variant, which returns a
                    // request code; other types return none, so previewReqCode stays -1 and the
                    // status is not saved as transferring for them.
                    if (getType() == Type.Image || getType() == Type.LocationFile || getType() == Type.AlbumFile) {
                        previewReqCode = fileTransferManager.acceptFileWithPreview(recordId, getType());
                    } else {
                        fileTransferManager.acceptFile(recordId, getType());
                    }
                    SciLog.logApi(TAG, "accept() previewReqCode = " + previewReqCode);
                    if (-1L != previewReqCode) {
                        MessageStore.getInstance().saveFileStatusByGlobalMsgId(getGlobalMsgId(),
                                RcsColumns.FilesTable.FILE_STATUS_TRANSFERING);
                    }
                }else {
                    // With no file record, a "rejected" event with zero sizes is fired, the status
                    // is set to 256 and a send failure carrying the localized reject text is
                    // written to the store.
                    FileMessage.super.fireEvent(
                             getEventUri(),
                             createFileEvent("rejected",
                             0,
                             0));
                    updateStatus(256);
                    String errDesc = MessagingApi.appContext.getString(R.string.reject_transfer_file);
                    Throwable error = new Throwable(errDesc);
                    SciLog.logErrPrint("reject_transfer_file");
                    MessageStore.updateMessageSendResponse(msgId, 1, 0L,
                             false, String.valueOf(getQoERoamStatus()), error, false);
                }
                
            }
        });
        
    }

    /**
     * update() runs first so getStatus reflects the stored status; the session is canceled only
     * when that status is 32.
     */
    public void cancel() {
        update();

        SciLog.logApi(TAG, "cancel() messageId:" + getKeyId() + ",chatType:" + chatType + ",getStatus():"
                + getStatus());
        if (getStatus() == 32) {
            Messaging.getInstance().cancelFileTransferSession(msgId, chatType);
        }
        
    }


    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * Duration is only loaded by init for types 4, 6 and 7, so for other types it stays -1 and
     * each call repeats the store lookup.
     */
    public int getDuration() {
        if (this.duration == -1) {
            init();
        }

        return duration;
    }

    public long getFileCurSize() {
        if (this.fileCurSize == -1) {
            init();
        }

        return fileCurSize;
    }

    public String getFileId() {
        return fileId;
    }

    /**
     * setFileName stores "" for null, so a message with no stored name hits init on every call.
     */
    public String getFileName() {
        if (TextUtils.isEmpty(this.fileName)) {
            init();
        }

        return this.fileName;
    }

    public long getFileTotalSize() {
        if (this.fileTotalSize == -1) {
            init();
        }

        return this.fileTotalSize;
    }

    public String getFileTransId() {
        return MessageStore.getFileTransferIdByMessageId(msgId, chatType);
    }

    /**
     * setFileValidity does not clamp, so a stored value of -1 keeps triggering init on each call.
     */
    public long getFileValidity() {
        if (this.fileValidity == -1) {
            init();
        }
        return fileValidity;
    }

    /**
     * Uses the preview file when it exists; for type 5 a missing preview falls back to the file
     * name as a path, and null is returned when neither exists.
     */
    public Bitmap getPreviewImage() {
        String prevImage = getPreviewfile();
        Bitmap image = null;
        boolean isFileExist = FileUtils.isFileExist(prevImage);

        // Without a preview file, type 5 messages fall back to the file itself
        if (false == isFileExist && getType() == 5) {
            prevImage = getFileName();
            isFileExist = FileUtils.isFileExist(prevImage);
        }

        if(true == isFileExist)
        {
            image = BitmapUtils.createBitMap(MessagingApi.appContext, prevImage);
        }

        return image;
    }

    public String getPreviewfile() {
        if (this.previewFile == null) {
            init();
        }

        return this.previewFile;
    }

    @Override
    public int getServiceKind() {
        // A service kind of 0 is taken as not loaded and triggers init.
        if (0 == serviceKind) {
            init();
        }

        return serviceKind;
    }

    public long getStateCode() {
        return stateCode;
    }

    /**
     * Senders report the base message status; receivers report fileStatus, loaded lazily. When
     * init finds no stored message fileStatus stays -1, so -1 is returned and the lookup repeats.
     */
    @Override
    public int getStatus() {
        int ret;
        
        if (sender) {
            ret = super.getStatus();
        } else {
            if (-1 == this.fileStatus) {
                init();
            }
            ret = this.fileStatus;
        }
        return ret;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Reloads file details from MessageStore and returns the stored copy, or null after resetting
     * sizes and validity to 0 and the name to "".
     */
    protected FileMessage init() {
        FileMessage messageEx = MessageStore.getInstance().getFileMessage(
                this.getKeyId(), getChatType());
        
        LogApi.d(TAG, "init() keyid:" + this.getKeyId()  + ", fileMessage:" + messageEx);
        if (null == messageEx) {
            setFileCurSize(0);
            setFileTotalSize(0);
            setFileValidity(0);
            setFileName(null);
            
            // In the not-found case the preview is reset only for types 5 and 7 and the duration
            // only for types 4, 6 and 7; other fields keep their previous values.
            if (this.type == 5 || this.type == 7) {
                setPreViewfile(null);
            }
            
            if (type == 6 || type == 7 || type == 4) {
                setDuration(0);
            }
            
        } else {
            
            LogApi.d(TAG, "init() fileMessage.getStatus:" + messageEx.getStatus());
            setFileCurSize(messageEx.fileCurSize);
            setFileTotalSize(messageEx.fileTotalSize);
            setFileName(messageEx.fileName);
            setFileValidity(messageEx.fileValidity);
            // setFileStatus also updates the base status, keeping both in step.
            setFileStatus(messageEx.getStatus());
            setServiceKind(messageEx.serviceKind);
            setPreViewfile(messageEx.previewFile);
            
            if (type == 6 || type == 7 || type == 4) {
                setDuration(messageEx.duration);
            }
        }
        return messageEx;
    }

    /**
     * Senders always count as read. Receivers look up the read state only for chat type 1; for
     * other chat types readState stays -1 unless setIsRead was called, so the result is false.
     */
    public boolean isRead() {
        boolean openflag = true;

        if (!sender) {
            // The read state is only looked up for chat type 1
            if (-1 == this.readState && 
                    getChatType() == 1) {
                readState = (MessageStore.getReadStatusByMsgId(getKeyId()) == 0) ? 0 : 1;
            }
            openflag = (this.readState == 1);
        }

        return openflag;
    }

    /**
     * Resends through Messaging by chat type; a transfer still at status 32 is not restarted, and
     * nothing happens for a message id of 0 or below or for other chat types.
     */
    @Override
    public void reSend(Context context) {
        SciLog.logApi(TAG, "reSend getChatType() = " + getChatType());
        if(getStatus() == 32){
            SciLog.logApi(TAG, "reSend now is progressing, so return.");
            return;
        }
        
        long messageId = getMsgId();
        getGlobalMsgId();
        Messaging messaging = Messaging.getInstance();
        if (messageId > 0 && messaging != null) {
            switch (getChatType()) {
                case 1:
                    // One-to-one resends treat both plain and public location kinds as location
                    // files; the group branch checks only SERVICE_KIND_LOCATION_MSG.
                    if ((getServiceKind() == Conversation.SERVICE_KIND_LOCATION_MSG)
                            || getServiceKind() == Conversation.SERVICE_KIND_PUBLIC_LOCATION_MSG) {
                        messaging.retransferLocationFile(getPeer().getNumber(), getFileName(),
                                messageId, getPreviewfile(), getServiceKind(), getDuration());
                    } else {
                        messaging.transferFile(getPeer().getNumber(), getFileName(),
                                messageId, getPreviewfile(), getServiceKind(), getDuration());
                    }
                    break;
                case 2:
                    long groupMsgId = messageId;
                    // Group resend resolves message id to thread id to group id and looks up the
                    // file record by the message id string; if no group id is found nothing is
                    // sent.
                    long groupThreadId = GroupMessageDb.getGroupThreadIdByMsgId(context,
                            groupMsgId);
                    String groupId = ChatGroupTable.getGroupIdByThreadId(context, groupThreadId);
                    long groupFileRecordId = MessageStore.queryFileRecordIdByMsgId(
                            Long.toString(groupMsgId), 2);
                    if (groupId != null) {
                        if (getServiceKind() == Conversation.SERVICE_KIND_LOCATION_MSG) {
                            messaging.retransferGroupLocationFile(groupId, getFileName(),
                                    groupFileRecordId, getPreviewfile(), getDuration());
                        } else {
                            messaging.transferGroupFile(groupId, getFileName(),
                                    groupFileRecordId, getPreviewfile(), getDuration());
                        }
                    }
                    break;
                case 3:
                    // Mass resend addresses every member number stored for the message's thread.
                    long massMsgId = messageId;
                    long massThreadId = GroupMessageDb.getGroupThreadIdByMsgId(context, massMsgId);
                    long massMsgRecordId = MessageStore.queryFileRecordIdByMsgId(
                            Long.toString(massMsgId), 3);
                    List<String> recipients = GroupMessageDb.getGroupMemberNumbers(massThreadId);
                    messaging.transferMassFile(massThreadId, recipients, getFileName(),
                            massMsgRecordId, getPreviewfile(), getDuration());
                    break;
            }
        }
    }

    /**
     * After the base read, readState is set to 1 so later isRead calls return true without a store
     * lookup.
     */
    @Override
    public void read() {
        SciLog.logQoePrint("FileTransfer_displayed");
        super.read();
        setIsRead(true);
    }

    /**
     * Unlike accept this runs synchronously on the caller's thread. With a file record it rejects
     * through FileTransferManager and saves status 5; otherwise it asks Messaging to reject by
     * message id and chat type.
     */
    public void reject() {
        FileTransferManager fileTransferManager = ManagerRegistry.getFileTransferManager();
        long recordId = MessageStore.queryFileRecordIdByGlobalMsgId(getGlobalMsgId(), 1);
        SciLog.logApi(TAG, "reject: messageId:" + getKeyId() + ",chatType:" + chatType + " recordId = "
                + recordId);
        if (-1L != recordId) {
            fileTransferManager.rejectFile(recordId, getType());

            MessageStore.getInstance().saveFileStatusByGlobalMsgId(getGlobalMsgId(), 5);

        } else {
            SciLog.logApi(TAG, "else reject() messageId:" + getKeyId() + ",chatType:" + chatType);
            Messaging.getInstance().rejectFileTransfer(msgId, chatType);
        }

    }

    /**
     * Example: -1 or 0 stores 0 and 1500 stores 1500, so a loaded duration never equals the -1
     * marker.
     */
    protected void setDuration(int duration) {
        this.duration = ((duration <= 0) ? 0 : duration);
    }

    protected void setFileCurSize(long fileCurSize) {
        this.fileCurSize = ((fileCurSize <= 0) ? 0 : fileCurSize);
    }

    protected void setFileName(String fileName) {
        this.fileName = (fileName == null) ? "" : fileName;
    }

    protected void setFileStatus(int status) {
        super.setStatus(status);
        this.fileStatus = status;
    }

    protected void setFileTotalSize(long fileTotalSize) {
        this.fileTotalSize = ((fileTotalSize <= 0) ? 0 : fileTotalSize);
    }

    protected void setFileValidity(long fileValidity) {
        this.fileValidity = fileValidity;
    }

    protected void setIsRead(boolean isRead) {
        this.readState = isRead ? 1 : 0;
    }

    protected void setPreViewfile(String file) {
        this.previewFile = (file == null) ? "" : file;
    }

    @Override
    protected void setServiceKind(int serviceKind) {
        super.setServiceKind(serviceKind);
    }

    protected void setStateCode(long stateCode) {
        this.stateCode = stateCode;
    }


    /**
     * Refreshes the base message, then reloads the file fields from the store.
     */
    @Override
    public void update() {
        super.update();
        init();
    }

}
