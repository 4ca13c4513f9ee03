package com.huawei.rcs.message;

import com.huawei.sci.SciImCb;

/**
 * Receives the stack's one-to-one IM events (registered by NodeSciAdapter) and passes them to the
 * chat listener.
 */
class SciImCbImpl implements SciImCb.Callback {
    private static final SciImCbImpl instance = new SciImCbImpl();

    private ChatFeatureEventListener chatListener = null;

    /**
     * Set by NodeSciAdapter with the other transfer callbacks; no one-to-one IM event needs it.
     */
    private FileTransferFeatureEventListener fileTransferListener = null;

    static SciImCbImpl getInstance() {
        return instance;
    }

    void setChatFeatureEventListener(ChatFeatureEventListener listener) {
        this.chatListener = listener;
    }

    void setFileTransferFeatureEventListener(FileTransferFeatureEventListener listener) {
        this.fileTransferListener = listener;
    }

    @Override
    public void imCbMsgSendResult(long msgId, String globalMsgId, int status) {
        if (chatListener != null) {
            chatListener.onMessageSendResult(msgId, globalMsgId, status);
        }
    }

    @Override
    public void imCbMsgRecv(String from, String displayName, String body, String globalMsgId, String dateTime) {
        if (chatListener != null) {
            chatListener.onMessageReceived(from, displayName, body, globalMsgId, dateTime);
        }
    }
}
