/*
 * Redraws the list when new thumbnails arrive; the null check skips the redraw while the
 * fragment's adapter is null.
 */
package com.talromex.mway.ipc.fragments;

class ThumbnailUpdatedTask implements Runnable {
    final VideotapeCallback callback;

    ThumbnailUpdatedTask(VideotapeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (this.callback.fragment.adapter != null) {
            this.callback.fragment.adapter.notifyDataSetChanged();
        }
    }
}
