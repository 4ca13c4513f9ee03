/*
 * Shows a titleless dialog with a text field and confirm and cancel buttons, each routed to its
 * own caller-supplied handler. Both handlers are read once in onCreate, so they must be set before
 * the first show; inputField is public so handlers can read the entered text.
 */
package com.talromex.mway.ipc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.talromex.mway.ipc.R;

public class InputDialog extends Dialog {

    public Button confirmButton;
    public Button cancelButton;
    public EditText inputField;
    public View.OnClickListener confirmListener;
    public View.OnClickListener cancelListener;

    public InputDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Returns this so both setters can be chained before show().
     */
    public InputDialog setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public InputDialog setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view follows requestWindowFeature, as Android requires.
        super.setContentView(R.layout.dialog_get_code);
        confirmButton = (Button) findViewById(R.id.input_confirm);
        cancelButton = (Button) findViewById(R.id.input_cancel);
        inputField = (EditText) findViewById(R.id.input_field);
        confirmButton.setOnClickListener(confirmListener);
        cancelButton.setOnClickListener(cancelListener);
    }
}
