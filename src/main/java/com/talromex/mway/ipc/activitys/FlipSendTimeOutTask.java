package com.talromex.mway.ipc.activitys;

import android.widget.Toast;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.events.MessageDispatcher;

/**
 * Posted 32 s after a flip command and cancelled on status 16. It detaches messageListener so late
 * replies are not applied.
 */
class FlipSendTimeOutTask implements Runnable {
    FlipSendTimeOutTask(CameraInfoActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        MessageDispatcher.removeListener(activity.messageListener);
        Toast.makeText(
                activity.context, R.string.send_command_timeout_2, Toast.LENGTH_SHORT).show();
    }

    final CameraInfoActivity activity;
}
