/*
 * Shows the saved alarm time ranges as list rows and lets the user delete one with two taps. The
 * list holds MediaConfig entries; each row shows the start and end times and a repeat description
 * from DateUtils. Deletes go straight to the DisturbStore singleton, and the adapter then reloads
 * its whole list from that store, so after any delete the rows match the store rather than the
 * list last passed in.
 */
package com.talromex.mway.ipc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.model.MediaConfig;
import com.talromex.mway.ipc.store.DisturbStore;
import com.talromex.mway.ipc.utils.DateUtils;

import java.util.ArrayList;

public class AlarmTimesEditAdapter extends BaseAdapter {
  final Context context;
  /**
   * Elements are cast to MediaConfig in getView and setListener, so an element of any other type
   * throws ClassCastException when its row is bound.
   */
  private ArrayList list;
  private final LayoutInflater inflater;

  public AlarmTimesEditAdapter(Context context, ArrayList list) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.list = list;
  }

  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the position itself, not the MediaConfig, so callers needing the entry must read the
    // list directly.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final MediaConfig alarmTime = (MediaConfig) list.get(position);

    // A Holder is created only when a row is first inflated and stored as the view's tag, so
    // recycled rows skip the four findViewById lookups.
    Holder h;
    final Holder viewHolder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_alarm_times, null);
      h = new Holder(convertView);
      convertView.setTag(h);
    } else {
      h = (Holder) convertView.getTag();
    }
    viewHolder = h;
    // getStartHour and getStartMinute form the start time, getEndHour and getEndMinute the end
    // time, each passed through DateUtils.twoDigits.
    viewHolder.time.setText(context.getString(R.string.device_setting_timer_start)
        + DateUtils.twoDigits(alarmTime.getStartHour()) + ":" + DateUtils.twoDigits(alarmTime.getStartMinute())
        + context.getString(R.string.device_setting_timer_end)
        + DateUtils.twoDigits(alarmTime.getEndHour()) + ":"
        + DateUtils.twoDigits(alarmTime.getEndMinute()));
    viewHolder.week.setText(DateUtils.describeRepeat(context, alarmTime));
    // Rows are recycled, so each bind resets the delete state; without this a row left with its
    // delete button showing would carry that state to another entry.
    viewHolder.delEdit.setVisibility(View.VISIBLE);
    viewHolder.deleteInfo.setVisibility(View.GONE);
    // Listeners are rebound on every bind, so a recycled row's buttons act on its new position's
    // entry.
    setListener(viewHolder, position);
    return convertView;
  }

  private void setListener(final Holder viewHolder, int position) {
    // The entry is captured now, so a later tap deletes this entry's id even if the list is
    // replaced before the tap.
    final MediaConfig alarmTime = (MediaConfig) list.get(position);

    // First tap reveals the delete button, second tap on it deletes the entry
    viewHolder.delEdit.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        viewHolder.delEdit.setVisibility(View.GONE);
        viewHolder.deleteInfo.setVisibility(View.VISIBLE);
      }
    });
    viewHolder.deleteInfo.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The entry is removed from the store by id; updateInfo then rebuilds the rows from
        // queryAll.
        DisturbStore.getInstance(context).deleteById(alarmTime.getId());
        Toast.makeText(context, context.getString(R.string.device_setting_timer_delete),
            Toast.LENGTH_SHORT).show();
        updateInfo();
      }
    });
  }

  public void setList(ArrayList list) {
    this.list = list;
    notifyDataSetChanged();
  }

  public void updateInfo() {
    // Replaces the list with the store's full contents and discards whatever setList or the
    // constructor supplied.
    list = DisturbStore.getInstance(context).queryAll();
    notifyDataSetChanged();
  }

  class Holder {
    final TextView time;
    final TextView week;
    final ImageView delEdit;
    final TextView deleteInfo;

    public Holder(View view) {
      time = (TextView) view.findViewById(R.id.item_alarm_total_time_detailed);
      week = (TextView) view.findViewById(R.id.item_alarm_total_week);
      delEdit = (ImageView) view.findViewById(R.id.item_alarm_times_del_edit);
      deleteInfo = (TextView) view.findViewById(R.id.item_alarm_times_del_info);
    }
  }
}
