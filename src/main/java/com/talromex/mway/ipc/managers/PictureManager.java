/*
 * Keeps decoded thumbnails in a static map keyed by image id, holding each bitmap through a
 * SoftReference so the garbage collector may clear it under memory pressure. loadPhoto returns a
 * cached bitmap at once when one is still reachable. Otherwise it starts a thread that decodes the
 * image file into a square thumbnail sized for four columns across the screen, stores it and hands
 * it to the callback. Deleting a picture drops its cache entry before removing its file. Every
 * read and write of the map is synchronized on the map itself.
 */
package com.talromex.mway.ipc.managers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.interfaces.MessageListener;
import com.talromex.mway.ipc.model.Image;
import com.talromex.mway.ipc.utils.BitmapUtils;
import com.talromex.mway.ipc.utils.FileUtils;
import com.talromex.mway.ipc.utils.ImageUtils;
import com.talromex.mway.ipc.utils.LogHelper;
import com.talromex.mway.ipc.utils.ScreenUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Pictures manage class
 */
public class PictureManager {

    /**
     * A key can outlive its bitmap: once the soft reference is cleared, get() returns null for a
     * key that is still present.
     */
    public static final HashMap<String, SoftReference<Bitmap>> imageCaches = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Used only to label the start and end log lines of decoder threads.
     */
    static int threadId = 0;

    public static Bitmap loadPhoto(final Context context, final Image image,
            final MessageListener callback) {
        Bitmap bitmap = null;
        if (image == null) {
            return bitmap;
        }
        synchronized (imageCaches) {
            if (imageCaches.containsKey(image.imageId)) {
                bitmap = imageCaches.get(image.imageId).get();
                if (bitmap != null) {
                    return bitmap;
                }
                // A cleared entry is removed here, so the decoder thread below can put a fresh
                // reference under the same id.
                imageCaches.remove(image.imageId);
            }
        }

        // Decode in the background; the result is delivered through the callback
        new Thread() {
            public void run() {
                threadId++;
                LogHelper.e("#threadId" + threadId + ">>>>>start");
                Bitmap bitmap = null;
                File imageFile = ImageUtils.getFile(image);
                if (imageFile != null && imageFile.exists()) {
                    Resources resources = context.getResources();
                    int width = ScreenUtils.getScreenWidth(context);
                    int margin = (int) resources
                            .getDimension(R.dimen.ipc_picture_total_margin);
                    // Four tiles with five margins around them, e.g. a 1080 px screen and 20 px
                    // margin give (1080 - 100) / 4 = 245 px square.
                    int FIXED_WIDTH = (width - margin * 5) / 4;
                    int FIXED_HEIGHT = FIXED_WIDTH;
                    bitmap = BitmapUtils.decodeSampledBitmap(
                            imageFile.getAbsolutePath(), FIXED_WIDTH, FIXED_HEIGHT);
                    if (bitmap != null) {
                        synchronized (imageCaches) {
                            imageCaches.put(image.imageId, new SoftReference<Bitmap>(bitmap));
                        }
                        // Called on the decoder thread; nothing is called when the file is missing
                        // or decoding yields null.
                        callback.onPictureLoaded(bitmap);
                    }
                }
                LogHelper.e("#threadId" + threadId + ">>>>>end");
            }
        }.start();
        // On a cache miss this is always null, so the caller gets the bitmap only through the
        // callback.
        return bitmap;
    }

    public static void deletePicture(final Context context, final Image image)
            throws FileNotFoundException {
        // Any exception from either step, including a null image, is rethrown as a bare
        // FileNotFoundException with no cause.
        try {
            deleteCache(image);
            deleteFile(image.path);
        } catch (Exception e) {
            throw new FileNotFoundException();
        }
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        FileUtils.deleteIfExist(file);
    }

    private static void deleteCache(Image image) {
        synchronized (imageCaches) {
            if (imageCaches.containsKey(image.imageId)) {
                imageCaches.remove(image.imageId);
            }
        }
    }
}
