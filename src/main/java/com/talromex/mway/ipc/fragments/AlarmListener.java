/*
 * Reacts to message events for the alarm fragment: it refreshes the list when an alarm image
 * arrives, reloads alarms when messages change, and shows the red point.
 */
package com.talromex.mway.ipc.fragments;

import android.view.View;

import com.talromex.mway.ipc.callback.MessageListener;

class AlarmListener extends MessageListener
{
  final AlarmMessageFragment fragment;

  AlarmListener(AlarmMessageFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onAlarmImageReceived()
  {
    // With no adapter yet, an arriving image triggers no refresh.
    if (this.fragment.alarmAdapter != null)
      this.fragment.handler.post(new AdapterRefreshRunnable(this));
  }

  @Override
  public void onAlarmMessageChanged()
  {
    this.fragment.loadAlarms();
    this.fragment.reloadAlarms();
  }

  @Override
  public void onChangeToshowRedPoint()
  {
    this.fragment.redPointView.setVisibility(View.VISIBLE);
  }
}
