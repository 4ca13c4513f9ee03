/*
 * Dismisses the given AlertDialog on click, leaving the fragment's mode and selection exactly as
 * they were.
 */
package com.talromex.mway.ipc.fragments;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissClickListener implements android.view.View.OnClickListener {
    final AlertDialog dialog;
    final VideotapeListFragment fragment;

    DialogDismissClickListener(VideotapeListFragment fragment,
            AlertDialog ad) {
        this.fragment = fragment;
        this.dialog = ad;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
