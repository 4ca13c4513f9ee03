package com.talromex.mway.ipc.fragments;

import com.talromex.mway.ipc.dm.BroadcastManager;

/**
 * Creates and starts broadcastManager on a separate thread, so code elsewhere must allow for it being
 * null.
 */
class HomePageLoadThread extends Thread {
    final HomePageFragment homePage;

    HomePageLoadThread(HomePageFragment homePage) {
        this.homePage = homePage;
    }

    @Override
    public void run() {
        homePage.broadcastManager = new BroadcastManager(homePage.context);
        homePage.broadcastManager.startPeriodic();
    }
}
