/* Stand-in for the Weibo SDK's SsoHandler (sign-in through the Weibo app); Weibo cannot be reached here, so no sign-in is ever under way. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /**
     * The answer of a sign-in from the activity's onActivityResult: none was started, so there is
     * no one to tell.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
