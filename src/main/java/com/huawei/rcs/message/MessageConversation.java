package com.huawei.rcs.message;

import android.content.Intent;
import android.net.Uri;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;

/**
 * A single chat with one number (chat type 1). Each member hands on to the single-chat work of
 * MessagingApi, Messaging and MessageStore; their send paths take no MIME type, short name,
 * extras, altitude or description, so those arguments go unused.
 */
public class MessageConversation extends Conversation {
    private static final String TAG = "IM_MessageConversation";

    /** Where single-chat messages are stored; observed for database change events. */
    public static final Uri MESSAGE_CONTENT_URI = SmsTable.Sms.CONTENT_URI;

    /**
     * The thread is looked up when messages are first read, so a number without messages yet
     * works too.
     */
    protected MessageConversation(String number) {
        setNumbers(number);
    }

    public static MessageConversation getConversationByNumber(String number) {
        return new MessageConversation(number);
    }

    /**
     * Builds the message of a type 25 row: a file offered through the IM extension. File id and
     * status come from the extension table; path and size from a body "<path> size:<n>".
     */
    protected static FileMessageExt getFileMsgExt(long msgId, boolean isSender, PeerInfo peer,
            String globalMsgId, String body, int type, int chatType) {
        MessageStore store = MessageStore.getInstance();
        return new FileMessageExt(msgId, isSender, peer, globalMsgId, body, type, chatType,
                FileMessageExt.getFilePathFromBody(body), FileMessageExt.getFileSizeFromBody(body),
                store.queryFileId(msgId), store.queryFileStatus(msgId));
    }

    @Override
    public TextMessage sendText(String content) {
        return sendText(content, null);
    }

    /**
     * Sends the text to this conversation's number. The extras go with it, e.g. "isPageMode"
     * true for a page-mode message.
     *
     * @return the stored message, or null when messaging is not initialized or nothing was
     *         stored
     */
    @Override
    public TextMessage sendText(String content, Intent intent) {
        Messaging messaging = Messaging.getInstance();
        if (messaging == null) {
            LogApi.e(TAG, "sendText messaging is not initialized");
            return null;
        }
        long msgId = messaging.sendTextMessageNew(number, content, intent);
        TextMessage message = (TextMessage) MessageStore.getInstance().getMessage(msgId, chatType);
        LogApi.d(TAG, "sendText msgId:" + msgId + ", message:" + message);
        return message;
    }

    /**
     * Marks the thread's unread incoming messages as read.
     */
    @Override
    public void read() {
        MessageStore.markAllSysMessagesAsRead(MessagingApi.getContext(), number);
    }

    /**
     * Deletes the messages, the draft and the conversation record of the thread.
     */
    @Override
    public void remove() {
        removeAllMessage();
        removeDraft();
        MessageStore.getInstance().deleteSingleChatConversationByThreadId(threadId);
    }

    /**
     * Deletes each message of the thread (its file transfer with it) and returns how many went.
     */
    @Override
    public int removeAllMessage() {
        int count = 0;
        for (Object message : getAllMessageList()) {
            if (MessagingApi.deleteMessageByMsgId(((Message) message).getKeyId(), chatType) > 0) {
                count++;
            }
        }
        return count;
    }

    @Override
    public TextMessage sendTextAsFailed(String content) {
        long msgId = Messaging.getInstance().addOutgoingAndMarkStatusAsFailure(number, content);
        return (TextMessage) MessageStore.getInstance().getMessage(msgId, chatType);
    }

    @Override
    public FileMessage sendFile(String path) {
        return MessagingApi.sendFile(number, path);
    }

    @Override
    public FileMessage sendFile(String path, String type) {
        return sendFile(path);
    }

    @Override
    public FileMessage sendFile(String path, String type, Intent intent) {
        return sendFile(path);
    }

    @Override
    public FileMessage sendFileAsFailed(String path) {
        return sendAsFailed(path, 4, 0);
    }

    @Override
    public FileMessage sendFileAsFailed(String path, String type) {
        return sendFileAsFailed(path);
    }

