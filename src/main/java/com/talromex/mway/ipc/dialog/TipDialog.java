/*
 * Shows a one-button message dialog built on a platform AlertDialog with a custom layout. The two
 * shorter overloads resolve or pass the text and hand in -1, which keeps the layout's default
 * button label.
 */
package com.talromex.mway.ipc.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talromex.mway.ipc.R;

public class TipDialog {
    public static void showTipDialog(Context context, String tip) {
        // -1 is the marker for keeping the layout's own button text.
        showTipDialog(context, tip, -1);
    }
    
    public static void showTipDialog(Context context, int tip) {
        String tipStr = context.getString(tip);
        showTipDialog(context, tipStr);
    }
    
    public static void showTipDialog(Context context, String tip, int cancelId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        // Tapping outside or pressing back cancels the dialog; the cancel listener does nothing,
        // so cancelling only closes it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        LayoutInflater inflater = LayoutInflater.from(context);
        dialog.show();
        View v = inflater.inflate(R.layout.tip_dialog, null);
        TextView messageTv = (TextView)v.findViewById(R.id.message);
        Button button_cancel = (Button) v.findViewById(R.id.button_cancel);
        messageTv.setText(tip);
        // cancelId is a string resource id; any value other than -1 replaces the button label.
        if (cancelId != -1) {
            button_cancel.setText(cancelId);
        }
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The content view is set after show because AlertDialog installs its own layout when
        // first shown and would replace a view set earlier.
        dialog.setContentView(v);
    }
}
