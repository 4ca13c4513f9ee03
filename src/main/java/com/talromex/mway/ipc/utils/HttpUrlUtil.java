/*
 * Resolves the RPG server address, preferring the host and port saved in the test settings and
 * falling back to LoginApi configuration entries 7 and 8.
 */
package com.talromex.mway.ipc.utils;

import android.content.Context;

import com.huawei.rcs.login.LoginApi;

public class HttpUrlUtil {

    /**
     * 得到Rpg的地址
     */
    public static String getRpgIP(Context context) {
        String ip = SettingUtil.getTestSettingRpgIp(context);
        if (ip == null) {
            ip = getDefaultRpgIP();
        }
        return ip;
    }

    public static String getDefaultRpgIP() {
        return LoginApi.getConfig(7, Integer.MAX_VALUE);
    }

    /**
     * 得到Rpg的端口
     */
    public static String getRpgPort(Context context) {
        String port = SettingUtil.getTestSettingRpgPort(context);
        if (port == null) {
            port = getDefaultRpgPort();
        }
        return port;
    }

    public static String getDefaultRpgPort() {
        return LoginApi.getConfig(8, Integer.MAX_VALUE);
    }

    public static String rpgURL(Context context) {
        String url = "";
        url += "http://";
        url += getRpgIP(context);
        url += ":";
        url += getRpgPort(context);
        url += "/rpg";
        return url;
    }

}
