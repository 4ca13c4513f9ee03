/*
 * Runs on the fragment's handler when a videotape sync ends and refreshes the title.
 */
package com.talromex.mway.ipc.fragments;

class SyncEndTask implements Runnable {
    final VideotapeCallback callback;

    SyncEndTask(VideotapeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.fragment.updateTitle();
    }
}
