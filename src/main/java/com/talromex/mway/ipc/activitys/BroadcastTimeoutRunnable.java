/*
 * Posted by getWifiSsid for 10 s. Unless a matching LAN reply removes it first, it stops the
 * broadcast sender if still running and closes dialog while the activity is not finishing.
 */
package com.talromex.mway.ipc.activitys;

    class BroadcastTimeoutRunnable implements Runnable {
        BroadcastTimeoutRunnable(CameraInfoActivity a) {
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
        }
        final CameraInfoActivity activity;
    }
