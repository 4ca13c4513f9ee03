/*
 * Runs on the fragment's handler when a thumbnail sync begins and refreshes the title.
 */
package com.talromex.mway.ipc.fragments;

class ThumbnailSyncBeginTask implements Runnable {
    final VideotapeCallback callback;

    ThumbnailSyncBeginTask(VideotapeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.fragment.updateTitle();
    }
}
