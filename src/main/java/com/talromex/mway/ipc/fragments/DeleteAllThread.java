package com.talromex.mway.ipc.fragments;

import java.util.ArrayList;
import java.util.Iterator;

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
    Iterator localIterator = localArrayList.iterator();
    while (localIterator.hasNext())
    {
      AlarmMessage localAlarmMessage = (AlarmMessage)localIterator.next();
      // Each delete uses the fragment's current activity as context.
      ImageCache.deleteMessage(this.listener.fragment.getActivity(), localAlarmMessage);
    }
    // Posted once after all deletes finish; an empty alarm list still triggers the change notice.
    this.listener.fragment.handler.post(new HideProgressRunnable(this));
  }
}
