package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceView;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciMedia;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The inside of {@link CallApi}: the calls that have not ended, the stack's call events (reported
 * through CallEventCallback and VideoShareEventCallback to the handlers below), the broadcasts they become, and
 * the media helpers of the call_recording package.
 */
public class _CallApi {
    public static final String TAG = "CallApi";

    /** Sent by the messaging part for a call missed while this client was away; read by MissedCallReceiver. */
    static final String EVENT_MISSED_CALL = "com.huawei.rcs.messaging.MESSAGE_MISSCALL_RECEIVED";

    static Context mContext = null;

    static volatile SurfaceView remoteView = null;

    /** The calls that have not ended, by the stack's call object. */
    private static final Map<Long, CallSession> sessions = new ConcurrentHashMap<Long, CallSession>();

    /**
     * Whether a video call may start now: {@link CallSession#ERR_NONE}, or ERR_OFFLINE when not
     * signed in, or ERR_BUSY while another video call is on.
     */
    static int checkVideoCall() {
        if (!LoginApi.isImsConnected()) {
            return CallSession.ERR_OFFLINE;
        }
        for (CallSession session : sessions.values()) {
            if ((session.type & CallSession.TYPE_VIDEO_SHARE) != 0) {
                return CallSession.ERR_BUSY;
            }
        }
        return CallSession.ERR_NONE;
    }

    /**
     * The session of a video call this side starts; callObject is 0 when the call did not go out.
     */
    static CallSession outgoing(long callObject, int errCode, PeerInfo peer) {
        if (errCode == CallSession.ERR_NONE && callObject == 0) {
            errCode = CallSession.ERR_FAILED;
        }
        CallSession session = new CallSession(callObject, CallSession.TYPE_VIDEO,
                (errCode == CallSession.ERR_NONE) ? CallSession.STATUS_OUTGOING : CallSession.STATUS_IDLE, errCode,
                peer);
        if (errCode == CallSession.ERR_NONE) {
            sessions.put(callObject, session);
        }
        LogApi.i(TAG, "outgoing " + session);
        return session;
    }

    /**
     * Sets a call's status and broadcasts it when it changed; an ended call (0) is let go.
     *
     * @return false when the call has ended already
     */
    static synchronized boolean setStatus(long callObject, int newStatus) {
        CallSession session = sessions.get(callObject);
        if (session == null) {
            LogApi.d(TAG, "status " + newStatus + " for no call " + callObject);
            return false;
        }
        if (newStatus == CallSession.STATUS_IDLE) {
            sessions.remove(callObject);
        }
        if (session.status != newStatus) {
            LogApi.d(TAG, "call " + callObject + " status " + session.status + " -> " + newStatus);
            session.status = newStatus;
            broadcast(CallApi.EVENT_CALL_STATUS_CHANGED, session, CallApi.PARAM_NEW_STATUS, newStatus);
        }
        return true;
    }

    private static void invite(long callObject, int type, PeerInfo peer) {
        CallSession session = new CallSession(callObject, type, CallSession.STATUS_INCOMING, CallSession.ERR_NONE,
                peer);
        sessions.put(callObject, session);
        LogApi.i(TAG, "incoming " + session);
        broadcast(CallApi.EVENT_CALL_INVITATION, session, null, 0);
    }

    private static void setType(long callObject, int newType) {
        CallSession session = sessions.get(callObject);
        if (session != null) {
            session.type = newType;
        }
        report(CallApi.EVENT_CALL_TYPE_CHANGED, callObject, CallApi.PARAM_NEW_TYPE, newType);
    }

    /** Broadcasts an event of a call that has not ended; extra (when not null) carries value. */
    private static void report(String action, long callObject, String extra, int value) {
        CallSession session = sessions.get(callObject);
        if (session == null) {
            LogApi.d(TAG, action + " for no call " + callObject);
            return;
        }
        broadcast(action, session, extra, value);
    }

