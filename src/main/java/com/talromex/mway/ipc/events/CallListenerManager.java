/*
 * Keeps one shared list of call listeners and sends each call event only to the listeners whose
 * getSessionId matches the event's session. Callers register with addListener and unregister with
 * removeListener on the single instance from getInstance. The notify methods walk the live list in
 * insertion order. notifyStatusChanged takes a raw broadcast Intent and pulls the new status and
 * session out of it before the same matching walk. startCallActivity is a static helper that
 * points any Intent at CallReceivedActivity.
 */
package com.talromex.mway.ipc.events;

import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.talromex.mway.ipc.activitys.CallReceivedActivity;
import com.talromex.mway.ipc.callback.CallListener;

import java.util.ArrayList;
import java.util.Iterator;

public class CallListenerManager
{
  private static final CallListenerManager instance = new CallListenerManager();
  /**
   * Duplicates are kept, so a listener added twice is called twice for each matching event;
   * listeners for other sessions are skipped, not removed.
   */
  private final ArrayList<CallListener> listeners = new ArrayList();

  public static CallListenerManager getInstance()
  {
    return instance;
  }

  public static void startCallActivity(Context context, Intent intent)
  {
    intent.setClass(context, CallReceivedActivity.class);
    // Android needs this when context is not an Activity, such as a service or receiver, or it
    // refuses to start the activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public void addListener(CallListener listener)
  {
    this.listeners.add(listener);
  }

  public void notifyCallTypeChanged(long sessionId, int callType)
  {
    Iterator it = this.listeners.iterator();
    while (true)
    {
      if (!it.hasNext())
        return;
      CallListener listener = (CallListener)it.next();
      if (listener.getSessionId() != sessionId)
        continue;
      listener.onCallTypeChanged(callType);
    }
  }

  public void notifyCameraStarted(long sessionId)
  {
    Iterator it = this.listeners.iterator();
    while (true)
    {
      if (!it.hasNext())
        return;
      CallListener listener = (CallListener)it.next();
      if (listener.getSessionId() != sessionId)
        continue;
      listener.onCameraStarted();
    }
  }

  public void notifyCameraSwitched(long sessionId)
  {
    Iterator it = this.listeners.iterator();
    while (true)
    {
      if (!it.hasNext())
        return;
      CallListener listener = (CallListener)it.next();
      if (listener.getSessionId() != sessionId)
        continue;
      listener.onCameraSwitched();
    }
  }

  public void notifyQosReport(long sessionId, int qos)
  {
    Iterator it = this.listeners.iterator();
    while (true)
    {
      if (!it.hasNext())
        return;
      CallListener listener = (CallListener)it.next();
      if (listener.getSessionId() != sessionId)
        continue;
      listener.onQosReport(qos);
    }
  }

  public void notifyStatusChanged(Intent intent)
  {
    // A missing status extra becomes 0; the session id comes from the CallSession stored as a
    // Serializable extra.
    int newStatus = intent.getIntExtra(CallApi.PARAM_NEW_STATUS, 0);
    long sessionId = ((CallSession)intent.getSerializableExtra(CallApi.PARAM_CALL_SESSION)).getSessionId();
    Iterator it = this.listeners.iterator();
    while (true)
    {
      if (!it.hasNext())
        return;
      CallListener listener = (CallListener)it.next();
      if (listener.getSessionId() != sessionId)
        continue;
      listener.onStatusChanged(newStatus);
    }
  }

  public void notifyVideoStreamArrived(long sessionId)
  {
    Iterator it = this.listeners.iterator();
    while (true)
    {
      if (!it.hasNext())
        return;
      CallListener listener = (CallListener)it.next();
      if (listener.getSessionId() != sessionId)
        continue;
      listener.onVideoStreamArrived();
    }
  }

  public void removeListener(CallListener listener)
  {
    // Removes only the first equal entry; a listener that is not in the list leaves it unchanged.
    this.listeners.remove(listener);
  }
}
