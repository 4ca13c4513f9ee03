/*
 * Carries one progress report from VideotapeCallback to the UI thread. Its sequence is the
 * callback's loadCount when the task was posted, and run compares it with the current count.
 */
package com.talromex.mway.ipc.fragments;

import com.talromex.mway.ipc.model.Videotape;

class ProgressUpdateTask implements Runnable {
    final long sequence;
    final VideotapeCallback callback;
    final Videotape videotape;
    final long progress;

    ProgressUpdateTask(VideotapeCallback callback, long sequence,
            Videotape videotape, long progress) {
        this.callback = callback;
        this.sequence = sequence;
        this.videotape = videotape;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Only the most recent progress update is applied
        if (this.sequence == this.callback.loadCount) {
            // If chunks 1, 2 and 3 are posted before the handler runs, loadCount is 3 by then, so
            // only the third task writes its progress into the row.
            this.callback.fragment.adapter
                    .setProgressAndDetailText(
                            this.callback.fragment.videotapeListView,
                            this.videotape, this.progress);
        }
    }
}
