/* Stand-in for the native RCS stack's UspMediaRmt (the USP remote-media assistant module); the real class is a JNI bridge that cannot be had here. */
package com.huawei.usp;

public class UspMediaRmt {
    // Module id of the remote-media messages (UspMessage module 79 in CaasMediaRmt).
    private static final int MODULE_ID = 79;

    public static int initial() {
        return 0;
    }

    public static int destroy() {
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
