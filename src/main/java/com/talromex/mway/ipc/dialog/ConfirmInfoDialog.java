/*
 * Presets a MessageDialog with a title, message and button caption from string resources, and
 * blocks dismissal by the back key.
 */
package com.talromex.mway.ipc.dialog;

import android.content.Context;
import android.os.Bundle;

import com.talromex.mway.ipc.R;

public class ConfirmInfoDialog extends MessageDialog {
    public ConfirmInfoDialog(Context con) {
        super(con);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Values are stored before super.onCreate because the base class copies them into its
        // views there.
        setTitleText(context.getString(R.string.update_weak_passwd_title));
        setContent(context.getString(R.string.update_weak_passwd_message));
        setButtonText(context.getString(R.string.update_weak_passwd_button_caption));
        setCancelable(false);
        super.onCreate(savedInstanceState);
    }
}
