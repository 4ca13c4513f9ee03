package com.huawei.rcs.message;

import com.huawei.sci.SciImCb;

/**
 * Receives the stack's IM notices (registered by NodeSciAdapter) and passes them to the chat
 * listener.
 */
class SciImNoticeCbImpl implements SciImCb.NoticeCallback {
    private static final SciImNoticeCbImpl instance = new SciImNoticeCbImpl();

    private ChatFeatureEventListener chatListener = null;

    static SciImNoticeCbImpl getInstance() {
        return instance;
    }

    void setChatFeatureEventListener(ChatFeatureEventListener listener) {
        this.chatListener = listener;
    }

    @Override
    public void imCbComposing(String from, boolean isComposing) {
        if (chatListener != null) {
            chatListener.onComposingStatus(from, isComposing);
        }
    }
}
