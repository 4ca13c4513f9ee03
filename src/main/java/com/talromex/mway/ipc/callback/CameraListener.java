/*
 * Base class for camera event callbacks, with empty default bodies so a subclass overrides only
 * the events it needs. The trailing semicolons after each body are empty declarations and change
 * nothing.
 */
package com.talromex.mway.ipc.callback;

import com.talromex.mway.ipc.model.Attribute;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.CommandMessage;
import com.talromex.mway.ipc.model.DeviceParam;

public abstract class CameraListener {
    public void onCameraInfoReceived(Camera2 camera) {};

    public void onCameraStatusChanged() {};

    public void onBroadcastReceived(DeviceParam param) {};

    public void onVersionInfoReceived(Attribute attr) {};

    public void onVersionUpdateFail(CommandMessage cm) {};
}
