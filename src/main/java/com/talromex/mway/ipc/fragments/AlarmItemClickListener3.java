package com.talromex.mway.ipc.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.talromex.mway.ipc.model.AlarmMessage;

class AlarmItemClickListener3 implements AdapterView.OnItemClickListener
{
  final AlarmMessageFragment fragment;

  AlarmItemClickListener3(AlarmMessageFragment paramAlarmMessageFragment)
  {
    this.fragment = paramAlarmMessageFragment;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Position indexes selectedAlarms directly, with no header offset, so that list must match the
    // adapter's rows.
    AlarmMessage localAlarmMessage = (AlarmMessage)this.fragment.selectedAlarms.get(paramInt);
    this.fragment.showAlarmOptions(localAlarmMessage);
  }
}
