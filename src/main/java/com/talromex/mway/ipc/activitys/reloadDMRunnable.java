/*
 * Posted 3 s after an upgrade broadcast reaches the camera screen, it reloads DMManager's
 * configuration, passing this device's local IP address as the key.
 */
package com.talromex.mway.ipc.activitys;

import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.NetworkUtils;

class reloadDMRunnable implements Runnable {
    final CameraInfoActivity activity;
    reloadDMRunnable(CameraInfoActivity a) {
        activity = a;
    }
    @Override
    public void run() {
        String key = NetworkUtils.getLocalIpAddress(activity.context);
        DMManager.getInstance().loadConfig(activity.context, key);
        Logger2.logWithCaller("开始加载摄像头列表");
    }
}
