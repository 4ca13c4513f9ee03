/*
 * Applies a camera choice from the filter dialog. Position 0 means no camera limit; position n
 * above 0 maps to cameraList entry n minus 1, so cameraNames is one entry longer than cameraList.
 * For example, which 2 sets cameraFilter to the dial number of cameraList entry 1. The chosen name
 * goes into fileNameFilter and the camera text view, and the list is then redisplayed.
 */
package com.talromex.mway.ipc.fragments;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.dm.VideotapeCache;
import com.talromex.mway.ipc.model.Camera2;

import java.util.ArrayList;

class FilterItemClickListener implements OnClickListener {
    final VideotapeListFragment fragment;

    FilterItemClickListener(VideotapeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With a null or empty camera list the click does nothing and the dialog stays open.
        if (this.fragment.cameraList != null
                && this.fragment.cameraList.size() > 0) {
            ArrayList videotapes;
            this.fragment.fileNameFilter = (String) this.fragment.cameraNames
                    .get(which);
            if (which > 0) {
                this.fragment.cameraFilter = ((Camera2) this.fragment.cameraList
                        .get(which - 1)).getDialNumber();
            } else {
                // Position 0 stores a fixed sentinel string rather than a dial number.
                this.fragment.cameraFilter = "\u4e0d\u9650";
            }
            if (which == 0) {
                this.fragment.showAll = true;
            } else {
                this.fragment.showAll = false;
            }
            this.fragment.cameraText
                    .setText(this.fragment.fileNameFilter);
            // The dialog is closed before the list is refetched and redrawn.
            dialog.dismiss();
            videotapes = VideotapeCache.getInstance(
                    this.fragment.context).getVideotapesByKey(
                    LoginApi.getLastUserName());
            this.fragment.showVideotapes(videotapes);
        }
    }
}
