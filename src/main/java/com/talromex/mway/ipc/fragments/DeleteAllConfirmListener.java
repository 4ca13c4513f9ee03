package com.talromex.mway.ipc.fragments;

import android.content.DialogInterface;

class DeleteAllConfirmListener implements DialogInterface.OnClickListener
{
  final AlarmMessageFragment fragment;

  DeleteAllConfirmListener(AlarmMessageFragment paramAlarmMessageFragment)
  {
    this.fragment = paramAlarmMessageFragment;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Deletion runs on a new thread so the dialog click returns at once.
    new DeleteAllThread(this).start();
  }
}
