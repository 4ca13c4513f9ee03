/*
 * Advances the fragment's banner pager one page every 2000 ms on its handler, rescheduling itself
 * until stop removes it.
 */
package com.talromex.mway.ipc.fragments;

class AutoScrollRunnable implements Runnable {
    final DiscoverFragment fragment;

    AutoScrollRunnable(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    public void start() {
        // Clearing first stops repeated starts from queuing two copies.
        stop();
        fragment.handler.postDelayed(this, 2000);
    }

    public void stop() {
        fragment.handler.removeCallbacks(this);
    }

    public void run() {
        int currentItem = fragment.bannerPager.getCurrentItem();
        fragment.bannerPager.setCurrentItem(++currentItem);
        fragment.handler.postDelayed(this, 2000);
    }
}
