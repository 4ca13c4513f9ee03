/*
 * Loads the requested inclusive byte range of a locally stored videotape file on its own thread.
 * It reads chunks of at most VIDEOTAPE_BUFFER_SIZE bytes and forwards each one, with running
 * progress, through VideotapeHandler to the listener. The begin callback comes first, then data,
 * then either end or error. cancel may be called from another thread to stop the loop and close
 * the file.
 */
package com.talromex.mway.ipc.managers;

import android.content.Context;

import com.talromex.mway.ipc.handlers.VideotapeHandler;
import com.talromex.mway.ipc.interfaces.VideotapeListener;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.IOUtils;
import com.talromex.mway.ipc.utils.VideotapeUtils;

import java.io.File;
import java.io.RandomAccessFile;

public class VideotapeLoadingTaskLocal extends VideotapeLoadingTask
{
    /**
     * Set in finally once run exits by any path, so cancel has no effect after that.
     */
    private boolean isDone = false;
    private boolean isCanceled = false;
    private RandomAccessFile raf;

    VideotapeLoadingTaskLocal(final Context context, final Videotape videotape,
            final VideotapeListener callback, final long begin, final long end)
    {
        super(context, videotape, callback, begin, end);
    }

    @Override
    public void run()
    {
        final String devId = videotape.getCameraDevId();
        final String videotapeName = videotape.getVideotapeName();
        final String videotapePath = VideotapeUtils.getVideotapePath(videotape);

        callback.onLoadVideotapeDataBegin(devId, videotapeName);

        try
        {
            final File targetFile = new File(videotapePath);
            // A file needs at least rangeBegin + 1 bytes to hold the first requested byte, e.g. a
            // 100-byte file with begin 100 goes straight to the error callback.
            if (targetFile.length() < rangeBegin + 1)
            {
                VideotapeHandler.onLoadVideotapeDataError(devId, videotapeName, callback);
                return;
            }

            raf = new RandomAccessFile(targetFile, "r");
            raf.seek(rangeBegin);

            final byte[] buffer = new byte[VIDEOTAPE_BUFFER_SIZE];
            long done = 0;
            // This is the total data size we are to load in this piece
            final long todo = rangeEnd - rangeBegin + 1;
            // This is a dirty trick to load the exact todo bytes
            int toload = (int) ((todo - done) / buffer.length > 0 ? buffer.length : (todo - done)
                    % buffer.length);
            while (!isCanceled && done < todo)
            {
                int count = raf.read(buffer, 0, toload);
                if (count == -1)
                {
                    break;
                }
                done += count;
                VideotapeHandler.onLoadVideotapeData(videotape, buffer, 0, count, done, todo,
                        raf.length(), callback);
                toload = (int) ((todo - done) / buffer.length > 0 ? buffer.length : (todo - done)
                        % buffer.length);
            }
            // After cancel this is reached if the loop sees the flag first; if a read hits the
            // closed file it throws and the error callback is sent instead.
            VideotapeHandler.onLoadVideotapeDataEnd(devId, videotapeName, callback);
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            VideotapeHandler.onLoadVideotapeDataError(devId, videotapeName, callback);
            return;
        }
        finally
        {
            // Runs on every exit path, including the early return for a short file.
            IOUtils.closeSilently(raf);
            isDone = true;
        }
    }

    public boolean isDone()
    {
        return isDone;
    }

    public boolean isCanceled()
    {
        return isCanceled;
    }

    /**
     * Closing the file makes a pending or next read fail; the canceled callback runs on the
     * calling thread, not the loader thread.
     */
    public void cancel()
    {
        if (!isDone)
        {
            isCanceled = true;
            IOUtils.closeSilently(raf);
            callback.onLoadVideotapeDataCanceled(videotape.getCameraDevId(),
                    videotape.getVideotapeName());
        }
    }
}
