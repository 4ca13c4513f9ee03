/*
 * Coordinates a screen's verification code flow. It starts the worker threads that send or check
 * codes, and turns the messages they post back into button states, countdown text and status
 * dialogs. handleMessage dispatches message 12 to updateCountdown and message 13 to handleResult.
 * handleResult reads each string flag from the Bundle, updates the matching boolean field, shows a
 * status through the EnvironmentDialog and removes the key. buildTypeParam is shared with the
 * threads to append the optional type.
 */
package com.talromex.mway.ipc.dm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.cloudstorage.ObjectStorageClient;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.resources.ResourceHelper;

public class VerifyCodePresenter {
  public VerifyCodePresenter(Context context, String phone) {
    this.context = context;
    // Both fields start as null per instance, so each presenter creates its own dialog and storage
    // client here.
    if (sender == null) {
      sender = new EnvironmentDialog(context);
    }
    if (storageClient == null) {
      storageClient = new ObjectStorageClient(context,
              DMManager.getStoreConfig());
    }
    phoneNumber = phone;
  }

  /**
   * -1 means no type: a type of 2 gives "&type=2", while -1 gives "".
   */
  String buildTypeParam(int codeType) {
    return (codeType != -1) ? "&type="
                         + codeType : "";
  }

  public void dismissDialog(Dialog dialog) {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public void updateCountdown(Bundle data, Button button) {
    final String textTemplate = this.context.getResources().getString(
        R.string.button_countdown_text);
    // Bundle.getInt returns 0 for a missing key, so a Bundle without "current_time" takes the
    // retry branch.
    countdown = data.getInt("current_time");
    if (countdown <= 0) {
      button.setText(R.string.button_countdown_text_retry);
      setButtonState(button, 0);
    } else {
      // The seconds value is passed as a string, so a current_time of 30 fills the template with
      // "30".
      button.setText(String.format(textTemplate, countdown + ""));
    }
    // The key is removed so a reused Bundle is not handled twice.
    data.remove("current_time");
  }

  public void handleResult(Bundle data, CountdownThread countdownThread,
          Dialog dialog, Handler handler, Button button) {
    // is_phone_correct
    final Message msg = handler.obtainMessage();
    String isCorrectStr = data.getString("is_phone_correct");
    if (isCorrectStr != null) {
      Logger2.logError("isPhoneNumStr != null");
      // new Boolean(String) is true only for "true" ignoring case, so every other string counts as
      // false.
      phoneCorrect = new Boolean(isCorrectStr).booleanValue();
      dismissDialog(dialog);
      if (!phoneCorrect) {
        Logger2.logError("!isPhoneNum");
        sender.showMessage(VerifyCodeStatus.PHONE_FORMAT_ERROR);
      }
      data.remove("is_phone_correct");
    }

    // is_sent_code
    isCorrectStr = data.getString("is_sent_code");
    if (isCorrectStr != null) {
      codeSent = new Boolean(isCorrectStr).booleanValue();
      dismissDialog(dialog);
      if (codeSent) {
        // The button is disabled first, then the countdown thread posts its updates to the same
        // handler.
        setButtonState(button, 1);
        sender.showMessage(VerifyCodeStatus.SEND_VERIFY_CODE);
        countdownThread = new CountdownThread(handler);
        countdownThread.start();
      } else {
        switch (msg.what) {
          case 10005:
            sender.showMessage(VerifyCodeStatus.GETCODE_TOO_OFTEN);
            break;
          case 10004:
            sender.showMessage(VerifyCodeStatus.OPERATION_TOO_OFTEN);
            break;
          case 10002:
            sender.showMessage(VerifyCodeStatus.SEND_VERIFY_ERROR);
            break;
          default:
            break;
        }
      }
      data.remove("is_sent_code");
    }

    // is_code_out_time
    isCorrectStr = data.getString("is_code_out_time");
    if (isCorrectStr != null) {
      dismissDialog(dialog);
      // The expired state is kept in codeOutTime, which submitVerifyCode reads.
      codeOutTime = new Boolean(isCorrectStr).booleanValue();
      if (codeOutTime) {
        sender.showMessage(VerifyCodeStatus.VERIFY_CODE_OUT_TIME);
      }
      data.remove("is_code_out_time");
    }

    // is_code_verify_fail
    isCorrectStr = data.getString("is_code_verify_fail");
    if (isCorrectStr != null) {
      dismissDialog(dialog);
      codeVerifyFail = new Boolean(isCorrectStr).booleanValue();
      if (codeVerifyFail) {
        sender.showMessage(VerifyCodeStatus.VERIFY_CODE_FAIL);
      }
      data.remove("is_code_verify_fail");
    }
  }

  /**
   * What a screen's handler does with the messages sendVerifyCode sends it: 12 is a countdown
   * step, 13 the result of the request, 10004 and 10005 the server's "too often" answers, which
   * the screen's own dialog shows.
   */
  public void handleMessage(Message msg, Handler handler, Button button, EnvironmentDialog screen) {
    switch (msg.what) {
      case 12:
        updateCountdown(msg.getData(), button);
        break;
      case 13:
        // No countdown thread or dialog is passed; dismissDialog ignores a null dialog.
        handleResult(msg.getData(), null, null, handler, button);
        break;
      case 10004:
        screen.showMessage(VerifyCodeStatus.OPERATION_TOO_OFTEN);
        break;
      case 10005:
        screen.showMessage(VerifyCodeStatus.GETCODE_TOO_OFTEN);
        break;
      default:
        break;
    }
  }

  /**
   * Each call starts a new thread using the phone number given to the constructor.
   */
  public void sendVerifyCode(Handler handler) {
    final SendVerifyCodeThread thread = new SendVerifyCodeThread(this,
        handler, phoneNumber);
    thread.start();
  }

  public void sendVerifyCodeByType(Handler handler, int type) {
    final SendVerifyCodeByTypeThread thread = new SendVerifyCodeByTypeThread(
            this, handler, phoneNumber, type);
    thread.start();
  }

  /**
   * State 1 disables the button with the pressed drawable, state 0 re-enables it with the
   * selector, and any other value changes nothing.
   */
  public void setButtonState(Button button, int state) {
    switch (state) {
      case 1:
        button.setBackgroundResource(ResourceHelper.getDrawableId(context,
                "login_btn_p_f"));
        button.setEnabled(false);
        break;
      case 0:
        button.setEnabled(true);
        button
            .setBackgroundResource(ResourceHelper
                .getDrawableId(
                    context,
                    "login_activity_verifycode_button_selector"));
        break;
      default:
        break;
    }
  }

  public void checkVerifyCode(String phoneNumber, String verifyCode,
          Handler handler) {
    verifyCode = verifyCode.trim();
    if (verifyCode.length() != 6) {
      // The length is not enforced here
    }
    phoneNumber = phoneNumber.trim();
    final CheckVerifyCodeThread checkThread = new CheckVerifyCodeThread(
            this, handler, phoneNumber, verifyCode, -1);
    checkThread.start();
  }

  public void checkVerifyCodeByType(String phoneNumber, String verifyCode,
          Handler handler, int type) {
    verifyCode = verifyCode.trim();
    if (verifyCode.length() != 6) {
      // The length is not enforced here
    }
    phoneNumber = phoneNumber.trim();
    final CheckVerifyCodeThread thread = new CheckVerifyCodeThread(
            this, handler, phoneNumber, verifyCode, type);
    thread.start();
  }

  public boolean submitVerifyCode(String verifyCode, Handler handler,
          Dialog dialog) {
    boolean isUsed = false;
    // An empty code shows a message and closes the dialog without starting a request.
    if (TextUtils.isEmpty(verifyCode)) {
      sender.showMessage(VerifyCodeStatus.VERIFY_CODE_EMPTY);
      dismissDialog(dialog);
    } else {
      // Both flags are cleared before the check thread starts. The return value reflects their
      // values read right after start, and handleResult is the only code that sets them.
      codeOutTime = false;
      codeVerifyFail = false;
      checkVerifyCode(this.phoneNumber, verifyCode, handler);
      if (codeOutTime && !codeVerifyFail) {
        isUsed = true;
      }
    }
    return isUsed;
  }

  public boolean submitVerifyCodeByType(String verifyCode, Handler handler,
          Dialog dialog, int type) {
    boolean isUsed = false;
    if (TextUtils.isEmpty(verifyCode)) {
      sender.showMessage(VerifyCodeStatus.VERIFY_CODE_EMPTY);
      dismissDialog(dialog);
    } else {
      codeOutTime = false;
      codeVerifyFail = false;
      checkVerifyCodeByType(this.phoneNumber, verifyCode, handler, type);
      if (codeOutTime && !codeVerifyFail) {
        isUsed = true;
      }
    }
    return isUsed;
  }

  public Context context;

  /**
   * Shows every status message this presenter raises.
   */
  private EnvironmentDialog sender = null;
  private ObjectStorageClient storageClient = null;
  private String phoneNumber = "";
  /**
   * Holds the last countdown value, and is -1 until the first update.
   */
  private int countdown = -1;

  private boolean phoneCorrect = true;

  private boolean codeSent = false;

  private boolean unusedFlag = false;

  private boolean codeOutTime = false;

  private boolean codeVerifyFail = false;
}
