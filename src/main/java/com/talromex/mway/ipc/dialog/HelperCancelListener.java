/*
 * Cancel callback that does nothing when the helper's popup is cancelled.
 */
package com.talromex.mway.ipc.dialog;

import android.content.DialogInterface;

final class HelperCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
