/*
 * Prints the action of each broadcast to standard output. A login-status-changed broadcast is
 * forwarded whole to the LoginStatusManager singleton. IPCService registers this receiver only for
 * that action, and any other action is ignored.
 */
package com.talromex.mway.ipc.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.events.LoginStatusManager;

class LoginStatusReceiver extends BroadcastReceiver {
    final IPCService service;
    LoginStatusReceiver(IPCService service) {
        this.service = service;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        System.out.println("loginReceiver=" + action);
        if (action.equals(LoginApi.EVENT_LOGIN_STATUS_CHANGED)) {
            LoginStatusManager.getInstance().handleStatusIntent(intent);
        }
    }
}
