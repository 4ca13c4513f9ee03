/*
 * Click handler for a camera list row: it reaches the owning fragment through the adapter and asks
 * it to refresh this row's camera.
 */
package com.talromex.mway.ipc.fragments;

import android.view.View;

import com.talromex.mway.ipc.model.Camera2;

class CameraItemClickListener implements View.OnClickListener {
    final MyCamsListAdapter adapter;
    final Camera2 camera;

    CameraItemClickListener(MyCamsListAdapter adapter, Camera2 camera) {
        this.adapter = adapter;
        this.camera = camera;
    }

    @Override
    public void onClick(View v) {
        adapter.camsFragment.refreshDevice(camera);
    }
}
