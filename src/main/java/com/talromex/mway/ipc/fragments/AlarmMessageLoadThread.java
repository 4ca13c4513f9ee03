/*
 * Fetches alarm messages from ImageCache off the calling thread, then posts an
 * AlarmMessageListUpdater to the fragment's handler so the list changes on that handler's thread.
 */
package com.talromex.mway.ipc.fragments;

import com.talromex.mway.ipc.dm.ImageCache;

import java.util.ArrayList;

class AlarmMessageLoadThread extends Thread {
    final AlarmMessageFragment alarmFragment;

    AlarmMessageLoadThread(AlarmMessageFragment alarmFragment) {
        this.alarmFragment = alarmFragment;
    }

    @Override
    public void run() {
        ArrayList items = ImageCache.getMessages(alarmFragment.context);
        alarmFragment.handler.post(new AlarmMessageListUpdater(this, items));
    }
}
