/*
 * Click handler bound at construction to one specific popup, which it dismisses on click.
 */
package com.talromex.mway.ipc.dialog;

import android.app.AlertDialog;
import android.view.View;

final class ThreeLineDismissListener implements View.OnClickListener {
    final AlertDialog dialog;

    ThreeLineDismissListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
