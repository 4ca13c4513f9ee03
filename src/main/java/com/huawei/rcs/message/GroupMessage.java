/*
 * Holds one group or mass message row as plain fields. The table constructor fills the first
 * fifteen, from msgId through chatType. The reply, routing, thumbnail and other extension fields
 * are filled only through protected setters, so a record built by that constructor leaves them
 * null, false or 0. Several setters are named apart from their fields: setMessageId,
 * setConversationId, setLastMessageBody and setMsgStatus write msgId, threadId, body and status.
 */
package com.huawei.rcs.message;

import android.content.Context;

/**
 * One row of the group message table (group and mass chats). The conversation id of a group
 * message is its thread id.
 */
public class GroupMessage {
    private long msgId;
    /**
     * Package-visible, unlike the other fields, so code in the same package can read or assign the
     * thread id without going through the accessors.
     */
    long threadId;
    private String address;
    private String body;
    private int read;
    private int type;
    private long date;
    private int status;
    private int operateType;
    private int errorCode;
    private String metaData;
    private String globalMsgId;
    private String globalDate;
    private int serviceKind;
    private int chatType;
    private String contributionId;
    private String replyToContributionId;
    private String replyTo;
    private String referredByUri;
    private String globalChatId;
    private boolean flow;
    private String nickName;
    private String thumbnailDownloadUrl;
    private String downloadThumbprint;
    private int isLeyond;
    private String tbitXml;
    private String sipReferredby;
    private String isServerMsg;
    private int duration;

    /**
     * An empty record filled through the setters. The context is not kept.
     */
    protected GroupMessage(Context context) {
    }

    /**
     * A record read from the group message table. The context is not kept.
     */
    protected GroupMessage(Context context, long id, long threadId, String address, String body,
            int read, int type, long date, int status, int operateType, int errorCode,
            String metaData, String globalMsgId, String globalDate, int serviceKind,
            int chatType) {
        // The row's id parameter becomes msgId, the value getMsgId returns and setMessageId later
        // replaces.
        this.msgId = id;
        this.threadId = threadId;
        this.address = address;
        this.body = body;
        this.read = read;
        this.type = type;
        this.date = date;
        this.status = status;
        this.operateType = operateType;
        this.errorCode = errorCode;
        this.metaData = metaData;
        this.globalMsgId = globalMsgId;
        this.globalDate = globalDate;
        this.serviceKind = serviceKind;
        this.chatType = chatType;
    }

    public long getMsgId() {
        return msgId;
    }

    /**
     * Takes an int, so only ids within the int range can be set here; the value is widened to long
     * on assignment, for example 42 is stored as 42L.
     */
    protected void setMessageId(int messageId) {
        this.msgId = messageId;
    }

    public long getThreadId() {
        return threadId;
    }

    /**
     * The conversation id is stored as the thread id, so getThreadId returns whatever was set
     * last, here or by the table constructor.
     */
    protected void setConversationId(long conversationId) {
        this.threadId = conversationId;
    }

    public String getAddress() {
        return address;
    }

    public String getBody() {
        return body;
    }

    /**
     * Replaces this message's own body, the value getBody returns.
     */
    protected void setLastMessageBody(String body) {
        this.body = body;
    }

    public int getType() {
        return type;
    }

    protected void setType(int type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    protected void setDate(long date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    protected void setMsgStatus(int status) {
        this.status = status;
    }

    public String getGlobalMsgId() {
        return globalMsgId;
    }

    protected void setGlobalMsgId(String globalMsgId) {
        this.globalMsgId = globalMsgId;
    }

    public int getChatType() {
        return chatType;
    }

    protected void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * Set only by the table constructor; a record built with the empty constructor reports 0.
     */
    public int getServiceKind() {
        return serviceKind;
    }

    /**
     * The table keeps no IM mode, so group messages are resent in mode 0.
     */
    public int getImMode() {
        return 0;
    }

    /**
     * From here on each setter fills a field that neither constructor sets, so these values exist
     * only on records filled through the setters.
     */
    protected void setContributionId(String contributionId) {
        this.contributionId = contributionId;
    }

    protected void setReplyToContributionId(String replyToContributionId) {
        this.replyToContributionId = replyToContributionId;
    }

    protected void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    protected void setReferredByUri(String referredByUri) {
        this.referredByUri = referredByUri;
    }

    protected void setGlobalChatId(String globalChatId) {
        this.globalChatId = globalChatId;
    }

    protected void setFlow(boolean flow) {
        this.flow = flow;
    }

    protected void setNickName(String nickName) {
        this.nickName = nickName;
    }

    protected void setThumbnailDownloadUrl(String thumbnailDownloadUrl) {
        this.thumbnailDownloadUrl = thumbnailDownloadUrl;
    }

    protected void setDownloadThumbprint(String downloadThumbprint) {
        this.downloadThumbprint = downloadThumbprint;
    }

    protected void setIsLeyond(int isLeyond) {
        this.isLeyond = isLeyond;
    }

    protected void setTbitXml(String tbitXml) {
        this.tbitXml = tbitXml;
    }

    protected void setSipReferredby(String sipReferredby) {
        this.sipReferredby = sipReferredby;
    }

    protected void setIsServerMsg(String isServerMsg) {
        this.isServerMsg = isServerMsg;
    }

    protected void setDuration(int duration) {
        this.duration = duration;
    }
}
