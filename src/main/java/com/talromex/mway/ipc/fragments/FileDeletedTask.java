/*
 * Runs on the fragment's handler after a videotape file is deleted and reloads the list.
 */
package com.talromex.mway.ipc.fragments;

class FileDeletedTask implements Runnable {
    final VideotapeCallback callback;

    FileDeletedTask(VideotapeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.fragment.reloadList();
    }
}
