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
   * Codes -1, 6, 7, 9 and any other unlisted value yield an empty string.
   */
  public static String getStatusText(Context paramContext, int paramInt)
  {
    String str;
    switch (paramInt)
    {
    case -1:
      str = "";
      break;
    case 0:
      str = paramContext.getString(R.string.reason_auth_failed);
      break;
    case 1:
      str = paramContext.getString(R.string.reason_connect_error);
      break;
    case 2:
      str = paramContext.getString(R.string.reason_server_busy);
      break;
    case 3:
      str = paramContext.getString(R.string.reason_wrong_local_time);
      break;
    case 4:
      str = paramContext.getString(R.string.reason_deacted);
      break;
    case 5:
      str = paramContext.getString(R.string.reason_force_logout);
      break;
    case 8:
      str = paramContext.getString(R.string.reason_user_cancel);
      break;
    case 10:
      str = paramContext.getString(R.string.reason_no_netowork);
      break;
    default:
      str = "";
      break;
    }
    return str;
  }

  private void notifyConnected()
  {
    // Size is read once, so a listener added during a callback is not called this round. Listeners
    // must not be removed during a callback, since the loop keeps the old size.
    int i = this.listeners.size();
    for (int j = 0; ; j++)
    {
      if (j >= i)
        return;
      this.listeners.get(j).onConnected();
    }
  }

  private void notifyConnectError()
  {
    int i = this.listeners.size();
    for (int j = 0; ; j++)
    {
      if (j >= i)
        return;
      this.listeners.get(j).onConnectError();
    }
  }

  private void notifyConnecting()
  {
    int i = this.listeners.size();
    for (int j = 0; ; j++)
    {
      if (j >= i)
        return;
      this.listeners.get(j).onConnecting();
    }
  }

  private void notifyDisConnecting()
  {
    int i = this.listeners.size();
    for (int j = 0; ; j++)
    {
      if (j >= i)
        return;
      this.listeners.get(j).onDisConnecting();
    }
  }

  private void notifyDisconnected(int paramInt)
  {
    int i = this.listeners.size();
    for (int j = 0; ; j++)
    {
      if (j >= i)
        return;
      this.listeners.get(j).onDisConnected(paramInt);
    }
  }

  public void addListener(ConnectionListener paramConnectionListener)
  {
    // Duplicates are allowed; a listener added twice gets each event twice.
    this.listeners.add(paramConnectionListener);
  }

  public void handleStatusIntent(Intent paramIntent)
  {
    // A missing new_status gives -1, which matches no case and is ignored. Handled codes: 0 error,
    // 1 connected, 2 disconnected, 3 connecting, 4 disconnecting.
    int i = paramIntent.getIntExtra("new_status", -1);
    Logger2.logWithCaller("on login status changed:" + i);
    switch (i)
    {
    case LoginApi.STATUS_ERROR:
      notifyConnectError();
      break;
    case LoginApi.STATUS_CONNECTED:
      notifyConnected();
      break;
    case LoginApi.STATUS_DISCONNECTED:
      // reason defaults to -1 when absent and is passed on unchanged.
      int j = paramIntent.getIntExtra("reason", -1);
      notifyDisconnected(j);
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

  public void removeListener(ConnectionListener paramConnectionListener)
  {
    this.listeners.remove(paramConnectionListener);
  }
}
