/* Stand-in for the native RCS stack's SciLog (the stack's logger); the real class is a JNI bridge that cannot be had here, so every line goes to android.util.Log. */
package com.huawei.sci;

import android.util.Log;

public class SciLog {
    private static final String QOE_TAG = "SciQoe";
    private static final String ERR_TAG = "SciErr";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void logApi(String tag, String msg) {
        Log.i(tag, "API: " + msg);
    }

    public static void logNty(String tag, String msg) {
        Log.i(tag, "NTY: " + msg);
    }

    public static void logErrPrint(String event) {
        Log.e(ERR_TAG, String.valueOf(event));
    }

    public static void logQoePrint(String event) {
        Log.i(QOE_TAG, String.valueOf(event));
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
