package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;

import java.io.Serializable;

/**
 * One chat message as read from the store. It is Serializable because it travels as the
 * "message" extra of the EVENT_MESSAGE_* broadcasts.
 *
 * <p>The key id is the message's row id, so getKeyId() and getMsgId() return the same value.
 * Chat type 1 is a single chat, 2 a group and 3 a mass message. Type 1 is text and 5 an
 * image.
 */
public class Message implements Serializable {
    private static final long serialVersionUID = 1L;

    protected static final String TAG = "IM_Message";

    protected long msgId;
    protected boolean sender;
    protected PeerInfo peer;
    protected int type;
    protected int chatType;
    protected int serviceKind;
    protected String content;
    /** True for messages stored as hidden; they are not announced as incoming. */
    protected boolean hidden;

    private int status;
    private String globalMsgId;
    private String globalMsgTime;
    private long conversationId;
    private long dateTime;
    private long localDateTime;
    private String contributionId;
    private String replyTo;
    private String replyToContributionId;
    private String refferedByUri;
    private String customType;

    /**
     * For records filled through the setters only.
     */
    protected Message() {
    }

    /**
     * @param id            row id of the message
     * @param isSender      true for an outgoing message
     * @param peer          the other party
     * @param globalMsgId   network-wide message id
     * @param globalMsgTime network time of the message
     * @param type          message type, e.g. 1 text, 5 image, 7 video
     * @param chatType      1 single, 2 group, 3 mass
     */
    protected Message(long id, boolean isSender, PeerInfo peer, String globalMsgId,
            String globalMsgTime, int type, int chatType) {
        this.msgId = id;
        this.sender = isSender;
        this.peer = peer;
        this.globalMsgId = globalMsgId;
        this.globalMsgTime = globalMsgTime;
        this.type = type;
        this.chatType = chatType;
    }

    public long getKeyId() {
        return msgId;
    }

    protected void setKeyId(long keyId) {
        this.msgId = keyId;
    }

    public long getMsgId() {
        return msgId;
    }

    public boolean isSender() {
        return sender;
    }

    public PeerInfo getPeer() {
        return peer;
    }

    public int getType() {
        return type;
    }

    public int getChatType() {
        return chatType;
    }

    public int getStatus() {
        return status;
    }

    protected void setStatus(int status) {
        this.status = status;
    }

    public String getBody() {
        return content;
    }

    protected void setBody(String body) {
        this.content = body;
    }

    public int getServiceKind() {
        return serviceKind;
    }

    protected void setServiceKind(int serviceKind) {
        this.serviceKind = serviceKind;
    }

    public String getGlobalMsgId() {
        return globalMsgId;
    }

    public String getGlobalMsgTime() {
        return globalMsgTime;
    }

    protected void setGlobalMsgTime(String globalMsgTime) {
        this.globalMsgTime = globalMsgTime;
    }

    /**
     * Used when the store has no network time; the local time in milliseconds is kept as text.
     */
    protected void setGlobalMsgTime(long time) {
        this.globalMsgTime = String.valueOf(time);
    }

    /**
     * Takes the time from the cursor's current row: its global_date column, or, in tables
     * without one, its date column.
     */
    protected void setGlobalMsgTime(Cursor cursor) {
        int index = cursor.getColumnIndex("global_date");
        if (index < 0) {
            index = cursor.getColumnIndex("date");
        }
        if (index >= 0) {
            this.globalMsgTime = cursor.getString(index);
        }
    }

    protected void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    protected void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    protected void setLocalDateTime(long localDateTime) {
        this.localDateTime = localDateTime;
    }

    public String getContributionId() {
        return contributionId;
    }

    protected void setContributionId(String contributionId) {
        this.contributionId = contributionId;
    }

    protected void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    protected void setReplyToContributionId(String replyToContributionId) {
        this.replyToContributionId = replyToContributionId;
    }

    protected void setrefferedByUri(String refferedByUri) {
        this.refferedByUri = refferedByUri;
    }

    /**
     * @param customType the service center name of the row, e.g. "rcs.im"
     */
    protected void setCustomType(String customType) {
        this.customType = customType;
    }

