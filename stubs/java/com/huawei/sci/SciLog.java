/* Stand-in for the native RCS stack's SciLog (the stack's logger); the real class is a JNI bridge that cannot be had here, so every line goes to android.util.Log and, once SciSys.init has named it, to the stack's log file. */
package com.huawei.sci;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class SciLog {
    private static final String QOE_TAG = "SciQoe";
    private static final String ERR_TAG = "SciErr";

    // Set while a line is written, so that a line logged on the way (SciSys reporting a folder it
    // cannot make) is not written again.
    private static final ThreadLocal<Boolean> writing = new ThreadLocal<>();

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write('D', tag, String.valueOf(msg));
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
        write('D', tag, format(format, args));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write('I', tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write('E', tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
        write('E', tag, msg + ": " + tr);
    }

    public static void logApi(String tag, String msg) {
        Log.i(tag, "API: " + msg);
        write('I', tag, "API: " + msg);
    }

    public static void logNty(String tag, String msg) {
        Log.i(tag, "NTY: " + msg);
        write('I', tag, "NTY: " + msg);
    }

    public static void logErrPrint(String event) {
        Log.e(ERR_TAG, String.valueOf(event));
        write('E', ERR_TAG, String.valueOf(event));
    }

    public static void logQoePrint(String event) {
        Log.i(QOE_TAG, String.valueOf(event));
        write('I', QOE_TAG, String.valueOf(event));
    }

    // Appends one line ("time level/tag: text") to the stack's log file, which UpLogApi collects for
    // a log upload.
    private static void write(char level, String tag, String msg) {
        if (writing.get() != null) {
            return;
        }
        writing.set(Boolean.TRUE);
        try {
            File file = SciSys.logFile();
            if (file != null) {
                String line = String.format(Locale.US, "%tF %<tT.%<tL %c/%s: %s%n", System.currentTimeMillis(), level,
                        tag, msg);
                synchronized (SciLog.class) {
                    try (OutputStream out = new FileOutputStream(file, true)) {
                        out.write(line.getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (IOException e) {
            Log.e("SciLog", "cannot write the log file", e);
        } finally {
            writing.remove();
        }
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
