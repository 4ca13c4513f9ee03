/*
 * Provides typed getters and setters over app preferences, each pairing one fixed key with a
 * default that applies while nothing is stored. All storage goes through PreferenceUtils; this
 * class only chooses the keys, types and defaults. Locale is kept as two separate entries, and
 * camera rotation as one entry per camera.
 */
package com.talromex.mway.ipc.utils;

import android.content.Context;

import com.talromex.mway.ipc.activitys.WifiSelectActivity;

import java.util.Locale;

public class SettingUtil {
    
    @Deprecated
    public static final int CAMERA_ROTATION_NONE = 0;
    
    @Deprecated
    public static final int CAMERA_ROTATION_180 = 1;
    
    /**
     * These strings are the stored preference keys, so changing one, including the spelling
     * "remeber_login", leaves values saved under the old key unreachable.
     */
    private static final String REMEMBER_LOGIN = "remeber_login";
    private static final String AUTO_LOGIN = "auto_login";
    private static final String INDEX = "index";
    private static final String LANGUAGE = "language";
    private static final String COUNTRY = "country";
    
    /**
     * Joined with a camera identifier to form one key per camera.
     */
    private static final String CAMERA_ROTATION_PREFIX = "camera_rotation_";
    
    private static final String ALARM_RECORD_LIMIT = "alarm_record_limit";
    
    private static final String VIDEO_LEVEL = "video_level";
    
    private static final String IS_WIFION = "is_wifion";
    
    private static final String FUNCTIONS_PLAYED = "functions_played";
    
    private static final String TEST_SETTING_RPG_IP = "test_setting_rpg_ip";
    private static final String TEST_SETTING_RPG_PORT = "test_setting_rpg_port";
    private static final String TEST_SETTING_FIX_CS = "test_setting_fix_cs";
    
    
    public static void setIndex(Context context, int index) {
        PreferenceUtils.putValue(context, INDEX, index);
    }
    
    public static int getIndex(Context context) {
        // Returns 1 when no index has been saved.
        return PreferenceUtils.getValue(context, INDEX, 1);
    }
    
    public static boolean isRemeberLogin(Context context) {
        return PreferenceUtils.getValue(context, REMEMBER_LOGIN, false);
    }
    
    public static void setRemeberLogin(Context context, boolean isRemeberLogin) {
        PreferenceUtils.putValue(context, REMEMBER_LOGIN, isRemeberLogin);
    }
    
    public static boolean isAutoLogin(Context context) {
        return PreferenceUtils.getValue(context, AUTO_LOGIN, false);
    }
    
    /**
     * The argument, whatever its name, is stored under the auto-login key.
     */
    public static void setAutoLogin(Context context, boolean isRemeberLogin) {
        PreferenceUtils.putValue(context, AUTO_LOGIN, isRemeberLogin);
    }
    
    public static Locale getLanguage(Context context){
        // Both parts must be present to rebuild a Locale. If either is missing, null is returned.
        String country = PreferenceUtils.getValue(context, COUNTRY, null);
        String language = PreferenceUtils.getValue(context, LANGUAGE, null);
        if (country != null && language != null) {
            return new Locale(language, country);
        } else {
            return null;
        }
    }
    
    /**
     * A null locale still writes both keys, passing null for each instead of skipping the write.
     */
    public static void setLanguage(Context context ,Locale locale) {
        String country = null, language = null;
        if(locale != null) {
            country = locale.getCountry();
            language = locale.getLanguage();
        }
        PreferenceUtils.putValue(context, COUNTRY, country);
        PreferenceUtils.putValue(context, LANGUAGE, language);
    }
    
    public static int getAlarmRecordLimit(Context context) {
        // Returns 100 when no limit has been saved.
        return PreferenceUtils.getValue(context, ALARM_RECORD_LIMIT, 100);
    }
    
    public static void setAlarmRecordLimit(Context context, int alarmRecordLimit) {
        PreferenceUtils.putValue(context, ALARM_RECORD_LIMIT, alarmRecordLimit);
    }
    
    public static void setVideoLevel(Context context, int videoLevel) {
        PreferenceUtils.putValue(context, VIDEO_LEVEL, videoLevel);
    }
    
    public static int getVideoLevel(Context context) {
        // Returns 10 when no level has been saved.
        return PreferenceUtils.getValue(context, VIDEO_LEVEL, 10);
    }
    
    public static void setWifiOn(Context context, int isWifiOn){
        PreferenceUtils.putValue(context, IS_WIFION, isWifiOn);
    }
    
    public static int getWifiOn(Context context){
        // The default comes from WifiSelectActivity.IS_WIFION, so that constant decides the value
        // until something is stored.
        return  PreferenceUtils.getValue(context, IS_WIFION, WifiSelectActivity.IS_WIFION);
    }
    
    public static boolean isFunctionsPlayed(Context context) {
        return PreferenceUtils.getValue(context, FUNCTIONS_PLAYED, false);
    }

    public static void setFunctionsPlayed(Context context, boolean isFunctionsPlayed) {
        PreferenceUtils.putValue(context, FUNCTIONS_PLAYED, isFunctionsPlayed);
    }
    
    public static String getTestSettingRpgIp(Context context) {
        // Returns null when no test address was saved. The port below works the same way and is
        // also kept as a string.
        return PreferenceUtils.getValue(context, TEST_SETTING_RPG_IP, null);
    }
    
    public static void setTestSettingRpgIp(Context context, String rpgIp) {
        PreferenceUtils.putValue(context, TEST_SETTING_RPG_IP, rpgIp);
    }
    
    public static String getTestSettingRpgPort(Context context) {
        return PreferenceUtils.getValue(context, TEST_SETTING_RPG_PORT, null);
    }
    
    public static void setTestSettingRpgPort(Context context, String rpgPort) {
        PreferenceUtils.putValue(context, TEST_SETTING_RPG_PORT, rpgPort);
    }
    
    public static boolean isTestSettingFixCS(Context context) {
        return PreferenceUtils.getValue(context, TEST_SETTING_FIX_CS, false);
    }
    
    public static void setTestSettingFixCS(Context context, boolean isFixCS) {
        PreferenceUtils.putValue(context, TEST_SETTING_FIX_CS, isFixCS);
    }
    
    @Deprecated
    public static int getCameraRotation(Context context, String cameraMsisdn) {
    	// For a camera id "A1" the key becomes "camera_rotation_A1". Cameras with nothing stored
    	// read as CAMERA_ROTATION_NONE.
    	String key = new StringBuilder().append(CAMERA_ROTATION_PREFIX).append(cameraMsisdn).toString();
    	return PreferenceUtils.getValue(context, key, CAMERA_ROTATION_NONE);
    }
    
    @Deprecated
    public static void setCameraRotation(Context context, String cameraMsisdn, int rotation) {
    	String key = new StringBuilder().append(CAMERA_ROTATION_PREFIX).append(cameraMsisdn).toString();
    	// Builds the key the same way as getCameraRotation, so reads and writes for one camera hit
    	// the same entry.
    	PreferenceUtils.putValue(context, key, rotation);
    }
    
}
