package com.talromex.mway.ipc.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the app keeps its files on external storage. Everything lives under one app folder:
 * <pre>
 * IPC/log/              SDK and crash logs
 * IPC/image/            alarm images and "icon_" camera snapshots
 * IPC/image-thumbnail/  their thumbnails
 * IPC/videotape/        downloaded recordings
 * IPC/thumbnail/        recording thumbnails (md5 names without extension)
 * IPC/photo/            photos the user set for a camera, "&lt;dial number&gt;.jpg"
 * IPC/&lt;md5(user)&gt;/image/  snapshots, "p_yyyyMMdd_HHmmss_&lt;device id&gt;.jpg"
 * </pre>
 * Directory getters make the directory when it is missing. The app folder name must not contain
 * "_", because ImageFileUtils parses the snapshot date and device id out of the full path.
 */
public class StorageUtils {
    private static final String APP_DIR = "IPC";

    public static boolean isStorageAvailable() {
        return StorageUtils2.isSdCardMounted();
    }

    public static boolean isSdCardExist() {
        return StorageUtils2.isSdCardMounted();
    }

    /**
     * The SDK log folder is moved to getLogDir, which is on external storage, so this is only
     * worth doing while that storage is mounted.
     */
    public static boolean isLogDirNeeded() {
        return StorageUtils2.isSdCardMounted();
    }

    /**
     * The app folder, ending in "/".
     */
    public static String getBaseDir() {
        return makeDir(new File(Environment.getExternalStorageDirectory(), APP_DIR)).getPath()
                + "/";
    }

    /**
     * The log folder, ending in "/"; the SDK appends file names to it directly.
     */
    public static String getLogDir() {
        return getDir("log").getPath() + "/";
    }

    public static File getImageDir() {
        return getDir("image");
    }

    public static File getImageThumbnailDir() {
        return getDir("image-thumbnail");
    }

    public static File getVideotapeDir() {
        return getDir("videotape");
    }

    /**
     * Kept apart from getImageThumbnailDir: each side's cleanup deletes every file it does not
     * know.
     */
    public static File getThumbnailDir() {
        return getDir("thumbnail");
    }

    /**
     * The folder of downloaded recordings, ending in "/"; RecordPathUtil appends the file name.
     */
    public static String getStorageRoot() {
        return getVideotapeDir().getPath() + "/";
    }

    /**
     * Recordings are downloaded here, so free space is checked on this folder.
     */
    public static File getCacheDirectory() {
        return getVideotapeDir();
    }

    public static File getPictureDirectory() {
        return getImageDir();
    }

    public static File getVideoDirectory() {
        return getImageThumbnailDir();
    }

    /**
     * The folder of photos the user set for a camera, ending in "/".
     */
    public static String getCameraPhotoDir() {
        return getDir("photo").getPath() + "/";
    }

    /**
     * The file the system camera writes a new camera photo to before it is cropped; the same file
     * is reused each time.
     */
    public static String getPhotoPath() {
        return getBaseDir() + "capture.jpg";
    }

    /**
     * A new snapshot file in the user's image folder, named so that ImageFileUtils reads the date,
     * time and device id back from it.
     */
    public static String getSnapshotPath(String userName, String deviceId) {
        File dir = makeDir(new File(getBaseDir() + DigestUtils2.md5Hex(userName), "image"));
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(dir, "p_" + time + "_" + deviceId + ".jpg").getPath();
    }

    /**
     * The download folder shown in the settings dialog, copied to the clipboard.
     */
    public static String getCopyText() {
        return getVideotapeDir().getAbsolutePath();
    }

    private static File getDir(String name) {
        return makeDir(new File(getBaseDir(), name));
    }

    private static File makeDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
