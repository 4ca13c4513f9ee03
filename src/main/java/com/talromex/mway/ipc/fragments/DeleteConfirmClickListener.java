/*
 * Confirm button of the delete dialog. With the check box ticked, deletion goes through the
 * VideotapeCache instance via startDeleting, unless a sync or thumbnail sync is running, in which
 * case only a message is shown. Unticked, the static deleteVideotapes is used. Afterwards the
 * fragment leaves delete mode for the filter mode that matches it, and the dialog is closed.
 */
package com.talromex.mway.ipc.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.dm.VideotapeCache;

import java.util.ArrayList;

class DeleteConfirmClickListener implements android.view.View.OnClickListener {
    final CheckBox checkBox;
    final AlertDialog dialog;
    final VideotapeListFragment fragment;

    DeleteConfirmClickListener(VideotapeListFragment fragment, CheckBox cb,
            AlertDialog ad) {
        this.fragment = fragment;
        this.checkBox = cb;
        this.dialog = ad;
    }

    @Override
    public void onClick(View v) {
        // The selection is read once, before either path, from the adapter's checked rows.
        ArrayList selectedVideotapes = this.fragment.adapter
                .getSelectedVideotapes();
        if (this.checkBox.isChecked()) {
            VideotapeCache cache = VideotapeCache
                    .getInstance(this.fragment.context);
            if (cache.synchronizing || cache.thumbnailSynchronizing) {
                this.fragment
                        .showMessage(R.string.can_not_delete_in_synchronous);
                // Returning here leaves the dialog open and the mode unchanged, so the user can
                // retry after syncing ends.
                return;
            }
            VideotapeCache.getInstance(this.fragment.context)
                    .startDeleting(selectedVideotapes);
        } else {
            VideotapeCache.deleteVideotapes(selectedVideotapes);
        }
        // MODE_DELETE_DOWNLOADED leads back to MODE_FILTER_DOWNLOADED; every other mode returns to
        // MODE_FILTER_ALL.
        if (this.fragment.mode != VideotapeListFragment.MODE_DELETE_DOWNLOADED) {
            this.fragment.setMode(VideotapeListFragment.MODE_FILTER_ALL);
        } else {
            this.fragment.setMode(VideotapeListFragment.MODE_FILTER_DOWNLOADED);
        }
        this.dialog.dismiss();
    }
}
