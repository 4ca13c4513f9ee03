/*
 * Sends password change and password reset requests as HTTP GETs on a new thread each, and reports
 * the outcome to the caller's Handler. The request goes to the base URL from GetCodeUrlConfig, and
 * the result is an int under PSW_IDENTIFICATION in the message's Bundle. Both methods write the
 * shared static userPhoneNum before building the query. A response other than 200 still sends the
 * message, but with no result key in the bundle.
 */
package com.talromex.mway.ipc.managers;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.config.GetCodeUrlConfig;
import com.talromex.mway.ipc.utils.LogHelper;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.utils.PreferenceUtils;
import com.talromex.mway.ipc.utils.WriteLogUtils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class ModifyPswManager{
	/**
	 * Written by both methods from their own threads, so concurrent calls overwrite each other's
	 * value.
	 */
	private static String userPhoneNum = "";
	
	/**
	 * Bundle key under which the result code is put.
	 */
	public static final String PSW_IDENTIFICATION = "modify_psw";
	public static final int PSW_DEFAULT = -1;
	public static final int PSW_OK      = 0;
	public static final int PSW_FAIL    = 1;
	public static final int PSW_INCORRECT = 2;
	private static final String URL_ENCODE = "UTF-8";

	/**
	 * psw is the current password and npsw the new one. The handler must be non-null, because
	 * obtainMessage is called on it first.
	 */
	public static void modifyPsw(final String psw,final String npsw,final Handler handler) {

		new Thread() {
			public void run() {
				super.run();
				Message message = handler.obtainMessage();
				Bundle b = new Bundle();

				boolean istest = false;
				if (istest) {
					String str = "<status>1</status>";
					LogHelper.e(">>>>>>>sentVerifyCode:" + str);
					WriteLogUtils.writeLog(">>>>>>>sentVerifyCode:" + str);

					if (str.contains("0")) {
						b.putInt(PSW_IDENTIFICATION, PSW_OK);
						
					} else if (str.contains("2")) {
						b.putInt(PSW_IDENTIFICATION, PSW_INCORRECT);
					} else {
						b.putInt(PSW_IDENTIFICATION, PSW_FAIL);
					}
					message.setData(b);
					handler.sendMessage(message);
				}else {
					// Drops the first three characters of the user name; for example,
					// +8613812345678 becomes 13812345678. A null name stays null.
					userPhoneNum  = LoginApi.getCurUserName();
					if (userPhoneNum!=null) {
						userPhoneNum = userPhoneNum.substring(3,userPhoneNum.length());
					}
					// Each value is Uri-encoded so characters such as & or = in a password cannot
					// split the query string.
					String urlstr = GetCodeUrlConfig.getUrl()+"/Editpsw" + "?phonenum=" + Uri.encode(userPhoneNum) +"&psw=" + Uri.encode(psw) + "&npsw=" + Uri.encode(npsw);
		        	String str2 =  Uri.encode("`~!@#$%^*()-_=+\\|[{}];:,./?");
		        	LogHelper.trace("encode = " + str2);
					WriteLogUtils.writeLog(">>>>>>>modifyPsw:modifyPsw");
					// Log only the address part so the passwords in the query stay out of the log
					LogHelper.e(">>>>>>>modifyPsw:modifyPsw->url: " + urlstr.substring(0, urlstr.indexOf('?')));
					HttpClient client = NetworkUtils.getNewHttpClient();
					
					HttpGet httpget = new HttpGet(urlstr);
					try {

						HttpResponse response = client.execute(httpget);
						int code = response.getStatusLine().getStatusCode();
						WriteLogUtils.writeLog("code:" + code);
						if (code==200) {
							HttpEntity entity = response.getEntity();
							String str = EntityUtils.toString(entity);
							LogHelper.e(">>>>>>>sentVerifyCode:" + str);
							WriteLogUtils.writeLog(">>>>>>>sentVerifyCode:" + str);

							// ">0<" is checked first. Otherwise any "2" in the body counts as
							// incorrect; for example, <status>2</status> gives PSW_INCORRECT.
							if (str.contains(">0<")) {
								b.putInt(PSW_IDENTIFICATION, PSW_OK);
							} else if (str.contains("2")) {
								b.putInt(PSW_IDENTIFICATION, PSW_INCORRECT);
							} else {
								b.putInt(PSW_IDENTIFICATION, PSW_FAIL);
							}
						}
					} catch (ClientProtocolException e) {
						LogHelper.printStackTrace(e);
						b.putInt(PSW_IDENTIFICATION, PSW_FAIL);
					} catch (IOException e) {
						LogHelper.printStackTrace(e);
						b.putInt(PSW_IDENTIFICATION, PSW_FAIL);

					} catch (Exception e) {
						LogHelper.printStackTrace(e);
						b.putInt(PSW_IDENTIFICATION, PSW_FAIL);

					} finally {
						// Runs on every path, including after exceptions, releasing the client's
						// connections.
						client.getConnectionManager().shutdown();
					}
					message.setData(b);
					handler.sendMessage(message);
				}

			};
		}.start();
	}
	
	/**
	 * The phone number comes from the "userphone" preference, with null as the default. The
	 * outcome is only PSW_OK or PSW_FAIL; PSW_INCORRECT is never set here.
	 */
	public static void resetPsw(final Context c,final String npsw,final Handler handler) {

		new Thread() {
			public void run() {
				super.run();
				Message message = handler.obtainMessage();
				Bundle b = new Bundle();
				userPhoneNum  = PreferenceUtils.getValue(c, "userphone", null);
				
				String urlstr = GetCodeUrlConfig.getUrl()+"/Resetpsw" + "?phonenum=" + Uri.encode(userPhoneNum) + "&npsw=" + Uri.encode(npsw);
				// Log only the address part so the new password in the query stays out of the log
				String logUrl = urlstr.substring(0, urlstr.indexOf('?'));
	        	
				LogHelper.e("resetPsw: "+logUrl);
				WriteLogUtils.writeLog(">>>>>>>resetPsw:resetPsw");
				Log.i("PswDebug",">>>>>>>>>>>"+logUrl+" "+ModifyPswManager.class.getSimpleName()+" resetPsw");
				HttpClient client = NetworkUtils.getNewHttpClient();
				
				HttpGet httpget = new HttpGet(urlstr);
				try {

					HttpResponse response = client.execute(httpget);
					int code = response.getStatusLine().getStatusCode();
					WriteLogUtils.writeLog("code:" + code);
					if (code==200) {
						HttpEntity entity = response.getEntity();
						String str = EntityUtils.toString(entity);
						LogHelper.e(">>>>>>>sentVerifyCode:" + str);
						WriteLogUtils.writeLog(">>>>>>>sentVerifyCode:" + str);
						LogHelper.e(">>>>>>>>>>>sentVerifyCode" + str);

						// The success test is the same ">0<" check as modifyPsw; every other 200
						// body is PSW_FAIL.
						if (str.contains(">0<")) {
							b.putInt(PSW_IDENTIFICATION, PSW_OK);
						} else {
							b.putInt(PSW_IDENTIFICATION, PSW_FAIL);
						}
					}
				} catch (ClientProtocolException e) {
					LogHelper.printStackTrace(e);
					b.putInt(PSW_IDENTIFICATION, PSW_FAIL);
				} catch (IOException e) {
					LogHelper.printStackTrace(e);
					b.putInt(PSW_IDENTIFICATION, PSW_FAIL);

				} catch (Exception e) {
					LogHelper.printStackTrace(e);
					b.putInt(PSW_IDENTIFICATION, PSW_FAIL);

				} finally {
					client.getConnectionManager().shutdown();
				}
				message.setData(b);
				handler.sendMessage(message);

			};
		}.start();
	}
}
