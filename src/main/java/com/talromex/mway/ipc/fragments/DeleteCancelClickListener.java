/*
 * Cancel action for the delete dialog; its click does nothing and leaves the dialog to close
 * itself, as AlertDialog buttons do.
 */
package com.talromex.mway.ipc.fragments;

import android.content.DialogInterface;

class DeleteCancelClickListener implements DialogInterface.OnClickListener
{
  final AlarmMessageFragment fragment;

  DeleteCancelClickListener(AlarmMessageFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
