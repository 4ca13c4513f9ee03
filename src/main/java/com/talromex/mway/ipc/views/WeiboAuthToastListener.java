/*
 * Weibo authorisation listener that reports each outcome with a toast on the share board's
 * activity. On completion, a valid token is saved through WeiboTokenKeeper before the success
 * toast. Otherwise the failure toast includes any authorisation code the bundle returned.
 */
package com.talromex.mway.ipc.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.talromex.mway.ipc.WeiboTokenKeeper;

class WeiboAuthToastListener implements WeiboAuthListener {
    final CustomShareBoard board;

    WeiboAuthToastListener(CustomShareBoard shareboard) {
    	board = shareboard;
    }

    @Override
    public void onCancel()
    {
        Toast.makeText(board.mActivity, "\u53d6\u6d88\u6388\u6743", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete(Bundle bundle)
    {
        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);
        if (accessToken != null && accessToken.isSessionValid()) {
            WeiboTokenKeeper.saveToken(board.mActivity, accessToken);
            Toast.makeText(board.mActivity, "\u6388\u6743\u6210\u529f", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // A non-empty code is appended after the failure text. Without one, only the failure
            // text is shown.
            String code = bundle.getString("code");
            String message = "\u6388\u6743\u5931\u8d25";
            if (!TextUtils.isEmpty(code))
                message = (new StringBuilder()).append(message).append("\nObtained the code: ").append(code).toString();
            Toast.makeText(board.mActivity, message, Toast.LENGTH_LONG).show();
            return;
        }
    }

    @Override
    public void onWeiboException(WeiboException weiboexception)
    {
        Toast.makeText(board.mActivity, "\u6388\u6743\u5f02\u5e38", Toast.LENGTH_LONG).show();
    }
}
