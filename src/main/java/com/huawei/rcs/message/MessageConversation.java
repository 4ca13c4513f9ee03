package com.huawei.rcs.message;

import android.content.Intent;
import android.net.Uri;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;

/**
 * A single chat with one number (chat type 1). Only text is sent from here; the other sends and
 * the drafts are not supported and throw UnsupportedOperationException.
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

    @Override
    public void read() {
        throw unsupported();
    }

    @Override
    public void remove() {
        throw unsupported();
    }

    @Override
    public int removeAllMessage() {
        throw unsupported();
    }

    @Override
    public TextMessage sendTextAsFailed(String content) {
        throw unsupported();
    }

    @Override
    public FileMessage sendFile(String path) {
        throw unsupported();
    }

    @Override
    public FileMessage sendFile(String path, String type) {
        throw unsupported();
    }

    @Override
    public FileMessage sendFile(String path, String type, Intent intent) {
        throw unsupported();
    }

    @Override
    public FileMessage sendFileAsFailed(String path) {
        throw unsupported();
    }

    @Override
    public FileMessage sendFileAsFailed(String path, String type) {
        throw unsupported();
    }

    @Override
    public ImageMessage sendImage(String path) {
        throw unsupported();
    }

    @Override
    public ImageMessage sendImage(String path, String type) {
        throw unsupported();
    }

    @Override
    public ImageMessage sendImage(String path, String type, Intent intent) {
        throw unsupported();
    }

    @Override
    public ImageMessage sendImageAsFailed(String path) {
        throw unsupported();
    }

    @Override
    public ImageMessage shareImage(String path) {
        throw unsupported();
    }

    @Override
    public VideoMessage sendVideo(String path, String shortName, Intent intent) {
        throw unsupported();
    }

    @Override
    public VideoMessage sendVideo(String path, String shortName) {
        throw unsupported();
    }

    @Override
    public VideoMessage sendVideo(String path) {
        throw unsupported();
    }

    @Override
    public VideoMessage sendVideoAsFailed(String path) {
        throw unsupported();
    }

    @Override
    public VcardMessage sendVcard(String path) {
        throw unsupported();
    }

    @Override
    public VcardMessage sendVcardAsFailed(String path) {
        throw unsupported();
    }

    @Override
    public VoiceMessage sendVoice(String path, int type) {
        throw unsupported();
    }

    @Override
    public VoiceMessage sendVoice(String path, int type, Intent intent) {
        throw unsupported();
    }

    @Override
    public VoiceMessage sendVoiceAsFailed(String path, long time) {
        throw unsupported();
    }

    @Override
    public LocationMessage sendLocation(double longitude, double latitude, String altitude,
            String description, Intent intent) {
        throw unsupported();
    }

    @Override
    public LocationMessage sendLocation(double longitude, double latitude, String altitude,
            String description) {
        throw unsupported();
    }

    @Override
    public LocationMessage sendLocationAsFailed(double longitude, double latitude,
            String altitude, String description) {
        throw unsupported();
    }

    @Override
    public boolean saveDraft(String draft) {
        throw unsupported();
    }

    @Override
    public boolean removeDraft() {
        throw unsupported();
    }

    @Override
    public String getDraft() {
        throw unsupported();
    }

    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("not supported by this conversation");
    }
}
