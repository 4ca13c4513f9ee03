/* Stand-in for the native RCS stack's SciUplogCb (where the stack reports log events and uploads); the real class is called up from JNI, which cannot be had here, so SciUplog's stand-in reports through it. */
package com.huawei.sci;

public class SciUplogCb {
    public interface Callback {
        void sciUplogCbLogErrorCode(String code, String time, String desc);

        void sciUplogCbUplogFileClosed(String filePath);

        void sciUplogCbUplogNotify(String url);

        void sciUplogCbUplogResult(int result);
    }

    private static volatile Callback callback;

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    static Callback getCallback() {
        return callback;
    }
}
