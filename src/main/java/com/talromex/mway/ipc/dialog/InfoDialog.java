/*
 * Presets a MessageDialog with a title, message and button caption read from string resources, and
 * offers a static method returning a fixed string.
 */
package com.talromex.mway.ipc.dialog;

import android.content.Context;
import android.os.Bundle;

import com.talromex.mway.ipc.R;

public class InfoDialog extends MessageDialog {
    public InfoDialog(Context con) {
        super(con);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate, which copies these fields into the views.
        setTitleText(context.getString(R.string.update_title));
        setContent(context.getString(R.string.update_message));
        setButtonText(context.getString(R.string.update_button_caption));
        super.onCreate(savedInstanceState);
    }

    public static String getDefaultUrl() {
        return "http://this.is.a.test.addr.com";
    }
}
