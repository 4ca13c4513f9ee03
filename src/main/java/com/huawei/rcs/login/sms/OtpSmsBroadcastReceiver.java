/*
 * Receives data SMS on the OTP port and turns the extracted code into one of two actions: report a
 * disconnected login status to the UI, or start the HTTPS request with the code.
 */
package com.huawei.rcs.login.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;

final class OtpSmsBroadcastReceiver extends BroadcastReceiver {
    OtpSmsBroadcastReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent is ignored entirely.
        if (intent != null) {
            String verifyCode = OtpSmsReceiver.parseVerifyCode(context, intent);
            // A null or empty code is sent as a local status change to disconnected, with reason
            // 6, carrying the previous server login status.
            if (verifyCode == null || verifyCode.equals("")) {
                SciLog.logNty("ParseUdhSmsReceiver", "EVENT_LOGIN_STATUS_CHANGED: disconnected, reason unknow");
                Intent statusIntent = new Intent(LoginApi.EVENT_LOGIN_STATUS_CHANGED);
                statusIntent.putExtra("old_status", SciSys.getServerLoginStatus());
                statusIntent.putExtra(LoginApi.PARAM_NEW_STATUS, LoginApi.STATUS_DISCONNECTED);
                statusIntent.putExtra(LoginApi.PARAM_REASON, 6);
                LocalBroadcastManager.getInstance(context).sendBroadcast(statusIntent);
            } else if (!OtpSmsReceiver.isRcsConfigSms(context, verifyCode)) {
                SciCfg.startHttpsWithOTP("", verifyCode);
            }
        }
    }
}
