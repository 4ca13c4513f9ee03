/*
 * Applies a camera filter chosen in the picture filter dialog. It sets the fragment's deviceId and
 * curCameraName, reloads the pictures with them and closes the dialog.
 */
package com.talromex.mway.ipc.fragments;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.model.Camera2;

class PictureFilterItemClickListener implements AdapterView.OnItemClickListener {
    final PictureFragment pictureFragment;
    final AlertDialog dialog;

    PictureFilterItemClickListener(PictureFragment pictureFragment, AlertDialog dialog) {
        this.pictureFragment = pictureFragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the "all" entry; its deviceId is the literal "all" and its name is the
        // select-all string.
        if (position == 0) {
            pictureFragment.deviceId = "all";
            pictureFragment.curCameraName = pictureFragment.getResources().getString(
                    R.string.picture_filter_camera_select_all);
            pictureFragment.loadPictures(pictureFragment.deviceId, pictureFragment.curCameraName);
            dialog.dismiss();
        } else {
            // Later rows are offset by one into cameras, so row 3 maps to cameras.get(2). The
            // filter uses getDevId, while the name falls back to the dial number when the label is
            // empty.
            pictureFragment.deviceId = ((Camera2) pictureFragment.cameras.get(position - 1)).getDevId();
            String label = ((Camera2) pictureFragment.cameras.get(position - 1)).getLabel();
            if (TextUtils.isEmpty(label)) {
                pictureFragment.curCameraName = ((Camera2) pictureFragment.cameras.get(position - 1))
                        .getDialNumber();
            } else {
                pictureFragment.curCameraName = label;
            }
            pictureFragment.loadPictures(pictureFragment.deviceId, pictureFragment.curCameraName);
            dialog.dismiss();
        }
    }
}