    @Override
    public ImageMessage sendImage(String path) {
        return MessagingApi.sendImage(number, path);
    }

    @Override
    public ImageMessage sendImage(String path, String type) {
        return sendImage(path);
    }

    @Override
    public ImageMessage sendImage(String path, String type, Intent intent) {
        return sendImage(path);
    }

    @Override
    public ImageMessage sendImageAsFailed(String path) {
        return (ImageMessage) sendAsFailed(path, 5, 0);
    }

    @Override
    public ImageMessage shareImage(String path) {
        return sendImage(path);
    }

    /**
     * The preview image and duration are taken from the video.
     */
    @Override
    public VideoMessage sendVideo(String path, String shortName, Intent intent) {
        return (VideoMessage) MessagingApi.getSentFileMessage(
                Messaging.getInstance().transferVideoFile(number, path, -1, null, 0));
    }

    @Override
    public VideoMessage sendVideo(String path, String shortName) {
        return sendVideo(path, shortName, null);
    }

    @Override
    public VideoMessage sendVideo(String path) {
        return sendVideo(path, null, null);
    }

    @Override
    public VideoMessage sendVideoAsFailed(String path) {
        return (VideoMessage) sendAsFailed(path, 7, 0);
    }

    @Override
    public VcardMessage sendVcard(String path) {
        return (VcardMessage) MessagingApi.getSentFileMessage(
                Messaging.getInstance().transferVcardFile(number, path, -1, null));
    }

    @Override
    public VcardMessage sendVcardAsFailed(String path) {
        return (VcardMessage) sendAsFailed(path, 8, 0);
    }

    /**
     * @param type the length of the recording in seconds
     */
    @Override
    public VoiceMessage sendVoice(String path, int type) {
        return (VoiceMessage) MessagingApi.getSentFileMessage(
                Messaging.getInstance().transferPttFile(number, path, type, -1, 0));
    }

    @Override
    public VoiceMessage sendVoice(String path, int type, Intent intent) {
        return sendVoice(path, type);
    }

    @Override
    public VoiceMessage sendVoiceAsFailed(String path, long time) {
        return (VoiceMessage) sendAsFailed(path, 6, (int) time);
    }

    /**
     * The location goes as a map link text.
     */
    @Override
    public LocationMessage sendLocation(double longitude, double latitude, String altitude,
            String description, Intent intent) {
        return MessagingApi.sendLocation(number, longitude, latitude);
    }

    @Override
    public LocationMessage sendLocation(double longitude, double latitude, String altitude,
            String description) {
        return sendLocation(longitude, latitude, altitude, description, null);
    }

    @Override
    public LocationMessage sendLocationAsFailed(double longitude, double latitude,
            String altitude, String description) {
        long msgId = Messaging.getInstance().addLocationAndMarkStatusAsFailure(number,
                MessagingApi.getLocationUrl(longitude, latitude));
        return (LocationMessage) MessageStore.getInstance().getMessage(msgId, chatType);
    }

    /**
     * Replaces the conversation's draft.
     */
    @Override
    public boolean saveDraft(String draft) {
        removeDraft();
        return MessageStore.saveDraftForAddress(MessagingApi.getContext(), draft, number);
    }

    @Override
    public boolean removeDraft() {
        return MessageStore.deleteDraftMessage(threadId > 0 ? threadId
                : MessageStore.getConversationIdByAddress(number));
    }

    /**
     * @return the draft's text, or null when there is none
     */
    @Override
    public String getDraft() {
        TextMessage draft = MessageStore.getTextMessageByAddress(number);
        return draft == null ? null : draft.getContent();
    }

    /**
     * Stores a file that was never sent as a failed message; shareType 4 file, 5 image, 6 voice,
     * 7 video, 8 vCard.
     */
    private FileMessage sendAsFailed(String path, int shareType, int duration) {
        long recordId = Messaging.getInstance().transferShareFileAsFailed(number, path, duration,
                shareType, null);
        return MessageStore.getInstance().getFileMessageByRecordId2(recordId);
    }
}
