/*
 * Cancel handler for the image screen's delete dialog, which only dismisses the dialog and leaves
 * the image and message untouched.
 */
package com.talromex.mway.ipc.activitys;

import android.content.DialogInterface;

class DeleteCancelListener
  implements DialogInterface.OnClickListener
{
  final AlarmMessageImageActivity activity;

  DeleteCancelListener(AlarmMessageImageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
