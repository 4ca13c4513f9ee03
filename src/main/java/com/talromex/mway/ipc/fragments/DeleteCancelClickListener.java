package com.talromex.mway.ipc.fragments;

import android.content.DialogInterface;

class DeleteCancelClickListener implements DialogInterface.OnClickListener
{
  final AlarmMessageFragment fragment;

  DeleteCancelClickListener(AlarmMessageFragment paramAlarmMessageFragment)
  {
    this.fragment = paramAlarmMessageFragment;
  }

  /**
   * Takes no action; choosing this button leaves the alarm list untouched.
   */
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
