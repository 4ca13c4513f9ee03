package com.talromex.mway.ipc.fragments;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the dialog on click; the camera filter and alarm list stay unchanged.
 */
class DismissClickListener implements View.OnClickListener
{
  final AlarmMessageFragment fragment;
  final AlertDialog dialog;

  DismissClickListener(AlarmMessageFragment paramAlarmMessageFragment, AlertDialog paramAlertDialog)
  {
    this.fragment = paramAlarmMessageFragment;
    this.dialog = paramAlertDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}
