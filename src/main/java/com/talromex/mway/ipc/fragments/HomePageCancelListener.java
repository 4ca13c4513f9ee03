package com.talromex.mway.ipc.fragments;

import android.content.DialogInterface;

/**
 * On cancel, stops broadcastManager if it is running and removes the pending timeoutTask so it never
 * fires.
 */
class HomePageCancelListener implements DialogInterface.OnCancelListener {
    final HomePageFragment homePage;

    HomePageCancelListener(HomePageFragment homePage) {
        this.homePage = homePage;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (homePage.broadcastManager != null && homePage.broadcastManager.running) {
            homePage.broadcastManager.stop();
        }
        homePage.handler.removeCallbacks(homePage.timeoutTask);
    }
}
