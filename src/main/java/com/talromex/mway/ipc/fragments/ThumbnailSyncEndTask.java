/*
 * Runs on the fragment's handler when a thumbnail sync ends and refreshes the title.
 */
package com.talromex.mway.ipc.fragments;

class ThumbnailSyncEndTask implements Runnable {
    final VideotapeCallback callback;

    ThumbnailSyncEndTask(VideotapeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.fragment.updateTitle();
    }
}
