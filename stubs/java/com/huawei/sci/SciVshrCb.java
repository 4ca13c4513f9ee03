/* Stand-in for the native RCS stack's SciVshrCb (where the stack reports the events of video-share sessions); the real class is called up from JNI, which cannot be had here, and the stand-in stack starts no video share, so nothing reports through it. */
package com.huawei.sci;

public class SciVshrCb {
    public interface Callback {
        int sciVshrCbIncoming(long callObject, String requestUri, String from, String to, int videoAttribute,
                String displayName, String callerPhone);

        int sciVshrCbAlerting(long callObject, long dialogId, boolean isFromFact, boolean isPeerVideo);

        int sciVshrCbTalking(long callObject, long dialogId, String info);

        int sciVshrCbTermed(long callObject, long dialogId, long requestId, long opcode, long code, long time);
    }

    private static volatile Callback callback;

    public static void setCallback(Callback cb) {
        callback = cb;
    }
}
