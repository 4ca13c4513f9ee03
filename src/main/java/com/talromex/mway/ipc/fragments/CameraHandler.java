package com.talromex.mway.ipc.fragments;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.talromex.mway.ipc.R;

class CameraHandler extends Handler
{
  final CameraFragment fragment;

  CameraHandler(CameraFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void handleMessage(Message msg)
  {
    Log.e("---------------->", "进入CameraFragment---handleMessage");
    // For any message code, a showing progress dialog is closed and a long toast is shown.
    if ((this.fragment.progressDialog != null) && (this.fragment.progressDialog.isShowing()))
    {
      this.fragment.progressDialog.dismiss();
      Toast.makeText(this.fragment.context, R.string.get_data_failed, Toast.LENGTH_LONG).show();
    }
    // Only code 0 ends the pull-to-refresh animation.
    if (msg.what == 0)
      this.fragment.cameraListView.onRefreshComplete();
  }
}
