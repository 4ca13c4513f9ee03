/*
 * Click handler that MyCamsListAdapter puts on each row's more button; it opens the camera info
 * screen for this camera's dial number.
 */
package com.talromex.mway.ipc.fragments;

import android.view.View;

import com.talromex.mway.ipc.model.Camera2;

class CameraNameClickListener implements View.OnClickListener {
    final MyCamsListAdapter adapter;
    final Camera2 camera;

    CameraNameClickListener(MyCamsListAdapter adapter, Camera2 camera) {
        this.adapter = adapter;
        this.camera = camera;
    }

    @Override
    public void onClick(View v) {
        adapter.camsFragment.openCameraInfo(camera.getDialNumber());
    }
}
