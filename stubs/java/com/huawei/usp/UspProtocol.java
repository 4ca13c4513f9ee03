/* Stand-in for the native RCS stack's UspProtocol (the USP protocol module); the real class is a JNI bridge that cannot be had here. */
package com.huawei.usp;

public class UspProtocol {
    public static int initial() {
        return 0;
    }
}
