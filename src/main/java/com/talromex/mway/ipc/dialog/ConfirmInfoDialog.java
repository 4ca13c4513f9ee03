package com.talromex.mway.ipc.dialog;

import android.content.Context;
import android.os.Bundle;

/**
 * Message dialog with fixed texts that the back key cannot close.
 */
public class ConfirmInfoDialog extends MessageDialog {
    public ConfirmInfoDialog(Context con) {
        super(con);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Texts must be set before super.onCreate, which copies them into the views.
        setTitleText(context.getString(2131165720));
        setContent(context.getString(2131165722));
        setButtonText(context.getString(2131165723));
        setCancelable(false);
        super.onCreate(savedInstanceState);
    }
}
