package com.talromex.mway.ipc.events;

import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.talromex.mway.ipc.activitys.CallReceivedActivity;
import com.talromex.mway.ipc.callback.CallListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Process-wide registry that routes call events only to listeners whose session id matches.
 */
public class CallListenerManager
{
  private static final CallListenerManager instance = new CallListenerManager();
  private final ArrayList<CallListener> listeners = new ArrayList();

  public static CallListenerManager getInstance()
  {
    return instance;
  }

  public static void startCallActivity(Context paramContext, Intent paramIntent)
  {
    paramIntent.setClass(paramContext, CallReceivedActivity.class);
    paramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    paramContext.startActivity(paramIntent);
  }

  public void addListener(CallListener paramCallListener)
  {
    // No duplicate check: a listener added twice gets each event twice.
    this.listeners.add(paramCallListener);
  }

  public void notifyCallTypeChanged(long paramLong, int paramInt)
  {
    // Iterates the live list, so a callback must not add or remove listeners or the iterator
    // throws ConcurrentModificationException. Every listener sharing the session id is called.
    Iterator localIterator = this.listeners.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      CallListener localCallListener = (CallListener)localIterator.next();
      if (localCallListener.getSessionId() != paramLong)
        continue;
      localCallListener.onCallTypeChanged(paramInt);
    }
  }

  public void notifyCameraStarted(long paramLong)
  {
    Iterator localIterator = this.listeners.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      CallListener localCallListener = (CallListener)localIterator.next();
      if (localCallListener.getSessionId() != paramLong)
        continue;
      localCallListener.onCameraStarted();
    }
  }

  public void notifyCameraSwitched(long paramLong)
  {
    Iterator localIterator = this.listeners.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      CallListener localCallListener = (CallListener)localIterator.next();
      if (localCallListener.getSessionId() != paramLong)
        continue;
      localCallListener.onCameraSwitched();
    }
  }

  public void notifyQosReport(long paramLong, int paramInt)
  {
    Iterator localIterator = this.listeners.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      CallListener localCallListener = (CallListener)localIterator.next();
      if (localCallListener.getSessionId() != paramLong)
        continue;
      localCallListener.onQosReport(paramInt);
    }
  }

  public void notifyStatusChanged(Intent paramIntent)
  {
    // A missing new_status gives 0. The call_session extra must be present, or getSessionId throws
    // NullPointerException.
    int i = paramIntent.getIntExtra(CallApi.PARAM_NEW_STATUS, 0);
    long l = ((CallSession)paramIntent.getSerializableExtra(CallApi.PARAM_CALL_SESSION)).getSessionId();
    Iterator localIterator = this.listeners.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      CallListener localCallListener = (CallListener)localIterator.next();
      if (localCallListener.getSessionId() != l)
        continue;
      localCallListener.onStatusChanged(i);
    }
  }

  public void notifyVideoStreamArrived(long paramLong)
  {
    Iterator localIterator = this.listeners.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      CallListener localCallListener = (CallListener)localIterator.next();
      if (localCallListener.getSessionId() != paramLong)
        continue;
      localCallListener.onVideoStreamArrived();
    }
  }

  public void removeListener(CallListener paramCallListener)
  {
    this.listeners.remove(paramCallListener);
  }
}
