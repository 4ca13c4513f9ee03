/*
 * Dialog click listener that, for any button, starts the screen given by
 * NetworkUtils.getNetworkSettingsIntent using the context it was built with.
 */
package com.talromex.mway.ipc.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class LaunchActivityListener implements DialogInterface.OnClickListener {
    final Context context;

    LaunchActivityListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = NetworkUtils.getNetworkSettingsIntent();
        context.startActivity(intent);
    }

}
