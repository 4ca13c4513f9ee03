/*
 * Holds the views of one inflated column row: the header container, the channel name and icon, and
 * four video slots, each with a cover, a title and an address.
 */
package com.talromex.mway.ipc.fragments;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * view holder设计
 * 
 */
class ColumnViewHolder {
    final DiscoverFragment fragment;
    RelativeLayout container;
    TextView channelName;
    ImageView icon;

    ImageView cover1, cover2, cover3, cover4;
    TextView title1, title2, title3, title4;
    TextView address1, address2, address3, address4;

    ColumnViewHolder(DiscoverFragment fragment) {
        this.fragment = fragment;
    }
}
