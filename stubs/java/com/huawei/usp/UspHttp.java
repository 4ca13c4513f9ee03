/* Stand-in for the native RCS stack's UspHttp (the USP HTTP module); the real class is a JNI bridge that cannot be had here. */
package com.huawei.usp;

public class UspHttp {
    // Module id under which the HTTP receiver is kept in UspSys (a value of the stand-in's own).
    private static final int MODULE_ID = 8;

    public static int initial() {
        return 0;
    }

    public static int objAlloc(int instanceId, int type) {
        return UspSys.allocObjectId();
    }

    public static void objFree(int objectId) {
    }

    public static int setCallback(UspSysCb cb) {
        return UspSys.registerCallBack(MODULE_ID, cb);
    }
}
