/*
 * Logs to Android's error log under the tag "HRCS", and only when DebugConfig.isDebugMode() was
 * true when this class loaded. Otherwise every method returns without logging.
 */
package com.talromex.mway.ipc.utils;

import android.util.Log;

import com.talromex.mway.ipc.config.DebugConfig;

public final class Logger2 {
  /**
   * Read once at class initialization; later changes to the debug mode have no effect here.
   */
  public static final boolean DEBUG = DebugConfig.isDebugMode();
  private static String TAG = "HRCS";

  public static void logError(String information) {
    if (DEBUG) {
      if (information == null) {
        Log.e(TAG, "null");
      } else {
        Log.e(TAG, information);
      }
    }
  }

  public static void logException(Throwable t) {
    if (!DEBUG) {
      return;
    }

    if (t == null) {
      Log.e(TAG, "printStackTrace with null Parameter: Throwable t");
      return;
    }

    Log.e(TAG, "", t);
  }

  public static void logWithCaller(String message) {
    if (!DEBUG) {
      return;
    }

    // Frame 3 is taken as the caller of logWithCaller. Its simple class name, method and line
    // number form a tag such as "Foo.bar()_42".
    StackTraceElement l = Thread.currentThread().getStackTrace()[3];
    String subClass = l.getClassName();
    subClass = subClass.substring(subClass.lastIndexOf(".") + 1);
    String tag = String.format("%s.%s()_%d", subClass, l.getMethodName(), l.getLineNumber());
    Log.e(TAG, tag + "->" + message);
  }
}
