/* Stand-in for the native RCS stack's SciSys (stack start-up, library loading and log paths); the real class is a JNI bridge that cannot be had here, so nothing is loaded and the log paths are plain folders. */
package com.huawei.sci;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SciSys {
    private static volatile Context appContext;
    private static volatile String logDir;
    private static volatile String logFileName;
    private static volatile String libPath = "";

    public static void loadLib(String name) {
        SciLog.d("SciSys", "loadLib " + name + ": no native library in the stand-in");
    }

    public static int init(Context ctx, String sn, SciLogCfg logCfg, long flags) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            appContext = app != null ? app : ctx;
        }
        logDir = (logCfg != null && logCfg.filePath != null && !logCfg.filePath.isEmpty()) ? logCfg.filePath : null;
        logFileName = (logCfg != null && logCfg.fileName != null && !logCfg.fileName.isEmpty()) ? logCfg.fileName : null;
        return 0;
    }

    public static int initCds() {
        return 0;
    }

    public static void destory() {
    }

    // One-way digest (SHA-256, hex), so the same input always gives the same file-safe name.
    public static String encryptData(String data) {
        if (data == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(data.hashCode());
        }
    }

    public static String getVersion() {
        return "";
    }

    public static String getBuildTime() {
        return "";
    }

    public static String getLibPath() {
        return libPath;
    }

    public static void setLibPath(String path) {
        libPath = path == null ? "" : path;
    }

    public static String getCurLogPath() {
        return getLogPathInWorkPath();
    }

    public static String getLogPathInWorkPath() {
        String dir = logDir;
        return dir != null ? folder(new File(dir)) : folder(new File(baseDir(), "log"));
    }

    // The file SciLog writes the stack's log to, in the work log folder; none until init names it.
    static File logFile() {
        String name = logFileName;
        return name != null ? new File(getLogPathInWorkPath(), name) : null;
    }

    public static String getLogPathInSDCard() {
        return folder(new File(Environment.getExternalStorageDirectory(), "hrslog"));
    }

    public static String getCurLogQoePath() {
        return getLogQoePathInWorkPath();
    }

    public static String getLogQoePathInWorkPath() {
        return folder(new File(baseDir(), "qoe"));
    }

    public static int getServerLoginStatus() {
        return SciLogin.getStatus();
    }

    public static boolean isVersionChanged() {
        return false;
    }

    private static File baseDir() {
        Context ctx = appContext;
        if (ctx != null) {
            return ctx.getFilesDir();
        }
        return new File(System.getProperty("java.io.tmpdir", "."), "sci");
    }

    // Creates the folder when missing and answers its path with a trailing separator, as callers
    // join file names to it by plain concatenation.
    private static String folder(File dir) {
        if (!dir.exists() && !dir.mkdirs()) {
            SciLog.e("SciSys", "cannot create " + dir);
        }
        String path = dir.getPath();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
