/*
 * Long-click handler for a camera list row: it opens the fragment's camera menu through the
 * adapter and returns true so the long press is consumed.
 */
package com.talromex.mway.ipc.fragments;

import android.view.View;

import com.talromex.mway.ipc.model.Camera2;

class CameraItemLongClickListener implements View.OnLongClickListener {
    final MyCamsListAdapter adapter;
    final Camera2 camera;

    CameraItemLongClickListener(MyCamsListAdapter adapter, Camera2 camera) {
        this.adapter = adapter;
        this.camera = camera;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.camsFragment.showCameraMenu(camera);
        return true;
    }
}
