package com.talromex.mway.ipc.fragments;

import java.util.ArrayList;
import java.util.Iterator;

import android.content.Context;

import com.talromex.mway.ipc.dm.ImageCache;
import com.talromex.mway.ipc.model.AlarmMessage;

class DeleteAllThread extends Thread
{
  final DeleteAllConfirmListener listener;

  DeleteAllThread(DeleteAllConfirmListener paramDeleteAllConfirmListener)
  {
    this.listener = paramDeleteAllConfirmListener;
  }

  @Override
  public void run()
  {
    // Work on a copy so the fragment's list can change while deleting
    ArrayList localArrayList = new ArrayList();
    localArrayList.addAll(this.listener.fragment.alarmList);
    Context localContext = this.listener.fragment.getActivity();
    Iterator localIterator = localArrayList.iterator();
    while (localIterator.hasNext())
    {
      AlarmMessage localAlarmMessage = (AlarmMessage)localIterator.next();
      // Each delete uses the activity captured when the thread started as context.
      ImageCache.deleteMessage(localContext, localAlarmMessage);
    }
    // Posted once after all deletes finish; an empty alarm list still triggers the change notice.
    this.listener.fragment.handler.post(new HideProgressRunnable(this));
  }
}
