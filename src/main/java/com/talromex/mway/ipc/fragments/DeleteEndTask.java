/*
 * Runs on the fragment's handler when a videotape delete ends and refreshes the title.
 */
package com.talromex.mway.ipc.fragments;

class DeleteEndTask implements Runnable {
    final VideotapeCallback callback;

    DeleteEndTask(VideotapeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.fragment.updateTitle();
    }
}
