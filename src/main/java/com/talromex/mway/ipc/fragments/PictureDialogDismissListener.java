/*
 * Click handler that dismisses the AlertDialog it was built with; calling dismiss is its only
 * action.
 */
package com.talromex.mway.ipc.fragments;

import android.app.AlertDialog;
import android.view.View;

class PictureDialogDismissListener implements View.OnClickListener {
    final PictureFragment pictureFragment;
    final AlertDialog dialog;

    PictureDialogDismissListener(PictureFragment pictureFragment, AlertDialog dialog) {
        this.pictureFragment = pictureFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
