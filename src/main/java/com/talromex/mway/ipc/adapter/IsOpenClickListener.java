package com.talromex.mway.ipc.adapter;

import android.view.View;

import com.talromex.mway.ipc.store.DisturbStore;
import com.talromex.mway.ipc.model.MediaConfig;
import com.talromex.mway.ipc.utils.TimeComparer;
import com.talromex.mway.ipc.utils.DateUtils;

import java.util.Calendar;

/**
 * Toggles one disturb entry between mode 0 and mode 1 in DisturbStore; any other mode does
 * nothing.
 */
class IsOpenClickListener implements View.OnClickListener {

    private final MediaConfig alarmTimeInfo;
    final AlarmDisturbTimesAdapter adapter;

    public IsOpenClickListener(AlarmDisturbTimesAdapter adapter, MediaConfig alarmTimeInfo) {
        this.adapter = adapter;
        this.alarmTimeInfo = alarmTimeInfo;
    }


    @Override
    public void onClick(View v) {
        // Switching to state 1 keeps the entry's current label in the store.
        if (alarmTimeInfo.getMode() == 0) {
            DisturbStore.getInstance(adapter.context).updateState(alarmTimeInfo.getId(),
                    1, alarmTimeInfo.getLabel());
            adapter.updateInfo();
            // Updating the held entry keeps this listener in step with the store, so a second tap
            // toggles back before the row is rebound.
            alarmTimeInfo.setMode(1);
        } else if (alarmTimeInfo.getMode() == 1) {

            String endTime = DateUtils.formatTime(alarmTimeInfo.getCount(),
                    alarmTimeInfo.getDuration());
            String nowTime = DateUtils.formatTime(DateUtils.currentHour(),
                    DateUtils.currentMinute());
            String startTime = DateUtils.formatTime(alarmTimeInfo.getType(),
                    alarmTimeInfo.getLevel());

            Calendar calendarNow = Calendar.getInstance();

            // A start earlier than the end is a same-day period; if its end has already passed,
            // tomorrow's date is stored, as AddDisturbTimeActivity does. For example, 09:00 to
            // 17:00 switched on at 18:00 stores tomorrow.
            if (TimeComparer.isEarlier(startTime, endTime)) {
                if (TimeComparer.isEarlier(endTime, nowTime)) {
                    calendarNow.add(Calendar.DAY_OF_MONTH, 1);
                    DisturbStore.getInstance(adapter.context).updateState(
                            alarmTimeInfo.getId(),
                            0,
                            DateUtils.formatDate(calendarNow.getTimeInMillis()));
                } else {
                    // setLabel changes only the in-memory entry; the store receives today's date
                    // from calendarNow.
                    alarmTimeInfo.setLabel(DateUtils.today());
                    DisturbStore.getInstance(adapter.context).updateState(
                            alarmTimeInfo.getId(),
                            0,
                            DateUtils.formatDate(calendarNow.getTimeInMillis()));
                }
            } else {
                alarmTimeInfo.setLabel(DateUtils.today());
                DisturbStore.getInstance(adapter.context).updateState(
                        alarmTimeInfo.getId(),
                        0,
                        DateUtils.formatDate(calendarNow.getTimeInMillis()));
            }


            adapter.updateInfo();
            alarmTimeInfo.setMode(0);
        }

    }

}
