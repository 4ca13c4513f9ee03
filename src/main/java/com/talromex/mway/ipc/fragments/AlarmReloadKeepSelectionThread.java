/*
 * Reads the stored alarm messages from ImageCache off the UI thread, then posts
 * AlarmListUpdateTask to the fragment's handler to apply them while keeping matching selections.
 */
package com.talromex.mway.ipc.fragments;

import com.talromex.mway.ipc.dm.ImageCache;

import java.util.ArrayList;

class AlarmReloadKeepSelectionThread extends Thread {
    final AlarmMessageFragment fragment;

    AlarmReloadKeepSelectionThread(AlarmMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ArrayList array = ImageCache.getMessages(this.fragment
                .getActivity());
        this.fragment.handler.post(new AlarmListUpdateTask(this, array));
    }
}
