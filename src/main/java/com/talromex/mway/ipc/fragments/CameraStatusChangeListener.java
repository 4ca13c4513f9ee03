/*
 * Receives camera status change callbacks and posts a CameraStatusRefresher to the fragment's
 * handler, so the view refresh runs on that handler's thread.
 */
package com.talromex.mway.ipc.fragments;

import com.talromex.mway.ipc.callback.CameraListener;

class CameraStatusChangeListener extends CameraListener {
    final MyCamsFragment camsFragment;

    CameraStatusChangeListener(MyCamsFragment camsFragment) {
        this.camsFragment = camsFragment;
    }

    @Override
    public void onCameraStatusChanged() {
        camsFragment.handler.post(new CameraStatusRefresher(this));
    }
}
