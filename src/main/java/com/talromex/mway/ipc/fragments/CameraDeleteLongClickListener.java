/*
 * Long-click handler bound to one camera that opens the fragment's camera menu for it; returning
 * true consumes the press, so no ordinary click follows.
 */
package com.talromex.mway.ipc.fragments;

import android.view.View;

import com.talromex.mway.ipc.model.Camera2;

class CameraDeleteLongClickListener implements View.OnLongClickListener {
    final MyCamsFragment camsFragment;
    final Camera2 camera;

    CameraDeleteLongClickListener(MyCamsFragment camsFragment, Camera2 camera) {
        this.camsFragment = camsFragment;
        this.camera = camera;
    }

    @Override
    public boolean onLongClick(View v) {
        camsFragment.showCameraMenu(camera);
        return true;
    }
}
