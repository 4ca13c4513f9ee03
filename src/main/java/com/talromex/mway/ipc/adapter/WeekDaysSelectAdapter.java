/*
 * Lists the seven weekdays from Sunday to Saturday and shows a check mark on each day whose entry
 * in selected_week is not -1. The array is kept as the caller's own reference and indexed by row,
 * so it needs at least seven entries, and after the caller changes it, updateItem redraws the
 * rows.
 */
package com.talromex.mway.ipc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talromex.mway.ipc.R;

public class WeekDaysSelectAdapter extends BaseAdapter {

    /**
     * These two fields are overwritten on each getView, so they only hold the views of the row
     * bound most recently.
     */
    private ImageView day_checked;
    private TextView day_of_week;

    private final int[] weeks = { R.string.sunday, R.string.monday,
            R.string.tuesday, R.string.wednesday, R.string.thursday,
            R.string.friday, R.string.saturday };
    private final int[] selected_week;

    private final Context context;
    private final LayoutInflater inflater;

    public WeekDaysSelectAdapter(Context context, int[] selected_week) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selected_week = selected_week;
    }

    @Override
    public int getCount() {
        return weeks.length;
    }

    @Override
    public Object getItem(int position) {
        // The row position itself is the item, since the labels and selection state both come from
        // arrays indexed by position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.weeks_item_view, null);
        }

        this.day_of_week = (TextView) convertView
                .findViewById(R.id.day_of_week);
        this.day_checked = (ImageView) convertView
                .findViewById(R.id.day_checked);
        if (this.selected_week[position] == -1) {
            day_checked.setVisibility(View.GONE);
        } else {
            day_checked.setVisibility(View.VISIBLE);
        }
        this.day_of_week.setText(weeks[position]);

        return convertView;
    }

    public void updateItem() {
        notifyDataSetChanged();
    }
}
