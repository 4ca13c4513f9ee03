package com.talromex.mway.ipc.fragments;

import android.widget.Toast;

class ToastTask implements Runnable {
    final int messageResId;
    final VideotapeListFragment fragment;

    ToastTask(VideotapeListFragment fragment, int messageResId) {
        this.fragment = fragment;
        this.messageResId = messageResId;
    }

    @Override
    public void run() {
        // The toast is shown from the handler this task is posted to.
        Toast.makeText(this.fragment.context, this.messageResId, Toast.LENGTH_SHORT)
                .show();
    }
}
