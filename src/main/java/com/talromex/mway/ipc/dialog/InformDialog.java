/*
 * Collects a title, message, extra message, button caption and click listener before the dialog is
 * shown, then binds them into the update-dialog layout when the dialog is created. The setters
 * only store values in fields, and the views are filled once in onCreate, so values set after the
 * dialog has been created are not displayed. Subclasses fill the fields just before calling
 * super.onCreate so their texts are the ones bound.
 */
package com.talromex.mway.ipc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talromex.mway.ipc.R;

/**
 * 更新通知，公共类
 */
public class InformDialog extends Dialog {
    /**
     * Kept so setTitle(int) and the subclasses can resolve string resources.
     */
    Context context;
    String title;
    String message;
    String extraMessage;
    String caption;
    View.OnClickListener listener;
    TextView tvTitle;
    TextView tvMessage;
    TextView tvExtraMessage;
    Button button;
    
    public InformDialog(Context context) {
        super(context, R.style.UpdateDialogStyle);
        this.context = context;
    }
    public InformDialog(Context context, int theme){
        super(context, theme);
        this.context = context;
    }
    
    /**
     * Returns this so calls can be chained. This method and the two overrides below only store the
     * field and never call the base Dialog, so the window's own title is not set by them.
     */
    public InformDialog setTitle(String title) {
        this.title = title;
        return this;
    }
    
    @Override
    public void setTitle(CharSequence title) {
        // A null title is stored as an empty string.
        this.title= title == null ? "" : title.toString();
    }

    @Override
    public void setTitle(int titleId) {
        this.title = context.getString(titleId);
    }
    
    public InformDialog setMessage(String message) {
        this.message = message;
        return this;
    }
    
    public InformDialog setExtraMessage(String message) {
        this.extraMessage = message;
        return this;
    }
    
    public InformDialog setOnButtonListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public InformDialog setButtonCaption(String caption) {
        this.caption = caption;
        return this;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        
        tvTitle = (TextView) findViewById(R.id.dialog_title);
        tvMessage = (TextView) findViewById(R.id.dialog_message);
        tvExtraMessage = (TextView) findViewById(R.id.dialog_extra_message);
        button = (Button) findViewById(R.id.dialog_button);
        
        tvTitle.setText(title);
        tvMessage.setText(message);
        tvExtraMessage.setText(extraMessage);
        button.setText(caption);
        // The button does not dismiss the dialog by itself; closing it is up to the supplied
        // listener, and a null listener leaves the button with no action.
        button.setOnClickListener(listener);
        // The back key can still cancel the dialog unless a subclass calls setCancelable(false).
        setCanceledOnTouchOutside(false);
    }
    
}
