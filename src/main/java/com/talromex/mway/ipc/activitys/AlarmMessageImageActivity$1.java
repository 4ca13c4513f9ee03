package com.talromex.mway.ipc.activitys;

import android.content.DialogInterface;

/**
 * Cancel button of the delete dialog. It only dismisses the dialog and deletes nothing.
 */
class AlarmMessageImageActivity$1
  implements DialogInterface.OnClickListener
{
  final AlarmMessageImageActivity this$0;

  AlarmMessageImageActivity$1(AlarmMessageImageActivity activity)
  {
    this.this$0 = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
