/*
 * Static file helpers for existence checks, deletion, creation together with parent directories,
 * and free-space queries on a storage path.
 */
package com.talromex.mway.ipc.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    /**
     * Returns true when the file is null or absent, so "nothing to delete" counts as success.
     */
    public static boolean deleteIfExist(File file) {
        if(isFileExists(file)) {
            return file.delete();
        }
        return true;
    }
    public static boolean isExternalStorageAvaliable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }
    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }
    public static  long getAvailableSpace(File path) {
        StatFs sf = new StatFs(path.getPath());  
        // Both values are held as long before multiplying, so the product cannot overflow int;
        // 1000 blocks of 4096 bytes give 4,096,000.
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        return availCount * blockSize;
    }
    public static boolean hasEnoughSpace(File path, long size) {
        long availSpace = getAvailableSpace(path);
        return availSpace >= size;
    }
    public static boolean createFileIfNotExists(File file) {
        if(file == null) {
            return false;
        }
        if(file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        // Missing parent directories are created first. A false result means the file was null,
        // mkdirs or createNewFile failed, or an IOException was printed.
        if(parent == null || parent.exists() || parent.mkdirs()) {
            try {
                return file.createNewFile();
            } catch(IOException e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;

    }
}
