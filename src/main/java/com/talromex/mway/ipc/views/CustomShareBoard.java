/*
 * Pop-up share panel with three share targets and a cancel button. The constructor inflates the
 * layout and makes this object the click listener for all four buttons. onClick either sends a
 * web-page message through the WeChat SDK (to a chat or the timeline, after checking the app is
 * installed), or builds a multi-part Weibo message and sends it with a stored access token. Each
 * of the four buttons then dismisses the panel. The WeChat path uses the API object held
 * statically by MainApplication, and the Weibo path the one held by NewhomeActivity, so both must
 * exist before a click.
 */
package com.talromex.mway.ipc.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.qrcode.utils.Util;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.talromex.mway.ipc.MainApplication;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.WeiboTokenKeeper;
import com.talromex.mway.ipc.activitys.NewhomeActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class CustomShareBoard extends PopupWindow implements View.OnClickListener, IWeiboHandler.Response{
	private TextView mTvShareCancel;
	/**
	 * Host activity, used for resources, package lookups, the browser fallback intent and token
	 * storage. It is package-visible so WeiboAuthToastListener can show toasts on it.
	 */
	final Activity mActivity;
	/**
	 * Package looked up by checkApkInstall before either WeChat share.
	 */
	private static final String packageName = "com.tencent.mm";
	private static final String weixinurl = "http://weixin.qq.com/";
	private static final String shareurl = "http://app.example/share.html";
	
	public CustomShareBoard(Activity context) {
		super(context);
		this.mActivity = context;
		initView(context);
	}
	
	/**
	 * Returns true when the package manager finds the package, and false when it throws
	 * NameNotFoundException. GET_UNINSTALLED_PACKAGES also matches packages removed with their
	 * data kept.
	 */
	private boolean checkApkInstall(String packageName){
    	boolean isAvilible = false;
    	try {
			mActivity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			isAvilible = true;
		} catch (PackageManager.NameNotFoundException e) {
			isAvilible = false;
		}
    	return isAvilible;
    }
	
	private void initView(Context context) {
		View customView = LayoutInflater.from(context).inflate(
				R.layout.custom_popwindow_share_board_layout, null);
		
		View share_wx = customView.findViewById(R.id.share_wx);
		share_wx.setOnClickListener(this);
		
		View share_wx_cirlcle = customView.findViewById(R.id.share_wx_cirlcle);
		share_wx_cirlcle.setOnClickListener(this);
		
		View share_weibo = customView.findViewById(R.id.share_weibo);
		share_weibo.setOnClickListener(this);
		
		setContentView(customView);
		mTvShareCancel = (TextView) customView.findViewById(R.id.popwindow_share_btn_cancel);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A background drawable is set so that, together with setFocusable, touches outside the
		// popup and the back key can dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
		mTvShareCancel.setOnClickListener(this);
	}

	/**
	 * Scene 0 sends to a single chat with the short title. Any other value sends to the timeline,
	 * with a long title that has the link appended.
	 */
	private void shareTextToWx(int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareurl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		if (scene == 0) {
			msg.title = "\u4e91\u76d1\u63a7";
		} else {
			msg.title = "\u4e91\u76d1\u63a7 \u4e91\u76d1\u63a7\uff0c\u4e00\u6b3e\u53ef\u4ee5\u901a\u8fc7\u624b\u673a\u770b\u62a4\u5bb6\u91cc\u5b9d\u5b9d\uff0c\u8001\u4eba\uff0c\u5ba0\u7269\u6216\u5e97\u94fa\u7684\u795e\u5668\uff01"+shareurl;
		}
		msg.description = "\u4e91\u76d1\u63a7\uff0c\u4e00\u6b3e\u53ef\u4ee5\u901a\u8fc7\u624b\u673a\u770b\u62a4\u5bb6\u91cc\u5b9d\u5b9d\uff0c\u8001\u4eba\uff0c\u5ba0\u7269\u6216\u5e97\u94fa\u7684\u795e\u5668\uff01"+shareurl;
		Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.shareicon);

		// The share icon is encoded as the message's thumbnail bytes.
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		MainApplication.wxApi.sendReq(req);
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        	// When the WeChat package is missing, both WeChat buttons open a web page in a browser
        	// instead of sharing.
        	case R.id.share_wx:
				if (checkApkInstall(packageName)) {
					shareTextToWx(0);
				} else {
					Uri uri = Uri.parse(weixinurl);
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					mActivity.startActivity(intent);
				}
				dismiss();
				break;
			case R.id.share_wx_cirlcle:
				if (checkApkInstall(packageName)) {
					shareTextToWx(1);
				} else {
					Uri uri = Uri.parse(weixinurl);
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					mActivity.startActivity(intent);
				}				
				dismiss();
                break;
			case R.id.share_weibo:
				// The app is registered with the shared Weibo API before each send. The message
				// carries text, an image and a web-page card, and each uses the same share icon.
				NewhomeActivity.mWeiboShareAPI.registerApp();
				WeiboMultiMessage message = new WeiboMultiMessage();
				TextObject textObject = new TextObject();
				textObject.text = "\u4e91\u76d1\u63a7\uff0c\u4e00\u6b3e\u53ef\u4ee5\u901a\u8fc7\u624b\u673a\u770b\u62a4\u5bb6\u91cc\u5b9d\u5b9d\uff0c\u8001\u4eba\uff0c\u5ba0\u7269\u6216\u5e97\u94fa\u7684\u795e\u5668\uff01";
				ImageObject imageObject = new ImageObject();
				Bitmap bitmap = BitmapFactory.decodeResource(
						mActivity.getResources(), R.drawable.shareicon);
				imageObject.setImageObject(bitmap);
				WebpageObject mediaObject =new WebpageObject();
				// A fresh GUID identifies the web-page object inside this message.
				mediaObject.identify = Utility.generateGUID();
				mediaObject.title ="\u4e91\u76d1\u63a7";
				mediaObject.description= "\u4e91\u76d1\u63a7\uff0c\u4e00\u6b3e\u53ef\u4ee5\u901a\u8fc7\u624b\u673a\u770b\u62a4\u5bb6\u91cc\u5b9d\u5b9d\uff0c\u8001\u4eba\uff0c\u5ba0\u7269\u6216\u5e97\u94fa\u7684\u795e\u5668\uff01"+shareurl;
				mediaObject.setThumbImage(BitmapFactory.decodeResource(
						mActivity.getResources(), R.drawable.shareicon));
				mediaObject.actionUrl = shareurl;
				message.textObject = textObject;
				message.imageObject = imageObject;
				message.mediaObject = mediaObject;
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String .valueOf(System.currentTimeMillis());
				request.multiMessage = message;
				// Authorisation settings handed to the SDK with the request: app key, redirect
				// address and requested scopes.
				AuthInfo info = new AuthInfo(mActivity, "YOUR_WEIBO_APP_KEY", 
						"http://www.sina.com",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				// A previously saved token is reused. If none is stored, an empty string is
				// passed, and any token returned through onComplete below is saved for later
				// shares.
				Oauth2AccessToken accessToken = WeiboTokenKeeper.readToken(mActivity);
				String token = "";
				if (accessToken != null) {
					token = accessToken.getToken();
				}
				NewhomeActivity.mWeiboShareAPI.sendRequest(mActivity, request, info, token,
						new WeiboAuthListener() {
					
					@Override
					public void onWeiboException(WeiboException e) {
						
					}
					
					@Override
					public void onComplete(Bundle bundle) {
						// A valid token from this authorisation is stored so later shares can
						// reuse it.
						Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
						if (newToken != null && newToken.isSessionValid()) {
							WeiboTokenKeeper.saveToken(mActivity, newToken);
						}
					}
					
					@Override
					public void onCancel() {
						
					}
				});
				dismiss();
				break;
        case R.id.popwindow_share_btn_cancel:
            dismiss();
            break;
        default:
            break;
        }
    }

	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		default:
			break;
		}
	}
}
