/*
 * Drives the phone verification-code flow for a screen that owns an Android Handler. getVerifyCode
 * and verifyCodeCorrectFromServer each call the code server on a new thread and post one
 * REQUEST_VERIFY_CODE message whose Bundle carries result flags as strings. requestVerifyCode
 * reads those flags from a Bundle into the boolean fields, closes the progress dialog, shows the
 * matching dialog and, after a code is sent, starts a TimeCalculator. That thread posts a
 * CALCULATE_TIME message each second, and calculateTime turns each one into countdown text on the
 * button. The boolean fields are shared state between these calls, so their values depend on which
 * Bundles were handled before.
 */
package com.talromex.mway.ipc.managers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.config.GetCodeUrlConfig;
import com.talromex.mway.ipc.config.VerifyCodeTimeConfig;
import com.talromex.mway.ipc.cs.CSClient;
import com.talromex.mway.ipc.managers.AlertDialogManager.DialogName;
import com.talromex.mway.ipc.theme.ThemeController;
import com.talromex.mway.ipc.utils.LogHelper;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.utils.RegexUtils;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class VerifyCodeManager {
    /**
     * Source of string resources and theme drawables; set by both constructors.
     */
    public Context context;

    /**
     * Message what-value for countdown ticks posted by TimeCalculator.
     */
    public static final int CALCULATE_TIME = 12;
    /**
     * Message what-value shared by the send-code and check-code results; only the Bundle keys tell
     * them apart.
     */
    public static final int REQUEST_VERIFY_CODE = 13;

    AlertDialogManager manager = null;
    CSClient csClient = null;

    /**
     * Number sent to the server; stays empty when the one-argument constructor is used.
     */
    String userPhoneNum = "";
    /**
     * Last countdown value read by calculateTime; -1 until the first tick arrives.
     */
    int currentTime = -1;
    /**
     * These flags are set by requestVerifyCode through Boolean.valueOf, which gives true only for
     * "true" (any case), so every other string reads as false.
     */
    boolean isPhoneNum = true;
    boolean isSentCode = false;
    boolean isCodeCorrect = false;
    boolean isCodeOutTime = false;
    boolean isCodeVerifyFail = false;

    public VerifyCodeManager(Context activity) {
        this.context = activity;
        if (manager == null) {
            manager = new AlertDialogManager(activity);
        }
        if (csClient == null) {
            csClient = new CSClient(context, DMManager.getCSOptions());
        }
    }

    public VerifyCodeManager(Context context, String userPhoneNum) {
        this.context = context;
        if (manager == null) {
            manager = new AlertDialogManager(context);
        }
        if (csClient == null) {
            csClient = new CSClient(context, DMManager.getCSOptions());
        }
        this.userPhoneNum = userPhoneNum;
    }

    /**
     * 判断验证码是否正确
     * 
     * @param code 验证码
     * @param handler 消息传递
     * @param dismissdialog 进度对话框
     */
    public boolean isVerifyCodeCorrect(String code, Handler handler, Dialog dismissdialog) {
        boolean isVerify = false;
        // An empty or null code shows the empty-code dialog and returns false without contacting
        // the server.
        if (TextUtils.isEmpty(code)) {
            manager.showCommonDialogByName(DialogName.VERIFY_CODE_EMPTY);
            dismissProgressDlg(dismissdialog);
            return isVerify;
        }
        // send msg verify data from server
        verifyCodeCorrectFromServer(this.userPhoneNum, code, handler);
        /************************** 服务器返回结果 *************************/
        if (isCodeOutTime) {
            // The server check runs on its own thread, so these flags hold whatever earlier
            // requestVerifyCode calls left, not this request's answer; with neither flag set the
            // method returns true.
            return isVerify;
        } else if (isCodeVerifyFail) {
            return isVerify;
        } else {
            isVerify = true;
        }
        return isVerify;
    }

    /**
     * 根据用户输入的账号向后台获取验证码
     */
    public void getVerifyCode(Handler handler) {
        // Copied before the thread starts, so later changes to userPhoneNum do not affect this
        // request.
        final String phoneNum = this.userPhoneNum;
        new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = REQUEST_VERIFY_CODE;
                Bundle data = new Bundle();
                // A number that fails the regex posts only the phone flag and makes no network
                // call.
                if (!RegexUtils.cellphoneRegex(phoneNum)) {
                    LogHelper.e("不是手机号码！");
                    data.putString(CodeAction.IS_PHONE_CORRECT, "false");
                    msg.setData(data);
                    handler.sendMessage(msg);
                    return;
                }
                // The number goes into the query unencoded; it has already passed the cellphone
                // regex.
                String urlstr = GetCodeUrlConfig.getUrl() + "/Getvcode?phonenum="
                        + phoneNum + "&";
                LogHelper.e(">>>>>>>getVerifyCode:urlstr：" + urlstr);

                DefaultHttpClient httpClient = NetworkUtils.getNewHttpClient();
                // Both the connect and read timeouts are 10 s.
                httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
                httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
                HttpGet httpget = new HttpGet(urlstr);
                String responseStr = "";
                try {
                    HttpResponse response = httpClient.execute(httpget);
                    int statucode = response.getStatusLine().getStatusCode();
                    if (statucode == HttpStatus.SC_OK) {
                        HttpEntity httpentity = response.getEntity();
                        responseStr = EntityUtils.toString(httpentity);
                        // 0-表示成功
                        if (responseStr.contains("0")) {
                            // Records the number in AlertDialogManager's static field only when
                            // the server accepted it.
                            AlertDialogManager.userPhoneNum = phoneNum;
                            data.putString("is_sent_code", "true");
                        } else {
                            data.putString("is_sent_code", "flase");
                        }
                    } else {
                        data.putString("is_sent_code", "false");
                    }
                } catch (Exception e) {
                    LogHelper.printStackTrace(e);
                    data.putString("is_sent_code", "false");
                } finally {
                    // Runs on every path after the regex check, so each call posts exactly one
                    // result message and releases the client.
                    httpClient.getConnectionManager().shutdown();
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 通过地址获取返回的验证码是否正确
     */
    public void verifyCodeCorrectFromServer(final String phoneNumber,
            final String inputCode, Handler handler) {
        // trim throws NullPointerException on null input here, on the caller's thread, before any
        // thread starts.
        final String inputCodeFinal = inputCode.trim();
        inputCodeFinal.length();
        final String phoneNumFinal = phoneNumber.trim();
        new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = REQUEST_VERIFY_CODE;
                Bundle data = new Bundle();
                DefaultHttpClient httpClient = NetworkUtils.getNewHttpClient();
                // Only the connect timeout is set on this request, at 20 s.
                httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
                String responseStr = "";
                try {
                    // Encoding sits inside the try, so an encoding failure is reported the same
                    // way as a failed check.
                    String urlstr = GetCodeUrlConfig.getUrl() + "/Checkvcode?phonenum="
                            + URLEncoder.encode(phoneNumFinal, "UTF-8") + "&vcode="
                            + URLEncoder.encode(inputCodeFinal, "UTF-8") + "&";
                    HttpGet httpget = new HttpGet(urlstr);
                    HttpResponse response = httpClient.execute(httpget);
                    int statusCode = response.getStatusLine().getStatusCode();
                    System.out.println("code>>" + statusCode);
                    // A 200 body containing none of the digits 0 to 3 leaves the Bundle empty.
                    if (statusCode == HttpStatus.SC_OK) {
                        HttpEntity httpentity = response.getEntity();
                        responseStr = EntityUtils.toString(httpentity);
                        // 0：表示验证成功
                        if (responseStr.contains("0")) {
                            data.putString("is_code_correct", "true");
                        }
                        // 1：表示验证失败
                        else if (responseStr.contains("1")) {
                            data.putString("is_code_correct", "flase");
                        }
                        // 2：表示验证码已经超时，用户需要重新获取验证码
                        else if (responseStr.contains("2")) {
                            // Uses its own key, which requestVerifyCode reads to show the
                            // expired-code dialog.
                            data.putString("is_code_out_time", "true");
                        }
                        // 3：表示没有超时，没有通过验证
                        else if (responseStr.contains("3")) {
                            data.putString("is_code_correct", "flase");
                        }
                    } else {
                        data.putString("is_code_correct", "false");
                    }

                } catch (Exception e) {
                    LogHelper.printStackTrace(e);
                    data.putString("is_code_correct", "false");
                } finally {
                    httpClient.getConnectionManager().shutdown();
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 计算验证码倒计时
     * 
     * @param bundle
     */
    public void calculateTime(Bundle bundle, Button btn_verify) {
        // The format receives the seconds as a string, e.g. "%s" style text filled with "45".
        String strTimeFormat = context.getResources().getString(R.string.get_passwordWithTime);

        // getInt returns 0 when the key is missing, which takes the re-enable branch below.
        currentTime = bundle.getInt("current_time");
        // At zero or below the button gets the re-get text and is re-enabled through state 0.
        if (currentTime <= 0) {
            btn_verify.setText(R.string.reget_password);
            setVerifyButtonState(btn_verify, 0);
        } else {
            btn_verify.setText(String.format(strTimeFormat, currentTime + ""));
        }
        bundle.remove("current_time");

    }

    /**
     * 请求验证码
     * 
     * @param bundle
     * @param timeCalculator
     * @param progressDialog
     * @param handler
     * @param btn_verify
     */
    public void requestVerifyCode(Bundle bundle, TimeCalculator timeCalculator,
            Dialog progressDialog, Handler handler, Button btn_verify) {
        // The four keys are handled independently, so one Bundle can trigger several branches;
        // each key found closes the progress dialog and is removed afterwards.
        String isPhoneNumStr = bundle.getString(CodeAction.IS_PHONE_CORRECT);
        if (isPhoneNumStr != null) {
            LogHelper.e("isPhoneNumStr != null");
            isPhoneNum = Boolean.valueOf(isPhoneNumStr);

            // 关闭进度条
            dismissProgressDlg(progressDialog);

            if (!isPhoneNum) {
                LogHelper.e("!isPhoneNum");
                manager.showCommonDialogByName(DialogName.PHONE_FORMAT_ERROR);
            }
            bundle.remove(CodeAction.IS_PHONE_CORRECT);
        }

        String isSentCodeStr = bundle.getString("is_sent_code");
        if (isSentCodeStr != null) {
            isSentCode = Boolean.valueOf(isSentCodeStr);

            // 关闭进度条
            dismissProgressDlg(progressDialog);

            // 将获取验证码的按钮改变样式
            if (isSentCode) {
                // The new TimeCalculator is assigned only to the parameter, so the caller's
                // reference is unchanged; every successful send starts another countdown thread.
                setVerifyButtonState(btn_verify, 1);
                // 弹出验证码已经发送的对话框
                manager.showCommonDialogByName(DialogName.SEND_VERIFY_CODE);

                // 验证码倒计时线程
                timeCalculator = new TimeCalculator(handler);
                timeCalculator.start();

            } else {
                // 弹出账号不存在对话框
                manager.showCommonDialogByName(DialogName.SEND_VERIFY_ERROR);
            }
            bundle.remove("is_sent_code");
        }

        String isCodeOutTimeStr = bundle.getString("is_code_out_time");
        if (isCodeOutTimeStr != null) {
            // 关闭进度条
            dismissProgressDlg(progressDialog);
            isCodeOutTime = Boolean.valueOf(isCodeOutTimeStr);
            if (isCodeOutTime) {
                // 弹出验证码过期的对话框
                manager.showCommonDialogByName(DialogName.VERIFY_CODE_OUT_TIME);
            }
            bundle.remove("is_code_out_time");
        }

        String isCodeVerifyFailStr = bundle.getString("is_code_verify_fail");
        if (isCodeVerifyFailStr != null) {
            // 关闭进度条
            dismissProgressDlg(progressDialog);

            isCodeVerifyFail = Boolean.valueOf(isCodeVerifyFailStr);
            if (isCodeVerifyFail) {
                // 弹出验证码验证失败的对话框
                manager.showCommonDialogByName(DialogName.VERIFY_CODE_FAIL);
            }
            bundle.remove("is_code_verify_fail");
        }
    }

    /**
     * State 1 disables the button and shows the pressed drawable, state 0 re-enables it with the
     * selector, and other values leave it untouched; drawables are resolved by name through
     * ThemeController.
     */
    public void setVerifyButtonState(Button btn_verify, int verifyState) {
        switch (verifyState) {
        case 1:
            btn_verify.setBackgroundResource(ThemeController.getDrawableIdByName(context,
                    "login_btn_p_f"));
            btn_verify.setEnabled(false);
            break;
        case 0:
            btn_verify.setEnabled(true);
            btn_verify.setBackgroundResource(ThemeController.getDrawableIdByName(context,
                    "login_activity_verifycode_button_selector"));
            break;

        default:
            break;
        }

    }

    /**
     * 验证码倒计时线程
     */
    public static class TimeCalculator extends Thread {
        Handler handler;

        public TimeCalculator(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // With a configured time of 60 the loop posts 61 ticks, 60 down to 0, one second
            // apart, so the last tick re-enables the button.
            int caculatorTime = VerifyCodeTimeConfig.getTime();
            for (int i = caculatorTime; i >= 0; i--) {
                Message msg = handler.obtainMessage();
                msg.what = CALCULATE_TIME;

                Bundle data = new Bundle();
                data.putInt("current_time", i);
                msg.setData(data);
                handler.sendMessage(msg);
                try {
                    TimeUnit.MILLISECONDS.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Thread.run with no Runnable target does nothing here.
            super.run();
        }
    }


    /**
     * Holds the Bundle key for the phone-format flag; the other keys are written as inline
     * strings.
     */
    public static class CodeAction {
        public final static String IS_PHONE_CORRECT = "is_phone_correct";
    }
    /**
     * Does nothing for a null dialog or one that is not showing.
     */
    public void dismissProgressDlg(Dialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
