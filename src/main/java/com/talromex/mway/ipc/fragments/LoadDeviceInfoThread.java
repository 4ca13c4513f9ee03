/*
 * Loads device data off the UI thread by giving DMManager the fragment's context and local IP
 * address, then queues a ListUpdateTask on the UI thread.
 */
package com.talromex.mway.ipc.fragments;

import android.app.Activity;

import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.utils.NetworkUtils;

class LoadDeviceInfoThread extends Thread
{
  final CameraFragment fragment;

  LoadDeviceInfoThread(CameraFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void run()
  {
    String ipAddress = NetworkUtils.getLocalIpAddress(this.fragment.context);
    DMManager.getInstance().setContextAndLoad(this.fragment.context, ipAddress);
    Activity activity = this.fragment.getActivity();
    // getActivity is null once the fragment is detached, and then the list update is skipped.
    if (activity != null) {
      activity.runOnUiThread(new ListUpdateTask(this));
    }
  }
}
