/* Stand-in for the native RCS stack's SciCallCb (where the stack reports the events of voice and video calls); the real class is called up from JNI, which cannot be had here, so SciCall's stand-in reports through it. */
package com.huawei.sci;

public class SciCallCb {
    public interface Callback {
        int sciCallCbIncoming(long callObject, boolean isConferenceCall, boolean isVideo, boolean isAnonymous,
                boolean isImmediate, String requestUri, String from, String to, String callerPhone,
                String displayName);

        int sciCallCbAlerting(long callObject, long dialogId, boolean onAlerting, boolean isVideo);

        int sciCallCbSipInfo(long callObject, int requestCode, int statusCode, String info);

        int sciCallCbMediaErr(int statusCode, int errorClass, int errCode);

        int sciCallCbTalking(long callObject, long dialogId, boolean isFromFact, boolean isPeerVideo, String info);

        int sciCallCbTermed(long callObject, long dialogId, long requestId, long opcode, long code, long time,
                String cause, String info);

        int sciCallCbHoldResult(long callObject, long dialogId, long requestId);

        int sciCallCbUnHoldResult(long callObject, long dialogId, long requestId);

        int sciCallCbHeld(long callObject, long dialogId);

        int sciCallCbUnHeld(long callObject, long dialogId);

        int sciCallCbAudioDelay(int delayTime);

        int sciCallCbDtmfEventReport(long callObject, int requestCode);

        int sciCallCbOutgoing(long callObject, long dialogId);

        int sciCallCbNetStatusChange(long callObject, int errorClass, int errCode);

        int sciCallCbResolutionChange(long callObject, int widthPixel, int highPixel, int stamp);

        int sciCallCbEncodeResolutionChange(long callObject, int widthPixel, int highPixel, int frameRate,
                boolean isShare);

        int sciCallCbAssistantStatusChange(long callObject, long dialogId);

        int sciCallCbAssistantErrStatusChange(long callObject, long dialogId);

        int sciCallCbTransferResult(long callObject, long dialogId, long requestId);

        int sciCallCbTransferTermed(long callObject, long dialogId, long requestId);

        int sciCallCbVideoArrived(long callObject, long dialogId);

        int sciCallCbFirstFrameArrived(long callObject, long dialogId);

        int sciCallCbStopPictureDisplay(long callObject, long dialogId);

        int sciCallCbVideoAddReq(long callObject, long dialogId);

        int sciCallCbVideoRejected(long callObject, long sessionId);

        int sciCallCbVideoCanceled(long callObject, long sessionId);

        int sciCallCbVideoRemoved(long callObject, long dialogId);

        int sciCallCbCameraSwitched(long callObject, long dialogId);

        int sciCallCbVideoAdded(long callObject, long dialogId);

        int sciCallCbNetQty(long callObject, long dialogId, long result);

        int sciCallCbConfEnter(long callObject, long dialogId);

        int sciCallCbDiagnosesReport(long callObject, int upType, int downType);

        int sciCallCbForwarded(long callObject, long dialogId);

        boolean sciCallCbCheckReferredCall(String number);

        int sciCallCbCameraStarted(long callObject, long sessionId);

        int sciCallCbVideoStarted(long callObject, long sessionId);

        int sciCallCbAssistantVideoAddReq(long callObject, long sessionId);

        int sciCallCbAssistantVideoRmvReq(long callObject, long sessionId);
    }

    private static volatile Callback callback;

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    static Callback getCallback() {
        return callback;
    }
}
