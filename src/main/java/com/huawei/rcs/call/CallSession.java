package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;

import java.io.Serializable;

/**
 * One call. Its id is the stack's call object, so a copy passed on in an Intent still works on the
 * same call. Its status changes come as com.huawei.rcs.call.STATUS_CHANGED.
 */
public class CallSession implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The call has ended. */
    public static final int STATUS_IDLE = 0;

    public static final int STATUS_INCOMING = 1;

    /** This side is ending the call. */
    public static final int STATUS_DISCONNECTING = 2;

    public static final int STATUS_OUTGOING = 3;

    public static final int STATUS_CONNECTED = 4;

    /** The other side rings. */
    public static final int STATUS_ALERTING = 7;

    /** The types are bits of the media: 1 voice, 2 video. */
    public static final int TYPE_AUDIO = 1;

    /** Video without voice, as a shared video. */
    public static final int TYPE_VIDEO_SHARE = 2;

    public static final int TYPE_VIDEO = TYPE_AUDIO | TYPE_VIDEO_SHARE;

    public static final int ERR_NONE = 0;

    /** The stack did not start the call. */
    public static final int ERR_FAILED = 1;

    /** A video call is already on. */
    public static final int ERR_BUSY = 2;

    /** Not signed in. */
    public static final int ERR_OFFLINE = 3;

    private static final int QOS_AUDIO = 0;

    private static final int QOS_VIDEO = 1;

    private static final int QOS_ASSIST_VIDEO = 2;

    private final long sessionId;

    private final PeerInfo peer;

    private final int errCode;

    int type;

    int status;

    CallSession(long sessionId, int type, int status, int errCode, PeerInfo peer) {
        this.sessionId = sessionId;
        this.type = type;
        this.status = status;
        this.errCode = errCode;
        this.peer = peer;
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getType() {
        return type;
    }

    /**
     * 0 when the call went out; otherwise why not (see {@link CallApi#initiateVideoCall(String)}).
     */
    public int getErrCode() {
        return errCode;
    }

    public PeerInfo getPeer() {
        return peer;
    }

    /**
     * Takes an incoming call, with video when type has it.
     */
    public int accept(int type) {
        LogApi.i(_CallApi.TAG, "accept " + sessionId + " as type " + type);
        return SciCall.accept(sessionId, (type & TYPE_VIDEO_SHARE) != 0);
    }

    /**
     * Ends the call, or refuses it while it comes in: status 2, then 0 once the stack has ended it.
     */
    public int terminate() {
        LogApi.i(_CallApi.TAG, "terminate " + sessionId);
        if (!_CallApi.setStatus(sessionId, STATUS_DISCONNECTING)) {
            return ERR_FAILED;
        }
        return SciCall.terminate(sessionId);
    }

    public int mute() {
        return SciCall.mute(sessionId, true);
    }

    public int unMute() {
        return SciCall.mute(sessionId, false);
    }

    /**
     * Shows the other side's video in the view {@link CallApi#createRemoteVideoView} made last.
     */
    public int showVideoWindow() {
        return SciCall.setVideoWindow(sessionId, _CallApi.remoteView);
    }

    public AudioQosInfo getAudioQos() {
        return new AudioQosInfo(qos(QOS_AUDIO));
    }

    public VideoQosInfo getVideoQos() {
        return new VideoQosInfo(qos(QOS_VIDEO));
    }

    /**
     * The second video stream's figures, as a conference sends it.
     */
    public VideoQosInfo getAssistVideoQos() {
        return new VideoQosInfo(qos(QOS_ASSIST_VIDEO));
    }

    @Override
    public String toString() {
        return "CallSession[id=" + sessionId + ", type=" + type + ", status=" + status + ", errCode=" + errCode
                + ", peer=" + (peer == null ? null : peer.getUri()) + "]";
    }

    private SciCall.CallQos qos(int stream) {
        SciCall.CallQos qos = new SciCall.CallQos();
        SciCall.getQos(sessionId, stream, qos);
        return qos;
    }
}
