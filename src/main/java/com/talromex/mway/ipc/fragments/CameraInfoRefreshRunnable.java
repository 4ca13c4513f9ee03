/*
 * Runs on the alarm fragment's handler and tells its alarm adapter to redraw after camera info
 * changes.
 */
package com.talromex.mway.ipc.fragments;

class CameraInfoRefreshRunnable
  implements Runnable
{
  final CameraInfoListener listener;

  CameraInfoRefreshRunnable(CameraInfoListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    this.listener.fragment.alarmAdapter.notifyDataSetChanged();
  }
}
