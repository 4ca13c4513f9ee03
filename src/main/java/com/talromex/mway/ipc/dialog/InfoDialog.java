package com.talromex.mway.ipc.dialog;

import android.content.Context;
import android.os.Bundle;

/**
 * Message dialog whose texts all come from fixed string resources.
 */
public class InfoDialog extends MessageDialog {
    public InfoDialog(Context con) {
        super(con);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Texts must be set before super.onCreate, which copies them into the views.
        setTitleText(context.getString(2131165717));
        setContent(context.getString(2131165718));
        setButtonText(context.getString(2131165719));
        super.onCreate(savedInstanceState);
    }

    public static String getDefaultUrl() {
        return "http://this.is.a.test.addr.com";
    }
}
