/*
 * Runs on the fragment's handler after a videotape record is deleted and reloads the list.
 */
package com.talromex.mway.ipc.fragments;

class VideotapeDeletedTask implements Runnable {
    final VideotapeCallback callback;

    VideotapeDeletedTask(VideotapeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.fragment.reloadList();
    }
}
