package com.huawei.rcs.message;

/**
 * IM events that the SDK callback objects (SciImCbImpl, SciImGroupCbImpl, SciImNoticeCbImpl) and
 * NodeSciAdapter pass to the chat layer. ImChatManager is the one implementation.
 */
public interface ChatFeatureEventListener {
    void onGroupChatCreatedError(long threadId);

    /**
     * status is one of SciIm.STATUS_SEND_OK .. STATUS_DISPLAY_OK; msgId is the id the message was
     * sent with.
     */
    void onMessageSendResult(long msgId, String globalMsgId, int status);

    void onMessageReceived(String from, String displayName, String body, String globalMsgId, String dateTime);

    void onGroupMessageReceived(long scGroupId, String senderName, String senderUri, String body,
            String globalMsgId, String referredUri, int flags);

    void onComposingStatus(String from, boolean isComposing);
}
