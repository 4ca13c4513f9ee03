/*
 * Builds a date-time filter string from the dialog's date and time pickers and stores it as the
 * start bound (pickerMode 0) or the end bound (pickerMode 1) of the videotape list. After the
 * bound is set, the last user's recordings are fetched from VideotapeCache and passed to
 * showVideotapes, which applies the filters, and then the dialog is closed.
 */
package com.talromex.mway.ipc.fragments;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.dm.VideotapeCache;

import java.util.ArrayList;

class DateTimePickClickListener implements OnClickListener {
    final DatePicker datePicker;
    final VideotapeListFragment fragment;
    final int pickerMode;
    final TimePicker timePicker;

    DateTimePickClickListener(VideotapeListFragment fragment,
            DatePicker dp, TimePicker tp, int pickerMode) {
        this.fragment = fragment;
        this.datePicker = dp;
        this.timePicker = tp;
        this.pickerMode = pickerMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ArrayList videotapes;
        // Clearing focus makes each picker commit any value still being typed into its field, so
        // the getters below read what the user sees.
        this.datePicker.clearFocus();
        this.timePicker.clearFocus();
        StringBuffer date = new StringBuffer();
        // getMonth() is zero-based, hence the plus one; month index 0 and day 5 give the "-01-05"
        // part of the string.
        date.append(String
                .format("%d-%02d-%02d",
                        this.datePicker.getYear(),
                        this.datePicker.getMonth() + 1,
                        this.datePicker.getDayOfMonth()));
        date.append(" ");
        // Both fields are zero-padded to two digits, so hour 9 and minute 7 become "09:07".
        date.append(String.format("%02d:%02d",
                this.timePicker.getCurrentHour(),
                this.timePicker.getCurrentMinute()));
        // Any other mode value builds the string but stores it nowhere; the list is still
        // refreshed.
        if (this.pickerMode == 0) {
            this.fragment.startDateText.setText(date);
            this.fragment.startDate = date.toString();
        } else if (this.pickerMode == 1) {
            this.fragment.endDateText.setText(date);
            this.fragment.endDate = date.toString();
        }
        videotapes = VideotapeCache.getInstance(this.fragment.context)
                .getVideotapesByKey(LoginApi.getLastUserName());
        this.fragment.showVideotapes(videotapes);
        dialog.cancel();
    }
}
