/*
 * Holds one file transfer record and its message fields as a plain value object:
 * FileTransferTable.readEntry builds it from a cursor row through the protected setters, and
 * callers read it through the public getters. Several getters are aliases that expose the same
 * field under the names the callback interfaces use, for example getPreviewImage for compressPath
 * and getExtendInfo for replyTo. Setting a field does not change the stored row;
 * FileTransferTable.updateFileTransfer writes selected fields back.
 */
package com.huawei.rcs.message;

/**
 * A file transfer row together with the message it carries.
 */
public class FileTransferEntry {
    /**
     * Row _id of the record; setId and setRecordId both write it, and getRecordId reads it.
     */
    private long id;
    private long msgId;
    private long threadId;
    /**
     * Direction of the transfer, exposed through getDirection.
     */
    private int type;
    private String fileName;
    /**
     * Kept as long, though the one-to-one receive callbacks deliver sizes as int.
     */
    private long fileSize;
    private String fileType;
    /**
     * Holds the file_path column, which for a vCard or a location carries the file's content
     * rather than a path.
     */
    private String filePath;
    /**
     * Path of the compressed copy; getCompressPath and getPreviewImage both return it.
     */
    private String compressPath;
    /**
     * Duration stored as int, filled from the file_duration column.
     */
    private int fileDuration;
    /**
     * The stack's numeric share id, distinct from globalTransId, which is the global transfer id
     * string.
     */
    private long transferId;
    private String globalMsgId;
    private String globalDate;
    private String globalTransId;
    /**
     * State code from transfer_status, for example 3 once the transfer is done or 7 after a
     * failure; getStatus and getTransferState both return it.
     */
    private int transferStatus;
    /**
     * Bytes transferred so far, as written by FileTransferTable.updateTransferStatusAndProgress; a
     * newly inserted record starts at 0.
     */
    private long transferProgress;
    private String peerName;
    private String peerUri;
    /**
     * 1 single, 2 group, 3 mass; the table's lookups by message id or global id filter on it.
     */
    private int chatType;
    private String fileDownloadUrl;
    /**
     * Written back by FileTransferTable.updateFileTransfer when "file_validity" is among the named
     * columns.
     */
    private long fileValidity;
    private int transferType;
    private String contributionId;
    /**
     * Contribution id the message replies to, returned by both getReplyToContId and
     * getReferenceId.
     */
    private String replyToContributionId;
    /**
     * The reply_to column, exposed as getExtendInfo.
     */
    private String replyTo;
    private String fileHash;
    /**
     * Read from need_display as true only when the stored value is exactly 1, and exposed as
     * getFlag.
     */
    private boolean needDisplay;
    private int serviceKind;
    private String fileId;
    private String sipInstanceId;
    private long stateCode;
    private String contact;
    private String nickName;
    private String msgBody;
    private long lastSession;
    private long invalidTimeSpan;
    private int sendState;
    private String conferenceId;
    private String version;
    private String thumbnailDownloadUrl;
    private String thumbnailDownloadThumbprint;
    private int isLeyondMessage;
    private String thumbInfo;
    private long expiredTime;
    private int msgType;
    private String readInfo;
    private String readNames;
    private String realSender;
    private String auth;
    private boolean serverMsg;
    private String chatTag;
    private int itemType;

    /**
     * @return the row id (_id) of the transfer
     */
    public long getRecordId() {
        return id;
    }

    /**
     * setId and the setRecordId below are interchangeable: both assign the same id field.
     */
    protected void setId(long id) {
        this.id = id;
    }

    protected void setRecordId(long recordId) {
        this.id = recordId;
    }

    public long getMsgId() {
        return msgId;
    }

    /**
     * Same as getMsgId(): the id of the message the transfer belongs to.
     */
    public long getMessageId() {
        return msgId;
    }

    protected void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getThreadId() {
        return threadId;
    }

    protected void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    /**
     * @return the row's type: 1 received, 2 sent
     */
    public int getDirection() {
        // Returns type, so a row for a file sent from this device reads 2 and a received one reads
        // 1.
        return type;
    }

