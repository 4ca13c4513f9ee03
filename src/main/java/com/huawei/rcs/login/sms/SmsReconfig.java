/*
 * Registers a receiver for reconfiguration data SMS when the SDK owns SMS handling, and recognizes
 * such an SMS by its body. register stores the context that unregister later uses. isEnabled
 * re-reads config items 68 and 67 on every call and updates the shared smsPort, which register
 * then uses as the filter port. SmsReconfigReceiver calls isReconfigSms for each SMS.
 */
package com.huawei.rcs.login.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;

import java.io.UnsupportedEncodingException;

public final class SmsReconfig {
    /**
     * Set only by register; unregister dereferences it, so register must run first.
     */
    private static Context context;
    private static BroadcastReceiver receiver;
    private static String smsPort;

    static {
        smsPort = "";
        receiver = new SmsReconfigReceiver();
    }

    public static void unregister() {
        // Re-evaluated from the current config at this call, not remembered from register.
        if (isEnabled()) {
            context.unregisterReceiver(receiver);
        }
    }

    public static void register(Context context) {
        SmsReconfig.context = context;
        if (isEnabled()) {
            SciLog.d("NtyDmParmSmsReconfig", "SDK reconfig DM param");
            IntentFilter filter = new IntentFilter("android.intent.action.DATA_SMS_RECEIVED");
            filter.addDataScheme("sms");
            // smsPort was refreshed by the isEnabled call in the condition above, so that call
            // must come first.
            filter.addDataAuthority("localhost", smsPort);
            context.registerReceiver(receiver, filter);
            return;
        }
        SciLog.d("NtyDmParmSmsReconfig", "UI reconfig DM param");
    }

    private static boolean isEnabled() {
        String smsSdk = LoginApi.getConfig(68, Integer.MAX_VALUE);
        if (smsSdk == null || smsSdk.equals("")) {
            smsSdk = "0";
        }
        smsPort = LoginApi.getConfig(67, Integer.MAX_VALUE);
        if (smsPort == null || smsPort.equals("")) {
            smsPort = "37273";
        }
        // Enabled only when 68 is "0" and the port is not "0"; with both configs empty this gives
        // "0" and "37273", so it is enabled.
        return smsSdk.equals("0") && !smsPort.equals("0");
    }

    static boolean isReconfigSms(Context context, Intent intent) {
        String msgBody;
        byte[] userData = null;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            int i;
            Object[] pdus = (Object[]) extras.get("pdus");
            // As in OtpSmsReceiver, the last PDU with non-null user data supplies the body.
            SmsMessage[] messages = new SmsMessage[pdus.length];
            for (i = 0; i < messages.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                if (messages[i] != null && messages[i].getUserData() != null) {
                    userData = messages[i].getUserData();
                }
            }
            // No user data in any PDU means this is not a reconfiguration SMS.
            if (userData == null) {
                return false;
            }
            try {
                msgBody = new String(userData, "UTF-16BE");
            } catch (UnsupportedEncodingException e) {
                LogApi.e("NtyDmParmSmsReconfig", "msgBody turn to UTF-16BE failed.");
                return false;
            }
            LogApi.i("NtyDmParmSmsReconfig", "msgBody = " + msgBody);
        } else {
            // Missing extras give an empty body, which the length check below rejects.
            msgBody = "";
        }
        if (msgBody.length() <= 0) {
            return false;
        }
        // Matches when the body is the subscriber id or the DM private user identity, followed by
        // "-rcscfg".
        if (msgBody.equals(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId() + "-rcscfg")) {
            return true;
        }
        if (msgBody.equals(SciCfg.getDmParam("./3GPP_IMS/RCS/Private_user_identity") + "-rcscfg")) {
            return true;
        }
        return false;
    }
}
