/*
 * Holds one static instance that turns the stack's one-to-one share callbacks (accepted, progress,
 * completed, failed, incoming) into the matching calls on the transfer listener set last. Each
 * callback passes its arguments through unchanged and does nothing while no listener is set, so
 * events arriving before setFileTransferFeatureEventListener are lost.
 */
package com.huawei.rcs.message;

import com.huawei.sci.SciShareCb;

/**
 * Receives the stack's one-to-one share events (registered by NodeSciAdapter) and passes them to
 * the transfer listener.
 */
class SciImShareCbImpl implements SciShareCb.Callback {
    private static final SciImShareCbImpl instance = new SciImShareCbImpl();

    private FileTransferFeatureEventListener listener = null;

    static SciImShareCbImpl getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier listener; null stops all five callbacks from forwarding.
     */
    void setFileTransferFeatureEventListener(FileTransferFeatureEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void shareCbAccepted(long recordId, long shareId) {
        if (listener != null) {
            listener.onFileTransferAccepted(recordId, shareId);
        }
    }

    /**
     * Both sizes are passed as given, e.g. 512 and 2048, not as a percentage; any ratio is left to
     * the listener.
     */
    @Override
    public void shareCbProgress(long recordId, long shareId, int transferredSize, int totalSize) {
        if (listener != null) {
            listener.onFileTransferProgress(recordId, shareId, transferredSize, totalSize);
        }
    }

    @Override
    public void shareCbCompleted(long recordId, long shareId) {
        if (listener != null) {
            listener.onFileTransferCompleted(recordId, shareId);
        }
    }

    @Override
    public void shareCbFailed(long recordId, long shareId, long stateCode) {
        if (listener != null) {
            listener.onFileTransferFailed(recordId, shareId, stateCode);
        }
    }

    /**
     * Unlike the group offer, the file size here is an int, and there is no group, chat URI or
     * conversation id to forward.
     */
    @Override
    public void shareCbIncoming(long shareId, int shareType, String senderUri, String displayName, String fileName,
            int fileSize, long duration, String globalMsgId, String dateTime, String globalTransId,
            String previewImage) {
        if (listener != null) {
            listener.onIncomingFileTransfer(shareId, shareType, senderUri, displayName, fileName, fileSize, duration,
                    globalMsgId, dateTime, globalTransId, previewImage);
        }
    }
}
