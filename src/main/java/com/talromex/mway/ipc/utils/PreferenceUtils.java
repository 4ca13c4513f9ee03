/*
 * Reads and writes the app's default SharedPreferences. Int and boolean values are stored as they
 * are. Non-null strings are stored encrypted with SysApi.aes128cbcEncryptData and decrypted on
 * read with the key from secretKey, so a string must be written by putString for getString2 to
 * read it back. Every write uses commit, which writes at once and returns whether it worked.
 * Callers must not use the pref_secret_key name for their own data, since that entry holds the
 * key.
 */
package com.talromex.mway.ipc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.huawei.rcs.system.SysApi;

import java.io.UnsupportedEncodingException;

public class PreferenceUtils {

    /**
     * Where the AES key for string values is kept, beside the values it encrypts.
     */
    private static final String SECRET_KEY = "pref_secret_key";

    /**
     * The key (also the IV) for string values: made once with SysApi.CreatRandAesIv and kept in
     * the preferences, so a string saved in one run can be read in the next.
     */
    private static synchronized String secretKey(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = prefs.getString(SECRET_KEY, null);
        if (key == null) {
            key = SysApi.CreatRandAesIv();
            prefs.edit().putString(SECRET_KEY, key).commit();
        }
        return key;
    }

    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit();
        boolean result = false;
        try {
            if (value != null) {
                // The first string write creates and stores the key if none exists. secretKey is
                // synchronized, so concurrent first calls end up with one key.
                String secretKey = secretKey(context);
                editor.putString(key, SysApi.aes128cbcEncryptData(value.getBytes("UTF-8"),
                        secretKey, secretKey));
                // Returns the commit result. If UTF-8 encoding throws, nothing is committed and
                // the method returns false.
                result = editor.commit();
            } else {
                // Passing null to Editor.putString removes the entry, so a later getString2
                // returns the caller's default.
                editor.putString(key, value);
                result = editor.commit();
            }
        } catch (UnsupportedEncodingException e) {
            Logger2.logException(e);
        }
        return result;
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static int getInt2(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(key, defaultValue);
    }

    public static String getString2(Context context, String key, String defaultValue) {
        String value =
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(key, null);
        // A missing entry yields defaultValue unchanged. Because result starts as the raw stored
        // text, an encoding failure returns that text undecrypted.
        String result = value != null ? value : defaultValue;
        if (value != null) {
            try {
                String secretKey = secretKey(context);
                // Key and IV are the same value secretKey used when the string was written.
                result =
                        SysApi.aes128cbcDecryptData(value.getBytes("UTF-8"), secretKey, secretKey);
            } catch (UnsupportedEncodingException e) {
                Logger2.logException(e);
            }
        }
        return result;
    }

    public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(key, defaultValue);
    }

    /**
     * The putValue and getValue overloads are chosen at compile time from the value's static type
     * and forward to the typed method.
     */
    public static boolean putValue(Context context, String key, int value) {
        return putInt(context, key, value);
    }

    public static boolean putValue(Context context, String key, String value) {
        return putString(context, key, value);
    }

    public static boolean putValue(Context context, String key, boolean value) {
        return putBoolean(context, key, value);
    }

    public static int getValue(Context context, String key, int defaultValue) {
        return getInt2(context, key, defaultValue);
    }

    public static String getValue(Context context, String key, String defaultValue) {
        return getString2(context, key, defaultValue);
    }

    public static boolean getValue(Context context, String key, boolean defaultValue) {
        return getBoolean2(context, key, defaultValue);
    }
}
