/*
 * Opens the alarm message editor if LoginApi reports the IMS connection up, and otherwise opens
 * the login screen as a launcher main entry.
 */
package com.talromex.mway.ipc.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.activitys.AlarmMessageEditActivity;
import com.talromex.mway.ipc.activitys.LoginActivity;

public class AlarmNotificationClickedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i;
        if (LoginApi.isImsConnected()) {
            i = new Intent(context, AlarmMessageEditActivity.class);
        } else {
            i = new Intent(context, LoginActivity.class);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setAction(Intent.ACTION_MAIN);
        }
        // A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required for
        // startActivity to work here.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
