/*
 * Shows a titleless dialog with one button from a fixed layout and routes that button's clicks to
 * a caller-supplied handler. The handler is read only once, in onCreate, so it must be set before
 * the first show.
 */
package com.talromex.mway.ipc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.talromex.mway.ipc.R;

public class ButtonOnlyDialog extends Dialog {
    private Button button;
    private View.OnClickListener clickListener;

    public ButtonOnlyDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Returns this so the call can be chained onto the constructor before show().
     */
    public ButtonOnlyDialog setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.dialog_wifi_no_tip);

        button = (Button) findViewById(R.id.wifi_no_tip_button);
        button.setOnClickListener(clickListener);

    }
}
