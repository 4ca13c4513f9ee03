package com.talromex.mway.ipc.fragments;

import java.util.ArrayList;
import java.util.Iterator;

import android.content.Context;

import com.talromex.mway.ipc.dm.ImageCache;
import com.talromex.mway.ipc.model.AlarmMessage;

class DeleteAllThread extends Thread
{
  final DeleteAllConfirmListener listener;

  DeleteAllThread(DeleteAllConfirmListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    // Work on a copy so the fragment's list can change while deleting
    ArrayList alarms = new ArrayList();
    alarms.addAll(this.listener.fragment.alarmList);
    Context context = this.listener.fragment.getActivity();
    Iterator iterator = alarms.iterator();
    while (iterator.hasNext())
    {
      AlarmMessage alarmMessage = (AlarmMessage)iterator.next();
      // Each delete uses the activity captured when the thread started as context.
      ImageCache.deleteMessage(context, alarmMessage);
    }
    // Posted once after all deletes finish; an empty alarm list still triggers the change notice.
    this.listener.fragment.handler.post(new HideProgressRunnable(this));
  }
}
