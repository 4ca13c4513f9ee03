package com.huawei.rcs.call;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.SurfaceView;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCallCb;
import com.huawei.sci.SciVshrCb;

/**
 * Voice and video calls. A call is a {@link CallSession}; what happens to it comes as the local
 * broadcasts below, each with the session in {@link #PARAM_CALL_SESSION}.
 */
public class CallApi {
    /** The call's status changed; the new status is in {@link #PARAM_NEW_STATUS}. */
    public static final String EVENT_CALL_STATUS_CHANGED = "com.huawei.rcs.call.STATUS_CHANGED";

    /** A call comes in. */
    public static final String EVENT_CALL_INVITATION = "com.huawei.rcs.call.INVITATION";

    public static final String EVENT_CAMERA_STARTED = "com.huawei.rcs.call.CAMERA_STARTED";

    public static final String EVENT_CAMERA_SWITCHED = "com.huawei.rcs.call.CAMERA_SWITCHED";

    public static final String EVENT_CONFERENCE_ENTERED = "com.huawei.rcs.call.CONFERENCE_ENTERED";

    /** The network's quality for the call, in {@link #PARAM_CALL_QOS}. */
    public static final String EVENT_CALL_QOS_REPORT = "com.huawei.rcs.call.QOS_REPORT";

    /** Video was added to or removed from the call; the new type is in {@link #PARAM_NEW_TYPE}. */
    public static final String EVENT_CALL_TYPE_CHANGED = "com.huawei.rcs.call.TYPE_CHANGED";

    /** The other side asks to add video; the type asked for is in {@link #PARAM_NEW_TYPE}. */
    public static final String EVENT_CALL_TYPE_CHANGE_INVITATION = "com.huawei.rcs.call.TYPE_CHANGE_INVITATION";

    /** The other side refused to add video. */
    public static final String EVENT_CALL_TYPE_CHANGE_REJECTED = "com.huawei.rcs.call.TYPE_CHANGE_REJECTED";

    /** The other side's video has arrived. */
    public static final String EVENT_CALL_VIDEO_STREAM_ARRIVED = "com.huawei.rcs.call.VIDEO_STREAM_ARRIVED";

    public static final String PARAM_CALL_SESSION = "call_session";

    public static final String PARAM_NEW_STATUS = "new_status";

    public static final String PARAM_CALL_QOS = "call_qos";

    public static final String PARAM_NEW_TYPE = "new_type";

    /**
     * Decides whether a call that the network refers to this client may be taken.
     */
    public interface Callback {
        boolean checkReferredCall(String number);
    }

    /** Asked about each referred call; while it is null, referred calls are refused. */
    public static volatile Callback mCallBack;

    /**
     * Starts taking the stack's call events; a second call does nothing.
     */
    public static void init(Context context) {
        if (_CallApi.mContext != null) {
            return;
        }
        _CallApi.mContext = context.getApplicationContext();
        SciCallCb.setCallback(new CallEventCallback());
        SciVshrCb.setCallback(new VideoShareEventCallback());
        // Missed calls are told by the messaging part with a broadcast inside the application.
        IntentFilter missedCalls = new IntentFilter(_CallApi.EVENT_MISSED_CALL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            _CallApi.mContext.registerReceiver(new MissedCallReceiver(), missedCalls, Context.RECEIVER_NOT_EXPORTED);
        } else {
            _CallApi.mContext.registerReceiver(new MissedCallReceiver(), missedCalls);
        }
        LogApi.i(_CallApi.TAG, "init");
    }

    /**
     * Sets a value of the stack's call configuration.
     */
    public static int setConfig(int major, int minor, String value) {
        LogApi.i(_CallApi.TAG, "setConfig " + major + "/" + minor + " = " + value);
        return SciCall.setCfgValue(major, minor, value);
    }

    public static int setCustomCfg(String key, String value) {
        LogApi.i(_CallApi.TAG, "setCustomCfg " + key + " = " + value);
        return SciCall.setCustomCfg(key, value);
    }

    /**
     * Sets the video quality of calls, as a level of the application's settings.
     */
    public static int setVideoLevel(int level) {
        LogApi.i(_CallApi.TAG, "setVideoLevel " + level);
        return SciCall.setVideoLevel(level);
    }

    /**
     * Calls a number with voice and video. The session's error code tells whether the call went
     * out: 0 it did, 2 a video call is already on, 3 not signed in, 1 the stack refused it.
     */
    public static CallSession initiateVideoCall(String number) {
        LogApi.i(_CallApi.TAG, "initiateVideoCall " + number);
        int errCode = _CallApi.checkVideoCall();
        long callObject = (errCode == CallSession.ERR_NONE) ? SciCall.videoCall(number) : 0;
        return _CallApi.outgoing(callObject, errCode, new PeerInfo(number));
    }

    /**
     * The view the other side's video is shown in, by the session that calls
     * {@link CallSession#showVideoWindow()} next.
     */
    public static SurfaceView createRemoteVideoView(Context context) {
        SurfaceView view = new SurfaceView(context);
        _CallApi.remoteView = view;
        return view;
    }

    public static void deleteRemoteVideoView(SurfaceView view) {
        if (_CallApi.remoteView == view) {
            _CallApi.remoteView = null;
        }
    }
}
