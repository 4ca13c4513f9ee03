/*
 * Decides whether the SDK or the UI handles OTP data SMS, and when the SDK does, registers the
 * shared OtpSmsBroadcastReceiver on the configured port. register reads config items 68 and 67,
 * and registers and unregisters through _LoginApi.mContext. The receiver's onReceive calls
 * parseVerifyCode, which relies on isRcsConfigSms. The static receiver and port are shared by
 * these calls: unregister nulls the receiver and register recreates it when needed.
 */
package com.huawei.rcs.login.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OtpSmsReceiver {
    /**
     * Created in the static initializer, set to null by unregister, and recreated by register if
     * null.
     */
    private static BroadcastReceiver receiver;
    /**
     * Last port read by register; falls back to "37273" when config 67 is missing or empty.
     */
    private static String smsPort;

    static {
        smsPort = "";
        receiver = new OtpSmsBroadcastReceiver();
    }

    public static void unregister() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered; that case is only logged, and the receiver is nulled either way.
            _LoginApi.mContext.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            SciLog.d("ParseUdhSmsReceiver", "OTP sms receiver was not registered");
        }
        receiver = null;
    }

    public static void register(Context context) {
        String smsSdk = LoginApi.getConfig(68, Integer.MAX_VALUE);
        if (smsSdk == null || smsSdk.equals("")) {
            smsSdk = "0";
        }
        smsPort = LoginApi.getConfig(67, Integer.MAX_VALUE);
        if (smsPort == null || smsPort.equals("")) {
            smsPort = "37273";
        }
        // Config 68 = "1" or port "0" hands parsing to the UI: a local PASSWORD_MISSED broadcast
        // with reason 20 is sent and nothing is registered. With both configs empty, the values
        // are "0" and "37273", so the SDK path below runs.
        if (smsSdk.equals("1") || smsPort.equals("0")) {
            SciLog.d("ParseUdhSmsReceiver", "UI parse OTP udh sms");
            SciLog.logNty("ParseUdhSmsReceiver", "send Password Missed broadcast to UI");
            Intent passwordMissedIntent = new Intent("com.huawei.rcs.login.PASSWORD_MISSED");
            passwordMissedIntent.putExtra("reason", 20);
            LocalBroadcastManager.getInstance(context).sendBroadcast(passwordMissedIntent);
            return;
        }
        SciLog.d("ParseUdhSmsReceiver", "SDK parse OTP udh sms");
        // smsSdk is reused here to carry the port into the filter authority.
        smsSdk = smsPort;
        // Matches only data SMS addressed to sms scheme, host localhost and the configured port.
        IntentFilter filter = new IntentFilter("android.intent.action.DATA_SMS_RECEIVED");
        filter.addDataScheme("sms");
        filter.addDataAuthority("localhost", smsSdk);
        if (receiver == null) {
            receiver = new OtpSmsBroadcastReceiver();
        }
        // Registers on _LoginApi.mContext rather than the context argument, which is the same
        // context unregister uses.
        _LoginApi.mContext.registerReceiver(receiver, filter);
    }

    /**
     * True when the body equals either the device subscriber id or the DM private user identity,
     * each followed by "-rcscfg".
     */
    static boolean isRcsConfigSms(Context context, String msgBody) {
        if (msgBody.equals(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId() + "-rcscfg")) {
            return true;
        }
        if (msgBody.equals(SciCfg.getDmParam("./3GPP_IMS/RCS/Private_user_identity") + "-rcscfg")) {
            return true;
        }
        return false;
    }

    static String parseVerifyCode(Context context, Intent intent) {
        byte[] userData = null;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Each PDU is decoded, and userData keeps the last non-null user data, so only that
            // one part's data is read.
            Object[] pdus = (Object[]) extras.get("pdus");
            SmsMessage[] messages = new SmsMessage[pdus.length];
            for (int i = 0; i < messages.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                if (messages[i] != null && messages[i].getUserData() != null) {
                    userData = messages[i].getUserData();
                }
            }
        }
        String verifyCode = null;
        if (userData != null) {
            String msgBody;
            try {
                // User data is read as UTF-16BE; if decoding fails the body is empty, which leads
                // to a null result.
                msgBody = new String(userData, "UTF-16BE");
            } catch (UnsupportedEncodingException e) {
                LogApi.d("ParseUdhSmsReceiver", "parseVerifyCodeSms() fail, take place  UnsupportedEncodingException ");
                msgBody = "";
            }
            LogApi.d("ParseUdhSmsReceiver", "parseVerifyCodeSms() msgBody length = " + msgBody.length());
            if (msgBody.length() > 0) {
                // A config trigger SMS is returned whole; otherwise the first run of digits is the code
                if (isRcsConfigSms(context, msgBody)) {
                    verifyCode = msgBody;
                } else {
                    // The first run of digits wins, e.g. body "Code 4821 valid 5 min" gives
                    // "4821"; a body with no digits gives null.
                    Matcher matcher = Pattern.compile("\\d+").matcher(msgBody);
                    if (matcher.find()) {
                        verifyCode = matcher.group();
                    }
                }
            }
        }
        // Null when there are no extras, no user data, an empty body or no digits.
        return verifyCode;
    }
}
