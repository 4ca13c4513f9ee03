package com.talromex.mway.ipc.activitys;

import com.talromex.mway.ipc.events.MessageDispatcher;

/**
 * Runs on the main thread. It tells listeners that alarm messages changed, then closes the
 * preview.
 */
class AlarmMessageImageActivity$2$1$1
  implements Runnable
{
  final AlarmMessageImageActivity$2$1 this$2;

  AlarmMessageImageActivity$2$1$1(AlarmMessageImageActivity$2$1 thread)
  {
    this.this$2 = thread;
  }

  @Override
  public void run()
  {
    MessageDispatcher.notifyAlarmMessageChanged();
    this.this$2.this$1.this$0.finish();
  }
}
