package com.talromex.mway.ipc.fragments;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.dm.VideotapeCache;

import java.util.ArrayList;

/**
 * Rebuilds the videotape list off the main thread.
 */
class ReloadThread extends Thread {
    final VideotapeListFragment fragment;

    ReloadThread(VideotapeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Each run takes the next reloadSerial as its request id. ReloadResultTask drops results
        // whose id is no longer current.
        int requestId = this.fragment.reloadSerial + 1;
        this.fragment.reloadSerial = requestId;
        ArrayList videotapes = VideotapeCache.getInstance(
                this.fragment.context).getVideotapesByKey(
                LoginApi.getCurUserName());
        String keyword = this.fragment.searchInput.getText()
                .toString();
        ArrayList filteredList = VideotapeListFragment.searchVideotapes(
                videotapes, keyword);
        // In MODE_FILTER_DOWNLOADED, only entries that pass filterDownloaded are kept. The same list
        // object is refilled in place.
        if (this.fragment.mode == VideotapeListFragment.MODE_FILTER_DOWNLOADED) {
            ArrayList completedList = VideotapeListFragment
                    .filterDownloaded(filteredList);
            filteredList.clear();
            filteredList.addAll(completedList);
        }
        this.fragment.handler.post(new ReloadResultTask(this,
                requestId, filteredList));
    }
}
