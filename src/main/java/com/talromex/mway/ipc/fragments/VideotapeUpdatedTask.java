/*
 * Runs on the fragment's handler when videotape data is updated and reloads the list.
 */
package com.talromex.mway.ipc.fragments;

class VideotapeUpdatedTask implements Runnable {
    final VideotapeCallback callback;

    VideotapeUpdatedTask(VideotapeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.fragment.reloadList();
    }
}
