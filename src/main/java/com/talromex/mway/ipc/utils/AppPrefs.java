/*
 * Stores and reads app settings as static helpers over PreferenceUtils, each setter writing one or
 * more fixed string keys and each getter reading the same key with its own default for when
 * nothing is stored. Most pairs are independent, but some keys work together: setLocale writes
 * separate country and language keys that getLocale only rebuilds when both are present. The video
 * level key is built from the stored user name, so setUserName decides which user's value
 * setVideoLevel and getVideoLevel touch.
 */
package com.talromex.mway.ipc.utils;

import android.content.Context;

import com.talromex.mway.ipc.activitys.WifiSelectActivity;

import java.util.Locale;

public class AppPrefs {
    public static void setAlarmRecordLimit(Context context, int alarmRecordLimit) {
        PreferenceUtils.putValue(context
                , "alarm_record_limit", alarmRecordLimit);
    }

    public static void setAppCloudPwd(Context context, String appCloudPwd) {
        PreferenceUtils.putValue(context
                , "app_cloud_pwd", appCloudPwd);
    }

    public static void setLocale(Context context, Locale locale) {
        // Both keys are always written, so a null locale passes null for country and language and
        // makes getLocale return null afterwards.
        String country = null, language = null;
        if (locale != null) {
            country = locale.getCountry();
            language = locale.getLanguage();
        }

        PreferenceUtils.putValue(context
                , "country", country);
        PreferenceUtils.putValue(context
                , "language", language);
    }

    public static void setAlarmDisturb(Context context, boolean alarmDisturb) {
        PreferenceUtils.putValue(context
                , "alarm_disturb", alarmDisturb);
    }

    /**
     * Writes one key per element, indexed from zero, so a 7-element array writes week0 through
     * week6; a later, shorter array rewrites only its own indices and leaves the higher week keys
     * as they were.
     */
    public static void setWeekDays(Context context, int[] weekdays) {
        for (int i = 0; i < weekdays.length; i ++) {
            PreferenceUtils.putValue(context
                    , "week" + i, weekdays[i]);
        }
    }

    public static boolean isAlarmDisturb(Context context) {
        return PreferenceUtils.getValue(context, "alarm_disturb", false);
    }

    /**
     * Returns a new array of the given length with every slot set to value, for example (ctx, 7,
     * 1) gives seven ones; length 0 gives an empty array and a negative length throws
     * NegativeArraySizeException.
     */
    public static int[] createFilledArray(Context context, int length, int value) {
        int[] weekdays = new int[length];
        for (int i = 0; i < length; i ++) {
            weekdays[i] = value;
        }
        return weekdays;
    }

    public static int getAlarmRecordLimit(Context context) {
        // Falls back to 100 when no limit has been stored.
        return PreferenceUtils.getValue(context, "alarm_record_limit", 100);
    }

    public static void setBroadcastType(Context context, int broadcastType) {
        PreferenceUtils.putValue(context, "broadcast_type", broadcastType);
    }

    public static void setTestRpgIp(Context context, String ip) {
        PreferenceUtils.putValue(context, "test_setting_rpg_ip", ip);
    }

    public static void setAutoLogin(Context context, boolean autoLogin) {
        PreferenceUtils.putValue(context, "auto_login", autoLogin);
    }

    public static String getAppCloudPwd(Context context) {
        return PreferenceUtils.getValue(context, "app_cloud_pwd", "");
    }

    public static void setIndex(Context mContext, int index) {
        // The getter on the matching key defaults to 1, not 0, when nothing has been stored.
        PreferenceUtils.putValue(mContext, "index", index);
    }

    public static void setTestRpgPort(Context context, String port) {
        PreferenceUtils.putValue(context, "test_setting_rpg_port", port);
    }

    public static void setDevWifiExist(Context context, boolean isExist) {
        PreferenceUtils.putValue(context, "dev_wifi_exist", isExist);
    }

    public static int getBroadcastType(Context context) {
        return PreferenceUtils.getValue(context, "broadcast_type", 0);
    }

    public static void setVideoLevel(Context context, int videoLevel){
        // The user name is appended with no separator, so user "demo" stores under
        // "video_leveldemo" and an empty user name stores under plain "video_level".
        String key = "video_level" + getUserName(context);
        PreferenceUtils.putValue(context, key, videoLevel);
    }

