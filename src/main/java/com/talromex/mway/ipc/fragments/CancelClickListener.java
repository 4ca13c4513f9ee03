/*
 * Dialog button handler on the settings screen that cancels its dialog, which in Android also
 * dismisses it and fires any cancel listener.
 */
package com.talromex.mway.ipc.fragments;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class CancelClickListener implements OnClickListener {
    final SettingsFragment fragment;

    CancelClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
