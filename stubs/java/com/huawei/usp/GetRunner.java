/* Stand-in for the native RCS stack's GetRunner (the visitor UspBundle.loopGetter hands each entry to); the real type belongs to the JNI bridge that cannot be had here. */
package com.huawei.usp;

public interface GetRunner {
    void doUint(Object obj, int tag, int idx, int value);

    void doString(Object obj, int tag, int idx, String value);

    void doByteArray(Object obj, int tag, int idx, byte[] value);

    void doBundle(Object obj, int tag, int idx, UspBundle value);

    void doHandle(Object obj, int tag, int idx, long value);
}
