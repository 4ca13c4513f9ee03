/*
 * Runs on the fragment's handler with a freshly loaded alarm list, replaces alarmList with it, and
 * then prunes selectedAlarms down to alarms still in the list. When cameraMsisdn is null every
 * alarm is copied; otherwise only alarms whose camera MSISDN equals it are kept. The adapter is
 * told to redraw only after both lists agree.
 */
package com.talromex.mway.ipc.fragments;

import com.talromex.mway.ipc.model.AlarmMessage;

import java.util.ArrayList;
import java.util.Iterator;

class AlarmListUpdateTask implements Runnable {
    final ArrayList list;
    final AlarmReloadKeepSelectionThread task;

    AlarmListUpdateTask(AlarmReloadKeepSelectionThread task, ArrayList list) {
        this.task = task;
        this.list = list;
    }

    @Override
    public void run() {
        Iterator listIterator;
        // Clearing first means alarms that disappeared from storage are not left in the displayed
        // list.
        this.task.fragment.alarmList.clear();
        if (this.task.fragment.cameraMsisdn == null) {
            this.task.fragment.alarmList.addAll(this.list);
        } else {
            listIterator = this.list.iterator();
            while (listIterator.hasNext()) {
                AlarmMessage message = (AlarmMessage) listIterator.next();
                if (this.task.fragment.cameraMsisdn.equals(message
                        .getCameraMSISDN())) {
                    this.task.fragment.alarmList.add(message);
                }
            }
        }
        // Keep only the selections that are still in the list
        ArrayList<AlarmMessage> keptSelections = new ArrayList();
        Iterator it = this.task.fragment.alarmList.iterator();
        while (it.hasNext()) {
            AlarmMessage alarm = (AlarmMessage) it.next();
            Iterator iterator = this.task.fragment.selectedAlarms
                    .iterator();
            while (iterator.hasNext()) {
                AlarmMessage selected = (AlarmMessage) iterator.next();
                // Selections are matched by getId(), not by object identity, so the kept entry is
                // the newly loaded object rather than the old selected one.
                if (alarm.getId() == selected.getId()) {
                    keptSelections.add(alarm);
                }
            }
        }
        this.task.fragment.selectedAlarms.clear();
        this.task.fragment.selectedAlarms.addAll(keptSelections);
        if (this.task.fragment.selectedAlarms.size() < this.task.fragment.alarmList
                .size()) {
        }
        // Notified last, so the adapter never redraws with a selection that refers to alarms no
        // longer listed.
        this.task.fragment.alarmAdapter.notifyDataSetChanged();
    }
}
