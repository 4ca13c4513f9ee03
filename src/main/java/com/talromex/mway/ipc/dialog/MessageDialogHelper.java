/*
 * Shows a short text message in a popup with one dismiss button, keeping the current popup in a
 * shared static field. Each call dismisses the previous popup, builds a fresh one, shows it and
 * then swaps in a custom layout.
 */
package com.talromex.mway.ipc.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talromex.mway.ipc.R;

public class MessageDialogHelper {

    /**
     * The popup currently in use, or null after dismissDialog; HelperDismissListener also closes
     * it.
     */
    static AlertDialog dialog;

    private synchronized static AlertDialog createDialog(Context context) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(context).create();
        return dialog;
    }

    public synchronized static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void showMessageRes(Context context, int resId) {
        showMessage(context, context.getString(resId));
    }

    public static void showMessage(Context context, String message) {
        // -1 means keep the button text the layout defines.
        showMessageWithButton(context, message, -1);
    }

    public static void showMessageWithButton(Context context, String msg, int buttonTextRes) {
        dialog = createDialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new HelperCancelListener());
        // Shown before setContentView so the custom layout replaces the content the dialog builds
        // while showing.
        dialog.show();
        View layout = LayoutInflater.from(context)
                .inflate(R.layout.tip_dialog, null);
        TextView tv = (TextView) layout.findViewById(R.id.message);
        Button btn = (Button) layout.findViewById(R.id.button_cancel);
        tv.setText(msg);
        if (buttonTextRes != -1) {
            btn.setText(buttonTextRes);
        }
        dialog.setContentView(layout);
        btn.setOnClickListener(new HelperDismissListener());
    }
}
