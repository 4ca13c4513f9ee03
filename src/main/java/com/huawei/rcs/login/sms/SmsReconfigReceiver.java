/*
 * Reacts to a recognized reconfiguration SMS by resetting both config versions to 0, cancelling
 * all notifications and logging out. It then sends a local PARAM_RECONFIG broadcast with reason 39
 * so the UI can react.
 */
package com.huawei.rcs.login.sms;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;

final class SmsReconfigReceiver extends BroadcastReceiver {
    SmsReconfigReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        SciLog.d("NtyDmParmSmsReconfig", "NetCfgTrigger broadcast receive");
        // Any other data SMS on the port is only logged and ignored.
        if (SmsReconfig.isReconfigSms(context, intent)) {
            SciCfg.setVers(0, 0);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            LoginApi.logout();
            // The UI broadcast is sent only after logout() returns.
            Intent reconfigIntent = new Intent("com.huawei.rcs.login.PARAM_RECONFIG");
            reconfigIntent.putExtra("reason", 39);
            LocalBroadcastManager.getInstance(context).sendBroadcast(reconfigIntent);
            SciLog.logNty("NtyDmParmSmsReconfig", "EVENT_PARAM_RECONFIG: notify UI logout");
        }
    }
}
