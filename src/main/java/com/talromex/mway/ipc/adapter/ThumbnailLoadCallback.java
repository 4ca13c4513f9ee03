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
        // getView tags the view with the callback of its latest bind, so ThumbnailSetRunnable
        // drops this bitmap once the row is bound again. A null bitmap is ignored and the
        // placeholder stays.
        adapter.handler.post(new ThumbnailSetRunnable(this, bitmap));

    }

}
