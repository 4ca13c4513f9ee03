/*
 * Resolves the RPG IP and port. A test value from AppPrefs takes priority, and only when it is
 * null does the value come from LoginApi's config.
 */
package com.talromex.mway.ipc.utils;

import android.content.Context;

import com.huawei.rcs.login.LoginApi;

public class LoginConfigs {
    public static String getDefaultRpgIp() {
        // The RPG IP and port defaults differ only in the config id passed, 7 versus 8.
        return LoginApi.getConfig(7, Integer.MAX_VALUE);
    }
    
    public static String getRpgIp(Context context) {
        String primary = AppPrefs.getTestRpgIp(context);
        // Only null falls back to the LoginApi default; any other stored value is returned as it
        // is.
        if(primary == null) {
            primary = getDefaultRpgIp();
        }
        return primary;
    }

    public static String getDefaultRpgPort() {
        return LoginApi.getConfig(8, Integer.MAX_VALUE);
    }
    
    public static String getRpgPort(Context context) {
        String secondary = AppPrefs.getTestRpgPort(context);
        if(secondary == null) {
            secondary = getDefaultRpgPort();

        }
        return secondary;
    }

}
