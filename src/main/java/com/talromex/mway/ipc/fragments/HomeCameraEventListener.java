/*
 * Acts on device broadcast replies for the home page's current camera. A reply that arrives during
 * a running broadcast, while the page is not refreshing, stops the broadcast and cancels the
 * timeout. It then saves the new parameters, dismisses the progress dialog and opens the screen
 * that nextScreen selects.
 */
package com.talromex.mway.ipc.fragments;

import android.content.Intent;

import com.talromex.mway.ipc.activitys.BugInfoActivity;
import com.talromex.mway.ipc.activitys.NetworkSettingActivity;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.DeviceParam;

/**
 * Handles device broadcast replies for the current camera, whose key is fragment.dialNumber.
 */
class HomeCameraEventListener extends CameraListener {
    final HomePageFragment fragment;

    HomeCameraEventListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    public void onBroadcastReceived(DeviceParam devParam) {
        DMManager dmManager = DMManager.getInstance();
        // If no stored camera matches dialNumber, the reply is ignored.
        Camera2 camera = dmManager.findDeviceByAccount(fragment.dialNumber);
        if (camera != null) {
            String name = devParam.getDevName();
            // Replies are matched by device name, not by account, so any device reporting the same
            // name also matches.
            if (name != null && name.equals(camera.getName())) {
                // do broadcast response
                if (fragment.broadcastManager != null
                        && fragment.broadcastManager.running && !fragment.refreshing) {
                    fragment.broadcastManager.stop();
                    // Removing timeoutTask keeps the pending timeout from running after the reply
                    // has been handled.
                    fragment.handler.removeCallbacks(fragment.timeoutTask);
                    camera.setParam(devParam);
                    dmManager.saveDevice(fragment.context, camera);
                    // The dismissal is posted through the handler, so it runs on that handler's
                    // thread and not inline.
                    fragment.handler.post(new DismissDialogRunnable(this));
                    // fragment.nextScreen picks the follow-up screen: 0 opens network settings, 1 opens
                    // bug info. HomeItemClickListener sets 0 when it starts a broadcast.
                    switch (fragment.nextScreen) {
                        case 0:
                            Intent intent1 = new Intent(fragment.context,
                                    NetworkSettingActivity.class);
                            intent1.putExtra("number", fragment.dialNumber);
                            fragment.startActivity(intent1);
                            break;

                        case 1:
                            Intent intent2 = new Intent(fragment.context,
                                    BugInfoActivity.class);
                            intent2.putExtra("number", fragment.dialNumber);
                            fragment.startActivity(intent2);
                            break;

                        // Any other nextScreen value saves the parameters but opens no screen.
                        default:
                            break;
                    }
                }
            }
        }
    }

    public void onCameraInfoReceived(Camera2 camera) {
        if (fragment.dialNumber != null && camera != null
                && fragment.dialNumber.equals(camera.getDialNumber())) {
        }
    }
}
