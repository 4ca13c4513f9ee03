/*
 * Holds the time text, repeat text and on/off icon views of one disturb-time row, looked up once
 * per inflated view so AlarmDisturbTimesAdapter can rebind recycled rows without calling
 * findViewById again.
 */
package com.talromex.mway.ipc.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talromex.mway.ipc.R;

class TimeViewHolder {

    final TextView time;
    final TextView week;
    final ImageView isOpen;
    final AlarmDisturbTimesAdapter adapter;

    public TimeViewHolder(AlarmDisturbTimesAdapter adapter, View view) {
        this.adapter = adapter;
        time = (TextView) view.findViewById(R.id.tv_alarm_disturb_time_time);
        week = (TextView) view.findViewById(R.id.tv_alarm_disturb_time_week);
        isOpen = (ImageView) view.findViewById(R.id.iv_alarm_disturb_time_is_open);
    }

}
