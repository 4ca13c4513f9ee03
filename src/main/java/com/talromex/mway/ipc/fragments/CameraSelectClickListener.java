/*
 * Click handler bound to one camera that asks the fragment to refresh that camera directly,
 * without going through an adapter.
 */
package com.talromex.mway.ipc.fragments;

import android.view.View;

import com.talromex.mway.ipc.model.Camera2;

class CameraSelectClickListener implements View.OnClickListener {
    final MyCamsFragment camsFragment;
    final Camera2 camera;

    CameraSelectClickListener(MyCamsFragment camsFragment, Camera2 camera) {
        this.camsFragment = camsFragment;
        this.camera = camera;
    }

    @Override
    public void onClick(View v) {
        camsFragment.refreshDevice(camera);
    }
}
