/*
 * Click handler that closes the AlertDialog it was built with; calling dismiss is its only action.
 */
package com.talromex.mway.ipc.fragments;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final MoreFragment moreFragment;
    final AlertDialog dialog;

    DialogDismissListener(MoreFragment moreFragment, AlertDialog dialog) {
        this.moreFragment = moreFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
