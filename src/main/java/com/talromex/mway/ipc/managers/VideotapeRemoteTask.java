/*
 * Base class for remote videotape jobs that run as threads. It holds the context and a required
 * listener, rejecting a null listener with IllegalArgumentException, and leaves cancel and isDone
 * to each job.
 */
package com.talromex.mway.ipc.managers;

import android.content.Context;

import com.talromex.mway.ipc.interfaces.VideotapeListener;

public abstract class VideotapeRemoteTask extends Thread {

    protected Context context;
    protected VideotapeListener callback;

    VideotapeRemoteTask(Context context, VideotapeListener callback) {
        if (callback == null) {
            throw new IllegalArgumentException(
                    "Missing required argument: VideotapeListener callback.");
        }

        this.context = context;
        this.callback = callback;
    }

    public abstract void cancel();

    public abstract boolean isDone();
}
