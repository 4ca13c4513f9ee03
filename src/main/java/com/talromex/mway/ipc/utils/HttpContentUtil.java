/*
 * Builds the XML bodies for the change-password and reset-password requests. Both wrap an
 * operate_type, the current user name and a domain taken from LoginApi config entry 5 in a Root
 * element. They then add the password fields.
 */
package com.talromex.mway.ipc.utils;

import android.text.TextUtils;

import com.huawei.rcs.login.LoginApi;

public class HttpContentUtil {
    public final static String changePwd(String oldpwd, String newPwd) {
        StringBuffer buf = new StringBuffer();
        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buf.append("<Root>");
        buf.append("<operate_type>ChgAppPasswd</operate_type>");
        buf.append("<AppMSISDN>" + LoginApi.getCurUserName() + "</AppMSISDN>");
        String domain = LoginApi.getConfig(5, Integer.MAX_VALUE);
        buf.append("<domain>" + domain + "</domain>");
        // Only the password and verification-code values pass through escape; the user name and
        // domain are inserted exactly as LoginApi returns them.
        buf.append("<OldPasswd>" + escape(oldpwd) + "</OldPasswd>");
        buf.append("<NewPasswd>" + escape(newPwd) + "</NewPasswd>");
        buf.append("</Root>");
        return buf.toString();
    }
    public final static String resetPwd(String verifyCode, String newPwd) {
        StringBuffer buf = new StringBuffer();
        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buf.append("<Root>");
        buf.append("<operate_type>ResetAppPasswd</operate_type>");
        buf.append("<AppMSISDN>" + LoginApi.getCurUserName() + "</AppMSISDN>");
        String domain = LoginApi.getConfig(5, Integer.MAX_VALUE);
        buf.append("<domain>" + domain + "</domain>");
        buf.append("<VerifyCode>" + escape(verifyCode) + "</VerifyCode>");
        buf.append("<NewPasswd>" + escape(newPwd) + "</NewPasswd>");
        buf.append("</Root>");
        return buf.toString();
    }

    // escapes XML special characters in user input
    private static String escape(String text) {
        // htmlEncode turns &, <, > and quotes into entities, so "a<b" becomes "a&lt;b". A null
        // argument returns null, which the callers' concatenation writes as the text "null".
        return text == null ? null : TextUtils.htmlEncode(text);
    }
}
