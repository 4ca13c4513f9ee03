/*
 * Runs on the fragment's handler when a videotape sync begins and refreshes the title.
 */
package com.talromex.mway.ipc.fragments;

class SyncBeginTask implements Runnable {
    final VideotapeCallback callback;

    SyncBeginTask(VideotapeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.fragment.updateTitle();
    }
}
