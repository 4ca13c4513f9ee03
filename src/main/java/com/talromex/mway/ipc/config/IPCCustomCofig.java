/*
 * Exposes a country code and feature flags, and each call looks the entry up in ConfigParser again
 * instead of caching it. Flags use Boolean.valueOf, so only the text "true", in any letter case,
 * gives true, and any other value gives false.
 */
package com.talromex.mway.ipc.config;

public class IPCCustomCofig {

    public static String getCountryCode() {
        return ConfigParser.get("country_code").getAttribute("code");
    }

    public static boolean isChangePasswordVerify() {
        return Boolean.valueOf(ConfigParser.get("change_password_need_verify").getAttribute("need"));
    }

    public static boolean isPasswordStrength() {
        return Boolean.valueOf(ConfigParser.get("password_strength").getAttribute("need"));
    }

    public static boolean isCameraUpdateNoVersionInfo() {
        return Boolean.valueOf(ConfigParser.get("camera_update_tip").getAttribute("need"));
    }

    public static boolean isChangePasswordRelogin() {
        return Boolean.valueOf(ConfigParser.get("change_password_need_relogin").getAttribute("need"));
    }

}
