/*
 * Closes the adapter's wait dialog and shows update_failed, but only when that dialog exists and
 * is still showing, using the adapter's package-private fields.
 */
package com.talromex.mway.ipc.adapter;

import android.widget.Toast;

import com.talromex.mway.ipc.R;

class TimeoutRunable implements Runnable {

    final CameraListAdapter adapter;
    public TimeoutRunable(CameraListAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void run() {
        if (adapter.dialog != null && adapter.dialog.isShowing()) {
            adapter.dialog.dismiss();
            Toast.makeText(adapter.context, R.string.update_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
