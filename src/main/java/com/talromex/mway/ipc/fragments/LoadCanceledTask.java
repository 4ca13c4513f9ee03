/*
 * Redraws the videotape adapter when a download is canceled and shows the edit button only if at
 * least one row remains, using GONE so it takes no space otherwise.
 */
package com.talromex.mway.ipc.fragments;

import android.view.View;

class LoadCanceledTask implements Runnable {
    final VideotapeCallback callback;

    LoadCanceledTask(VideotapeCallback callback) {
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
