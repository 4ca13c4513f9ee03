/*
 * Handles a choice in an alarm's options dialog. Item 0 starts a video call to the camera that
 * raised the alarm; item 1 opens that alarm's recording in VideotapeActivity; any other index does
 * nothing. The camera is looked up in DMManager by the alarm's camera MSISDN, and the recording in
 * VideotapeCache by the current user name and the alarm's videotape name.
 */
package com.talromex.mway.ipc.fragments;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.activitys.VideotapeActivity;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.dm.VideotapeCache;
import com.talromex.mway.ipc.model.AlarmMessage;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.Logger2;

class AlarmOptionsDialogListener implements OnClickListener {
    final AlarmMessage alarm;
    final AlarmMessageFragment fragment;

    AlarmOptionsDialogListener(AlarmMessageFragment fragment,
            AlarmMessage alarm) {
        this.fragment = fragment;
        this.alarm = alarm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // The device is resolved at click time, so it reflects DMManager's device list at
                // that moment rather than when the dialog was built.
                MyCamsFragment.startVideoCall(this.fragment.context,
                        DMManager.getInstance()
                                .findDeviceByAccount(
                                        this.alarm.getCameraMSISDN()));
                return;
            case 1:
                String videotapeName = this.alarm.getVideotapeName();
                Logger2.logError(new StringBuilder(
                        "videotapeName = ").append(videotapeName)
                        .toString());
                String username = LoginApi.getCurUserName();
                Videotape videotape = VideotapeCache.getInstance(
                        this.fragment.context).findVideotapeByName(
                        username, videotapeName);
                // When no cached recording matches, a toast is shown instead, and control falls
                // through to default, which just returns.
                if (videotape != null) {
                    Intent intent = new Intent(this.fragment.context,
                            VideotapeActivity.class);
                    // The extras use the same three keys, username, cameraDevId and videotapeName,
                    // that VideotapeItemClickListener passes to VideoPlayActivity.
                    intent.putExtra("username", username);
                    intent.putExtra("cameraDevId",
                            videotape.getCameraDevId());
                    intent.putExtra("videotapeName", videotapeName);
                    this.fragment.startActivity(intent);
                    return;
                }
                this.fragment.showToast(R.string.com_video_no_exists);
            default:
                return;
        }
    }
}
