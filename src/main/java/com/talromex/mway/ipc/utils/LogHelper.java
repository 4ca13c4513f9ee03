/*
 * Debug-only logging helpers that write to Android's error log under one fixed tag; each method
 * does nothing unless debug mode was on when the class loaded.
 */
package com.talromex.mway.ipc.utils;

import android.util.Log;

import com.talromex.mway.ipc.config.DebugConfig;

public final class LogHelper {
    /**
     * Read once at class initialization, so later changes to the debug setting are not seen.
     */
    public static final boolean IS_DEBUG_MODE = DebugConfig.isDebugMode();
    private static String TAG = "HRCS";
    private static final String CLASS_METHOD_LINE_FORMAT = "%s.%s()_%d";

    /**
     * 该函数仅用于开发调试， 跟踪打印消息发生时的堆栈消息。形如：MessageHelper.onMessage()_33->这里是内容
     * 函数打印格式：类名.方法名()_代码行号->消息 例如：MessageHelper.onMessage()_33->日志内容。
     */
    public static void trace(String message) {
        if (IS_DEBUG_MODE) {
            // Index 3 is taken as the caller of trace; this depends on a fixed frame depth, so
            // calling trace through another helper reports that helper instead.
            StackTraceElement traceElement = Thread.currentThread().getStackTrace()[3];
            String className = traceElement.getClassName();
            className = className.substring(className.lastIndexOf(".") + 1);
            // 函数打印格式：类名.方法名()_代码行号->消息
            String method = String.format(CLASS_METHOD_LINE_FORMAT, className,
                    traceElement.getMethodName(), traceElement.getLineNumber());
            Log.e(TAG, method + "->" + message);
        }
    }

    /**
     * 调试模式下打印日志，消息为 null 时打印 "null"
     */
    public static void e(String message) {
        if (IS_DEBUG_MODE) {
            if (message == null) {
                Log.e(TAG, "null");
            } else {
                Log.e(TAG, message);
            }
        }
    }

    public static void printStackTrace(Throwable tr) {
        if (IS_DEBUG_MODE) {
            if (tr == null) {
                Log.e(TAG, "printStackTrace with null Parameter: Throwable t");
            } else {
                // Empty message, so the log line carries only the throwable's stack trace.
                Log.e(TAG, "", tr);
            }
        }
    }

}
