/*
 * Background thread that reads the device's local IP address and passes it as the account to
 * DMManager.loadConfig, keeping that work off the calling thread.
 */
package com.talromex.mway.ipc.fragments;

import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.utils.NetworkUtils;

class CameraLoadThread extends Thread {
    final MyCamsFragment camsFragment;

    CameraLoadThread(MyCamsFragment camsFragment) {
        this.camsFragment = camsFragment;
    }

    @Override
    public void run() {
        String account = NetworkUtils.getLocalIpAddress(camsFragment.context);
        DMManager.getInstance().loadConfig(camsFragment.context, account);
    }
}
