/*
 * Loads one thumbnail on its own thread. It finds the file under the thumbnail directory by the
 * name buildThumbnailUrl gives and decodes it sampled to the list item's thumb width and height.
 * It then stores a soft reference under the key in the cache's thumbnailCache and hands the
 * drawable to the listener. VideotapeCache.loadThumbnail starts one of these on each cache miss.
 */
package com.talromex.mway.ipc.dm;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.BitmapUtils;
import com.talromex.mway.ipc.utils.RecordPathUtil;
import com.talromex.mway.ipc.utils.StorageUtils;

import java.io.File;
import java.lang.ref.SoftReference;

class ThumbnailLoader extends Thread {
    
    final VideotapeCache cache;
    final Videotape videotape;
    final String key;
    final VideotapeListener listener;
    
    ThumbnailLoader(VideotapeCache cache, Videotape videotape, String key, VideotapeListener listener) {
        this.cache = cache;
        this.videotape = videotape;
        this.key = key;
        this.listener = listener;
    }
    
    public void run() {
        try {
            Bitmap bitmap = null;

            File dir = StorageUtils.getThumbnailDir();
            String fileName = RecordPathUtil.buildThumbnailUrl(
                    videotape.getUsername(),
                    videotape.getCameraDevId(),
                    videotape.getVideotapeName());

            File file = new File(dir, fileName);
            // A missing file or a null decode leaves bitmap null, so nothing is cached and the
            // listener is not called.
            if (file.exists()) {
                Resources res = cache.context.getResources();
                int width = (int) res.getDimension(R.dimen.videotape_list_item_thumb_layout_width);
                int height = (int) res.getDimension(R.dimen.videotape_list_item_thumb_layout_height);
                bitmap = BitmapUtils.decodeSampledBitmap(file.getAbsolutePath(), width, height);
            }
            
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                // 写入内存
                cache.thumbnailCache.put(key, new SoftReference(drawable));
                // 回调到界面
                listener.onThumbnailLoaded(videotape, drawable);
            }
        } catch (Exception e) {
            // Any exception is printed and dropped, with no listener call. The onThumbnailLoaded
            // callback above runs on this loader thread, not on the thread that called
            // loadThumbnail.
            e.printStackTrace();
        }
    }
}
