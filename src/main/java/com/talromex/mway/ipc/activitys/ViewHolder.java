/*
 * Holds one Wi-Fi list row's signal icon, security text, name and lock views.
 */
package com.talromex.mway.ipc.activitys;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView image_signal;
    TextView textCapabilities;
    TextView textName;
    ImageView lock;

}
