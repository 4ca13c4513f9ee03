package com.talromex.mway.ipc.fragments;

import android.widget.Toast;

import com.talromex.mway.ipc.R;

/**
 * Timeout path: stops a running broadcastManager, hides the progress dialog if it is showing, then
 * reports sign-out failure.
 */
class HomePageDismissRunnable implements Runnable {
    final HomePageFragment homePage;

    HomePageDismissRunnable(HomePageFragment homePage) {
        this.homePage = homePage;
    }

    @Override
    public void run() {
        if (homePage.broadcastManager != null && homePage.broadcastManager.running) {
            homePage.broadcastManager.stop();
        }
        // The dialog is dismissed only while the activity is attached and not finishing and the
        // dialog is actually shown.
        if (homePage.getActivity() != null
                && !homePage.getActivity().isFinishing()
                && homePage.progressDialog != null
                && homePage.progressDialog.isShowing()) {
            homePage.progressDialog.dismiss();
        }
        Toast.makeText(homePage.context, R.string.sign_out_fail, Toast.LENGTH_SHORT).show();
    }
}
