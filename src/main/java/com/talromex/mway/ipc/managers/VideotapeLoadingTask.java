/*
 * Base for a thread that loads an inclusive byte range of a videotape and reports progress to a
 * VideotapeListener. Subclasses supply run and the done, canceled and cancel state.
 */
package com.talromex.mway.ipc.managers;

import android.content.Context;

import com.talromex.mway.ipc.interfaces.VideotapeListener;
import com.talromex.mway.ipc.model.Videotape;

public abstract class VideotapeLoadingTask extends Thread
{
    /**
     * 8 KiB, the largest chunk a subclass reads and reports at a time.
     */
    public static final int VIDEOTAPE_BUFFER_SIZE = 8 * 1024;

    protected Context context;
    public Videotape videotape;
    protected long rangeBegin;
    protected long rangeEnd;
    protected VideotapeListener callback;

    /**
     * Package-private; a null videotape fails at once, while context and callback are stored
     * without checks.
     */
    VideotapeLoadingTask(final Context context, final Videotape videotape,
            final VideotapeListener callback, final long begin, final long end)
    {
        if (videotape == null)
        {
            throw new IllegalArgumentException(
                    "Missing required argument: Videotape videotape.");
        }

        this.context = context;
        this.videotape = videotape;
        this.callback = callback;
        this.rangeBegin = begin;
        this.rangeEnd = end;
    }

    public abstract boolean isDone();

    public abstract boolean isCanceled();

    public abstract void cancel();
}
