package com.talromex.mway.ipc.adapter;

import android.graphics.Bitmap;

import com.talromex.mway.ipc.callback.MessageListener;

class ThumbnailLoadCallback extends MessageListener {

    final AlarmListAdapter adapter;
    final ViewHolder holder;

    ThumbnailLoadCallback(AlarmListAdapter adapter, ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onAlarmThumbnailLoaded(String imageId, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Tagging before posting lets ThumbnailSetRunnable drop this bitmap if a later load retags
        // the view. A null bitmap is ignored and the placeholder stays.
        holder.imageIcon.setTag(bitmap);
        adapter.handler.post(new ThumbnailSetRunnable(this, bitmap));

    }

}
