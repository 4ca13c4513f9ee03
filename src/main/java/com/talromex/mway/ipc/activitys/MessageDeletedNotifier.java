/*
 * Runs after a message is deleted: it announces that alarm messages changed, then closes the image
 * screen, which it reaches through the thread's listener.
 */
package com.talromex.mway.ipc.activitys;

import com.talromex.mway.ipc.events.MessageDispatcher;

class MessageDeletedNotifier
  implements Runnable
{
  final DeleteMessageThread thread;

  MessageDeletedNotifier(DeleteMessageThread thread)
  {
    this.thread = thread;
  }

  @Override
  public void run()
  {
    MessageDispatcher.notifyAlarmMessageChanged();
    this.thread.listener.activity.finish();
  }
}
