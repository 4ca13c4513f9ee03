/*
 * Opens the big picture screen for a tapped image. It passes every record of list2, the tapped
 * record, the record count and an array of every record's path.
 */
package com.talromex.mway.ipc.fragments;

import android.content.Intent;

import com.talromex.mway.ipc.activitys.PictureManageBigPictureActivity;
import com.talromex.mway.ipc.adapter.PictureManageELAdapter.OnActionPerformListener;
import com.talromex.mway.ipc.model.ImageRecord;

import java.io.Serializable;
import java.util.List;

class PictureImageClickListener extends OnActionPerformListener {
    final PictureFragment pictureFragment;

    PictureImageClickListener(PictureFragment pictureFragment) {
        this.pictureFragment = pictureFragment;
    }

    @Override
    public void onImageClicked(List list, List list2, int index) {
        Intent intent = new Intent(pictureFragment.context, PictureManageBigPictureActivity.class);
        String[] pathArrayAll = new String[list2.size()];
        for (int cout = 0; cout < list2.size(); cout++) {
            pathArrayAll[cout] = ((ImageRecord) list2.get(cout)).path;
        }

        intent.putExtra("listImageAll", (Serializable) list2);
        // The tapped record is taken from list at index, while the full set and the paths come
        // from list2.
        intent.putExtra("image", (Serializable) list.get(index));
        intent.putExtra("image_ImageSize", list2.size());
        intent.putExtra("image_pathArrayAll", pathArrayAll);
        pictureFragment.startActivity(intent);
    }
}
