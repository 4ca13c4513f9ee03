/*
 * Positive-button handler for the delete-picture confirmation. It signals the deletion through a
 * message and then closes the activity.
 */
package com.talromex.mway.ipc.dm;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class DeletePictureClickListener implements android.content.DialogInterface.OnClickListener{
    final Handler handler;
    final Activity activity;
    final EnvironmentDialog dialog;
    DeletePictureClickListener(EnvironmentDialog dialog, Handler handler , Activity activity){
        this.handler = handler;
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The message is queued before finish(), and the handler's looper delivers it later with
        // the bundle flag isDeletePicture set to true.
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDeletePicture", true);
        msg.setData(bundle);
        handler.sendMessage(msg);
        activity.finish();
    }
}
