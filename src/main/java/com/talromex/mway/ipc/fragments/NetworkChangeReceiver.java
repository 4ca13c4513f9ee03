/*
 * Starts the discover square load when connectivity returns. On a connectivity broadcast with
 * Wi-Fi or mobile data connected, it creates and runs a LoadSquareTask unless the fragment already
 * holds one.
 */
package com.talromex.mway.ipc.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkChangeReceiver extends BroadcastReceiver {
    final DiscoverFragment fragment;

    NetworkChangeReceiver(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // If both networks are absent or disconnected, nothing happens.
            if ((wifiNetInfo == null || !wifiNetInfo.isConnected())
                    && (mobNetInfo == null || !mobNetInfo.isConnected())) {
            } else {
                // This receiver starts a task only while loadTask is null and never resets the
                // field itself.
                if (fragment.loadTask == null) {
                    fragment.loadTask = new LoadSquareTask(fragment, fragment.getActivity());
                    fragment.loadTask.execute();
                }
            }
        }
    }
}
