/*
 * Presets the shared inform dialog with the update title, message and button caption from string
 * resources before the base onCreate binds them into the views, and exposes a fixed server address
 * string.
 */
package com.talromex.mway.ipc.dialog;

import android.content.Context;
import android.os.Bundle;

import com.talromex.mway.ipc.R;

/**
 * 更新通知
 */
public class UpdateInformDialog extends InformDialog {
    public UpdateInformDialog(Context context) {
        super(context);
    }
    public UpdateInformDialog(Context context, int theme){
        super(context, theme);
    }
    
    public static String getAddr() {
        return "http://update-server.example";
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These calls must come before super.onCreate, which copies the fields into the views; any
        // texts the caller set earlier are overwritten here.
        setTitle(context.getString(R.string.update_title));
        setMessage(context.getString(R.string.update_message));
        setButtonCaption(context.getString(R.string.update_button_caption));
        super.onCreate(savedInstanceState);
    }
}
