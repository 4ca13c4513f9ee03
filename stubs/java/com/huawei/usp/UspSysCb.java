/* Stand-in for the native RCS stack's UspSysCb (the receiver a USP module registers for messages from the stack); the real type is called up from JNI, which cannot be had here. */
package com.huawei.usp;

public interface UspSysCb {
    int onRecvMsg(UspMessage msg);
}
