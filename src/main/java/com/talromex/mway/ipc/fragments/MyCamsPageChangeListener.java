/*
 * When a new page is selected, asks the fragment to update the page buttons for that position.
 */
package com.talromex.mway.ipc.fragments;

import com.talromex.mway.ipc.adapter.OnPageChangeListenerAdapter;

class MyCamsPageChangeListener extends OnPageChangeListenerAdapter {
    final MyCamsFragment camsFragment;

    MyCamsPageChangeListener(MyCamsFragment camsFragment) {
        this.camsFragment = camsFragment;
    }

    @Override
    public void onPageSelected(int position) {
        camsFragment.updatePageButtons(position);
    }
}
