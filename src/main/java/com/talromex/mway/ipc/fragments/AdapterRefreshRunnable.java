/*
 * Posted to the alarm fragment's handler to redraw the alarm list; it reaches the adapter through
 * the listener's fragment.
 */
package com.talromex.mway.ipc.fragments;

class AdapterRefreshRunnable
  implements Runnable
{
  final AlarmListener listener;

  AdapterRefreshRunnable(AlarmListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    this.listener.fragment.alarmAdapter.notifyDataSetChanged();
  }
}
