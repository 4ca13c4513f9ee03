/*
 * Runs on the fragment's handler when a videotape delete begins and refreshes the title.
 */
package com.talromex.mway.ipc.fragments;

class DeleteBeginTask implements Runnable {
    final VideotapeCallback callback;

    DeleteBeginTask(VideotapeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.fragment.updateTitle();
    }
}
