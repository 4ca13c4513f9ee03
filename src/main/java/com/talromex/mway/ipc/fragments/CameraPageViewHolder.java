/*
 * Looks up the title, status text, thumbnail button and status light of one camera pager page
 * once, so that bindCameraItem can rebind the page without calling findViewById again.
 */
package com.talromex.mway.ipc.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talromex.mway.ipc.R;

class CameraPageViewHolder {
    final MyCamsFragment camsFragment;

    TextView title;
    TextView subtitle;
    ImageButton button;
    ImageView image;

    CameraPageViewHolder(MyCamsFragment camsFragment, View view) {
        this.camsFragment = camsFragment;
        title = (TextView) view.findViewById(R.id.camera_deviceid);
        subtitle = (TextView) view.findViewById(R.id.camera_status);
        button = (ImageButton) view.findViewById(R.id.camera_thumbnail);
        image = (ImageView) view.findViewById(R.id.camera_light);
    }
}
