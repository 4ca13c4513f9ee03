package com.huawei.rcs.call;

import com.huawei.sci.SciCall;

/**
 * A video stream's figures of a call.
 */
public class VideoQosInfo {
    private final int recvFramRate;

    private final int recvResWidth;

    private final int recvResHeight;

    private final int delay;

    VideoQosInfo(SciCall.CallQos qos) {
        recvFramRate = qos.recvFrameRate;
        recvResWidth = qos.recvResWidth;
        recvResHeight = qos.recvResHeight;
        delay = qos.delay;
    }

    /** In frames per second. */
    public int getRecvFramRate() {
        return recvFramRate;
    }

    /** In pixels. */
    public int getRecvResWidth() {
        return recvResWidth;
    }

    /** In pixels. */
    public int getRecvResHeight() {
        return recvResHeight;
    }

    /** In ms. */
    public int getDelay() {
        return delay;
    }
}
