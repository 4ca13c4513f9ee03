/* Stand-in for the native RCS stack's SciLoginUserInfo (the signed-in user as the stack knows it); the real class is a JNI bridge structure that cannot be had here. */
package com.huawei.sci;

public class SciLoginUserInfo {
    public String userName;

    public SciLoginUserInfo() {
    }

    public SciLoginUserInfo(String userName) {
        this.userName = userName;
    }
}
