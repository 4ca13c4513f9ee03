package com.talromex.mway.ipc.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.activitys.LoginActivity;
import com.talromex.mway.ipc.utils.AppRestartHelper;

public class ForceLogoutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LoginApi.logout();
        LogApi.copyLastLog();
        Intent i = new Intent(context, LoginActivity.class);
        // Tells the login screen to drop the saved password.
        i.putExtra("clear_pwd", true);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setAction(Intent.ACTION_MAIN);
        context.startActivity(i);
        // The login start is requested before the notifications are cancelled and the process killed, because
        // nothing in this process runs after killProcess.
        AppRestartHelper.cancelAllNotifications(context);
        Process.killProcess(Process.myPid());
    }
}
