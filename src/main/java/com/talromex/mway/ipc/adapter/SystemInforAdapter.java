/*
 * Binds system broadcast messages to rows showing name, time and linkified content, with a check
 * box for selecting messages to delete. Checked state lives in mSelected, keyed by row position
 * and set to false for every message by the constructor; setSelected can replace it. Each bound
 * check box is also gathered into the static list that getCheckBoxList hands out. getView casts
 * context to SystemInforActivity, so the adapter only works inside that activity, whose delete
 * flag can force every box unchecked. Row 0 also shows how many messages are in selectedMessages.
 */
package com.talromex.mway.ipc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.activitys.SystemInforActivity;
import com.talromex.mway.ipc.broadcast.SystemBroadcastBean;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemInforAdapter extends BaseAdapter {

    /**
     * Changed by setSelectMode; showOrNotCheckBox reads it on every bind.
     */
    private boolean isEditMode;

    /**
     * Holds the row most recently bound; getView returns it.
     */
    private View view;
    public Context context;
    public ArrayList broadcastAllMessages = new ArrayList();
    /**
     * May be null for showOrNotCheckBox, but row 0 calls size() on it, so it must be non-null
     * whenever there is a row.
     */
    private final ArrayList selectedMessages ;
    private final boolean isClickCancel ;
    private final TextView textView ;
    private final boolean isClickEdit;
    /**
     * Static, so check boxes from every instance and every bind build up here, at most one entry
     * per message. Nothing in this class clears it: SystemInforActivity reads it by row position
     * right after it builds a new adapter, before that adapter has bound any row.
     */
    private static final ArrayList list = new ArrayList();
    /**
     * Maps a row position (Integer) to its checked state (Boolean).
     */
    private HashMap mSelected = null;



    @SuppressLint("UseSparseArrays")
    public SystemInforAdapter(Context context,
            ArrayList broadcastAllMessages, ArrayList selectedMessages,
            boolean isEditMode,boolean isClickCancel,TextView textView, Button deleteAll,boolean isClickEdit,boolean isClickAllSelect) {
        this.context = context;
        this.broadcastAllMessages = broadcastAllMessages;
        this.isEditMode = isEditMode;
        this.selectedMessages  = selectedMessages;
        this.isClickCancel = isClickCancel;
        this.textView = textView;
        this.isClickEdit = isClickEdit;

        mSelected = new HashMap();
        initData();

    }

    public static ArrayList getCheckBoxList() {
        return list;
    }

    private void initData() {
        // With 3 messages this leaves {0=false, 1=false, 2=false}; later positions have no key and
        // bind unchecked.
        for(int i = 0; i <broadcastAllMessages.size(); i++) {
            getSelected().put(i, false);
        }
    }

    static class ViewHolder {
        CheckBox cb_checkbox;
        TextView tv_name;
        TextView tv_date;
        TextView tv_content;

        public TextView selectitemnumber;
        public LinearLayout ll_selectnumber;
        public ImageView iv_icon;
        ColorStateList dateColors;
    }


    /**
     * Shows the check box in edit mode and hides it otherwise; in edit mode
     * without a selection list the date is cleared.
     */
    private void showOrNotCheckBox(final ViewHolder holder,
            SystemBroadcastBean message) {
        if (isEditMode() && selectedMessages != null) {
            holder.cb_checkbox.setVisibility(View.VISIBLE);

        } else if (isEditMode() && selectedMessages == null) {
            holder.cb_checkbox.setVisibility(View.VISIBLE);
            holder.tv_date.setText(null);
        } else {
            holder.cb_checkbox.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return broadcastAllMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return broadcastAllMessages.get(position);
    }

    public HashMap getSelected() {
        return mSelected;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,
            ViewGroup parent) {
        ViewHolder holder;
        // A view is reused only if it carries a holder tag.
        if (convertView != null && convertView.getTag() != null) {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_system_infor, null);
            view.setTag(holder);
            holder.tv_name = (TextView) view.findViewById(R.id.name);
            holder.tv_date = (TextView) view.findViewById(R.id.date);
            // Kept at inflation so a recycled row whose date was grayed can get its original
            // colors back below.
            holder.dateColors = holder.tv_date.getTextColors();
            holder.tv_content = (TextView) view.findViewById(R.id.content);
            holder.cb_checkbox = (CheckBox) view.findViewById(R.id.checkbox);

            holder.selectitemnumber = (TextView) view.findViewById(R.id.selectitemnumber);
            holder.iv_icon = (ImageView) view.findViewById(R.id.icon);
            holder.ll_selectnumber = (LinearLayout)view.findViewById(R.id.ll_selectnumber);

            // Lets links added by Linkify respond to taps inside the list row.
            holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        }

        SystemBroadcastBean message = (SystemBroadcastBean) broadcastAllMessages
                .get(position);

        String name = message.getName();
        String content = message.getContent();

        holder.tv_name.setText(name);
        holder.tv_date.setText(message.getTime());
        holder.tv_content.setText(content);
        // Runs after setText, turning web URLs in the new content into clickable spans.
        Linkify.addLinks(holder.tv_content, Linkify.WEB_URLS);
        // The cancel check further down runs later, so it can still hide a box shown here.
        showOrNotCheckBox(holder, message);

        // There is no else branch; a row that skips this keeps the visibility from its layout.
        if(isClickEdit){
            holder.iv_icon.setVisibility(View.GONE);
            holder.ll_selectnumber.setVisibility(View.VISIBLE);

        }
        if(position == 0){
            holder.selectitemnumber.setVisibility(View.VISIBLE);
            // With 2 selected messages, the count 2 is formatted into the resource's pattern.
            int number = selectedMessages.size();
            String text = context.getResources().getString(R.string.selectitemnumber);
            String countText = String.format(text, number);
            holder.selectitemnumber.setText(countText);

        } else {
            holder.selectitemnumber.setVisibility(View.GONE);
        }

        // When cancel was clicked and the label reads either of these two texts, the check box is
        // hidden even in edit mode.
        if (isClickCancel
                && textView.getText().equals("取消")) {
            holder.cb_checkbox.setVisibility(View.GONE);
        } else if (isClickCancel
                && textView.getText().equals("Cancel")) {
            holder.cb_checkbox.setVisibility(View.GONE);
        }

        // Adds while the size is below the message count, so with 3 messages it holds at most 3
        // entries. Recycled rows may add the same check box twice.
        if(list.size() < broadcastAllMessages.size()){
            list.add(holder.cb_checkbox);
        }

        // Restores the checked state for this position, since a recycled box may still carry
        // another row's state.
        if (getSelected() != null && getSelected().containsKey(position)) {
            holder.cb_checkbox
                    .setChecked((Boolean) getSelected().get(position));
        } else {
            holder.cb_checkbox.setChecked(false);
        }

        if(!((SystemInforActivity)context).isDeleteFlag()){
            // While the activity's delete flag is false, every bound check box is unchecked
            // whatever mSelected holds.
            holder.cb_checkbox.setChecked(false);
            ((SystemInforActivity) context).setDeleteFlag(false);
        }

        // getFlag must be non-null. The marker "xxx" grays out the date text.
        if(message.getFlag().equals("xxx")){
            holder.tv_date.setTextColor(context.getResources().getColor(R.drawable.gray));
        } else {
            // Restores the colors kept at inflation for rows without the marker.
            holder.tv_date.setTextColor(holder.dateColors);
        }

        return view;
    }

    /**
     * if current is select mode
     */
    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Set current mode
     */
    public void setSelectMode(boolean editMode) {
        // Takes effect when rows are next bound; nothing here calls notifyDataSetChanged.
        isEditMode = editMode;
    }

    public void setSelected(HashMap selected) {
        // Replaces the position map that getView reads; positions without a key bind unchecked.
        mSelected = selected;
    }

}
