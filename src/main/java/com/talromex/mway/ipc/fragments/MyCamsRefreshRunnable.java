/*
 * Runnable whose only action is to reset the fragment's refresh button, so that it can be posted
 * or scheduled.
 */
package com.talromex.mway.ipc.fragments;

class MyCamsRefreshRunnable implements Runnable {
    final MyCamsFragment camsFragment;

    MyCamsRefreshRunnable(MyCamsFragment camsFragment) {
        this.camsFragment = camsFragment;
    }

    @Override
    public void run() {
        camsFragment.resetRefreshButton();
    }
}
