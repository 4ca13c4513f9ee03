/*
 * Resets either the start filter (mode 0) or the end filter (mode 1) to the localized all-time
 * string, in both the text view and the fragment field. It then redisplays the last user's
 * recordings from VideotapeCache through showVideotapes and closes the dialog; any other mode only
 * refreshes the list.
 */
package com.talromex.mway.ipc.fragments;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.dm.VideotapeCache;

import java.util.ArrayList;

class ClearTimeClickListener implements OnClickListener {
    final VideotapeListFragment fragment;
    final int mode;

    ClearTimeClickListener(VideotapeListFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String allTime = this.fragment.getString(R.string.all_time);
        if (this.mode == 0) {
            this.fragment.startDateText.setText(allTime);
            // The field holds the same display string as the text view, not a parsed date.
            this.fragment.startDate = allTime;
        } else if (this.mode == 1) {
            this.fragment.endDateText.setText(allTime);
            this.fragment.endDate = allTime;
        }
        // Keyed by LoginApi.getLastUserName(), the same key used by the date picker and camera
        // filter listeners.
        ArrayList videotapes = VideotapeCache.getInstance(
                this.fragment.context).getVideotapesByKey(
                LoginApi.getLastUserName());
        this.fragment.showVideotapes(videotapes);
        dialog.cancel();
    }
}
