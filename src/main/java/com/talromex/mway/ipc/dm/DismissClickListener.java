/*
 * Closes the dialog whose button was clicked; the dialog parameter shadows the field of the same
 * name.
 */
package com.talromex.mway.ipc.dm;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener{
    final EnvironmentDialog dialog;
    DismissClickListener(EnvironmentDialog dialog){
        this.dialog=dialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
