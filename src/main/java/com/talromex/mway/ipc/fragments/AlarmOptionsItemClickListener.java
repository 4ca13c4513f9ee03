package com.talromex.mway.ipc.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.talromex.mway.ipc.model.AlarmMessage;

class AlarmOptionsItemClickListener implements AdapterView.OnItemClickListener
{
  final AlarmMessageFragment fragment;

  AlarmOptionsItemClickListener(AlarmMessageFragment paramAlarmMessageFragment)
  {
    this.fragment = paramAlarmMessageFragment;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Position indexes the adapter's rows, which are alarmList.
    AlarmMessage localAlarmMessage = (AlarmMessage)this.fragment.alarmList.get(paramInt);
    this.fragment.showAlarmOptions(localAlarmMessage);
  }
}
