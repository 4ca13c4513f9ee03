package com.huawei.rcs.call;

import com.huawei.sci.SciCall;

/**
 * The voice stream's figures of a call.
 */
public class AudioQosInfo {
    private final int jitter;

    private final int lostRatio;

    private final int recvBitRate;

    private final int sendBitRate;

    AudioQosInfo(SciCall.CallQos qos) {
        jitter = qos.jitter;
        lostRatio = qos.lostRatio;
        recvBitRate = qos.recvBitRate;
        sendBitRate = qos.sendBitRate;
    }

    /** In ms. */
    public int getJitter() {
        return jitter;
    }

    /** In percent. */
    public int getLostRatio() {
        return lostRatio;
    }

    /** In bit/s. */
    public int getRecvBitRate() {
        return recvBitRate;
    }

    /** In bit/s. */
    public int getSendBitRate() {
        return sendBitRate;
    }
}
