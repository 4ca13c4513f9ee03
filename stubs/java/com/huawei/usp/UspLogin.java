/* Stand-in for the native RCS stack's UspLogin (the USP login module); the real class is a JNI bridge that cannot be had here. */
package com.huawei.usp;

public class UspLogin {
    public static int initial() {
        return 0;
    }

    public static int objAlloc(int instanceId, int type) {
        return UspSys.allocObjectId();
    }
}
