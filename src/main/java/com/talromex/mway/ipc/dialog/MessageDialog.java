/*
 * Dialog with a title, content, note and one button, styled by a fixed theme. The setters and
 * setTitle overrides only store values; onCreate, run on first show, inflates the layout and
 * copies them into the views, so everything must be set before showing. Subclasses fill the fields
 * first and then call super.onCreate.
 */
package com.talromex.mway.ipc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talromex.mway.ipc.R;

public class MessageDialog extends Dialog {

    public MessageDialog(Context context) {
        super(context, R.style.UpdateDialogStyle);
        this.context = context;
    }

    /**
     * Kept so setTitle(int) and subclasses can resolve string resources.
     */
    Context context;
    // For title
    String title;
    public TextView titleView;
    // For content
    String content;
    public TextView contentView;
    // For note
    String note;
    public TextView noteView;
    public Button button;
    String buttonText;
    public View.OnClickListener clickListener;

    public MessageDialog setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        return this;
    }

    public MessageDialog setButtonText(String text) {
        this.buttonText = text;
        return this;
    }

    public MessageDialog setNote(String note) {
        this.note = note;
        return this;
    }

    public MessageDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public MessageDialog setTitleText(String text) {
        this.title = text;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_update);
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.dialog_message);
        noteView = (TextView) findViewById(R.id.dialog_extra_message);
        button = (Button) findViewById(R.id.dialog_button);
        // Any field left unset is null here, which leaves the matching view empty.
        titleView.setText(title);
        contentView.setText(content);
        noteView.setText(note);
        button.setText(buttonText);
        button.setOnClickListener(clickListener);
        // Touches outside no longer close the dialog; the back key still cancels unless a caller
        // disables that.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Stores the text for onCreate instead of setting a window title, so calling it after showing
     * does not change the view.
     */
    @Override
    public void setTitle(int resId) {
        title = context.getString(resId);
    }

    @Override
    public void setTitle(CharSequence titleStr) {
        // A null title is stored as the empty string.
        title = (titleStr == null) ? "" : titleStr.toString();
    }
}
