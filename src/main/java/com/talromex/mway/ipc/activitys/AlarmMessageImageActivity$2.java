package com.talromex.mway.ipc.activitys;

import android.content.DialogInterface;
import android.widget.Toast;

import com.talromex.mway.ipc.dm.ImageCache;
import com.talromex.mway.ipc.model.AlarmMessage;

import java.util.ArrayList;

/**
 * Confirm button of the delete dialog. It finds the message for the shown image and deletes it off
 * the UI thread.
 */
class AlarmMessageImageActivity$2
  implements DialogInterface.OnClickListener
{
  final AlarmMessageImageActivity this$0;

  AlarmMessageImageActivity$2(AlarmMessageImageActivity activity)
  {
    this.this$0 = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Find the stored message that belongs to the shown image
    for (AlarmMessage message : (ArrayList<AlarmMessage>) ImageCache.getMessages(this.this$0.context))
    {
      if (this.this$0.imageName.equals(message.getImageName()))
      {
        this.this$0.msg = message;
        break;
      }
    }
    // With no match, msg stays null, so only a toast is shown and the preview stays open.
    if (this.this$0.msg == null)
    {
      Toast.makeText(this.this$0.context, 2131165376, 0).show();
    }
    else
    {
      new AlarmMessageImageActivity$2$1(this).start();
    }
  }
}
