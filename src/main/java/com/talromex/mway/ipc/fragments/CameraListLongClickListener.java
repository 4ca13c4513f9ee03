/*
 * Item long-click handler for the camera list that opens the menu for the camera at the pressed
 * position in the fragment's cameras. It returns false, leaving the press unconsumed, when the
 * list, the camera or its dial number is null, so only cameras with a dial number get a menu.
 */
package com.talromex.mway.ipc.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.talromex.mway.ipc.model.Camera2;

class CameraListLongClickListener implements AdapterView.OnItemLongClickListener {
    final MyCamsFragment camsFragment;

    CameraListLongClickListener(MyCamsFragment camsFragment) {
        this.camsFragment = camsFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (camsFragment.cameras == null)
            return false;

        Camera2 camera = (Camera2) camsFragment.cameras.get(position);
        if (camera == null)
            return false;

        String devId = camera.getDialNumber();
        if (devId == null)
            return false;

        camsFragment.showCameraMenu(camera);

        return true;
    }
}
