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
    // As in AlarmItemClickListener3, position is an index into selectedAlarms, so that list must
    // stay in step with the adapter.
    AlarmMessage localAlarmMessage = (AlarmMessage)this.fragment.selectedAlarms.get(paramInt);
    this.fragment.showAlarmOptions(localAlarmMessage);
  }
}
