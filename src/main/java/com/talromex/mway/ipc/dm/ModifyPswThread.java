/*
 * Sends a password change request for the logged-in user on a background thread and reports a
 * numeric result to a Handler. run takes the current user name from LoginApi, strips a prefix
 * whose length depends on the country configuration, stores the result in
 * PasswordManager.phoneNumber, and builds a GET URL with the number, the optional verify code, the
 * old password and the new password. The response is mapped to an int under "modify_psw": 0, 2 to
 * 5, or 1 for every other outcome, including errors. The message is sent after the client is shut
 * down.
 */
package com.talromex.mway.ipc.dm;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.config.FeatureFlags;
import com.talromex.mway.ipc.config.ServerConfig;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.NetworkUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

class ModifyPswThread
    extends Thread {
  ModifyPswThread(final PasswordManager owner, final Handler handler,
      final String verifyCode, final String password, final String newPassword) {
    this.owner = owner;
    this.handler = handler;
    this.verifyCode = verifyCode;
    this.password = password;
    this.newPassword = newPassword;
  }

  @Override
  public void run() {
    super.run();
    Message msg = handler.obtainMessage();
    Bundle bundle = new Bundle();
    String phoneNumber = LoginApi.getCurUserName();
    if (phoneNumber != null) {
      if (FeatureFlags.getCountryCode().equals("huawei_lab")
              || FeatureFlags.getCountryCode().equals(
                "hubei_mobile")
              || FeatureFlags.getCountryCode().equals(
                "huawei_zhanting")) {
        // The prefix length is read from a string resource and parsed as a decimal integer. For
        // example, a value of 3 applied to a 14-character user name keeps the last 11 characters.
        int index = Integer.parseInt(owner.context.getResources().getString(
            R.string.zhanting_length));
        phoneNumber = phoneNumber.substring(index,
            phoneNumber.length());

      } else if (FeatureFlags.getCountryCode().equals(
          "Saudi_Arabia_STC")) {
        // For this configuration the user name must be at least 6 characters long, or substring
        // throws before any request is made.
        final int length = 6;
        phoneNumber = phoneNumber.substring(length,
            phoneNumber.length());
      } else if (FeatureFlags.getCountryCode().equals(
          "Saudi_Arabia_Zain")) {
        final int length = 6;
        phoneNumber = phoneNumber.substring(length,
            phoneNumber.length());
      }
    }
    // This is shared static state written from the worker thread, and it may be null when no user
    // is logged in.
    PasswordManager.phoneNumber = phoneNumber;
    String url = ServerConfig.getUrl() + "/Editpsw" + "?"
                 + "phonenum" + "=" + Uri.encode(phoneNumber);
    // The vcode parameter is added only for a non-empty verify code.
    if (!TextUtils.isEmpty(verifyCode)) {
      url = url + "&" + "vcode" + "=" + Uri.encode(verifyCode);
    }
    // Passwords are masked in the URL that gets logged
    String loggedUrl = url + "&" + "psw" + "=***&" + "npsw" + "=***";
    // The real URL with the encoded passwords is built after the masked copy and is used only for
    // the request.
    url = url + "&" + "psw" + "=" + Uri.encode(password) + "&"
          + "npsw" + "=" + Uri.encode(newPassword);
    String specialChar = "`~!@#$%^*()-_=+\\|[{}];:,./?";

    String encodeStr = Uri.encode(specialChar);
    Logger2.logWithCaller("encode = " + encodeStr);

    LogUtil.logInfo(">>>>>>>modifyPsw:modifyPsw->url: " + loggedUrl);
    Logger2.logError(">>>>>>>modifyPsw:modifyPsw->url: " + loggedUrl);
    HttpClient httpClient = NetworkUtils.createHttpClient();
    HttpGet httpGet = new HttpGet(url);

    try {
      HttpResponse httpResponse = httpClient.execute(httpGet);
      int code = httpResponse.getStatusLine().getStatusCode();
      LogUtil.logInfo("code:" + code);
      if (code == 200) {
        String response = EntityUtils.toString(httpResponse.getEntity());
        Logger2.logError(">>>>>>>sentVerifyCode:" + response);
        LogUtil.logInfo(">>>>>>>sentVerifyCode:" + response);
        // Only 0 is matched with its angle brackets. Codes 2 to 5 are bare digit tests, so the
        // first one present wins. For example, the body "<r>23</r>" fails ">0<", then matches "2",
        // and gives 2.
        if (response.contains(">0<")) {
          bundle.putInt("modify_psw", 0);
        } else if (response.contains("2")) {
          bundle.putInt("modify_psw", 2);
        } else if (response.contains("3")) {
          bundle.putInt("modify_psw", 3);
        } else if (response.contains("4")) {
          bundle.putInt("modify_psw", 4);
        } else if (response.contains("5")) {
          bundle.putInt("modify_psw", 5);
        } else {
          // A body with no recognised code gets 1, the same value used for HTTP and exception
          // failures.
          bundle.putInt("modify_psw", 1);
        }

      } else {
        bundle.putInt("modify_psw", 1);
      }
    } catch (ClientProtocolException e) {
      Logger2.logException(e);
      bundle.putInt("modify_psw", 1);
    } catch (IOException e) {
      Logger2.logException(e);
      bundle.putInt("modify_psw", 1);
    } catch (Exception e) {
      Logger2.logException(e);
      bundle.putInt("modify_psw", 1);
    } finally {
      httpClient.getConnectionManager().shutdown();
    }
    // The message keeps the default what of 0 from obtainMessage(), so the handler can only tell
    // it apart by the "modify_psw" key.
    msg.setData(bundle);
    handler.sendMessage(msg);
  }

  private final PasswordManager owner;
  private final Handler handler;

  private final String verifyCode;
  private final String password;
  private final String newPassword;
}
