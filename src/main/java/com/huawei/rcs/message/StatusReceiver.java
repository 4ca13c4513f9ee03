package com.huawei.rcs.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.login.LoginApi;

/**
 * Login status receiver of the resend manager: once the login is connected again, the messages
 * waiting for the server are resent and the pending groups are created again.
 */
class StatusReceiver extends BroadcastReceiver {
    private final MessageResendManager manager;

    StatusReceiver(MessageResendManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra(LoginApi.PARAM_NEW_STATUS, LoginApi.STATUS_DISCONNECTED);
        MessageResendManager.logger.debug("StatusReceiver login status = " + status);
        if (status == LoginApi.STATUS_CONNECTED) {
            manager.resendChatMessages();
            manager.reLoopCreateGroup();
        }
    }
}
