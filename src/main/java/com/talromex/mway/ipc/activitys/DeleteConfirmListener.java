/*
 * Confirm handler for the delete dialog, which matches the shown image's name against the cached
 * alarm messages. On a match it starts DeleteMessageThread, with itself as the listener.
 */
package com.talromex.mway.ipc.activitys;

import android.content.DialogInterface;
import android.widget.Toast;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.dm.ImageCache;
import com.talromex.mway.ipc.model.AlarmMessage;

import java.util.ArrayList;

class DeleteConfirmListener
  implements DialogInterface.OnClickListener
{
  final AlarmMessageImageActivity activity;

  DeleteConfirmListener(AlarmMessageImageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Find the stored message that belongs to the shown image
    for (AlarmMessage message : (ArrayList<AlarmMessage>) ImageCache.getMessages(this.activity.context))
    {
      // The first message with an equal image name wins, compared against the possibly
      // .jpeg-adjusted name.
      if (this.activity.imageName.equals(message.getImageName()))
      {
        this.activity.msg = message;
        break;
      }
    }
    // With no match, msg stays null, so the user is told and nothing is deleted.
    if (this.activity.msg == null)
    {
      Toast.makeText(this.activity.context, R.string.please_select_the_message, Toast.LENGTH_SHORT).show();
    }
    else
    {
      new DeleteMessageThread(this).start();
    }
  }
}
