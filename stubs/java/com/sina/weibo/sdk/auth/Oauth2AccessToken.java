/* Stand-in for the Weibo SDK's Oauth2AccessToken (the token a Weibo sign-in gives); holds the token and when it runs out. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String token;
    // Milliseconds since the epoch; 0 when the sign-in gave no lifetime.
    private final long expiresTime;

    private Oauth2AccessToken(String token, long expiresTime) {
        this.token = token;
        this.expiresTime = expiresTime;
    }

    /**
     * The token of a sign-in's answer: "access_token", lasting "expires_in" seconds from now.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        String expiresIn = bundle.getString("expires_in");
        long expiresTime = TextUtils.isEmpty(expiresIn) ? 0
                : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        return new Oauth2AccessToken(bundle.getString("access_token"), expiresTime);
    }

    /**
     * True while there is a token that has not run out.
     */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    /**
     * When the token runs out, in milliseconds since the epoch; 0 when the sign-in gave no
     * lifetime.
     */
    public long getExpiresTime() {
        return expiresTime;
    }
}
