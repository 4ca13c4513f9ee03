package com.huawei.rcs.message;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The messaging settings of the application, kept in the shared preferences file named at init.
 */
public class AppConfigStore {
    private static SharedPreferences preferences;

    /**
     * Must run before the other methods; MessagingApi.init calls it with "MessageApi".
     */
    public static void init(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
