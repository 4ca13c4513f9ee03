/*
 * Manages alarm-message records and their image files for the current login user. Records live in
 * AlarmStore, full images and thumbnails live in two directories from StorageUtils, and decoded
 * thumbnails are kept in a soft-reference map. Every method here that drops a record first evicts
 * the cached bitmap, then deletes both image files, then deletes the store row. The per-user
 * record limit is kept in AppPrefs: trimMessages writes it and enforces it for every user, and
 * saveAlarmMessage reads it before each insert. Thumbnails are served from the cache, or on a miss
 * by starting a ThumbnailLoaderThread.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.events.MessageDispatcher;
import com.talromex.mway.ipc.model.AlarmMessage;
import com.talromex.mway.ipc.store.AlarmStore;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.StorageUtils;
import com.talromex.mway.ipc.utils.StorageUtils2;
import com.talromex.mway.ipc.utils.TimeUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageCache {
    /**
     * Maps image name to a SoftReference of a Bitmap; the GC may clear entries, and loadThumbnail
     * removes cleared ones on lookup. Synchronized: the loader threads put while the UI thread
     * reads and removes.
     */
    static Map bitmapCache = Collections.synchronizedMap(new HashMap());

    /**
     * Deletes files in both image directories that the filter selects, given every image name the
     * store knows about.
     */
    public static void cleanDirtyImages(Context context) {
        File imageDir = StorageUtils.getImageDir();
        File thumbnailDir = StorageUtils.getImageThumbnailDir();
        AlarmStore store = AlarmStore.getInstance(context);
        ArrayList list = store.queryImageNames();

        DirtyImageFileFilter filter = new DirtyImageFileFilter(list);
        File[] thumbnailFiles = thumbnailDir.listFiles(filter);
        File[] imageFiles = imageDir.listFiles(filter);

        // listFiles returns null when the directory is missing or cannot be read, so each array is
        // checked before the loop.
        if (thumbnailFiles != null) {
            for (File thumbnailFile : thumbnailFiles) {
                Logger2.logError("clean dirty alarm message image: "
                        + thumbnailFile.getAbsolutePath());
                LogUtil.logInfo("clean dirty alarm message image: "
                        + thumbnailFile.getAbsolutePath());
                thumbnailFile.delete();
            }
        }

        if (imageFiles != null) {
            for (File imageFile : imageFiles) {
                Logger2.logError("clean dirty alarm message image: "
                        + imageFile.getAbsolutePath());
                LogUtil.logInfo("clean dirty alarm message image: "
                        + imageFile.getAbsolutePath());
                imageFile.delete();
            }
        }
    }

    /**
     * Saves the new limit first, so later saveAlarmMessage calls use it even if no trimming
     * happens here.
     */
    public static void trimMessages(Context context, int maxCount) {
        AppPrefs.setAlarmRecordLimit(context, maxCount);

        AlarmStore store = AlarmStore.getInstance(context);
        ArrayList allList = store.queryAll();
        HashMap users = new HashMap();

        // Groups every stored message by username, so the limit is applied per user rather than
        // across all users.
        for (Iterator it = allList.iterator(); it.hasNext();) {
            AlarmMessage msg = (AlarmMessage) it.next();
            String msisdn = msg.getUsername();
            ArrayList list = (ArrayList) users.get(msisdn);
            if (list == null) {
                list = new ArrayList();
                users.put(msisdn, list);
            }

            list.add(msg);
        }

        boolean anyTrimmed = false;
        for (Iterator it = users.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            ArrayList list = (ArrayList) entry.getValue();
            int count = list.size();
            if (count > maxCount) {
                // Deletes from the end of each user's list down to index maxCount and keeps
                // indices 0 to maxCount-1. Example: maxCount 3 with 5 messages deletes indices 4
                // and 3 and keeps 3. Which messages survive depends on the order queryAll returns.
                for (int i = count - 1; i >= maxCount; i--) {
                    AlarmMessage msg = (AlarmMessage) list.get(i);
                    String imageName = msg.getImageName();
                    removeCachedBitmap(imageName);
                    deleteImageFiles(imageName);
                    store.delete(msg);
                }
                anyTrimmed = true;
            }
        }

        // Listeners are notified once, after all users are processed, and only if something was
        // deleted.
        if (anyTrimmed) {
            MessageDispatcher.notifyAlarmMessageChanged();
        }
    }

    /**
     * 插入一条告警信息,数量达到上限时先删除列表末尾多余的记录
     * 
     * @param context
     */
    public static AlarmMessage saveAlarmMessage(Context context, String remoteMsisdn,
            String alarmType, String processStatus, String content, String imageName,
            String videotapeName) {
        String username = LoginApi.getCurUserName();
        final int maxCount = AppPrefs.getAlarmRecordLimit(context);
        if (maxCount < 0) {
            // 不需要保存告警信息
            return null;
        }

        AlarmMessage msg = new AlarmMessage(username, remoteMsisdn, TimeUtil.nowTimestamp(),
                alarmType, String.valueOf(false), content, imageName, videotapeName);
        AlarmStore store = AlarmStore.getInstance(context);
        int count = store.countByUser(username);

        // When the user is at or above the limit, room is made for the new record. Example:
        // maxCount 3 with 3 stored deletes from index 2 down, leaving 2, so the insert below
        // brings the total back to 3.
        if (count >= maxCount) {
            ArrayList list = store.queryByUser(username);
            if (maxCount > 0) {
                int num = maxCount - 1;
                for (int i = list.size() - 1; i >= num; i--) {
                    AlarmMessage tmp = (AlarmMessage) list.get(i);
                    String imgName = tmp.getImageName();
                    removeCachedBitmap(imgName);
                    deleteImageFiles(imgName);
                    store.delete(tmp);
                }
            } else {
                for (int i = list.size() - 1; i >= 0; i--) {
                    AlarmMessage tmp = (AlarmMessage) list.get(i);
                    String imgName = tmp.getImageName();
                    removeCachedBitmap(imgName);
                    deleteImageFiles(imgName);
                    store.delete(tmp);
                }
            }
        }
        // With a limit of 0 nothing is inserted, and the returned message never gets an id from
        // the store.
        if (maxCount > 0) {
            long id = store.insert(msg);
            msg.setId(id);
        }

        return msg;
    }

    /**
     * 保存告警消息对象
     * 
     * @param context
     * @param msg
     */
    public static void saveMessage(Context context, AlarmMessage msg) {
        AlarmStore store = AlarmStore.getInstance(context);
        store.update(msg);
    }

    /**
     * 获取当前用户的告警信息列表
     * 
     * @param context
     * @return
     */
    public static ArrayList getMessages(Context context) {
        String username = LoginApi.getCurUserName();
        AlarmStore store = AlarmStore.getInstance(context);
        return store.queryByUser(username);
    }

    /**
     * 删除一条告警信息
     * 
     * @param context
     * @param msg
     */
    public static void deleteMessage(Context context, AlarmMessage msg) {
        String imageName = msg.getImageName();
        removeCachedBitmap(imageName);
        deleteImageFiles(imageName);
        AlarmStore store = AlarmStore.getInstance(context);
        store.delete(msg);
    }

    /**
     * 当前用户全部设备的未处理告警条数
     * 
     * @param context
     * @return
     */
    public static int getTotalMessageCount(Context context) {
        String username = LoginApi.getCurUserName();
        AlarmStore store = AlarmStore.getInstance(context);
        return store.countUnprocessed(username, null);
    }

    /**
     * 当前用户指定设备的未处理告警条数
     * 
     * @param context
     * @param remoteMsisdn
     * @return
     */
    public static int getMessageCount(Context context, String remoteMsisdn) {
        String username = LoginApi.getCurUserName();
        AlarmStore store = AlarmStore.getInstance(context);
        return store.countUnprocessed(username, remoteMsisdn);
    }

    /**
     * 获取告警大图文件
     * 
     * @param imageName
     * @return
     */
    public static File getImageFile(String imageName) {
        if (imageName == null || "".equals(imageName)) {
            return null;
        }
        File dir = StorageUtils.getImageDir();
        File imageFile = new File(dir, imageName);

        // When the exact name is missing and ends in ".jpg", falls back to the same base name with
        // ".jpeg": "a.jpg" becomes "a.jpeg". The returned File may still not exist.
        if (!imageFile.exists()) {
            if (imageName.endsWith(".jpg")) {
                imageName = imageName
                        .substring(0, imageName.lastIndexOf(".jpg")) + ".jpeg";
            }
            imageFile = new File(dir, imageName);
        }

        return imageFile;
    }

    /**
     * 获取告警小图文件
     * 
     * @param imageName
     * @return
     */
    public static File getThumbnailFile(String imageName) {
        if (imageName == null || "".equals(imageName)) {
            return null;
        }

        File dir = StorageUtils.getImageThumbnailDir();
        File imageFile = new File(dir, imageName);

        if (!imageFile.exists()) {
            if (imageName.endsWith(".jpg")) {
                imageName = imageName
                        .substring(0, imageName.lastIndexOf(".jpg")) + ".jpeg";
            }

            imageFile = new File(dir, imageName);
        } else if (imageFile.length() == 0 && imageName.endsWith(".jpg")) {
            // 空文件时优先使用 "(1).jpg" 副本
            File copyFile = new File(dir, imageName.substring(0, imageName.lastIndexOf(".jpg"))
                    + "(1).jpg");
            if (copyFile.exists()) {
                imageFile = copyFile;
            }
        }

        return imageFile;
    }

    /**
     * Returns the cached bitmap on a hit. On a miss it starts a ThumbnailLoaderThread with the
     * listener and returns null, so callers must handle null and wait for the loader. Each miss
     * starts its own thread, including repeated calls for the same name.
     */
    public static Bitmap loadThumbnail(Context context, String imageName,
            MessageListener listener) {
        if (imageName == null) {
            return null;
        }

        Bitmap bitmap = null;

        SoftReference ref = (SoftReference) bitmapCache.get(imageName);
        if (ref != null) {
            bitmap = (Bitmap) ref.get();

            if (bitmap != null) {
                return bitmap;
            }

            // The soft reference was cleared by the GC, so the dead entry is dropped before the
            // reload.
            bitmapCache.remove(imageName);
            bitmap = null;
        }

        new ThumbnailLoaderThread(imageName, context, listener).start();

        return bitmap;
    }

    public static void deleteImageFiles(String imageName) {
        // Resolves both paths through the getters, so the ".jpeg" fallback and the "(1).jpg" copy
        // rule decide which files are deleted.
        File thumbnailFile = getThumbnailFile(imageName);
        File imageFile = getImageFile(imageName);

        if (thumbnailFile != null) {
            Logger2.logError("deleteThumbnailAndImageFile: "
                    + thumbnailFile.getAbsolutePath());
            LogUtil.logInfo("deleteThumbnailAndImageFile: "
                    + thumbnailFile.getAbsolutePath());
        } else {
            Logger2.logError("deleteThumbnailAndImageFile: " + imageName);
            LogUtil.logInfo("deleteThumbnailAndImageFile: " + imageName);
        }

        if (imageFile != null) {
            Logger2.logError("deleteThumbnailAndImageFile: "
                    + imageFile.getAbsolutePath());
            LogUtil.logInfo("deleteThumbnailAndImageFile: "
                    + imageFile.getAbsolutePath());
        } else {
            Logger2.logError("deleteThumbnailAndImageFile: " + imageName);
            LogUtil.logInfo("deleteThumbnailAndImageFile: " + imageName);
        }

        StorageUtils2.deleteFile(thumbnailFile);
        StorageUtils2.deleteFile(imageFile);
    }

    /**
     * Clears only the in-memory entry; the files on disk are left to deleteImageFiles.
     */
    public static void removeCachedBitmap(String imageName) {
        if (bitmapCache.containsKey(imageName)) {
            bitmapCache.remove(imageName);
        }
    }

}
