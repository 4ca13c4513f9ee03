/* Stand-in for the Weibo SDK's IWeiboShareAPI (the app's link to the Weibo app for sharing). */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
    /**
     * Registers the app with Weibo; true when Weibo took it.
     */
    boolean registerApp();

    /**
     * Posts request with token, signing in first through listener when needed; true when sent.
     */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
            String token, WeiboAuthListener listener);

    /**
     * Passes the Weibo app's answer carried by intent to handler; true when there was one.
     */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
