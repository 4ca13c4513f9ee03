/*
 * Filters videotapes off the UI thread. An empty search keyword passes the whole source list to
 * filterDownloaded; otherwise searchVideotapes narrows it first. The filtered entries go into the
 * caller's resultList, and FilterResultTask is posted only while requestId still equals
 * loadSerial. The same check is repeated when the task runs, since loadSerial can change in
 * between.
 */
package com.talromex.mway.ipc.fragments;

import android.text.TextUtils;

import java.util.ArrayList;

class FilterThread extends Thread {
    final ArrayList resultList;
    final ArrayList sourceList;
    final VideotapeListFragment fragment;
    final int requestId;

    FilterThread(VideotapeListFragment fragment, ArrayList sourceList,
            ArrayList resultList, int requestId) {
        this.fragment = fragment;
        this.sourceList = sourceList;
        this.resultList = resultList;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        ArrayList filteredList;
        String keyword = this.fragment.searchInput.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            filteredList = VideotapeListFragment
                    .filterDownloaded(this.sourceList);
        } else {
            filteredList = VideotapeListFragment
                    .filterDownloaded(VideotapeListFragment.searchVideotapes(
                            this.sourceList, keyword));
        }
        // Entries are appended, so anything already in resultList stays in front of them.
        this.resultList.addAll(filteredList);
        if (this.requestId == this.fragment.loadSerial) {
            this.fragment.handler.post(new FilterResultTask(this));
        }
    }
}