    private static void broadcast(String action, CallSession session, String extra, int value) {
        Intent intent = new Intent(action);
        intent.putExtra(CallApi.PARAM_CALL_SESSION, session);
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    // The stack's call events, under the names CallEventCallback, VideoShareEventCallback and MissedCallReceiver call.

    /** A call comes in. */
    static void onIncomingCall(long callObject, boolean isVideo, boolean isAnonymous, boolean isImmediate,
            String requestUri, String from, String to, String callerPhone, String displayName) {
        invite(callObject, isVideo ? CallSession.TYPE_VIDEO : CallSession.TYPE_AUDIO, new PeerInfo(displayName, from));
    }

    /** A video share comes in: the other side shows its video (attribute 1). */
    static void onIncomingVideoShare(long callObject, String requestUri, String to, String displayName, String callerPhone) {
        invite(callObject, CallSession.TYPE_VIDEO_SHARE, new PeerInfo(displayName, callerPhone));
    }

    /** A video share comes in with voice and video both ways, as a video call. */
    static void onIncomingVideoShareCall(long callObject, String requestUri, String to, String displayName, String callerPhone) {
        invite(callObject, CallSession.TYPE_VIDEO, new PeerInfo(displayName, callerPhone));
    }

    /** The call has gone out. */
    static void onOutgoing(long callObject) {
        setStatus(callObject, CallSession.STATUS_OUTGOING);
    }

    /** The other side rings. */
    static void onAlerting(long callObject, boolean onAlerting, boolean isVideo) {
        setStatus(callObject, CallSession.STATUS_ALERTING);
    }

    /** The other side rings for a video share. */
    static void onVideoShareAlerting(long callObject, boolean isFromFact) {
        setStatus(callObject, CallSession.STATUS_ALERTING);
    }

    /** The call is taken. */
    static void onTalking(long callObject, boolean isPeerVideo, String info) {
        setStatus(callObject, CallSession.STATUS_CONNECTED);
    }

    /** The video share is taken. */
    static void onVideoShareTalking(long callObject, String info) {
        setStatus(callObject, CallSession.STATUS_CONNECTED);
    }

    /** The call has ended. */
    static void onTermed(long callObject, int requestId, long opcode, long code, long time, String cause,
            String info) {
        LogApi.i(TAG, "call " + callObject + " ended: request " + requestId + ", code " + code + ", " + cause);
        setStatus(callObject, CallSession.STATUS_IDLE);
    }

    /** The video share has ended. */
    static void onVideoShareTermed(long callObject, int requestId, long code) {
        LogApi.i(TAG, "video share " + callObject + " ended: request " + requestId + ", code " + code);
        setStatus(callObject, CallSession.STATUS_IDLE);
    }

    /** The stack's request id of an ending, as the termed handlers take it. */
    static int toTermRequestId(long requestId) {
        return (int) requestId;
    }

    /** The stack's request id of a hold, unhold or transfer, as their result handlers take it. */
    static int toRequestId(long requestId) {
        return (int) requestId;
    }

    /** The stack's network quality, as {@link CallApi#PARAM_CALL_QOS} carries it. */
    static int toNetQuality(long result) {
        return (int) result;
    }

    static void onNetQuality(long callObject, int quality) {
        report(CallApi.EVENT_CALL_QOS_REPORT, callObject, CallApi.PARAM_CALL_QOS, quality);
    }

    /** The other side's video has arrived. */
    static void onVideoArrived(long callObject) {
        report(CallApi.EVENT_CALL_VIDEO_STREAM_ARRIVED, callObject, null, 0);
    }

    static void onCameraStarted(long callObject) {
        report(CallApi.EVENT_CAMERA_STARTED, callObject, null, 0);
    }

    static void onCameraSwitched(long callObject) {
        report(CallApi.EVENT_CAMERA_SWITCHED, callObject, null, 0);
    }

    static void onConfEntered(long callObject) {
        report(CallApi.EVENT_CONFERENCE_ENTERED, callObject, null, 0);
    }

    /** The other side asks to add video. */
    static void onVideoAddRequest(long callObject) {
        report(CallApi.EVENT_CALL_TYPE_CHANGE_INVITATION, callObject, CallApi.PARAM_NEW_TYPE, CallSession.TYPE_VIDEO);
    }

    /** The other side refused to add video. */
    static void onVideoRejected(long callObject) {
        report(CallApi.EVENT_CALL_TYPE_CHANGE_REJECTED, callObject, null, 0);
    }

    static void onVideoAdded(long callObject) {
        setType(callObject, CallSession.TYPE_VIDEO);
    }

    static void onVideoRemoved(long callObject) {
        setType(callObject, CallSession.TYPE_AUDIO);
    }

    /** A call missed while this client was away, already in the call log. */
    static void onMissedCall(String caller, long time) {
        LogApi.i(TAG, "missed call from " + caller + " at " + time);
    }

    // Events that change neither a call's status nor its type: logged only.

    static void onSipInfo(long callObject, int requestCode, int statusCode, String info) {
        LogApi.d(TAG, "call " + callObject + " SIP INFO " + requestCode + "/" + statusCode + ": " + info);
    }

    static void onMediaError(int statusCode, int errorClass, int errCode) {
        LogApi.e(TAG, "media error " + statusCode + ", class " + errorClass + ", code " + errCode);
    }

    static void onHoldResult(long callObject, int requestId) {
        LogApi.d(TAG, "call " + callObject + " hold result " + requestId);
    }

    static void onHoldDone(long callObject, long requestId) {
        LogApi.d(TAG, "call " + callObject + " hold request " + requestId + " done");
    }

    static void onUnholdResult(long callObject, int requestId) {
        LogApi.d(TAG, "call " + callObject + " unhold result " + requestId);
    }

    static void onUnholdDone(long callObject, long requestId) {
        LogApi.d(TAG, "call " + callObject + " unhold request " + requestId + " done");
    }

    static void onHeld(long callObject) {
        LogApi.d(TAG, "call " + callObject + " held by the other side");
    }

    static void onUnheld(long callObject) {
        LogApi.d(TAG, "call " + callObject + " unheld by the other side");
    }

    static void onAudioDelay(int delayTime) {
        LogApi.d(TAG, "audio delay " + delayTime);
    }

    static void onDtmfEvent(long callObject, int requestCode) {
        LogApi.d(TAG, "call " + callObject + " DTMF " + requestCode);
    }

    static void onNetStatusChange(long callObject, int errorClass, int errCode) {
        LogApi.d(TAG, "call " + callObject + " network " + errorClass + "/" + errCode);
    }

    static void onResolutionChange(long callObject, int width, int height, int stamp) {
        LogApi.d(TAG, "call " + callObject + " remote video " + width + "x" + height);
    }

    static void onEncodeResolutionChange(long callObject, int width, int height, int frameRate, boolean isShare) {
        LogApi.d(TAG, "call " + callObject + " encoding " + width + "x" + height + " at " + frameRate + " fps");
    }

    static void onAssistantStatusChange(long callObject, long dialogId) {
        LogApi.d(TAG, "call " + callObject + " assistant status, dialog " + dialogId);
    }

    static void onAssistantErrStatusChange(long callObject, long dialogId) {
        LogApi.d(TAG, "call " + callObject + " assistant error, dialog " + dialogId);
    }

    static void onTransferResult(long callObject, int requestId) {
        LogApi.d(TAG, "call " + callObject + " transfer result " + requestId);
    }

    static void onTransferTermed(long callObject, long requestId) {
        LogApi.d(TAG, "call " + callObject + " transfer " + requestId + " ended");
    }

    static void onFirstFrameArrived(long callObject) {
        LogApi.d(TAG, "call " + callObject + " first frame");
    }

    static void onPictureDisplayStopped(long callObject) {
        LogApi.d(TAG, "call " + callObject + " picture stopped");
    }

    static void onVideoCanceled(long callObject) {
        LogApi.d(TAG, "call " + callObject + " video request canceled");
    }

    static void onDiagnosesReport(long callObject, int upType, int downType) {
        LogApi.d(TAG, "call " + callObject + " diagnosis up " + upType + ", down " + downType);
    }

    static void onForwarded(long callObject) {
        LogApi.d(TAG, "call " + callObject + " forwarded");
    }

    static void onVideoStarted(long callObject) {
        LogApi.d(TAG, "call " + callObject + " video started");
    }

    static void onAssistantVideoAddRequest(long callObject) {
        LogApi.d(TAG, "call " + callObject + " assistant video asked");
    }

    static void onAssistantVideoRemoveRequest(long callObject) {
        LogApi.d(TAG, "call " + callObject + " assistant video removal asked");
    }

    // The media engine, for com.huawei.rcs.call_recording.

    public static int getMicLevel() {
        return SciMedia.getMicLevel();
    }

    public static int getSpkLevel() {
        return SciMedia.getSpkLevel();
    }

    public static int startMediaPlay(String path) {
        return SciMedia.startPlay(path);
    }

    public static int stopMediaPlay() {
        return SciMedia.stopPlay();
    }

    public static int startMediaRecMic(String path, String codec) {
        return SciMedia.startRecMic(path, codec);
    }

    public static int stopMediaRecMic() {
        return SciMedia.stopRecMic();
    }
}
