package com.talromex.mway.ipc.activitys;

import android.widget.Toast;

import com.talromex.mway.ipc.R;

/**
 * Posted 32 s after a cloud on/off command and cancelled on status 16. It sets the cloud switch
 * back to the camera's sharing state, which only status 16 toggles, and drops the pending command
 * so late replies to it are ignored; messageListener stays for the next command.
 */
class CloudSendTimeOutTask implements Runnable {
    CloudSendTimeOutTask(CameraInfoActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.check_on_off.setChecked(activity.camera.isShared());
        activity.changeFlipMessage = null;
        Toast.makeText(
                activity.context, R.string.send_command_timeout, Toast.LENGTH_SHORT).show();
    }

    final CameraInfoActivity activity;
}
