package com.talromex.mway.ipc.fragments;

import android.content.DialogInterface;

/**
 * On cancel, stops dataManager if it is running and removes the pending timeoutTask so it never
 * fires.
 */
class HomePageCancelListener implements DialogInterface.OnCancelListener {
    final HomePageFragment homePage;

    HomePageCancelListener(HomePageFragment homePage) {
        this.homePage = homePage;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (homePage.dataManager != null && homePage.dataManager.running) {
            homePage.dataManager.stop();
        }
        homePage.handler.removeCallbacks(homePage.timeoutTask);
    }
}
