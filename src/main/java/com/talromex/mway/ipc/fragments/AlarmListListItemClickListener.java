package com.talromex.mway.ipc.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.talromex.mway.ipc.model.AlarmMessage;

class AlarmListListItemClickListener implements AdapterView.OnItemClickListener
{
  final AlarmMessageFragment fragment;

  AlarmListListItemClickListener(AlarmMessageFragment paramAlarmMessageFragment)
  {
    this.fragment = paramAlarmMessageFragment;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // As in AlarmOptionsItemClickListener, position is an index into the adapter's rows, alarmList.
    AlarmMessage localAlarmMessage = (AlarmMessage)this.fragment.alarmList.get(paramInt);
    this.fragment.showAlarmOptions(localAlarmMessage);
  }
}
