/*
 * Asks the server to send a verification code to a phone number on a background thread and posts
 * the outcome to a Handler as message 13. Under four country configurations an invalid number is
 * rejected locally. Otherwise the encoded number is sent in a GET to /Getvcode, and the tagged
 * body is mapped to an "is_sent_code" string. Success also stores the number in
 * EnvironmentDialog.phoneHint. Only the ">1111<" and ">1112<" answers post extra empty messages,
 * 10005 and 10004.
 */
package com.talromex.mway.ipc.dm;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talromex.mway.ipc.config.FeatureFlags;
import com.talromex.mway.ipc.config.ServerConfig;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.utils.PhoneUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

class SendVerifyCodeThread
    extends Thread {
  SendVerifyCodeThread(VerifyCodePresenter owner, Handler handler, String phone) {
    this.owner = owner;
    this.handler = handler;
    this.phone = phone;
  }

  @Override
  public void run() {
    final Message msg = handler.obtainMessage();
    msg.what = 13;
    final Bundle data = new Bundle();

    // Unlike the typed variant, the rejection path here sends only message 13, with no 10003.
    if ((FeatureFlags.getCountryCode().equals("Saudi_Arabia_STC")
            || FeatureFlags.getCountryCode().equals("hubei_mobile")
            || FeatureFlags.getCountryCode().equals("huawei_zhanting")
            || FeatureFlags.getCountryCode().equals("huawei_lab"))
            && (!PhoneUtils.isValid(phone))) {
      Logger2.logError("不是手机号码！");
      data.putString("is_phone_correct", "false");
      msg.setData(data);
      handler.sendMessage(msg);
      return;
    } else {
      final String urlstr = ServerConfig.getUrl() + "/Getvcode" + "?"
                            + "phonenum" + "=" + Uri.encode(phone);
      Logger2.logError(">>>>>>>getVerifyCode:urlstr：" + urlstr);
      Logger2.logWithCaller("......." + urlstr);
      LogUtil.logInfo(">>>>>>>getVerifyCode:urlstr：" + urlstr);

      final DefaultHttpClient httpClient = NetworkUtils.createHttpClient();
      // Both connecting and reading time out after 10 seconds.
      httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
      httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
      final HttpGet httpGet = new HttpGet(urlstr);
      try {
        final HttpResponse httpResponse = httpClient.execute(httpGet);
        if (httpResponse.getStatusLine().getStatusCode() == 200) {
          final String response = EntityUtils.toString(httpResponse.getEntity());

          // Success posts no extra status message; the handler learns of it only from message 13.
          if (response.contains(">0<")) {
            EnvironmentDialog.phoneHint = phone;
            data.putString("is_sent_code", "true");
            LogUtil.logInfo("is_sent_code>>>true");
          } else if (response.contains(">1111<")) {
            data.putString("is_sent_code", "flase");
            handler.sendEmptyMessage(10005);
            Logger2.logWithCaller("获取验证码失败...");
            LogUtil.logInfo("获取验证码失败...");
          } else if (response.contains(">1112<")) {
            data.putString("is_sent_code", "flase");
            handler.sendEmptyMessage(10004);
            Logger2.logWithCaller("获取验证码失败...");
            LogUtil.logInfo("获取验证码失败...");
          } else {
            data.putString("is_sent_code", "flase");
            LogUtil.logInfo("is_sent_code>>>flase");
          }
        } else {
          // VerifyCodePresenter parses this value with new Boolean, which yields true only for
          // "true" ignoring case. Any other string, such as this one, reads as false.
          data.putString("is_sent_code", "false...failed");
        }
      } catch (Exception e) {
        Logger2.logException(e);
        LogUtil.logInfo(e.getMessage());
        data.putString("is_sent_code", "false");
        LogUtil.logInfo("is_sent_code>>>flase...Exception");
      } finally {
        // Shutdown, setting the data and sending run on every path after the request, including
        // exceptions.
        httpClient.getConnectionManager().shutdown();
        msg.setData(data);
        handler.sendMessage(msg);
        LogUtil.logInfo(msg.toString());
      }
    }
  }

  private final VerifyCodePresenter owner;
  private final Handler handler;
  private final String phone;
}
