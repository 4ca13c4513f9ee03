/*
 * Caches the view lookups of one camera list row; MyCamsListAdapter.getView fills these fields
 * once and keeps the holder as the row's tag for reuse.
 */
package com.talromex.mway.ipc.fragments;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class CameraItemViewHolder {
    final MyCamsListAdapter adapter;

    ImageView thumbnail;
    ImageView status;
    TextView title;
    TextView subtitle;
    ImageButton moreButton;
    LinearLayout container;

    CameraItemViewHolder(MyCamsListAdapter adapter) {
        this.adapter = adapter;
    }
}
