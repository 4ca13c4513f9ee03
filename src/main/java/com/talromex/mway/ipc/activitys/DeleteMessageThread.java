/*
 * Deletes the listener's activity message off the calling thread, then posts a
 * MessageDeletedNotifier to that activity's handler.
 */
package com.talromex.mway.ipc.activitys;

import com.talromex.mway.ipc.dm.ImageCache;

class DeleteMessageThread extends Thread
{
  final DeleteConfirmListener listener;

  DeleteMessageThread(DeleteConfirmListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    ImageCache.deleteMessage(this.listener.activity, this.listener.activity.msg);
    // Posted only after deleteMessage returns, so the notifier runs once the deletion is done.
    this.listener.activity.handler.post(new MessageDeletedNotifier(this));
  }
}
