/*
 * Keeps decoded bitmaps in a process-wide map from image id to SoftReference, and starts a
 * PictureLoadThread to fill the map on a miss. getPicture either returns a cached bitmap at once
 * or returns null while a load runs. The loader then puts its result in the map and passes it to
 * the MessageListener. deletePicture drops the cache entry and deletes the file behind it.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;
import android.graphics.Bitmap;

import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.model.ImageRecord;
import com.talromex.mway.ipc.utils.StorageUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PictureCache {

  /**
   * The map is synchronized because the caller's thread and the loader threads both use it. Values
   * are SoftReferences, so the garbage collector may clear a bitmap under memory pressure.
   */
  public static final Map pictureCache = Collections.synchronizedMap(new HashMap());

  static int threadCount = 0;

  public static Bitmap getPicture(Context context, ImageRecord pictureInfo,
          MessageListener listener) {
      if (pictureInfo == null) {
          return null;
      }
      // An entry whose bitmap has been cleared is removed, and the picture is loaded again.
      if (pictureCache.containsKey(pictureInfo.imageId)) {
          SoftReference softReference = (SoftReference) pictureCache
                  .get(pictureInfo.imageId);
          Bitmap bitmap = (Bitmap) softReference.get();
          if (bitmap != null) {
              return bitmap;
          } else {
              pictureCache.remove(pictureInfo.imageId);
          }
      }
      // Each miss starts a new thread, even if a load for the same id is already running.
      new PictureLoadThread(pictureInfo, context, listener).start();
      return null;
  }

  public static void deletePicture(Context context, ImageRecord pictureInfo)
          throws FileNotFoundException {
      try {
          removeFromCache(pictureInfo);
          deleteFile(pictureInfo.path);
      } catch (Exception e) {
          // Any failure, from the cache or from file deletion, is rethrown as a
          // FileNotFoundException without its cause.
          throw new FileNotFoundException();
      }

  }

  private static void removeFromCache(ImageRecord pictureInfo) {
      if (pictureCache.containsKey(pictureInfo.imageId)) {
          pictureCache.remove(pictureInfo.imageId);
      }
  }

  public static void deleteFile(String path) {
      StorageUtils2.deleteFile(new File(path));
  }
}
