package com.talromex.mway.ipc.activitys;

import com.talromex.mway.ipc.dm.ImageCache;

/**
 * Deletes the message on a background thread, then posts back to the handler the activity created
 * on its main thread.
 */
class AlarmMessageImageActivity$2$1 extends Thread
{
  final AlarmMessageImageActivity$2 this$1;

  AlarmMessageImageActivity$2$1(AlarmMessageImageActivity$2 listener)
  {
    this.this$1 = listener;
  }

  @Override
  public void run()
  {
    ImageCache.deleteMessage(this.this$1.this$0, this.this$1.this$0.msg);
    this.this$1.this$0.handler.post(new AlarmMessageImageActivity$2$1$1(this));
  }
}
