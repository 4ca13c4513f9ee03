package com.talromex.mway.ipc.adapter;

import android.graphics.Bitmap;

class ThumbnailSetRunnable implements Runnable {

    final Bitmap bitmap;
    final ThumbnailLoadCallback callback;

    ThumbnailSetRunnable(ThumbnailLoadCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Applies the bitmap only while the view's tag is still this callback, so a newer bind of
        // a recycled row wins.
        if (callback.holder.imageIcon.getTag() == callback) {
            callback.holder.imageIcon.setImageBitmap(bitmap);
        }
    }
}
