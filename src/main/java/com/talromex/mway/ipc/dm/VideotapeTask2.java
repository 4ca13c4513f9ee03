/*
 * Base thread for background videotape tasks. Each holds a context and a non-null listener to
 * report through, and subclasses tell when they are done through isFinished.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;

import com.talromex.mway.ipc.callback.VideotapeListener;

public abstract class VideotapeTask2 extends Thread {
    protected Context context;
    
    protected VideotapeListener listener;
    
    protected String prefix;
    protected int date;
    
    public abstract boolean isFinished();

    
    /**
     * A null listener throws IllegalArgumentException. prefix and date stay null and 0 with this
     * constructor.
     */
    VideotapeTask2(Context ctx, VideotapeListener cb) {
        if (cb == null) {
            throw new IllegalArgumentException("Missing required argument: VideotapeListener callback.");
        }
        context = ctx;
        listener = cb;  
    }
    
    /**
     * Applies the same listener check; this form also sets prefix and date, which syncPage passes
     * for its two tasks.
     */
    VideotapeTask2(Context ctx, VideotapeListener cb,String prefix,int date) {
        if (cb == null) {
            throw new IllegalArgumentException("Missing required argument: VideotapeListener callback.");
        }
        context = ctx;
        listener = cb;
        this.prefix = prefix;
        this.date = date;
    }
}
