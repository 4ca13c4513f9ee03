/*
 * On a photo update, refreshes the list rows, rebinds the pager pages and then updates the page
 * buttons for the current page. It works inside the callback itself and does not post to the
 * handler.
 */
package com.talromex.mway.ipc.fragments;

import com.talromex.mway.ipc.callback.VideotapeListener;

class PhotoUpdateHandler extends VideotapeListener {
    final MyCamsFragment camsFragment;

    PhotoUpdateHandler(MyCamsFragment camsFragment) {
        this.camsFragment = camsFragment;
    }

    @Override
    public void onPhotoUpdated() {
        if (camsFragment.listAdapter != null) {
            camsFragment.listAdapter.notifyDataSetChanged();
        }
        if (camsFragment.pagerAdapter != null) {
            camsFragment.pagerAdapter.notifyDataSetChanged();
            int pagePos = camsFragment.viewPager.getCurrentItem();
            camsFragment.updatePageButtons(pagePos);
        }
    }
}
