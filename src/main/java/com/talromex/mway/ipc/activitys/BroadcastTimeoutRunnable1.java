/*
 * Posted by sendBroadcast for 10 s and removed by a matching LAN reply or by cancelling its
 * progress dialog. When it runs, it stops the sender if still running and closes whichever of
 * dialog and dmdialog is showing. It then always shows a toast, even when no dialog was open.
 */
package com.talromex.mway.ipc.activitys;

import android.widget.Toast;

import com.talromex.mway.ipc.R;

class BroadcastTimeoutRunnable1 implements Runnable {
    BroadcastTimeoutRunnable1(CameraInfoActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        if (activity.broadcastSender != null && activity.broadcastSender.running) {
            activity.broadcastSender.stop();
        }
        if (!activity.isFinishing() && activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
        if (!activity.isFinishing() && activity.dmdialog != null && activity.dmdialog.isShowing()) {
            activity.dmdialog.dismiss();
        }
        Toast.makeText(activity.context, R.string.error_require_wlan_connected_for_broadcast,
                Toast.LENGTH_SHORT).show();
    }
    final CameraInfoActivity activity;
}
