/*
 * Builds a titleless dialog with a message, one button, and a title, icon and icon row whose
 * visibility follows an integer mode given at construction. onCreate inflates the layout, fills in
 * the message, applies the mode and attaches the click handler, so both the handler and any change
 * to the public mode must happen before the first show.
 */
package com.talromex.mway.ipc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talromex.mway.ipc.R;

public class IconMessageDialog extends Dialog {
    public ImageView iconView;
    public LinearLayout layout;
    public TextView messageView;
    public TextView titleView;
    private final String message;
    public View.OnClickListener clickListener;
    /**
     * Mode read in onCreate: 0 shows the icon row and icon but hides the title, 1 hides the row
     * and shows title and icon, 2 shows only the title.
     */
    public int type;
    private Button button;

    public IconMessageDialog(Context context, int theme, String message, int type) {
        super(context, theme);
        this.type = type;
        this.message = message;
    }

    public IconMessageDialog setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.dialog_reset_wifi);

        // Lookups follow setContentView, since before it findViewById finds no views.
        button = (Button) findViewById(R.id.icon_dialog_button);
        messageView = (TextView) findViewById(R.id.message);
       layout = (LinearLayout) findViewById(R.id.icon_dialog_layout);
       titleView = (TextView) findViewById(R.id.icon_dialog_title);

       iconView = (ImageView)findViewById(R.id.icon_dialog_icon);

        messageView.setText(message);
        // Any mode other than 0, 1 or 2 leaves all three views at the visibility the layout
        // declares.
        switch (type) {
            case 0:
                layout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                break;
            case 1:
                layout.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                break;
            case 2:
                layout.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                break;
        }

        button.setOnClickListener(clickListener);
    }
}
