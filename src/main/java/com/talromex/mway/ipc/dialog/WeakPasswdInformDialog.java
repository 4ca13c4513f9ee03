/*
 * Presets the shared inform dialog with the weak-password title, message and caption and makes it
 * non-cancelable, so the user can only leave it through the button listener the caller supplies.
 */
package com.talromex.mway.ipc.dialog;

import android.content.Context;
import android.os.Bundle;

import com.talromex.mway.ipc.R;

/**
 * 弱密码通知
 */
public class WeakPasswdInformDialog extends InformDialog {
    public WeakPasswdInformDialog(Context context) {
        super(context);
    }
    
    public WeakPasswdInformDialog(Context context, int theme){
        super(context, theme);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(context.getString(R.string.update_weak_passwd_title));
        setMessage(context.getString(R.string.update_weak_passwd_message));
        setButtonCaption(context.getString(R.string.update_weak_passwd_button_caption));
        // Blocks the back key as well as outside touches; without a button listener the user has
        // no way to close the dialog.
        setCancelable(false);
        super.onCreate(savedInstanceState);
    }
}
