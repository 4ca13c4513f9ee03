/*
 * File helpers for external storage: a mount check, file creation with parent directories,
 * deletion, an existence test and a free-space check based on StatFs.
 */
package com.talromex.mway.ipc.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

public class StorageUtils2 {
    public static boolean isSdCardMounted() {
        return android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Null returns false and an existing file returns true. Otherwise the parent directories are
     * created first, then the file; an IOException returns false.
     */
    public static boolean createFile(File destFile) {
        if (destFile == null) {
            return false;
        }
        if (destFile.exists()) {
            return true;
        }

        boolean result = false;
        File parent = destFile.getParentFile();
        if (parent.exists() || parent.mkdirs()) {
            try {
                if (destFile.createNewFile()) {
                    result = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean hasEnoughSpace(File path, long size) {
        long spaceleft = availableBytes(path);
        return spaceleft >= size;
    }

    /**
     * A null or missing file counts as already deleted and returns true.
     */
    public static boolean deleteFile(File source) {
        boolean result = true;

        if (exists(source)) {
            result = source.delete();
        }

        return result;
    }

    /**
     * Both values are held as long before multiplying, so 4096-byte blocks times 1,000,000 free
     * blocks gives 4,096,000,000 without int overflow.
     */
    public static long availableBytes(File file) {
        StatFs statFs = new StatFs(file.getPath());
        long size = statFs.getBlockSize();
        long left = statFs.getAvailableBlocks();
        return size * left;
    }

    public static boolean exists(File path) {
        boolean result = false;

        if (path != null && path.exists()) {
            result = true;
        }

        return result;
    }
}
