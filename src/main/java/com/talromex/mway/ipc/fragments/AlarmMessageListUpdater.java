/*
 * Runs after AlarmMessageLoadThread has fetched the alarm messages. It replaces the fragment's
 * alarmList with those items, kept to one camera when cameraMsisdn is set, then notifies the
 * adapter and may show the toggle button.
 */
package com.talromex.mway.ipc.fragments;

import android.view.View;

import com.talromex.mway.ipc.model.AlarmMessage;

import java.util.ArrayList;

class AlarmMessageListUpdater implements Runnable {
    final AlarmMessageLoadThread parent;
    final ArrayList items;

    AlarmMessageListUpdater(AlarmMessageLoadThread parent, ArrayList items) {
        this.parent = parent;
        this.items = items;
    }

    @Override
    public void run() {
        parent.alarmFragment.alarmList.clear();
        // A null cameraMsisdn keeps every item. Otherwise equals is called on cameraMsisdn, so an
        // item whose getCameraMSISDN is null simply fails the match.
        if (parent.alarmFragment.cameraMsisdn == null) {
            parent.alarmFragment.alarmList.addAll(items);
        } else {
            ArrayList<AlarmMessage> list = items;
            for (AlarmMessage item : list) {
                if (parent.alarmFragment.cameraMsisdn.equals(item.getCameraMSISDN())) {
                    parent.alarmFragment.alarmList.add(item);
                }
            }
        }

        parent.alarmFragment.alarmAdapter.notifyDataSetChanged();
        if (parent.alarmFragment.alarmAdapter.getCount() > 0) {
            // The button is shown only when rows exist and is never hidden here.
            parent.alarmFragment.toggleButton.setVisibility(View.VISIBLE);
        }
    }
}
