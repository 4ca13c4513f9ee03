/*
 * Copies the text from StorageUtils.getCopyText() to the system clipboard, closes the dialog and
 * then shows a confirmation toast.
 */
package com.talromex.mway.ipc.fragments;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.Toast;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.utils.StorageUtils;

class ClipboardCopyListener implements OnClickListener {
    final SettingsFragment fragment;

    ClipboardCopyListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * NewApi is suppressed because android.content.ClipboardManager exists only from API level 11
     * onward.
     */
    @Override
    @SuppressLint("NewApi")
    public void onClick(DialogInterface dialog, int which) {
        ClipboardManager clipboard = (ClipboardManager) this.fragment.context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // setText is the older plain-text clipboard call; it replaces whatever the clipboard held
        // before.
        clipboard.setText(StorageUtils.getCopyText());
        dialog.cancel();
        Toast.makeText(this.fragment.context,
                               R.string.has_been_copied, 2000).show();
    }
}
