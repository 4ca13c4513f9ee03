/* Stand-in for the native RCS stack's UspUportal (the USP portal module); the real class is a JNI bridge that cannot be had here. */
package com.huawei.usp;

public class UspUportal {
    // Module id the portal messages are addressed to (FID_UPORTAL in UportalApi).
    private static final int MODULE_ID = 71;

    public static int initial() {
        return 0;
    }

    public static int setCallback(UspSysCb cb) {
        return UspSys.registerCallBack(MODULE_ID, cb);
    }

    public static int objAlloc(int instanceId, int type) {
        return UspSys.allocObjectId();
    }

    public static void objFree(int objectId) {
    }
}
