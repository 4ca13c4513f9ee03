package com.huawei.rcs.message;

import android.content.Context;

/**
 * Base of FileTransferSessionImpl, which is used as the record of one text message row of the
 * SMS and message extension tables. The implementation keeps further values in its own fields,
 * among them the MIME type and the peer name. The conversation id of a single-chat message is
 * its thread id.
 */
public abstract class BaseFileTransferSession {
    /** Row id in the SMS table. */
    protected long id;
    protected long msgId;
    protected String address;
    protected String body;

    private long threadId;
    private long date;
    private int box;
    private int status;
    private boolean read;
    private boolean locked;
    private String subject;
    private String serviceCenter;
    private int messageClass;
    private String globalId;
    private String contributionId;
    private String replyToContributionId;
    private String replyTo;
    private boolean needDisplay;
    private int displayFlag;

    /**
     * The context is not kept.
     */
    protected BaseFileTransferSession(Context context) {
    }

    public abstract String getMimeType();

    public abstract void setMimeType(String mimeType);

    public abstract String getPeerName();

    public abstract void setPeerName(String peerName);

    protected void setId(long id) {
        this.id = id;
    }

    public long getMsgId() {
        return msgId;
    }

    protected void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    protected void setMessageId(long messageId) {
        this.msgId = messageId;
    }

    public long getThreadId() {
        return threadId;
    }

    protected void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    protected void setConversationId(long conversationId) {
        this.threadId = conversationId;
    }

    public String getAddress() {
        return address;
    }

    protected void setAddress(String address) {
        this.address = address;
    }

    public String getBody() {
        return body;
    }

    protected void setBody(String body) {
        this.body = body;
    }

    protected void setContent(String content) {
        this.body = content;
    }

    public long getDate() {
        return date;
    }

    protected void setDate(long date) {
        this.date = date;
    }

    /**
     * @param date the time in milliseconds as text; text that is not a number leaves 0
     */
    protected void setDate(String date) {
        this.date = parseTime(date);
    }

    /**
     * Same as setDate(String).
     */
    protected void setTimestamp(String timestamp) {
        this.date = parseTime(timestamp);
    }

    /**
     * @param box 1 inbox, 2 sent, 3 draft, 0 other
     */
    protected void setBox(int box) {
        this.box = box;
    }

    /**
     * @param messageType the SMS type column, which is the box
     */
    protected void setMessageType(long messageType) {
        this.box = (int) messageType;
    }

    public int getStatus() {
        return status;
    }

    protected void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return 1 when read, otherwise 0, as the read column stores it
     */
    public int getRead() {
        return read ? 1 : 0;
    }

    protected void setRead(boolean read) {
        this.read = read;
    }

    protected void setLocked(boolean locked) {
        this.locked = locked;
    }

    protected void setSubject(String subject) {
        this.subject = subject;
    }

    protected void setServiceCenter(String serviceCenter) {
        this.serviceCenter = serviceCenter;
    }

    /**
     * @param serviceType "rcs.im", "rcs.file", ... kept as the service center
     */
    protected void setServiceType(String serviceType) {
        this.serviceCenter = serviceType;
    }

    protected void setMessageClass(int messageClass) {
        this.messageClass = messageClass;
    }

    protected void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getContributionId() {
        return contributionId;
    }

    protected void setContributionId(String contributionId) {
        this.contributionId = contributionId;
    }

    public String getReplyToContributionId() {
        return replyToContributionId;
    }

    protected void setReplyToContributionId(String replyToContributionId) {
        this.replyToContributionId = replyToContributionId;
    }

    public String getReplyTo() {
        return replyTo;
    }

    protected void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public boolean isNeedDisplay() {
        return needDisplay;
    }

    protected void setNeedDisplay(boolean needDisplay) {
        this.needDisplay = needDisplay;
    }

    protected void setDisplayFlag(int displayFlag) {
        this.displayFlag = displayFlag;
    }

    private static long parseTime(String time) {
        try {
            return time == null ? 0 : Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
