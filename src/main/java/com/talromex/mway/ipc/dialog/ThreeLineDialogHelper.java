/*
 * Shows three lines of text and one button in a new popup on every call, with no shared state
 * between calls. Tapping outside cancels it, and the button dismisses exactly that popup.
 */
package com.talromex.mway.ipc.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talromex.mway.ipc.R;

public class ThreeLineDialogHelper {

    public static void showThreeLineDialog(Context context, String first, String second,
            String third, int buttonTextRes) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new ThreeLineCancelListener());
        // Shown first so the inflated layout replaces the content the dialog sets up while
        // showing.
        dialog.show();
        View layout = LayoutInflater.from(context).inflate(
                R.layout.video_info_tip, null);
        TextView tv1 = (TextView) layout.findViewById(R.id.three_line_text1);
        TextView tv2 = (TextView) layout.findViewById(R.id.three_line_text2);
        TextView tv3 = (TextView) layout.findViewById(R.id.three_line_text3);
        Button btn = (Button) layout.findViewById(R.id.button_cancel);
        tv1.setText(first);
        tv2.setText(second);
        tv3.setText(third);
        // -1 keeps the button text from the layout; any other value is used as a string resource
        // id.
        if (buttonTextRes != -1) {
            btn.setText(buttonTextRes);
        }
        btn.setOnClickListener(new ThreeLineDismissListener(dialog));
        dialog.setContentView(layout);
    }
}
