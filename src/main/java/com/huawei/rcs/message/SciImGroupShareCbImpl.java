/*
 * Holds one static instance that hands each incoming group share offer to the transfer listener
 * set last, with all fifteen arguments in the same order.
 */
package com.huawei.rcs.message;

import com.huawei.sci.SciShareCb;

/**
 * Receives the stack's group share offers (registered by NodeSciAdapter) and passes them to the
 * transfer listener.
 */
class SciImGroupShareCbImpl implements SciShareCb.GrpShareCallback {
    private static final SciImGroupShareCbImpl instance = new SciImGroupShareCbImpl();

    private FileTransferFeatureEventListener listener = null;

    static SciImGroupShareCbImpl getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    void setFileTransferFeatureEventListener(FileTransferFeatureEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void shareCbGrpIncoming(long shareId, int shareType, String globalGroupId, String chatUri, String subject,
            String senderUri, String fileName, long fileSize, long duration, String globalMsgId, String dateTime,
            String globalTransId, long partpLstId, String previewImage, String convId) {
        // A null listener drops the offer: nothing is stored here, so an offer that arrives before
        // setFileTransferFeatureEventListener is lost.
        if (listener != null) {
            listener.onIncomingGroupFileTransfer(shareId, shareType, globalGroupId, chatUri, subject, senderUri,
                    fileName, fileSize, duration, globalMsgId, dateTime, globalTransId, partpLstId, previewImage,
                    convId);
        }
    }
}
