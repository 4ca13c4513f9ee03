/* Stand-in for the native RCS stack's SciUplog (log upload to the log server and the stack's log file handling); the real class is a JNI bridge that cannot be had here, and the server is outside, so an upload keeps the file it was given. */
package com.huawei.sci;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class SciUplog {
    private static final int RESULT_SUCCESS = 900;
    private static final int RESULT_FAILED = 952;

    // The last upload: what was handed over, and where it was to go.
    public static volatile String lastUploadPath;
    public static volatile String lastUploadUrl;
    // The file's bytes as the server would have received them (null when there was no file);
    // the SDK deletes the file itself once the result is in.
    public static volatile byte[] lastUploadData;

    // Accepts the upload (0) and reports on the main looper through SciUplogCb's Callback: 900 when
    // the file is there, 952 when it is missing.
    public static int upload(String url, String filePath) {
        lastUploadUrl = url;
        lastUploadPath = filePath;
        lastUploadData = read(filePath);
        final int result = lastUploadData != null ? RESULT_SUCCESS : RESULT_FAILED;
        SciLog.d("SciUplog", "upload " + filePath + " to " + url + ": " + result);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SciUplogCb.Callback cb = SciUplogCb.getCallback();
                if (cb != null) {
                    cb.sciUplogCbUplogResult(result);
                }
            }
        });
        return 0;
    }

    private static byte[] read(String filePath) {
        if (filePath == null || !new File(filePath).isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(new File(filePath).toPath());
        } catch (IOException e) {
            SciLog.e("SciUplog", "cannot read " + filePath, e);
            return null;
        }
    }

    // No upload address is known without the server.
    public static int getUrl(String[] url) {
        return 1;
    }

    public static int result(int result) {
        return 0;
    }

    public static int logStatic(String subType, String result, String actionId, boolean autoTest) {
        SciLog.i("SciUplog", "static " + actionId + " " + subType + " " + result + (autoTest ? " (autotest)" : ""));
        return 0;
    }

    public static int getFlushLog() {
        return 0;
    }

    // The stack's log files are plain text here, so fixing one up is copying it.
    public static int fixupXLogFile(String srcPath, String dstPath) {
        if (srcPath == null || dstPath == null) {
            return 1;
        }
        File src = new File(srcPath);
        if (!src.isFile()) {
            return 1;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dstPath)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return 0;
        } catch (IOException e) {
            SciLog.e("SciUplog", "fixupXLogFile " + srcPath + " failed", e);
            return 1;
        }
    }

    public static int setLogFileCount(int count) {
        return 0;
    }

    public static int setLogNtyErrCode(boolean notify) {
        return 0;
    }
}
