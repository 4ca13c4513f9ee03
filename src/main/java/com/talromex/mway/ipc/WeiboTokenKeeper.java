package com.talromex.mway.ipc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo sign-in token in SharedPreferences, so later shares can reuse it.
 */
public class WeiboTokenKeeper {
    private static final String PREFS_NAME = "weibo_token";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    /**
     * A token without a value (a failed sign-in) removes the stored one.
     */
    public static void saveToken(Context context, Oauth2AccessToken token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putString(KEY_TOKEN, token.getToken());
        editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
        editor.commit();
    }

    /**
     * The stored token, or null when none is stored. It is rebuilt the way a sign-in's answer is
     * read, with the seconds it has left, so one that ran out reads as not valid.
     */
    public static Oauth2AccessToken readToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            return null;
        }
        long expiresTime = prefs.getLong(KEY_EXPIRES_TIME, 0);
        Bundle bundle = new Bundle();
        bundle.putString("access_token", token);
        // No "expires_in" for a token saved without a lifetime, which parses back to 0.
        if (expiresTime != 0) {
            bundle.putString("expires_in",
                    String.valueOf((expiresTime - System.currentTimeMillis()) / 1000));
        }
        return Oauth2AccessToken.parseAccessToken(bundle);
    }
}
