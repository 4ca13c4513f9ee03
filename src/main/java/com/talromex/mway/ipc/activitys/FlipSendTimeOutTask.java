package com.talromex.mway.ipc.activitys;

import android.widget.Toast;

import com.talromex.mway.ipc.R;

/**
 * Posted 32 s after a flip command and cancelled on status 16. It sets the flip switch back to the
 * camera's flip, which only status 16 saves, enables the flip row again and drops the pending
 * command so late replies to it are not applied; messageListener stays for the next command.
 */
class FlipSendTimeOutTask implements Runnable {
    FlipSendTimeOutTask(CameraInfoActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.check_flip.setChecked("1".equals(activity.camera.getFlip()));
        activity.layout_flip.setEnabled(true);
        activity.changeFlipMessage = null;
        Toast.makeText(
                activity.context, R.string.send_command_timeout_2, Toast.LENGTH_SHORT).show();
    }

    final CameraInfoActivity activity;
}
