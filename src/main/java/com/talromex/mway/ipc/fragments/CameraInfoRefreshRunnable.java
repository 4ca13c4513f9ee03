package com.talromex.mway.ipc.fragments;

class CameraInfoRefreshRunnable
  implements Runnable
{
  final CameraInfoListener listener;

  CameraInfoRefreshRunnable(CameraInfoListener paramCameraInfoListener)
  {
    this.listener = paramCameraInfoListener;
  }

  @Override
  public void run()
  {
    // alarmAdapter is read at run time; it was non-null when posted.
    this.listener.fragment.alarmAdapter.notifyDataSetChanged();
  }
}
