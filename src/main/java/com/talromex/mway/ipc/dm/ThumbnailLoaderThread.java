/*
 * Loads one alarm thumbnail in the background. run finds the thumbnail file for the path through
 * ImageCache and decodes it scaled to the thumbnail width and height dimensions. It keeps the
 * bitmap in the shared bitmapCache as a soft reference keyed by path, then passes it to the
 * listener on whichever thread runs run.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.utils.BitmapUtils;

import java.io.File;
import java.lang.ref.SoftReference;

final class ThumbnailLoaderThread extends Thread {

    final String path;
    final MessageListener callback;
    final Context context;

    ThumbnailLoaderThread(String path, Context context, MessageListener callback) {
        this.path = path;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        File thumbnail = ImageCache.getThumbnailFile(path);
        // No file, or a failed decode below, ends the run with no callback at all.
        if (thumbnail == null || !thumbnail.exists()) {
            return;
        }
        Resources resources = context.getResources();
        int width = (int) resources.getDimension(R.dimen.ipc_alarm_thumbnail_width);
        int height = (int) resources.getDimension(R.dimen.ipc_alarm_thumbnail_height);
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(
                thumbnail.getAbsolutePath(), width, height);
        if (bitmap != null) {
            ImageCache.bitmapCache.put(path, new SoftReference<>(bitmap));
            callback.onAlarmThumbnailLoaded(path, bitmap);
        }
    }
}
