package com.talromex.mway.ipc.adapter;

import android.view.View;

import com.talromex.mway.ipc.store.DisturbStore;
import com.talromex.mway.ipc.model.MediaConfig;
import com.talromex.mway.ipc.utils.TimeComparer;
import com.talromex.mway.ipc.utils.DateUtils;

import java.util.Calendar;

/**
 * Toggles one disturb entry between isOpen 0 and isOpen 1 in DisturbStore; any other value does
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
        // Switching to state 1 keeps the entry's current curDay in the store.
        if (alarmTimeInfo.getIsOpen() == 0) {
            DisturbStore.getInstance(adapter.context).updateState(alarmTimeInfo.getId(),
                    1, alarmTimeInfo.getCurDay());
            adapter.updateInfo();
            // Updating the held entry keeps this listener in step with the store, so a second tap
            // toggles back before the row is rebound.
            alarmTimeInfo.setIsOpen(1);
        } else if (alarmTimeInfo.getIsOpen() == 1) {

            String endTime = DateUtils.formatTime(alarmTimeInfo.getEndHour(),
                    alarmTimeInfo.getEndMinute());
            String nowTime = DateUtils.formatTime(DateUtils.currentHour(),
                    DateUtils.currentMinute());
            String startTime = DateUtils.formatTime(alarmTimeInfo.getStartHour(),
                    alarmTimeInfo.getStartMinute());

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
                    // setCurDay changes only the in-memory entry; the store receives today's date
                    // from calendarNow.
                    alarmTimeInfo.setCurDay(DateUtils.today());
                    DisturbStore.getInstance(adapter.context).updateState(
                            alarmTimeInfo.getId(),
                            0,
                            DateUtils.formatDate(calendarNow.getTimeInMillis()));
                }
            } else {
                alarmTimeInfo.setCurDay(DateUtils.today());
                DisturbStore.getInstance(adapter.context).updateState(
                        alarmTimeInfo.getId(),
                        0,
                        DateUtils.formatDate(calendarNow.getTimeInMillis()));
            }


            adapter.updateInfo();
            alarmTimeInfo.setIsOpen(0);
        }

    }

}
