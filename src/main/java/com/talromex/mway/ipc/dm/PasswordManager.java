/*
 * Entry points for password changes. Each call starts a worker thread that reports its result to
 * the given Handler. phoneNumber is shared static state that ResetPasswordThread fills from
 * preferences before building its request.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;
import android.os.Handler;

public class PasswordManager {
  final Context context;
  static String phoneNumber = "";

  public PasswordManager(Context ctxt) {
    context = ctxt;
  }

  /**
   * Static, needing no instance; the thread reads the phone number from the context's preferences.
   */
  public static void resetPassword(Context context, String password,
      String vcode, Handler handler) {
    new  ResetPasswordThread(handler, context, vcode, password).start();
  }

  public void modifyPassword(String oldPassword, String newPassword, String verifyCode, Handler handler) {
    new ModifyPswThread(this, handler, verifyCode, oldPassword, newPassword).start();
  }
}
