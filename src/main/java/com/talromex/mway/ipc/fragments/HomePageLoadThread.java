package com.talromex.mway.ipc.fragments;

import com.talromex.mway.ipc.dm.BroadcastManager;

/**
 * Creates and starts dataManager on a separate thread, so code elsewhere must allow for it being
 * null.
 */
class HomePageLoadThread extends Thread {
    final HomePageFragment homePage;

    HomePageLoadThread(HomePageFragment homePage) {
        this.homePage = homePage;
    }

    @Override
    public void run() {
        homePage.dataManager = new BroadcastManager(homePage.context);
        homePage.dataManager.startPeriodic();
    }
}
