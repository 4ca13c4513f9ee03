package com.talromex.mway.ipc.fragments;

import android.content.Intent;

import com.talromex.mway.ipc.activitys.AlarmMessageImageActivity;
import com.talromex.mway.ipc.adapter.AlarmListAdapter;
import com.talromex.mway.ipc.model.AlarmMessage;

class AlarmActionListener extends AlarmListAdapter.OnActionPerformListener
{
  final AlarmMessageFragment fragment;

  AlarmActionListener(AlarmMessageFragment paramAlarmMessageFragment)
  {
    this.fragment = paramAlarmMessageFragment;
  }

  @Override
  public void onContentClicked(AlarmMessage paramAlarmMessage)
  {
    this.fragment.showAlarmOptions(paramAlarmMessage);
  }

  @Override
  public void onIconClicked(AlarmMessage paramAlarmMessage)
  {
    // Request the picture before checking for local files; the checks below only see files already
    // present.
    this.fragment.markAlarmRead(paramAlarmMessage);
    String str = paramAlarmMessage.getImageName();
    // A picture wins over a video of the same name; with neither file present, nothing opens.
    if (this.fragment.hasPictureFile(str))
    {
      Intent localIntent = new Intent(this.fragment.context, AlarmMessageImageActivity.class);
      localIntent.putExtra("image_name", paramAlarmMessage.getImageName());
      localIntent.putExtra("is_thumbnail", false);
      localIntent.putExtra("AlarmMessageImageActivity.MSISDN", paramAlarmMessage.getCameraMSISDN());
      this.fragment.startActivity(localIntent);
    }
    else if (this.fragment.hasVideoFile(str))
    {
      Intent localIntent = new Intent(this.fragment.context, AlarmMessageImageActivity.class);
      localIntent.putExtra("image_name", paramAlarmMessage.getImageName());
      // Videos pass is_thumbnail true and pictures false; the activity gets the camera MSISDN
      // either way.
      localIntent.putExtra("is_thumbnail", true);
      localIntent.putExtra("AlarmMessageImageActivity.MSISDN", paramAlarmMessage.getCameraMSISDN());
      this.fragment.startActivity(localIntent);
    }
  }
}
