/*
 * Caches the child views of one alarm-list row; AlarmListAdapter fills the fields after inflating
 * the row and keeps the holder as the row's tag for reuse.
 */
package com.talromex.mway.ipc.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    View layout_thumbnail;
    Button btnSelectAll;
    ImageView imageIcon;
    ImageView image_zoomin;
    ImageView image_alarm;
    TextView textDate;
    ImageView image_new;
    TextView text_time;
    TextView text_name;
    CheckBox checkBox;
    final AlarmListAdapter adapter;
    ViewHolder(AlarmListAdapter adapter) {
        this.adapter = adapter;
    }
}
