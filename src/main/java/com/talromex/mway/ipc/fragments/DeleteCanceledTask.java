/*
 * Runs on the fragment's handler when a videotape delete is canceled and refreshes the title.
 */
package com.talromex.mway.ipc.fragments;

class DeleteCanceledTask implements Runnable {
    final VideotapeCallback callback;

    DeleteCanceledTask(VideotapeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.fragment.updateTitle();
    }
}
