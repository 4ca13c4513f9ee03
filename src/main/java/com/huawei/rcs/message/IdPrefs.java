package com.huawei.rcs.message;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values the message store keeps between runs (the SMS copy position, the display-report
 * switch), in the "id_prefs" shared preferences of the context MessagingApi.init was given.
 */
public class IdPrefs {
    private static SharedPreferences getPreferences() {
        return MessagingApi.getContext().getSharedPreferences("id_prefs", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
