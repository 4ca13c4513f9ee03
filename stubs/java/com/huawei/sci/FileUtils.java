/* Stand-in for the native RCS stack's com.huawei.sci.FileUtils (the stack's file helpers); the real class belongs to the JNI bridge that cannot be had here, so these do the file work in plain Java. */
package com.huawei.sci;

import android.content.Context;

import java.io.File;

public class FileUtils {
    // The app's data folder (the parent of getFilesDir()); callers add "/files/<name>" to it.
    public static String getAppPath(Context context) {
        if (context == null) {
            return "";
        }
        File filesDir = context.getFilesDir();
        String parent = filesDir.getParent();
        return parent != null ? parent : filesDir.getPath();
    }

    public static boolean createDir(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    public static long getFileSize(String path) {
        if (path == null || path.isEmpty()) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }
}
