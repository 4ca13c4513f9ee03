/*
 * Passes the alarm list adapter's action callbacks on to the alarm fragment. A content tap opens
 * the alarm options. An icon tap marks the alarm read and opens AlarmMessageImageActivity for its
 * stored media.
 */
package com.talromex.mway.ipc.fragments;

import android.content.Intent;

import com.talromex.mway.ipc.activitys.AlarmMessageImageActivity;
import com.talromex.mway.ipc.adapter.AlarmListAdapter;
import com.talromex.mway.ipc.model.AlarmMessage;

class AlarmActionListener extends AlarmListAdapter.OnActionPerformListener
{
  final AlarmMessageFragment fragment;

  AlarmActionListener(AlarmMessageFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onContentClicked(AlarmMessage message)
  {
    this.fragment.showAlarmOptions(message);
  }

  @Override
  public void onIconClicked(AlarmMessage message)
  {
    // Mark the alarm read first; the checks below look only at files already present.
    this.fragment.markAlarmRead(message);
    String imageName = message.getImageName();
    // Picture files are checked before video files, so an alarm with both opens the full picture;
    // with neither, nothing opens.
    if (this.fragment.hasPictureFile(imageName))
    {
      Intent intent = new Intent(this.fragment.context, AlarmMessageImageActivity.class);
      intent.putExtra("image_name", message.getImageName());
      intent.putExtra("is_thumbnail", false);
      intent.putExtra("AlarmMessageImageActivity.MSISDN", message.getCameraMSISDN());
      this.fragment.startActivity(intent);
    }
    else if (this.fragment.hasVideoFile(imageName))
    {
      Intent intent = new Intent(this.fragment.context, AlarmMessageImageActivity.class);
      intent.putExtra("image_name", message.getImageName());
      // The video case sends is_thumbnail true and the picture case false; both pass the image
      // name and the camera MSISDN.
      intent.putExtra("is_thumbnail", true);
      intent.putExtra("AlarmMessageImageActivity.MSISDN", message.getCameraMSISDN());
      this.fragment.startActivity(intent);
    }
  }
}
