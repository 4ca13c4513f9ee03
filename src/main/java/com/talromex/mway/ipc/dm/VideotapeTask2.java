package com.talromex.mway.ipc.dm;

import android.content.Context;

import com.talromex.mway.ipc.callback.VideotapeListener;

/**
 * Base for background tasks that run as threads and report through a listener.
 */
public abstract class VideotapeTask2 extends Thread {
    protected Context context;
    
    protected VideotapeListener listener;
    
    protected String key;
    protected int page;
    
    public abstract boolean isFinished();

    
    /**
     * A null listener throws IllegalArgumentException. key and page stay null and 0 with this
     * constructor.
     */
    VideotapeTask2(Context ctx, VideotapeListener cb) {
        if (cb == null) {
            throw new IllegalArgumentException("Missing required argument: VideotapeListener callback.");
        }
        context = ctx;
        listener = cb;  
    }
    
    VideotapeTask2(Context ctx, VideotapeListener cb,String key,int page) {
        if (cb == null) {
            throw new IllegalArgumentException("Missing required argument: VideotapeListener callback.");
        }
        context = ctx;
        listener = cb;
        this.key = key;
        this.page = page;
    }
}
