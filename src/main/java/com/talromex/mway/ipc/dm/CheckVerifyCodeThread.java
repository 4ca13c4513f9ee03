/*
 * Checks a phone number and verification code against the server on a background thread and
 * reports the outcome to a Handler. run builds a GET URL from the configured server address, the
 * URL-encoded phone and code, and the type parameter from VerifyCodePresenter.buildTypeParam. It
 * then maps the response body to Bundle keys. The finally block shuts the client down and sends
 * message 13 with that Bundle, so the handler gets one reply whether the request succeeds, fails
 * or throws.
 */
package com.talromex.mway.ipc.dm;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talromex.mway.ipc.config.ServerConfig;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

class CheckVerifyCodeThread
    extends Thread {
  CheckVerifyCodeThread(VerifyCodePresenter owner, Handler handler, String phone,
          String verifyCode, int codeType) {
    this.owner = owner;
    this.handler = handler;
    this.phone = phone;
    this.verifyCode = verifyCode;
    this.codeType = codeType;
  }

  @Override
  public void run() {
    final Message msg = handler.obtainMessage();
    msg.what = 13;
    final Bundle data = new Bundle();
    // A codeType of -1 adds nothing to the URL; a codeType of 3 appends "&type=3".
    final String urlstr = ServerConfig.getUrl() + "/Checkvcode"
                          + "?" + "phonenum" + "=" + Uri.encode(phone) + "&"
                          + "vcode" + "=" + Uri.encode(verifyCode)
                          + owner.buildTypeParam(codeType);

    final DefaultHttpClient httpClient = NetworkUtils.createHttpClient();
    // Only the connection timeout of 20 seconds is set here; no read timeout is configured.
    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
    final HttpGet httpGet = new HttpGet(urlstr);
    try {
      HttpResponse response = null;
      response = httpClient.execute(httpGet);
      int code = response.getStatusLine().getStatusCode();
      System.out.println("code>>" + code);

      if (code == 200) {
        final String responseStr = EntityUtils.toString(response.getEntity());
        // These are plain substring tests tried in the order 0, 1, 2, 3, so the first digit found
        // decides the result. A body that contains none of them leaves the Bundle empty.
        if (responseStr.contains("0")) {
          data.putString("is_code_correct", "true");
        } else if (responseStr.contains("1")) {
          data.putString("is_code_correct", "flase");
        } else if (responseStr.contains("2")) {
          // The expired case writes a separate key, which handleResult reads as is_code_out_time.
          data.putString("is_code_out_time", "true");
        } else if (responseStr.contains("3")) {
          data.putString("is_code_correct", "flase");
        }
      } else {
        // Any status other than 200 is reported as an incorrect code.
        data.putString("is_code_correct", "false");
      }
    } catch (Exception e) {
      Logger2.logException(e);
      data.putString("is_code_correct", "false");
      // The finally block still runs after this return, so the failure Bundle is sent.
      return;
    } finally {
      httpClient.getConnectionManager().shutdown();
      msg.setData(data);
      handler.sendMessage(msg);
    }
  }

  private final VerifyCodePresenter owner;
  private final Handler handler;
  private final int codeType;
  private final String phone;
  private final String verifyCode;
}
