/*
 * CameraListener subclass bound to a BroadCastSServices instance; its onBroadcastReceived ignores
 * every DeviceParam it is given.
 */
package com.talromex.mway.ipc.services;

import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.model.DeviceParam;

class DeviceBroadcastListener extends CameraListener {

    final BroadCastSServices service;

    DeviceBroadcastListener(BroadCastSServices broadCastService) {
        service = broadCastService;
    }

    @Override
    public void onBroadcastReceived(DeviceParam deviceParam) {
    }
}
