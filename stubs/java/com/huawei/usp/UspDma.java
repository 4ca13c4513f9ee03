/* Stand-in for the native RCS stack's UspDma (the USP device-management module); the real class is a JNI bridge that cannot be had here. */
package com.huawei.usp;

public class UspDma {
    public static int initial() {
        return 0;
    }

    public static int loginAddPlugin(int pluginId) {
        return 0;
    }

    public static int objAlloc(int instanceId, int type) {
        return UspSys.allocObjectId();
    }
}
