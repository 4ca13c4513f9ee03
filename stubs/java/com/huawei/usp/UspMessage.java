/* Stand-in for the native RCS stack's UspMessage (a message to or from a USP module); the real class is a JNI bridge that cannot be had here, so a message keeps its fields (in UspBundle) and sending goes nowhere. */
package com.huawei.usp;

public class UspMessage extends UspBundle {
    private final int instanceId;
    private final int moduleId;
    private final int srcResId;
    private final int dstResId;
    private final int msg;

    public UspMessage(int instanceId, int moduleId, int srcResId, int dstResId, int msg) {
        this.instanceId = instanceId;
        this.moduleId = moduleId;
        this.srcResId = srcResId;
        this.dstResId = dstResId;
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }

    public int getDstResId() {
        return dstResId;
    }

    // The stack is not there to take the message; it is accepted (0) and dropped.
    public int send() {
        return 0;
    }
}
