/*
 * Background thread that sends DMManager a heartbeat for one camera's dial number; it does nothing
 * when the camera or its dial number is null.
 */
package com.talromex.mway.ipc.fragments;

import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.model.Camera2;

class CameraDisconnectThread extends Thread {
    final MyCamsFragment camsFragment;
    final Camera2 camera;

    CameraDisconnectThread(MyCamsFragment camsFragment, Camera2 camera) {
        this.camsFragment = camsFragment;
        this.camera = camera;
    }

    @Override
    public void run() {
        if (camera != null && camera.getDialNumber() != null)
            DMManager.getInstance().sendHeartBeat(camera.getDialNumber());
    }
}
