/*
 * Start-up and object calls for the native "uspomp" library. initial loads the library through
 * UspSys and then calls the native init, and setCallback registers a UspSysCb with UspSys under
 * the fixed id 69.
 */
package com.huawei.usp;

public class UspOmp {
    
    public static final int JEN_UOMP_IE_RESULT = 0;
    public static final int JEN_UOMP_IE_BUSI_TYPE = 2;
    public static final int JEN_UOMP_IE_MSGBODY = 3;
    public static final int JEN_UOMP_IE_MSGBODY_LEN = 4;

    public static final int JEN_UOMP_MSG_SELFOPEN = 10;
    
    public static final int JEN_UOMP_NTY_SELFOPEN = 200;
    
    public static int initial() {
        UspSys.loadLibrary("uspomp");
        return init();
    }
    public static native int init();
    public static native int destroy();
    
    public static native int objAlloc(int iObjType, int iCallType);
    public static native void objFree(int iMsgHandle);
    
    public static native int loginAddPlugin(int iMsgHandle);
    
    public static int setCallback(UspSysCb cb) {
        return UspSys.registerCallBack(69, cb);
    }
}
