/*
 * Loads camera thumbnails from snapshot images on external storage and caches each as a colour
 * drawable and a grayscale one, under keys built from the camera's msisdn. The grayscale one is
 * shown when the camera is offline. loadPhoto and loadLargePhoto check the soft-reference cache on
 * the calling thread. On a miss they decode on a new thread through loadCameraSnapshotPhoto and
 * post the result through the caller's Handler. The ImageView tag is used to drop results for a
 * view that has since been bound to another camera. removePhotoCache clears all four keys of a
 * camera, and updatePhoto replaces the cached pair and writes the bitmap to a JPEG file.
 */
package com.talromex.mway.ipc.managers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.handlers.VideotapeHandler;
import com.talromex.mway.ipc.interfaces.VideotapeListener;
import com.talromex.mway.ipc.model.Camera;
import com.talromex.mway.ipc.utils.DisplayUtils;
import com.talromex.mway.ipc.utils.FileUtils;
import com.talromex.mway.ipc.utils.IOUtils;
import com.talromex.mway.ipc.utils.LogHelper;
import com.talromex.mway.ipc.utils.MediaUtils;
import com.talromex.mway.ipc.utils.StorageUtil;
import com.talromex.mway.ipc.utils.WriteLogUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class CameraPhotoManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static CameraPhotoManager instance = new CameraPhotoManager();

    /**
     * Values are SoftReferences so the garbage collector can reclaim bitmaps under memory
     * pressure; a cleared entry is removed the next time loadPhoto or loadLargePhoto looks it up.
     * Those methods, the snapshot loader and removePhotoCache lock on this map itself.
     */
    private HashMap<String, SoftReference<BitmapDrawable>> photoCache = new HashMap<String, SoftReference<BitmapDrawable>>();

    public static CameraPhotoManager getInstance() {
        return instance;
    }

    private static String getCameraKey(Camera camera, boolean online) {
        // For an msisdn of 123 this gives "123[online]" or "123[offline]", so each camera has one
        // slot per state.
        return online ? camera.getMsisdn() + "[online]" : camera.getMsisdn() + "[offline]";
    }

    private static String getCameraLargeKey(Camera camera, boolean online) {
        // A separate key family, such as "123[large_online]", keeps the large decode from
        // overwriting the list-sized one.
        return online ? camera.getMsisdn() + "[large_online]" : camera.getMsisdn() + "[large_offline]";
    }

    public static String getCameraPhotoPath(Camera camera) {
        String msisdn = camera.getMsisdn();
        // The directory string is joined to the file name with no separator added, so it must
        // already end with one.
        String baseDir = StorageUtil.getCameraPhotoDir();
        String path = baseDir + msisdn + ".jpg";
        return path;
    }

    public void loadPhoto(final Context context, final ImageView imgPhoto, final Drawable defaultDrawable,
            final Handler handler, final Camera camera) {
        boolean isOnline = camera.isOnline();
        String cameraKey = getCameraKey(camera, isOnline);
        // Only the lookup is locked; the decode below runs outside this lock.
        synchronized (photoCache) {
            if (photoCache.containsKey(cameraKey)) {
                BitmapDrawable drawable = photoCache.get(cameraKey).get();
                if (drawable != null) {
                    imgPhoto.setTag(camera);
                    imgPhoto.setImageDrawable(drawable);
                    return;
                } else {
                    // The bitmap was reclaimed, so the stale entry is dropped and the method falls
                    // through to a reload.
                    photoCache.remove(cameraKey);
                }
            }
        }
        // The tag is also set on a cache hit. It marks which camera the background result belongs
        // to.
        imgPhoto.setTag(camera);
        Thread thread = new Thread() {
            public void run() {
                Resources res = context.getResources();
                // Sizes come from dimension resources and are truncated to int pixels for the
                // sampled decode.
                final int photoWidth = (int) res.getDimension(R.dimen.list_image_width);
                final int photoHeight = (int) res.getDimension(R.dimen.list_image_height);
                int roundPixel = DisplayUtils.dip2px(context, 0.0f);
                final BitmapDrawable drawable = loadCameraSnapshotPhoto(photoWidth, photoHeight, roundPixel, camera,
                        false);
                // This early check skips posting when the view was rebound while decoding.
                if (imgPhoto.getTag() == camera) {
                    handler.post(new Runnable() {
                        public void run() {
                            // The check is repeated on the handler's thread, because the view can
                            // be rebound between the post and the run.
                            if (imgPhoto.getTag() == camera) {
                                if (drawable != null) {
                                    imgPhoto.setImageDrawable(drawable);
                                } else {
                                    // A null result means no snapshot could be decoded, so the
                                    // caller's default is shown. Until then, the list view keeps
                                    // whatever image it had before.
                                    imgPhoto.setImageDrawable(defaultDrawable);
                                }
                            }
                        }
                    });
                }
            }
        };
        thread.start();
    }

    public void loadLargePhoto(final Context context, final ImageView imgPhoto, final Drawable defaultDrawable,
            final Handler handler, final Camera camera) {
        // The tag is set before the cache check, so a hit also marks the view with this camera.
        imgPhoto.setTag(camera);
        boolean isOnline = camera.isOnline();
        String cameraKey = getCameraLargeKey(camera, isOnline);
        synchronized (photoCache) {
            if (photoCache.containsKey(cameraKey)) {
                BitmapDrawable drawable = photoCache.get(cameraKey).get();
                if (drawable != null) {
                    // The large photo is set as the background, not the image, unlike loadPhoto.
                    imgPhoto.setBackgroundDrawable(drawable);
                    return;
                } else {
                    photoCache.remove(cameraKey);
                }
            }
        }
        // The default is shown at once while the decode runs in the background.
        imgPhoto.setBackgroundDrawable(defaultDrawable);
        Thread thread = new Thread() {
            public void run() {
                // The target is a fixed 232 by 174 dp, a 4:3 area, converted to pixels for this
                // screen.
                int photoWidth = DisplayUtils.dip2px(context, 232f);
                int photoHeight = DisplayUtils.dip2px(context, 174f);
                int roundPixel = DisplayUtils.dip2px(context, 0.0f);
                final BitmapDrawable drawable = loadCameraSnapshotPhoto(photoWidth, photoHeight, roundPixel, camera,
                        true);
                if (imgPhoto.getTag() == camera) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (imgPhoto.getTag() == camera) {
                                if (drawable != null) {
                                    imgPhoto.setBackgroundDrawable(drawable);
                                } else {
                                    imgPhoto.setBackgroundDrawable(defaultDrawable);
                                }
                            }
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Decodes the photo stored at getCameraPhotoPath and caches its colour and grayscale variants
     * under the list keys. It then reports the variant that matches the online state to the
     * listener. It returns true only when a bitmap was decoded, and false when the card is not
     * ready or the file is missing.
     */
    private boolean loadUserUploadPhoto(int photoWidth, int photoHeight, int roundPixel, Camera camera,
            VideotapeListener listener) {
        if (!StorageUtil.isSDCardReady()) {
            return false;
        }
        boolean isOnline = camera.isOnline();
        String cameraPhotoPath = getCameraPhotoPath(camera);
        if (cameraPhotoPath != null && !"".equals(cameraPhotoPath)) {
            File file = new File(cameraPhotoPath);
            if (file != null && file.exists()) {
                Bitmap bitmap = MediaUtils.decodeSampledBitmapFromResource(cameraPhotoPath, photoWidth, photoHeight);
                if (bitmap != null) {
                    bitmap = MediaUtils.getRoundedCornerBitmap(bitmap, roundPixel);

                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    photoCache.put(getCameraKey(camera, true), new SoftReference<BitmapDrawable>(drawable));

                    BitmapDrawable grayDrawable = MediaUtils.toGrayscale(drawable);
                    photoCache.put(getCameraKey(camera, false), new SoftReference<BitmapDrawable>(grayDrawable));
                    if (isOnline) {
                        listener.onPhotoLoaded(camera, drawable);
                    } else {
                        listener.onPhotoLoaded(camera, grayDrawable);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Synchronized on the manager, so only one snapshot decode and cleanup runs at a time; the
     * photoCache lock is taken separately inside. It returns the grayscale drawable for an offline
     * camera and the colour one otherwise. It returns null when the card is not ready, no file
     * matches, or neither candidate decodes.
     */
    private synchronized BitmapDrawable loadCameraSnapshotPhoto(int photoWidth, int photoHeight, int roundPixel,
            final Camera camera, boolean isLarge) {
        if (!StorageUtil.isSDCardReady()) {
            return null;
        }
        BitmapDrawable drawable = null;
        final String cameraDevId = camera.getDevId();
        File dir = StorageUtil.getAlarmMessageImageDir();
        // A file matches when its name starts with "icon_" and ends with the device id plus ".jpg"
        // or ".jpeg"; for device id A1, "icon_x_A1.jpg" matches.
        File[] listFiles = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname != null) {
                    String fileName = pathname.getName();
                    if (fileName != null && !"".equals(fileName)) {
                        if (fileName.startsWith("icon_") && (fileName.endsWith(cameraDevId + ".jpg")
                                || fileName.endsWith(cameraDevId + ".jpeg"))) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // listFiles returns null when the directory cannot be listed, which is treated like having
        // no snapshots.
        if (listFiles != null && listFiles.length > 0) {
            File thumbDir = StorageUtil.getAlarmMessageThumbnailDir();
            // Whenever a snapshot exists, matching "icon_" files for this camera in the thumbnail
            // directory are deleted.
            File[] dirty_icons = thumbDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname != null) {
                        String fileName = pathname.getName();
                        if (fileName != null && !"".equals(fileName)) {
                            if (fileName.startsWith("icon_") && (fileName.endsWith(cameraDevId + ".jpg")
                                    || fileName.endsWith(cameraDevId + ".jpeg"))) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });

            if (dirty_icons != null && dirty_icons.length > 0) {
                for (File file : dirty_icons) {
                    LogHelper.e("clean dirty camera photo image: " + file.getAbsolutePath());
                    WriteLogUtils.writeLog("clean dirty camera photo image: " + file.getAbsolutePath());
                    file.delete();
                }
            }

            if (listFiles.length > 1) {
                // This sorts names in descending order, so "icon_20_A1.jpg" comes before
                // "icon_10_A1.jpg" and index 0 holds the greatest name.
                Arrays.sort(listFiles, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {
                        String fileName1 = file1.getName();
                        String fileName2 = file2.getName();
                        return fileName2.compareTo(fileName1);
                    }
                });
            }
            Bitmap bitmap = MediaUtils.decodeSampledBitmapFromResource(listFiles[0].getAbsolutePath(), photoWidth,
                    photoHeight);
            if (bitmap == null) {
                // If the first file cannot be decoded, only the second one is tried as a fallback.
                if (listFiles.length > 1) {
                    bitmap = MediaUtils.decodeSampledBitmapFromResource(listFiles[1].getAbsolutePath(), photoWidth,
                            photoHeight);
                }
            }

            // Everything after the first two names is deleted, so at most two snapshots per camera
            // stay on disk.
            if (listFiles.length > 2) {
                for (int i = 2; i < listFiles.length; i++) {
                    File file = listFiles[i];
                    LogHelper.e("clean dirty camera photo image: " + file.getAbsolutePath());
                    WriteLogUtils.writeLog("clean dirty camera photo image: " + file.getAbsolutePath());
                    file.delete();
                }
            }

            if (bitmap != null) {
                Bitmap roundedBitmap = MediaUtils.getRoundedCornerBitmap(bitmap, roundPixel);
                // The grayscale copy is made from the unrounded bitmap and rounded separately, so
                // both variants get the same corner radius.
                Bitmap grayRoundedBitmap = MediaUtils.toGrayscale(bitmap);
                grayRoundedBitmap = MediaUtils.getRoundedCornerBitmap(grayRoundedBitmap, roundPixel);
                drawable = new BitmapDrawable(roundedBitmap);
                BitmapDrawable grayDrawable = new BitmapDrawable(grayRoundedBitmap);

                // Both variants are cached at once, so a later change in online state is served
                // from the cache without decoding again.
                synchronized (photoCache) {
                    if (isLarge) {
                        photoCache.put(getCameraLargeKey(camera, true), new SoftReference<BitmapDrawable>(drawable));
                        photoCache.put(getCameraLargeKey(camera, false), new SoftReference<BitmapDrawable>(grayDrawable));
                    } else {
                        photoCache.put(getCameraKey(camera, true), new SoftReference<BitmapDrawable>(drawable));
                        photoCache.put(getCameraKey(camera, false), new SoftReference<BitmapDrawable>(grayDrawable));
                    }
                }

                // The online state is read again here, so the returned variant matches the state
                // at the end of the decode.
                if (!camera.isOnline()) {
                    drawable = grayDrawable;
                }
            }
        }
        return drawable;
    }

    /**
     * Uses the same prefix and extension rule as the snapshot filter, but without the device id,
     * so a file for any camera passes.
     */
    public static boolean isCameraPhotoFile(String fileName) {
        if (fileName != null && !"".equals(fileName)) {
            if (fileName.startsWith("icon_") && (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg"))) {
                return true;
            }
        }
        return false;
    }

    public void removePhotoCache(String devId) {
        LogHelper.trace("remove snapshot cache: " + devId);
        // Finds the camera by device id, because the cache keys are built from its msisdn.
        Camera camera = DMManager.get().getCameraByDevId(devId);
        // For an unknown device id the cache is left untouched, but the update notification below
        // still fires.
        if (camera != null) {
            synchronized (photoCache) {
                photoCache.remove(getCameraKey(camera, true));
                photoCache.remove(getCameraKey(camera, false));
                photoCache.remove(getCameraLargeKey(camera, true));
                photoCache.remove(getCameraLargeKey(camera, false));
            }
        }
        // The notification is sent with a null listener.
        VideotapeHandler.onPhotoUpdated(null);
    }

    @Deprecated
    public void updatePhoto(Camera camera, BitmapDrawable drawable, VideotapeListener listener) {
        // Clears all four keys first, so a stale large entry is not served after the new list
        // photo is stored.
        removePhotoCache(camera.getDevId());
        photoCache.put(getCameraKey(camera, true), new SoftReference<BitmapDrawable>(drawable));

        BitmapDrawable grayDrawable = MediaUtils.toGrayscale(drawable);
        photoCache.put(getCameraKey(camera, false), new SoftReference<BitmapDrawable>(grayDrawable));
        String cameraPhotoPath = getCameraPhotoPath(camera);
        File file = new File(cameraPhotoPath);
        // Any old file is deleted before it is recreated and written from scratch.
        FileUtils.deleteIfExist(file);
        FileOutputStream fos = null;
        try {
            FileUtils.createFileIfNotExists(file);
            fos = new FileOutputStream(file);
            Bitmap bitmap = drawable.getBitmap();
            // Writes the bitmap as a JPEG at quality 100 to the msisdn-named path read by
            // getCameraPhotoPath.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream in every case, including when it was never opened.
            IOUtils.closeSilently(fos);
        }
        VideotapeHandler.onPhotoUpdated(listener);
    }
}
