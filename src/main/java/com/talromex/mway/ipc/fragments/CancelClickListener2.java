package com.talromex.mway.ipc.fragments;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener
{
  final AlarmMessageFragment fragment;

  CancelClickListener2(AlarmMessageFragment paramAlarmMessageFragment)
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
