/*
 * One shared instance forwards each group message event from the stack to whichever chat listener
 * was set last, passing every argument through unchanged. Until a listener is set, or after it is
 * set to null, the event is simply dropped; nothing is queued or replayed.
 */
package com.huawei.rcs.message;

import com.huawei.sci.SciImCb;

/**
 * Receives the stack's group chat events (registered by NodeSciAdapter) and passes them to the
 * chat listener.
 */
class SciImGroupCbImpl implements SciImCb.GrpChatCallback {
    private static final SciImGroupCbImpl instance = new SciImGroupCbImpl();

    private ChatFeatureEventListener chatListener = null;

    static SciImGroupCbImpl getInstance() {
        return instance;
    }

    void setChatFeatureEventListener(ChatFeatureEventListener listener) {
        this.chatListener = listener;
    }

    @Override
    public void imCbGrpMsgRecv(long groupId, String senderName, String senderUri, String body, String globalMsgId,
            String referredUri, int flags) {
        if (chatListener != null) {
            chatListener.onGroupMessageReceived(groupId, senderName, senderUri, body, globalMsgId, referredUri,
                    flags);
        }
    }
}
