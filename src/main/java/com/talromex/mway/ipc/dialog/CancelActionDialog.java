/*
 * Shows a titleless single-button dialog from its own layout and attaches the caller's click
 * handler to it. onCreate reads the handler when the dialog is first shown, so it must be set
 * before that.
 */
package com.talromex.mway.ipc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.talromex.mway.ipc.R;

public class CancelActionDialog extends Dialog {

    public Button button;
    public View.OnClickListener clickListener;

    public CancelActionDialog(Context context, int theme) {
        super(context, theme);
    }

    public CancelActionDialog setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request must precede the content view, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.dm_has_set_dialog);
        button = (Button) findViewById(R.id.dialog_action_button);
        button.setOnClickListener(clickListener);
    }
}
