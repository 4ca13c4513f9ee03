/*
 * Manages alarm messages for the logged-in user: it stores them in AlarmMessageStore under a
 * per-user record limit, deletes their image and thumbnail files along with them, and loads
 * thumbnails through a soft-reference cache. Every deletion path runs the same three steps in
 * order: drop the cache entry, delete the resolved thumbnail and image files, then delete the
 * store row. add and setAlarmMessageLimit trim entries from the tail of the list the store
 * returns. cleanDirtyFile deletes files no stored message names. Decoded thumbnails are reported
 * to a MessageListener from a background thread.
 */
package com.talromex.mway.ipc.managers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.databases.AlarmMessageStore;
import com.talromex.mway.ipc.handlers.MessageHandler;
import com.talromex.mway.ipc.interfaces.MessageListener;
import com.talromex.mway.ipc.model.AlarmMessage;
import com.talromex.mway.ipc.utils.FileUtils;
import com.talromex.mway.ipc.utils.LogHelper;
import com.talromex.mway.ipc.utils.MediaUtils;
import com.talromex.mway.ipc.utils.SettingUtil;
import com.talromex.mway.ipc.utils.StorageUtil;
import com.talromex.mway.ipc.utils.TimeUtils;
import com.talromex.mway.ipc.utils.WriteLogUtils;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlarmMessageManager {

    /**
     * Decoded thumbnails keyed by image name. SoftReference lets the collector reclaim bitmaps
     * under memory pressure, and a cleared entry is removed on its next lookup. Every access
     * synchronizes on this map because loadPhoto's worker threads write to it.
     */
    private static HashMap<String, SoftReference<Bitmap>> thumbnailCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Returns the cached bitmap at once if its reference is still live. Otherwise it returns null
     * and starts a thread that decodes the thumbnail and later delivers it through
     * callback.onAlarmThumbnailLoaded on that worker thread. A null imageName returns null and
     * starts no thread. The callback is called without a null check, so callers pass a non-null
     * listener.
     */
    public static Bitmap loadPhoto(final Context context, final String imageName,
            final MessageListener callback) {
        Bitmap bitmap = null;
        if (imageName == null) {
            bitmap = null;
        } else {
            synchronized (thumbnailCache) {
                if (thumbnailCache.containsKey(imageName)) {
                    Bitmap cache = thumbnailCache.get(imageName).get();
                    if (cache != null) {
                        return cache;
                    }
                    // Drops the entry whose bitmap was collected so that the decode below can
                    // store a fresh one.
                    thumbnailCache.remove(imageName);
                }
            }
            // Starts a new thread on each cache miss with no deduplication, so two quick calls for
            // one name decode twice and the later put wins.
            new Thread() {
                @Override
                public void run() {
                    File file = getThumbnailFile(imageName);
                    // If the file is missing or decoding returns null, nothing is cached and the
                    // callback is never called, so the caller keeps the null it was given.
                    if (file != null && file.exists()) {
                        Resources res = context.getResources();
                        // getDimension returns pixels as a float, which the casts truncate. The
                        // decoder samples the image down toward this list-item size.
                        int imageWidth = (int) (res.getDimension(R.dimen.list_image_width));
                        int imageHeight = (int) res.getDimension(R.dimen.list_image_height);
                        Bitmap bitmap = MediaUtils.decodeSampledBitmapFromResource(
                                file.getAbsolutePath(), imageWidth, imageHeight);
                        if (bitmap != null) {
                            synchronized (thumbnailCache) {
                                thumbnailCache.put(imageName, new SoftReference<Bitmap>(bitmap));
                            }
                            callback.onAlarmThumbnailLoaded(imageName, bitmap);
                        }
                    }
                }
            }.start();
        }
        return bitmap;
    }

    /**
     * Resolves a thumbnail name to a file, falling back in two cases. First, if the file is
     * missing and the name ends in .jpg, it returns the .jpeg sibling whether or not that exists.
     * Second, if the file exists but is empty, it returns "(1)" variant only if that exists. For
     * example, a missing "a.jpg" gives "a.jpeg", and a zero-byte "a.jpg" beside an existing
     * "a(1).jpg" gives "a(1).jpg". A null or empty name returns null.
     */
    public static File getThumbnailFile(String imageName) {
        File file = null;
        if (imageName != null && !"".equals(imageName)) {
            File dir = StorageUtil.getAlarmMessageThumbnailDir();
            file = new File(dir, imageName);
            if (!file.exists()) {
                if (imageName.endsWith(".jpg")) {
                    // The endsWith check guarantees lastIndexOf finds the suffix, so the substring
                    // removes exactly the final ".jpg".
                    String name = imageName.substring(0, imageName.lastIndexOf(".jpg"));
                    name = name + ".jpeg";
                    file = new File(dir, name);
                }
            } else {
                if (file.length() == 0 && imageName.endsWith(".jpg")) {
                    String name = imageName.substring(0, imageName.lastIndexOf(".jpg"));
                    name = name + "(1).jpg";
                    File filee = new File(dir, name);
                    if (filee.exists()) {
                        file = filee;
                    }
                }
            }
        }

        return file;
    }

    /**
     * Uses the same lookup as getThumbnailFile in the full-size image directory, including the
     * .jpeg fallback but without the empty-file "(1)" fallback.
     */
    public static File getImageFile(String imageName) {
        File file = null;
        if (imageName != null && !"".equals(imageName)) {
            File dir = StorageUtil.getAlarmMessageImageDir();
            file = new File(dir, imageName);
            if (!file.exists()) {
                if (imageName.endsWith(".jpg")) {
                    String name = imageName.substring(0, imageName.lastIndexOf(".jpg"));
                    name = name + ".jpeg";
                    file = new File(dir, name);
                }
            }
        }

        return file;
    }

    /**
     * Deletes files in both alarm directories that no stored message refers to. It checks the
     * message list once, before scanning either directory.
     */
    public static void cleanDirtyFile(Context context) {
        File imageDir = StorageUtil.getAlarmMessageImageDir();
        File thumbnailDir = StorageUtil.getAlarmMessageThumbnailDir();
        
        ArrayList<String> alarmMessageImages = AlarmMessageStore.getInstance(
                context).getAlarmMessageImages();
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String fileName = pathname.getName();
                if (CameraPhotoManager.isCameraPhotoFile(fileName)) {
                    return false;
                }
                // Names with no dot are kept, since they have no base name to match.
                if (fileName.lastIndexOf(".") < 0) {
                    return false;
                }
                // Compares base names only, so "x.png" survives if "x.jpg" or "x.jpeg" is stored.
                // A "(1)" thumbnail such as "a(1).jpg" has the base name "a(1)" and is deleted
                // unless "a(1).jpg" or "a(1).jpeg" is itself stored.
                String fileNameJPG = fileName.substring(0, fileName.lastIndexOf(".")) + ".jpg";
                String fileNameJPEG = fileName.substring(0, fileName.lastIndexOf(".")) + ".jpeg";
                return !alarmMessageImages.contains(fileNameJPG)
                        && !alarmMessageImages.contains(fileNameJPEG);
            }
        };

        File[] dirtyThumbnails = thumbnailDir.listFiles(filter);
        File[] dirtyImages = imageDir.listFiles(filter);
        // Logs each path to both the runtime log and the log file before deleting it.
        for (File dirty : dirtyThumbnails) {
            LogHelper.e("clean dirty alarm message image: " + dirty.getAbsolutePath());
            WriteLogUtils
                    .writeLog("clean dirty alarm message image: " + dirty.getAbsolutePath());
            dirty.delete();
        }
        for (File dirty : dirtyImages) {
            LogHelper.e("clean dirty alarm message image: " + dirty.getAbsolutePath());
            WriteLogUtils
                    .writeLog("clean dirty alarm message image: " + dirty.getAbsolutePath());
            dirty.delete();
        }
    }

    /**
     * Deletes whatever the two lookups resolve to. For a zero-byte "a.jpg" that has an "a(1).jpg"
     * sibling, the thumbnail deletion targets "a(1).jpg". When a lookup gives null, the raw name
     * is logged instead of a path.
     */
    public static void deleteThumbnailAndImageFile(String imageName) {
        File thumbnailFile = getThumbnailFile(imageName);
        File imageFile = getImageFile(imageName);
        if (thumbnailFile != null) {
            LogHelper.e("deleteThumbnailAndImageFile: " + thumbnailFile.getAbsolutePath());
            WriteLogUtils.writeLog("deleteThumbnailAndImageFile: "
                    + thumbnailFile.getAbsolutePath());
        } else {
            LogHelper.e("deleteThumbnailAndImageFile: " + imageName);
            WriteLogUtils.writeLog("deleteThumbnailAndImageFile: " + imageName);
        }
        if (imageFile != null) {
            LogHelper.e("deleteThumbnailAndImageFile: " + imageFile.getAbsolutePath());
            WriteLogUtils
                    .writeLog("deleteThumbnailAndImageFile: " + imageFile.getAbsolutePath());
        } else {
            LogHelper.e("deleteThumbnailAndImageFile: " + imageName);
            WriteLogUtils.writeLog("deleteThumbnailAndImageFile: " + imageName);
        }
        FileUtils.deleteIfExist(thumbnailFile);
        FileUtils.deleteIfExist(imageFile);
    }

    /**
     * Builds a message stamped with the current time and stores it under the user's record limit.
     * A negative limit returns null and touches nothing. A limit of 0 deletes all of the user's
     * messages and returns the new message unsaved and without an id.
     */
    public static AlarmMessage add(final Context context, String msisdn, String messageType,
            String procesStatus, String content, String imageName, String videotape) {
        String username = LoginApi.getCurUserName();
        int recordCount = SettingUtil.getAlarmRecordLimit(context);
        if (recordCount < 0) {
            return null;
        }
        AlarmMessage alarmMessage = new AlarmMessage(username, msisdn,
                TimeUtils.getCurrentTimeString(), messageType, String.valueOf(false),
                content, imageName, videotape);
        AlarmMessageStore store = AlarmMessageStore.getInstance(context);
        int count = store.getAlarmMessageCount(username);

        // When the user is at or over the limit, this branch makes room before the insert.
        if (count >= recordCount) {
            ArrayList<AlarmMessage> messages = store.getAlarmMessages(username);
            if (recordCount > 0) {
                // Keeps indices 0 to limit-2 so that the insert below brings the total back to the
                // limit. For example, with a limit of 5 and 7 stored, it deletes indices 6, 5 and
                // 4, leaving 4, and the add makes 5.
                for (int i = messages.size() - 1; i >= recordCount - 1; i --) {
                    AlarmMessage message = messages.get(i);
                    String mImageName = message.getImageName();
                    removeThumbnailCache(mImageName);
                    deleteThumbnailAndImageFile(mImageName);
                    
                    store.deleteAlarmMessage(message);
                }
            } else {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    AlarmMessage message = messages.get(i);
                    String mImageName = message.getImageName();
                    removeThumbnailCache(mImageName);
                    deleteThumbnailAndImageFile(mImageName);
                    
                    store.deleteAlarmMessage(message);
                }
            }
        }
        if (recordCount > 0) {
            long id = store.add(alarmMessage);
            // The row id returned by the store is written back so later updates and deletes of
            // this object can find the row.
            alarmMessage.set_id(id);
        }
        return alarmMessage;
    }

    /**
     * A null name is a valid HashMap key and simply matches nothing unless null was stored.
     */
    public static void removeThumbnailCache(String imageName) {
        synchronized (thumbnailCache) {
            if (thumbnailCache.containsKey(imageName)) {
                thumbnailCache.remove(imageName);
            }
        }
    }

    public static void update(Context context, AlarmMessage alarmMessage) {
        AlarmMessageStore store = AlarmMessageStore.getInstance(context);
        store.update(alarmMessage);
    }

    /**
     * Saves the new limit and then trims every user's messages, not only the current user's, down
     * to exactly the limit. A negative limit saves without trimming.
     */
    public static void setAlarmMessageLimit(Context context, int recordLimit) {
        SettingUtil.setAlarmRecordLimit(context, recordLimit);
        boolean isCrop = false;
        AlarmMessageStore store = AlarmMessageStore.getInstance(context);
        ArrayList<AlarmMessage> messages = store.getAlarmMessages();
        HashMap<String, ArrayList<AlarmMessage>> hash = new HashMap<String, ArrayList<AlarmMessage>>();
        // Grouping keeps the store's order within each user, so the per-user index cut below drops
        // the same tail entries that add would.
        for (AlarmMessage message : messages) {
            String username = message.getUsername();
            ArrayList<AlarmMessage> temp = hash.get(username);
            if (temp == null) {
                temp = new ArrayList<AlarmMessage>();
                hash.put(username, temp);
            }
            temp.add(message);
        }
        for (Map.Entry<String, ArrayList<AlarmMessage>> entry : hash.entrySet()) {
            ArrayList<AlarmMessage> alarmMessages = entry.getValue();
            int count = alarmMessages.size();
            if (recordLimit >= 0 && count > recordLimit) {
                isCrop = true;
                // Keeps indices 0 to limit-1. For example, with a limit of 3 and 5 stored, it
                // deletes indices 4 and 3. Unlike add, this trim does not leave room for a new
                // message.
                for (int i = (count - 1); i >= recordLimit; i--) {
                    AlarmMessage alarmMessage = alarmMessages.get(i);
                    String imageName = alarmMessage.getImageName();
                    removeThumbnailCache(imageName);
                    deleteThumbnailAndImageFile(imageName);
                    
                    store.deleteAlarmMessage(alarmMessage);
                }
            }
        }

        // Listeners hear about the change only when at least one message was deleted.
        if (isCrop) {
            MessageHandler.onAlarmMessageChanged();
        }
    }

    /**
     * Runs the same cache, files, then row sequence as the trims, for a single message.
     */
    public static void deleteAlarmMessage(Context context, AlarmMessage message) {
        String imageName = message.getImageName();
        removeThumbnailCache(imageName);
        deleteThumbnailAndImageFile(imageName);
        AlarmMessageStore.getInstance(context).deleteAlarmMessage(message);
    }

    public static ArrayList<AlarmMessage> getAlarmMessages(Context context) {
        String username = LoginApi.getCurUserName();
        return AlarmMessageStore.getInstance(context).getAlarmMessages(username);
    }

    /**
     * Passes null as the device filter to the store for the current user.
     */
    public static int getNotProcessCount(Context context) {
        String username = LoginApi.getCurUserName();
        return AlarmMessageStore.getInstance(context).getNotProcessCount(username, null);
    }

    public static int getNotProcessCount(Context context, String device) {
        String username = LoginApi.getCurUserName();
        return AlarmMessageStore.getInstance(context)
                .getNotProcessCount(username, device);
    }

}
