/*
 * Requests a password reset on a background thread and delivers the outcome to a Handler. It loads
 * the stored phone number into PasswordManager.phoneNumber, builds a Resetpsw GET URL with
 * percent-encoded parameters, and adds vcode only when it is non-empty. The log copy of the URL
 * masks the password. A status-200 body is mapped to a code under the Bundle key "modify_psw", and
 * any exception sets 1. The message is sent to the handler on every path, and the HTTP connection
 * manager is shut down in finally.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import com.talromex.mway.ipc.config.ServerConfig;
import com.talromex.mway.ipc.utils.HttpClientFactory;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.PreferenceUtils;

/**
 * 重置密码
 */
final class ResetPasswordThread extends Thread {

	final Context context;
	final Handler handler;
	final String vcode;
	final String newPassword;

	ResetPasswordThread(Handler handler, Context context,
			String vcode, String newPassword) {

		this.handler = handler ;
		this.context = context;
		this.vcode = vcode;
		this.newPassword = newPassword;
	}

	@Override
	public void run() {
		// This thread was built without a Runnable, so Thread.run does nothing here.
		super.run();
		// Obtained before the request so the same Message is filled and sent whatever the outcome.
		Message msg = handler.obtainMessage() ;
		Bundle data = new Bundle() ;
		
		PasswordManager.phoneNumber = PreferenceUtils.getString2(context, "userphone", null); 
		String modify_urlString = ServerConfig.getUrl()
				+ "/Resetpsw?phonenum=" + Uri.encode(PasswordManager.phoneNumber);
		if (!TextUtils.isEmpty(vcode)){
			modify_urlString += "&vcode=" + Uri.encode(vcode);
		}
		// 日志中不输出新密码
		String logUrlString = modify_urlString + "&npsw=***";
		// The password is appended only after logUrlString is taken, so none of the three log
		// calls below sees it.
		modify_urlString += "&npsw=" + Uri.encode(newPassword);
		Logger2.logError("resetPsw: "+logUrlString);
		LogUtil.logInfo(">>>>>>>resetPsw:"+"resetPsw");
		Log.i("TRACETAG",">>>>>>>>>>>" + logUrlString +
		" " + PasswordManager.class.getSimpleName() + " resetPsw");

		HttpClient httpclient = HttpClientFactory.createHttpClient();
		HttpGet httpget = new HttpGet(modify_urlString);
		HttpResponse httpresponse;
		try {
			httpresponse = httpclient.execute(httpget);
			int code = httpresponse.getStatusLine().getStatusCode();
			LogUtil.logInfo("code:" + code);
			// Any status other than 200 leaves the Bundle empty, and the handler still receives
			// the message with no "modify_psw" entry.
			if (code == 200) {
				String res = EntityUtils.toString(httpresponse.getEntity());
				Logger2.logError(">>>>>>>sentVerifyCode:" + res);
				LogUtil.logInfo(">>>>>>>sentVerifyCode:" + res);
				Logger2.logError(">>>>>>>>>>>sentVerifyCode" + res);
				// Success (0) needs the result element to hold exactly 0, as in "<result>0</result>";
				// otherwise the first match wins in the order 2, 3, 4, 5 and anything else maps to 1.
				if (res.contains(">0<")) {
					data.putInt("modify_psw", 0);
				} else if (res.contains("2")) {
					data.putInt("modify_psw", 2);
				} else if (res.contains("3")) {
					data.putInt("modify_psw", 3);
				} else if (res.contains("4")) {
					data.putInt("modify_psw", 4);
				} else if (res.contains("5")) {
					data.putInt("modify_psw", 5);
				} else {
					data.putInt("modify_psw", 1);
				}
			}
		} catch (ClientProtocolException e) {
			Logger2.logException(e);
			data.putInt("modify_psw", 1);
		} catch (IOException e) {
			Logger2.logException(e);
			data.putInt("modify_psw", 1);
		} catch (Exception e) {
			Logger2.logException(e);
			data.putInt("modify_psw", 1);
		} finally {
			// Runs on success and on every caught failure, releasing the client's connections
			// before the result is posted.
			httpclient.getConnectionManager().shutdown();
		}

		// Reached after any Exception, since each catch only records a code, so the handler always
		// gets a reply unless an Error is thrown.
		msg.setData(data) ;
		handler.sendMessage(msg) ;
	}
	
}
