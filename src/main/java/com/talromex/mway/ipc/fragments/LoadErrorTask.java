/*
 * Redraws the videotape adapter when a download fails and shows the edit button only if the
 * adapter holds at least one row, removing it with GONE otherwise.
 */
package com.talromex.mway.ipc.fragments;

import android.view.View;

class LoadErrorTask implements Runnable {
    final VideotapeCallback callback;

    LoadErrorTask(VideotapeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.fragment.adapter.notifyDataSetChanged();
        if (this.callback.fragment.adapter.getCount() > 0) {
            this.callback.fragment.editButton.setVisibility(View.VISIBLE);
        } else {
            this.callback.fragment.editButton.setVisibility(View.GONE);
        }
    }
}
