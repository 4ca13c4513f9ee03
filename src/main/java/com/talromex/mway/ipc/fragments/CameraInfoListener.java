/*
 * Refreshes the alarm list when camera info arrives, for example through
 * CameraListenerManager.notifyCameraInfo, by posting a CameraInfoRefreshRunnable to the fragment's
 * handler; nothing is posted while the adapter is null.
 */
package com.talromex.mway.ipc.fragments;

import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.model.Camera2;

class CameraInfoListener extends CameraListener
{
  final AlarmMessageFragment fragment;

  CameraInfoListener(AlarmMessageFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onCameraInfoReceived(Camera2 camera)
  {
    if (this.fragment.alarmAdapter != null)
      this.fragment.handler.post(new CameraInfoRefreshRunnable(this));
  }
}
