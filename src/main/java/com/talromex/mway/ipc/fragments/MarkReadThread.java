/*
 * Marks one alarm as read off the UI thread. It sets the process field, saves the alarm through
 * ImageCache, then posts DismissProgressRunnable to announce the change.
 */
package com.talromex.mway.ipc.fragments;

import com.talromex.mway.ipc.dm.ImageCache;
import com.talromex.mway.ipc.model.AlarmMessage;

class MarkReadThread extends Thread
{
  final AlarmMessageFragment fragment;
  final AlarmMessage alarmMessage;

  MarkReadThread(AlarmMessageFragment fragment, AlarmMessage alarmMessage)
  {
    this.fragment = fragment;
    this.alarmMessage = alarmMessage;
  }

  @Override
  public void run()
  {
    // Only store and announce the change the first time the alarm is marked as processed
    String process = this.alarmMessage.getProcess();
    // The flag is the text "true"; null or any other value counts as unread, so an alarm whose
    // process is "false" is saved.
    if (!String.valueOf(true).equals(process))
    {
      this.alarmMessage.setProcess(String.valueOf(true));
      ImageCache.saveMessage(this.fragment.context, this.alarmMessage);
      this.fragment.handler.post(new DismissProgressRunnable(this));
    }
  }
}
