package com.talromex.mway.ipc.fragments;

/**
 * Rebinds the pager pages, updates the page buttons for the current page and refreshes the list
 * rows after a status change; each adapter is skipped while it is null.
 */
class CameraStatusRefresher implements Runnable {
    final CameraStatusChangeListener listener;

    CameraStatusRefresher(CameraStatusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.camsFragment.pagerAdapter != null) {
            listener.camsFragment.pagerAdapter.notifyDataSetChanged();
        }

        int pagePos = listener.camsFragment.viewPager.getCurrentItem();
        listener.camsFragment.updatePageButtons(pagePos);

        if (listener.camsFragment.listAdapter != null) {
            listener.camsFragment.listAdapter.notifyDataSetChanged();
        }
    }
}
