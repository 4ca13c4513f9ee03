/*
 * Streams an inclusive byte range of a recording already stored on the device to the listener,
 * reading the local file on its own thread in chunks of at most 8192 bytes. run reports begin to
 * the listener, then each chunk, then end or error through the dispatcher. cancel is called from
 * another thread and closes the file, so a blocked read fails and run stops without reporting an
 * error.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;

import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.events.VideotapeDispatcher;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.RecordPathUtil;
import com.talromex.mway.ipc.utils.StreamUtils;

import java.io.File;
import java.io.RandomAccessFile;

public class LocalLoadTask extends VideotapeTask {

    private RandomAccessFile randomAccessFile = null;

    /**
     * Set in run's finally, so it turns true on every exit from the try; once it is set, cancel
     * does nothing.
     */
    private volatile boolean done = false;

    private volatile boolean cancelled = false;
    
    LocalLoadTask(Context context, Videotape videotape, VideotapeListener listener,
                  long startPos, long endPos) {
        super(context, videotape, listener, startPos, endPos);
    }

    @Override
    public void cancel() {
        if (!done) {
            cancelled = true;
            StreamUtils.close(randomAccessFile);
            listener.onLoadVideotapeDataCanceled(videotape.getCameraDevId(), videotape
                    .getVideotapeName());
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
    
    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public void run() {
        String devId = videotape.getCameraDevId();
        String name = videotape.getVideotapeName();
        String localPath = RecordPathUtil.getLocalStoragePath(videotape);
        listener.onLoadVideotapeDataBegin(devId, name);
        try {
            long total = 0;
            File file = new File(localPath);
            // The file must hold the byte at startPos: with startPos 100, a 100-byte file fails
            // here.
            if (file.length() < startPos + 1) {
                VideotapeDispatcher.notifyLoadVideotapeDataError(devId, name, listener);
                return;
            }
            randomAccessFile = new RandomAccessFile(file, "r");
            randomAccessFile.seek(startPos);
            byte[] buffer = new byte[8192];
            int len = 0;
            long needLength = endPos + 1 - startPos;
            // Chunk size never overshoots the range: with needLength 10000 the reads ask for 8192,
            // then 1808, and then total equals needLength and the loop ends.
            len = (int)(((needLength - total) / buffer.length) > 0 ? buffer.length
                    : (needLength - total) % buffer.length);
            while ((!cancelled && (total < needLength)) && ((len = randomAccessFile.read(buffer, 0, len)) != -1)) {
                total += len;
                VideotapeDispatcher.notifyLoadVideotapeData(videotape, buffer, 0, len, total,
                        needLength, randomAccessFile.length(), listener);
                len = (int)(((needLength - total) / buffer.length) > 0 ? buffer.length
                        : (needLength - total) % buffer.length);
            }
            VideotapeDispatcher.notifyLoadVideotapeDataEnd(devId, name, listener);
        } catch (Exception e) {
            e.printStackTrace();
            // cancel closes the file first, so the read failure it causes is not reported as a
            // load error.
            if (!cancelled) {
                VideotapeDispatcher.notifyLoadVideotapeDataError(devId, name, listener);
            }
            return;
        } finally {
            StreamUtils.close(randomAccessFile);
            done = true;
        }
    }

}
