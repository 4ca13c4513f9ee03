/*
 * Common base for the load tasks: a thread holding the recording, its listener and an inclusive
 * byte range, with cancel and status queries that VideotapeTaskQueue uses to match, cancel and
 * wait on tasks.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;

import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.model.Videotape;

public abstract class VideotapeTask extends Thread {

    protected Context context = null;

    public Videotape videotape = null;

    protected VideotapeListener listener = null;

    protected long startPos = 0;

    protected long endPos = 0;

    VideotapeTask(Context context, Videotape videotape, VideotapeListener listener,
                  long startPos, long endPos) {
        // The queue matches tasks by the recording's device ID and name, so a task without a
        // recording is refused.
        if (null == videotape) {
            throw new IllegalArgumentException("Missing required argument: Videotape videotape.");
        }
        this.context = context;
        this.videotape = videotape;
        this.listener = listener;
        this.startPos = startPos;
        this.endPos = endPos;
    }

    public abstract void cancel();

    public abstract boolean isDone();
    
    public abstract boolean isCancelled();
}
