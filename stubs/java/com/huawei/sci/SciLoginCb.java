/* Stand-in for the native RCS stack's SciLoginCb (where the stack reports sign-in status changes); the real class is called up from JNI, which cannot be had here, so SciLogin's stand-in reports through it. */
package com.huawei.sci;

public class SciLoginCb {
    public interface Callback {
        void onStatusChanged(int status, int reason);
    }

    private static volatile Callback callback;

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    static Callback getCallback() {
        return callback;
    }
}
