/*
 * Posted by DeleteAllThread once every alarm is deleted, so the alarm-changed notice goes out on
 * the handler's thread.
 */
package com.talromex.mway.ipc.fragments;

import com.talromex.mway.ipc.events.MessageDispatcher;

class HideProgressRunnable
  implements Runnable
{
  final DeleteAllThread thread;

  HideProgressRunnable(DeleteAllThread thread)
  {
    this.thread = thread;
  }

  @Override
  public void run()
  {
    MessageDispatcher.notifyAlarmMessageChanged();
  }
}
