/*
 * On a "HomePageActivity" broadcast whose logout extra is true, opens the login screen and
 * finishes the home page's activity. homePage is assigned from outside and must be set before such
 * a broadcast arrives.
 */
package com.talromex.mway.ipc.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talromex.mway.ipc.activitys.LoginActivity;

class LogoutReceiver extends BroadcastReceiver {
    HomePageFragment homePage;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("HomePageActivity")) {
            boolean logout = intent.getBooleanExtra("logout", false);
            if (logout) {
                // The active flag is cleared after finishing, so a repeated logout broadcast does
                // not open login again.
                if (homePage.active) {
                    System.out.println("logout in homepageactivity");
                    context.startActivity(new Intent(context, LoginActivity.class));
                    homePage.getActivity().finish();
                    homePage.active = false;
                }
            }
        }
    }
}
