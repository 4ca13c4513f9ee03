/*
 * Posted by MarkReadThread after an alarm is saved as read, so the alarm-changed notice goes out
 * on the handler's thread.
 */
package com.talromex.mway.ipc.fragments;

import com.talromex.mway.ipc.events.MessageDispatcher;

class DismissProgressRunnable
  implements Runnable
{
  final MarkReadThread thread;

  DismissProgressRunnable(MarkReadThread thread)
  {
    this.thread = thread;
  }

  @Override
  public void run()
  {
    MessageDispatcher.notifyAlarmMessageChanged();
  }
}
