/*
 * Keeps the camera fragment in step with message events. Alarm changes update its unread counts,
 * and a status change can close its progress dialog and refresh the camera list.
 */
package com.talromex.mway.ipc.fragments;

import android.content.Context;

import com.huawei.rcs.message.Message;
import com.talromex.mway.ipc.callback.MessageListener;

class CameraStatusListener extends MessageListener
{
  final CameraFragment fragment;

  CameraStatusListener(CameraFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onAlarmMessageChanged()
  {
    this.fragment.updateUnreadCounts();
  }

  @Override
  public void onMessageStatusChanged(Context context, Message message)
  {
    // Acts only on status 64 while a dialog is showing; the superclass handler runs in every case.
    if ((message.getStatus() == 64) && (this.fragment.progressDialog != null) && (this.fragment.progressDialog.isShowing()))
    {
      this.fragment.progressDialog.dismiss();
      this.fragment.handler.post(new CameraAdapterRefresher(this.fragment));
    }
    super.onMessageStatusChanged(context, message);
  }
}
