/*
 * Cancels the current VideotapeTaskQueue task off the UI thread; it is started just before playing
 * a recording whose local status is 0.
 */
package com.talromex.mway.ipc.fragments;

import com.talromex.mway.ipc.dm.VideotapeTaskQueue;

class PreparePlayThread extends Thread {
    final VideotapeItemClickListener listener;

    PreparePlayThread(VideotapeItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        VideotapeTaskQueue.getInstance().cancelCurrent();
    }
}
