/*
 * Opens the options for an alarm when its row in the alarm list is tapped. It hands the
 * AlarmMessage at that row to the fragment's showAlarmOptions, the same call a content tap makes
 * in AlarmActionListener.
 */
package com.talromex.mway.ipc.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.talromex.mway.ipc.model.AlarmMessage;

class AlarmListListItemClickListener implements AdapterView.OnItemClickListener
{
  final AlarmMessageFragment fragment;

  AlarmListListItemClickListener(AlarmMessageFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // As in AlarmOptionsItemClickListener, position is an index into the adapter's rows, alarmList.
    AlarmMessage alarmMessage = (AlarmMessage)this.fragment.alarmList.get(position);
    this.fragment.showAlarmOptions(alarmMessage);
  }
}
