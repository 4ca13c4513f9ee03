/*
 * Cancel callback that takes no action when a three-line popup is cancelled.
 */
package com.talromex.mway.ipc.dialog;

import android.content.DialogInterface;

final class ThreeLineCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
