package com.talromex.mway.ipc.fragments;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

import com.talromex.mway.ipc.model.AlarmMessage;

/**
 * Marks the alarm read whenever its options dialog is dismissed, including when it is cancelled.
 */
class AlarmDismissListener implements OnDismissListener {
    final AlarmMessage alarm;
    final AlarmMessageFragment fragment;

    AlarmDismissListener(AlarmMessageFragment fragment, AlarmMessage alarm) {
        this.fragment = fragment;
        this.alarm = alarm;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.fragment.markAlarmRead(this.alarm);
    }
}
