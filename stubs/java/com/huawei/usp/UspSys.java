/* Stand-in for the native RCS stack's UspSys (the USP platform: start-up, library loading, module callbacks); the real class is a JNI bridge that cannot be had here. */
package com.huawei.usp;

import android.content.Context;

import com.huawei.sci.SciLog;
import com.huawei.uspos.android.UspOsAndroid;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class UspSys {
    private static final int INITIAL_INSTANCE_ID = 1;

    private static final Map<Integer, UspSysCb> callbacks = new ConcurrentHashMap<>();
    private static final AtomicInteger nextObjectId = new AtomicInteger(0);

    public static void loadLibrary(String name) {
        SciLog.d("UspSys", "loadLibrary " + name + ": no native library in the stand-in");
    }

    public static int initial(Context context, String workPath, UspOsAndroid os) {
        return 0;
    }

    public static int getInitialInstanceId() {
        return INITIAL_INSTANCE_ID;
    }

    // Keeps the module's receiver, which gets the answers UspMessage gives.
    public static int registerCallBack(int moduleId, UspSysCb cb) {
        if (cb == null) {
            callbacks.remove(moduleId);
        } else {
            callbacks.put(moduleId, cb);
        }
        return 0;
    }

    static UspSysCb getCallBack(int moduleId) {
        return callbacks.get(moduleId);
    }

    // Object ids for the modules' objAlloc: positive and never repeated.
    static int allocObjectId() {
        return nextObjectId.incrementAndGet();
    }
}
