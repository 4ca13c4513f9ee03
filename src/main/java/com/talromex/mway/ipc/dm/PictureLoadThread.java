/*
 * Loads one image from storage on its own thread, scales it to a thumbnail size derived from the
 * screen width, caches it in PictureCache and passes it to the listener. When the file is missing
 * or decoding returns null, nothing is cached or reported. The listener is called on this
 * background thread, not the UI thread.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.model.ImageRecord;
import com.talromex.mway.ipc.utils.BitmapUtils;
import com.talromex.mway.ipc.utils.ImageFileUtils;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.ScreenUtils;

import java.io.File;
import java.lang.ref.SoftReference;

final class PictureLoadThread extends Thread {
  PictureLoadThread(ImageRecord pictureInfo,
          Context context, MessageListener listener) {
      this.pictureInfo = pictureInfo;
      this.context = context;
      this.listener = listener;
  }

  @Override
  public void run() {
      // This shared counter only labels the log lines.
      PictureCache.threadCount++;
      Logger2.logError("#threadId" + PictureCache.threadCount + ">>>>>start");
      File file = ImageFileUtils.getExistingFile(pictureInfo);
      if (file != null && file.exists()) {
          Resources resources = context.getResources();
          // The width fits four thumbnails across a row with five margins. The cast applies to the
          // dimension before the multiplication. For example, a 1080-pixel screen with a 12-pixel
          // margin gives (1080 - 60) / 4 = 255.
          int width2 = (ScreenUtils.getScreenWidth(context) - (int) resources
                  .getDimension(R.dimen.ipc_picture_total_margin) * 5) / 4;
          // Width and height are the same value, so the decode is bounded by a square.
          Bitmap bitmap = BitmapUtils.decodeSampledBitmap(
                  file.getAbsolutePath(), width2, width2);
          if (bitmap != null) {
              SoftReference softReference = new SoftReference(bitmap);
              PictureCache.pictureCache.put(pictureInfo.imageId, softReference);
              listener.onPictureLoaded(bitmap);
          }
      }
      Logger2.logError("#threadId" + PictureCache.threadCount + ">>>>>end");
  }

  final Context context;

  private final ImageRecord pictureInfo;

  private final MessageListener listener;

}
