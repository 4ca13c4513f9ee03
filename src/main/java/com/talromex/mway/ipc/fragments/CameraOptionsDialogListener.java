/*
 * Handles a choice from the camera options dialog by its index: 0 and 1 open the edit screens, 2
 * opens a recording search and 3 opens alarm settings. Choices 0, 1 and 3 reuse the intent passed
 * in and change only its target class, so any extras the caller put on it reach the new activity.
 * Choices 2 and 3 first look the camera up again in DMManager by dialNumber. Any other index does
 * nothing.
 */
package com.talromex.mway.ipc.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.activitys.AlarmMessageEditActivity;
import com.talromex.mway.ipc.activitys.AlarmSettingActivity;
import com.talromex.mway.ipc.activitys.DeviceEditActivity;
import com.talromex.mway.ipc.activitys.VideotapeAdvanceSearchResultActivity;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.model.Camera2;

class CameraOptionsDialogListener implements DialogInterface.OnClickListener {
    final MyCamsFragment camsFragment;
    final Intent intent;
    final String dialNumber;

    CameraOptionsDialogListener(MyCamsFragment camsFragment, Intent intent, String dialNumber) {
        this.camsFragment = camsFragment;
        this.intent = intent;
        this.dialNumber = dialNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0: // Device edit
                intent.setClass(camsFragment.context, DeviceEditActivity.class);
                camsFragment.startActivity(intent);
                break;
            case 1: // Alarm message edit
                intent.setClass(camsFragment.context, AlarmMessageEditActivity.class);
                camsFragment.startActivity(intent);
                break;
            case 2: // Videotape search
                // Search looks the camera up by dialNumber, and nothing opens if no device
                // matches.
                Camera2 camera = DMManager.getInstance().findDeviceByAccount(dialNumber);
                if (camera != null) {
                    // A new intent is built here instead of the shared one, so the caller's extras
                    // don't reach the search screen. It passes the current user and uses the
                    // camera's dial number as the search keyword.
                    Intent searchIntent = new Intent(camsFragment.context,
                            VideotapeAdvanceSearchResultActivity.class);
                    searchIntent.putExtra("username", LoginApi.getCurUserName());
                    searchIntent.putExtra("keywordName", camera.getDialNumber());
                    searchIntent.putExtra("timeAfter",
                            camsFragment.getString(R.string.videotape_alarm_overview));
                    searchIntent.putExtra("cameraFlag", false);
                    searchIntent.putExtra("is_filter_downloaded", false);
                    searchIntent.putExtra("is_search", false);
                    searchIntent.putExtra("is_final", false);
                    camsFragment.startActivity(searchIntent);
                }
                break;
            case 3: // Alarm setting
                Camera2 camera1 = DMManager.getInstance().findDeviceByAccount(dialNumber);
                if (camera1 != null) {
                    boolean accessible = camera1.isAccessible();
                    // A camera that is not accessible gets a toast instead of the settings screen;
                    // a camera that isn't found gets no response at all.
                    if (accessible) {
                        intent.setClass(camsFragment.context, AlarmSettingActivity.class);
                        camsFragment.startActivity(intent);
                    } else {
                        camsFragment.showToast(R.string.alarm_setting_tip);
                    }
                }
                break;
        }
    }
}
