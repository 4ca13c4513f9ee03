/*
 * Closes whichever popup MessageDialogHelper's shared static field holds when the click happens.
 */
package com.talromex.mway.ipc.dialog;

import android.view.View;

final class HelperDismissListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		MessageDialogHelper.dialog.dismiss();
	}
}
