/*
 * Confirms the delete-all dialog by starting a DeleteAllThread, so deleting every listed alarm
 * runs off the calling thread; the button pressed is not checked.
 */
package com.talromex.mway.ipc.fragments;

import android.content.DialogInterface;

class DeleteAllConfirmListener implements DialogInterface.OnClickListener
{
  final AlarmMessageFragment fragment;

  DeleteAllConfirmListener(AlarmMessageFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    new DeleteAllThread(this).start();
  }
}
