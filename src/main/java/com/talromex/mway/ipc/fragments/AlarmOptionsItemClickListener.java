/*
 * Forwards a tap on an alarm row to the fragment's options dialog for that alarm.
 */
package com.talromex.mway.ipc.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.talromex.mway.ipc.model.AlarmMessage;

class AlarmOptionsItemClickListener implements AdapterView.OnItemClickListener
{
  /**
   * The list is read at click time, so the tap uses the fragment's alarmList as it stands then.
   */
  final AlarmMessageFragment fragment;

  AlarmOptionsItemClickListener(AlarmMessageFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Position indexes the adapter's rows, which are alarmList.
    AlarmMessage alarmMessage = (AlarmMessage)this.fragment.alarmList.get(position);
    this.fragment.showAlarmOptions(alarmMessage);
  }
}
