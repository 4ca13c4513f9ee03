/*
 * Abstract base for camera status callbacks with empty bodies, so a subclass overrides only the
 * camera, network-broadcast or version events it handles.
 */
package com.talromex.mway.ipc.interfaces;

import com.talromex.mway.ipc.model.Camera;
import com.talromex.mway.ipc.model.NetParam;
import com.talromex.mway.ipc.model.VersionInfoTip;

public abstract class OnCameraStatusListener {

    public void onCameraStatusChanged() {

    }

    public void onCameraInfoReceived(Camera camera) {

    }

    public void onBroadcastReceived(NetParam netParam) {

    }

    public void onVersionInfoReceived(VersionInfoTip versionInfo) {

    }

}
