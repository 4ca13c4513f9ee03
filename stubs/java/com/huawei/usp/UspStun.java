/* Stand-in for the native RCS stack's UspStun (the USP STUN module); the real class is a JNI bridge that cannot be had here. */
package com.huawei.usp;

public class UspStun {
    public static int initial() {
        return 0;
    }

    public static int loginAddPlugin(int pluginId) {
        return 0;
    }
}
