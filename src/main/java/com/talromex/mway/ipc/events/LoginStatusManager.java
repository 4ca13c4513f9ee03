/*
 * Turns login status broadcasts into ConnectionListener callbacks and turns disconnect reason
 * codes into text for the user. handleStatusIntent reads the new status from the intent and picks
 * one private notify method. That method calls the matching callback on each registered listener
 * in insertion order. getStatusText is static and does not use the listener list, so it can format
 * a reason passed to onDisConnected.
 */
package com.talromex.mway.ipc.events;

import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.ConnectionListener;
import com.talromex.mway.ipc.utils.Logger2;

import java.util.ArrayList;

public class LoginStatusManager
{
  private static LoginStatusManager instance = new LoginStatusManager();
  private final ArrayList<ConnectionListener> listeners = new ArrayList();

  public static LoginStatusManager getInstance()
  {
    return instance;
  }

  /**
   * Codes 0 to 5, 8 and 10 map to string resources; -1, 6, 7, 9 and any other value give an empty
   * string. For example, reason 10 returns the reason_no_netowork text.
   */
  public static String getStatusText(Context context, int reason)
  {
    String reasonText;
    switch (reason)
    {
    case -1:
      reasonText = "";
      break;
    case 0:
      reasonText = context.getString(R.string.reason_auth_failed);
      break;
    case 1:
      reasonText = context.getString(R.string.reason_connect_error);
      break;
    case 2:
      reasonText = context.getString(R.string.reason_server_busy);
      break;
    case 3:
      reasonText = context.getString(R.string.reason_wrong_local_time);
      break;
    case 4:
      reasonText = context.getString(R.string.reason_deacted);
      break;
    case 5:
      reasonText = context.getString(R.string.reason_force_logout);
      break;
    case 8:
      reasonText = context.getString(R.string.reason_user_cancel);
      break;
    case 10:
      reasonText = context.getString(R.string.reason_no_netowork);
      break;
    default:
      reasonText = "";
      break;
    }
    return reasonText;
  }

  private void notifyConnected()
  {
    // The size is read once, so a listener added during a callback is not reached in this pass.
    int count = this.listeners.size();
    for (int index = 0; ; index++)
    {
      if (index >= count)
        return;
      this.listeners.get(index).onConnected();
    }
  }

  private void notifyConnectError()
  {
    int count = this.listeners.size();
    for (int index = 0; ; index++)
    {
      if (index >= count)
        return;
      this.listeners.get(index).onConnectError();
    }
  }

  private void notifyConnecting()
  {
    int count = this.listeners.size();
    for (int index = 0; ; index++)
    {
      if (index >= count)
        return;
      this.listeners.get(index).onConnecting();
    }
  }

  private void notifyDisConnecting()
  {
    int count = this.listeners.size();
    for (int index = 0; ; index++)
    {
      if (index >= count)
        return;
      this.listeners.get(index).onDisConnecting();
    }
  }

  private void notifyDisconnected(int reason)
  {
    int count = this.listeners.size();
    for (int index = 0; ; index++)
    {
      if (index >= count)
        return;
      this.listeners.get(index).onDisConnected(reason);
    }
  }

  public void addListener(ConnectionListener listener)
  {
    // There is no duplicate check, so a listener added twice gets each callback twice.
    this.listeners.add(listener);
  }

  public void handleStatusIntent(Intent intent)
  {
    // A missing extra gives -1; any status other than the five LoginApi constants below notifies
    // nobody.
    int newStatus = intent.getIntExtra("new_status", -1);
    Logger2.logWithCaller("on login status changed:" + newStatus);
    switch (newStatus)
    {
    case LoginApi.STATUS_ERROR:
      notifyConnectError();
      break;
    case LoginApi.STATUS_CONNECTED:
      notifyConnected();
      break;
    case LoginApi.STATUS_DISCONNECTED:
      // The reason is read only in the disconnected case; its -1 default is one of the codes that
      // getStatusText maps to an empty string.
      int reason = intent.getIntExtra("reason", -1);
      notifyDisconnected(reason);
      break;
    case LoginApi.STATUS_CONNECTING:
      notifyConnecting();
      break;
    case LoginApi.STATUS_DISCONNECTING:
      notifyDisConnecting();
      break;
    default:
      break;
    }
  }

  public void removeListener(ConnectionListener listener)
  {
    this.listeners.remove(listener);
  }
}