    protected void setType(int type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    protected void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    protected void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * @return the file type text, e.g. "rcs.im" for a text carried as a transfer
     */
    public String getFileType() {
        return fileType;
    }

    protected void setFileType(String fileType) {
        this.fileType = fileType;
    }

    protected void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * @return the path of the thumbnail (compressed copy) of the file
     */
    public String getCompressPath() {
        return compressPath;
    }

    /**
     * Same as getCompressPath(): the thumbnail is the preview.
     */
    public String getPreviewImage() {
        return compressPath;
    }

    protected void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    /**
     * Reads fileDuration, which readEntry fills from the file_duration column.
     */
    public int getDuration() {
        return fileDuration;
    }

    protected void setFileDuration(int fileDuration) {
        this.fileDuration = fileDuration;
    }

    public long getTransferId() {
        return transferId;
    }

    protected void setTransferId(long transferId) {
        this.transferId = transferId;
    }

    public String getGlobalMsgId() {
        return globalMsgId;
    }

    protected void setGlobalMsgId(String globalMsgId) {
        this.globalMsgId = globalMsgId;
    }

    /**
     * @return the network time of the message (global_date)
     */
    public String getDateTime() {
        return globalDate;
    }

    protected void setGlobalDate(String globalDate) {
        this.globalDate = globalDate;
    }

    public String getGlobalTransId() {
        return globalTransId;
    }

    /**
     * Same as getGlobalTransId().
     */
    public String getGlobalTransferId() {
        return globalTransId;
    }

    protected void setGlobalTransId(String globalTransId) {
        this.globalTransId = globalTransId;
    }

    /**
     * @return the transfer status (transfer_status)
     */
    public int getStatus() {
        return transferStatus;
    }

    /**
     * Same as getStatus().
     */
    public int getTransferState() {
        return transferStatus;
    }

    /**
     * setStatus and setTransferStatus both write transferStatus; readEntry uses setTransferStatus.
     */
    protected void setStatus(int status) {
        this.transferStatus = status;
    }

    protected void setTransferStatus(int transferStatus) {
        this.transferStatus = transferStatus;
    }

    protected void setTransferProgress(long transferProgress) {
        this.transferProgress = transferProgress;
    }

    protected void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    public String getPeerUri() {
        return peerUri;
    }

    protected void setPeerUri(String peerUri) {
        this.peerUri = peerUri;
    }

    public int getChatType() {
        return chatType;
    }

    protected void setChatType(int chatType) {
        this.chatType = chatType;
    }

    protected void setFileDownloadUrl(String fileDownloadUrl) {
        this.fileDownloadUrl = fileDownloadUrl;
    }

    public long getFileValidity() {
        return fileValidity;
    }

    protected void setFileValidity(long fileValidity) {
        this.fileValidity = fileValidity;
    }

    public int getTransferType() {
        return transferType;
    }

    protected void setTransferType(int transferType) {
        this.transferType = transferType;
    }

    public String getContributionId() {
        return contributionId;
    }

    protected void setContributionId(String contributionId) {
        this.contributionId = contributionId;
    }

    public String getReplyToContId() {
        return replyToContributionId;
    }

    /**
     * Same as getReplyToContId(): the contribution id the message replies to.
     */
    public String getReferenceId() {
        return replyToContributionId;
    }

    protected void setReplyToContributionId(String replyToContributionId) {
        this.replyToContributionId = replyToContributionId;
    }

    /**
     * @return the reply_to text kept with the message
     */
    public String getExtendInfo() {
        return replyTo;
    }

    protected void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getFileHash() {
        return fileHash;
    }

    protected void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    /**
     * @return the need_display flag of the message
     */
    public boolean getFlag() {
        // Returns needDisplay, so a row whose need_display is 0, or any value other than 1, gives
        // false.
        return needDisplay;
    }

    protected void setNeedDisplay(boolean needDisplay) {
        this.needDisplay = needDisplay;
    }

    public int getServiceKind() {
        return serviceKind;
    }

    protected void setServiceKind(int serviceKind) {
        this.serviceKind = serviceKind;
    }

    public String getFileId() {
        return fileId;
    }

    protected void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getSipInstanceId() {
        return sipInstanceId;
    }

    public long getStateCode() {
        return stateCode;
    }

    protected void setStateCode(long stateCode) {
        this.stateCode = stateCode;
    }

    /**
     * The setters from here on fill message-side fields that FileTransferTable.readEntry does not
     * set, so an entry built there leaves them at their Java defaults (0, false or null).
     */
    protected void setContact(String contact) {
        this.contact = contact;
    }

    protected void setNickName(String nickName) {
        this.nickName = nickName;
    }

    protected void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    protected void setLastSession(long lastSession) {
        this.lastSession = lastSession;
    }

    protected void setInvalidTimeSpan(long invalidTimeSpan) {
        this.invalidTimeSpan = invalidTimeSpan;
    }

    protected void setSendState(int sendState) {
        this.sendState = sendState;
    }

    protected void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    protected void setVersion(String version) {
        this.version = version;
    }

    protected void setThumbnailDownloadUrl(String thumbnailDownloadUrl) {
        this.thumbnailDownloadUrl = thumbnailDownloadUrl;
    }

    protected void setThumbnailDownloadThumbprint(String thumbnailDownloadThumbprint) {
        this.thumbnailDownloadThumbprint = thumbnailDownloadThumbprint;
    }

    protected void setIsLeyondMessage(int isLeyondMessage) {
        this.isLeyondMessage = isLeyondMessage;
    }

    protected void setThumbInfo(String thumbInfo) {
        this.thumbInfo = thumbInfo;
    }

    protected void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    protected void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    protected void setReadInfo(String readInfo) {
        this.readInfo = readInfo;
    }

    protected void setReadNames(String readNames) {
        this.readNames = readNames;
    }

    protected void setRealSender(String realSender) {
        this.realSender = realSender;
    }

    protected void setAuth(String auth) {
        this.auth = auth;
    }

    protected void setServerMsg(boolean serverMsg) {
        this.serverMsg = serverMsg;
    }

    protected void setChatTag(String chatTag) {
        this.chatTag = chatTag;
    }

    protected void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
