/* Stand-in for the native RCS stack's UspOsAndroid (the Android OS adapter handed to UspSys.initial); the real class is a JNI bridge that cannot be had here. */
package com.huawei.uspos.android;

public class UspOsAndroid {
    public UspOsAndroid() {
    }
}
