/* Stand-in for the native RCS stack's UspEpipe (the USP epipe module); the real class is a JNI bridge that cannot be had here. */
package com.huawei.usp;

public class UspEpipe {
    public static int initial() {
        return 0;
    }

    public static int destroy() {
        return 0;
    }
}
