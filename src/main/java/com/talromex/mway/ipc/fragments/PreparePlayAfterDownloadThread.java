/*
 * Cancels the current VideotapeTaskQueue task on a background thread; it is started just before
 * playing a recording whose local status is 2.
 */
package com.talromex.mway.ipc.fragments;

import com.talromex.mway.ipc.dm.VideotapeTaskQueue;

class PreparePlayAfterDownloadThread extends Thread {
    final VideotapeItemClickListener listener;

    PreparePlayAfterDownloadThread(VideotapeItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        VideotapeTaskQueue.getInstance().cancelCurrent();
    }
}
