/*
 * Lists the do-not-disturb periods held in a list of MediaConfig entries, one row each with its
 * time range, its repeat text and an on/off icon. getView binds each row through a TimeViewHolder
 * kept as the view's tag, and gives the icon an IsOpenClickListener for that row's entry. The
 * listener writes the new state to DisturbStore and then calls updateInfo, which reloads every
 * entry from the store and redraws the list.
 */
package com.talromex.mway.ipc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.store.DisturbStore;
import com.talromex.mway.ipc.model.MediaConfig;
import com.talromex.mway.ipc.utils.DateUtils;

import java.util.ArrayList;

public class AlarmDisturbTimesAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Holds MediaConfig entries; getView casts each element, so any other element type fails when
     * its row is bound.
     */
    private ArrayList list;
    final Context context;

    public AlarmDisturbTimesAdapter(Context context,
            ArrayList list) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // The entry as last read from the store, also after updateInfo replaced the list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TimeViewHolder timeViewHolder = null;
        MediaConfig info = (MediaConfig) list.get(position);

        // A recycled row already carries its holder as the tag, so findViewById runs only once per
        // inflated row.
        if (view == null) {
            view = inflater.inflate(R.layout.alarm_disturb_time_item, null);
            timeViewHolder = new TimeViewHolder(this, view);
            view.setTag(timeViewHolder);
        } else {
            timeViewHolder = (TimeViewHolder) view.getTag();
        }

        // The start time is built from getStartHour and getStartMinute and the end time from
        // getEndHour and getEndMinute, each part passed through DateUtils.twoDigits.
        timeViewHolder.time.setText(context.getString(R.string.alarm_disturb_detail_bar_time)
                + DateUtils.twoDigits(info.getStartHour())
                + ":"
                + DateUtils.twoDigits(info.getStartMinute())
                + context.getString(R.string.alarm_disturb_detail_bar_to)
                + DateUtils.twoDigits(info.getEndHour())
                + ":"
                + DateUtils.twoDigits(info.getEndMinute()));


        timeViewHolder.week.setText(DateUtils.describeRepeat(context, info));

        // isOpen 0 shows the open icon; every other value shows the closed icon.
        timeViewHolder.isOpen.setImageResource(info.getIsOpen() == 0 ? R.drawable.repeat_open
                : R.drawable.repeat_close);

        // A new listener is set on each bind, so a recycled icon always toggles the entry of the
        // row it now shows.
        timeViewHolder.isOpen.setOnClickListener(new IsOpenClickListener(this, info));
        return view;
    }


    /**
     * Keeps the caller's list by reference, not a copy, and redraws at once.
     */
    public void setList(ArrayList list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list with a fresh query of every entry, so entry objects held by earlier binds
     * are no longer the ones shown.
     */
    public void updateInfo() {
        this.list = DisturbStore.getInstance(context).queryAll();
        notifyDataSetChanged();
    }
}