    protected void setIsNeedHidden(boolean isNeedHidden) {
        this.hidden = isNeedHidden;
    }

    /**
     * Plain messages cannot be resent; the text and file messages override this.
     */
    public void reSend(Context context) {
        LogApi.i(TAG, "reSend not supported for message type " + type);
    }

    /**
     * Marks an incoming message as read in the store and, when sending display reports is
     * allowed, tells the sender that it was displayed. Outgoing messages are left alone.
     */
    public void read() {
        if (sender) {
            return;
        }
        if (chatType == 1) {
            MessageStore store = MessageStore.getInstance();
            store.markIncomingTextMessageAsRead(msgId);
            store.markSmsExtMessageAsRead(msgId);
        } else if (chatType == 2) {
            GroupMessageDb.markMessageOperateAsRead(MessageStore.resolver, msgId, 1);
        }
        Messaging messaging = Messaging.getInstance();
        if (messaging != null && MessagingApi.getAllowSendDisplayStatus()) {
            messaging.sendDisplayIndicator(peer.getUri(), msgId, chatType == 2);
        }
    }

    /**
     * Reloads the status and the body from the store.
     */
    public void update() {
        Message stored = MessageStore.getInstance().getMessage(msgId, chatType);
        if (stored != null) {
            this.status = stored.status;
            this.content = stored.content;
        }
    }

    /**
     * Sets the status, stores it and broadcasts EVENT_MESSAGE_STATUS_CHANGED with this message.
     */
    protected void updateStatus(int status) {
        this.status = status;
        if (chatType == 1) {
            MessageStore.updateMessageStatus(msgId, status);
        } else {
            MessageStore.getInstance().updateGroupMessageStatus(msgId, status);
        }
        Intent intent = new Intent(MessagingApi.EVENT_MESSAGE_STATUS_CHANGED);
        intent.putExtra("message", this);
        fireEvent(MessagingApi.EVENT_MESSAGE_STATUS_CHANGED, intent);
    }

    /**
     * @return the broadcast action of this message's transfer events
     */
    protected String getEventUri() {
        return MessagingApi.EVENT_MESSAGE_PROGRESS_CHANGED;
    }

    /**
     * Builds a transfer event: extras "event" (e.g. "rejected"), "current_size", "total_size"
     * and "message" (this message).
     */
    protected Intent createFileEvent(String event, int currentSize, int totalSize) {
        Intent intent = new Intent();
        intent.putExtra("event", event);
        intent.putExtra("current_size", currentSize);
        intent.putExtra("total_size", totalSize);
        intent.putExtra("message", this);
        return intent;
    }

    /**
     * Sends the event through LocalBroadcastManager under the action uri.
     */
    protected void fireEvent(String uri, Intent event) {
        event.setAction(uri);
        LocalBroadcastManager.getInstance(MessagingApi.getContext()).sendBroadcast(event);
    }

    /**
     * @return 1 while the phone is roaming, otherwise 0; reported with send results for QoE
     */
    protected int getQoERoamStatus() {
        TelephonyManager telephony = (TelephonyManager) MessagingApi.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return (telephony != null && telephony.isNetworkRoaming()) ? 1 : 0;
    }

    /**
     * Messages are equal when they are of the same class and have the same key id and chat
     * type, so copies reloaded from the store match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        Message other = (Message) o;
        return msgId == other.msgId && chatType == other.chatType;
    }

    @Override
    public int hashCode() {
        return 31 * (int) (msgId ^ (msgId >>> 32)) + chatType;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[keyId=" + msgId + ", type=" + type + ", chatType="
                + chatType + ", status=" + status + ", sender=" + sender + ", peer="
                + (peer == null ? null : peer.getUri()) + ", globalMsgId=" + globalMsgId + "]";
    }

    /**
     * Message types of the file messages that are accepted with a preview (see createMessage in
     * MessageStore): a location sent as a file and an image, whether taken or from the album.
     */
    public interface Type {
        int LocationFile = 3;

        int Image = 5;

        int AlbumFile = Image;
    }
}