    public static void setUserName(Context context, String userName){
        PreferenceUtils.putValue(context, "user_name", userName);
    }

    public static void setWifiOn(Context context, int isWifiOn){
        PreferenceUtils.putValue(context, "is_wifion", isWifiOn);
    }

    public static void setFirstRun(Context context, boolean isFirst){
        PreferenceUtils.putValue(context, "is_first", isFirst);
    }

    public static void setFunctionsPlayed(Context context, boolean functionsPlayed){
        PreferenceUtils.putValue(context, "functions_played", functionsPlayed);
    }

    public static void setUserPwd(Context context, String userPwd){
        PreferenceUtils.putValue(context, "user_pwd", userPwd);
    }

    public static boolean isFirstRun(Context context){
        return PreferenceUtils.getValue(context, "is_first", false);
    }

    public static int getIndex(Context mContext) {
        // Returns 1 until setIndex has stored a value.
        return PreferenceUtils.getValue(mContext, "index", 1);
    }

    public static void setVcode(Context context, String vcode){
        PreferenceUtils.putValue(context, "vcode", vcode);
    }

    public static void setWelcomePlayed(Context context, boolean welcomePlayed){
        PreferenceUtils.putValue(context, "welcome_played", welcomePlayed);
    }

    public static Locale getLocale(Context context) {
        String country = PreferenceUtils.getValue(context
                , "country", null);
        String language = PreferenceUtils.getValue(context
                , "language", null);

        // Both parts must be stored, since a missing one yields null instead of a partial Locale;
        // the stored values are passed to Locale in language, country order.
        if (country != null && language != null) {
            return new Locale(language, country);
        }

        return null;
    }

    public static void setRegisterAddDevice(Context context, boolean isRegisterAdd) {
        PreferenceUtils.putValue(context, "register_add_device", isRegisterAdd);
    }

    public static void setRememberLogin(Context context, boolean isRemember) {
        // The key text must stay identical to the one read in isRememberLogin, or the two calls
        // would use different entries.
        PreferenceUtils.putValue(context, "remeber_login", isRemember);
    }

    public static boolean isRegisterAddDevice(Context context) {
        return PreferenceUtils.getValue(context, "register_add_device", false);
    }

    public static String getTestRpgIp(Context context) {
        // Unlike the user getters, the default here is null, so callers must handle an unset test
        // IP; getTestRpgPort behaves the same way.
        return PreferenceUtils.getValue(context, "test_setting_rpg_ip", null);
    }

    public static void setTestFixCs(Context context, boolean fixCs) {
        PreferenceUtils.putValue(context, "test_setting_fix_cs", fixCs);
    }

    public static String getTestRpgPort(Context context) {
        return PreferenceUtils.getValue(context, "test_setting_rpg_port", null);
    }

    public static String getUserName(Context context){
        return PreferenceUtils.getValue(context, "user_name", "");
    }

    public static String getUserPwd(Context context){
        return PreferenceUtils.getValue(context, "user_pwd", "");
    }

    public static String getVcode(Context context){
        return PreferenceUtils.getValue(context, "vcode", "");
    }

    public static int getVideoLevel(Context context){
        // Uses the same user-based key as setVideoLevel, so changing the stored user name switches
        // which level is read, and a user with no stored level gets 10.
        String key = "video_level" + getUserName(context);
        return PreferenceUtils.getValue(context, key, 10);
    }

    public static int isWifiOn(Context context){
        // The value is an int, not a boolean, and defaults to WifiSelectActivity.IS_WIFION when
        // setWifiOn has never been called.
        return PreferenceUtils.getValue(context, "is_wifion", WifiSelectActivity.IS_WIFION);
    }

    public static boolean isAutoLogin(Context context) {
        return PreferenceUtils.getValue(context, "auto_login", false);
    }

    public static boolean isFunctionsPlayed(Context context){
        return PreferenceUtils.getValue(context, "functions_played", false);
    }

    public static boolean isRememberLogin(Context context) {
        // Reads the same spelled key that setRememberLogin writes and returns false until it has
        // been set.
        return PreferenceUtils.getValue(context, "remeber_login", false);
    }

    public static boolean isTestFixCs(Context context) {
        return PreferenceUtils.getValue(context, "test_setting_fix_cs", false);
    }

    public static boolean isWelcomePlayed(Context context){
        return PreferenceUtils.getValue(context, "welcome_played", false);
    }
}
