/*
 * Toggles the tapped alarm in the fragment's selection set, removing it if already selected and
 * adding it otherwise. The alarm tab is then highlighted while anything stays selected and the
 * picture tab once the selection is empty, and the adapter is told to redraw so rows show their
 * new selection state.
 */
package com.talromex.mway.ipc.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.talromex.mway.ipc.model.AlarmMessage;

class AlarmItemClickListener implements AdapterView.OnItemClickListener {
    final AlarmMessageFragment fragment;

    AlarmItemClickListener(AlarmMessageFragment fragmet) {
        fragment = fragmet;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlarmMessage alarmMessage = (AlarmMessage) fragment.alarmList.get(position);
        if (fragment.selectedAlarms.contains(alarmMessage)) {
            fragment.selectedAlarms.remove(alarmMessage);

            if (fragment.selectedAlarms.size() < 1)
                fragment.highlightPictureTab();
            else
                fragment.highlightAlarmTab();
        } else {
            fragment.selectedAlarms.add(alarmMessage);
            fragment.highlightAlarmTab();
        }

        if (fragment.selectedAlarms.size() < fragment.alarmList.size()) {
        }

        fragment.alarmAdapter.notifyDataSetChanged();
    }

}
