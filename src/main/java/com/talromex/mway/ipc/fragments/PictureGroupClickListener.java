/*
 * Returning true marks every group click as handled, so tapping a group header does not expand or
 * collapse it.
 */
package com.talromex.mway.ipc.fragments;

import android.view.View;
import android.widget.ExpandableListView;

class PictureGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final PictureFragment pictureFragment;

    PictureGroupClickListener(PictureFragment pictureFragment) {
        this.pictureFragment = pictureFragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
