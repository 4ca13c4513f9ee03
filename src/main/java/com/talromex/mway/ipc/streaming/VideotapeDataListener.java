/*
 * Carries one videotape load into the HTTP response. Each data chunk is written to the owning
 * reader thread's pipe and flushed at once. The end of data flushes and closes the pipe, while an
 * error or a cancel closes it. All of its state belongs to the VideotapeReaderThread it was
 * created for.
 */
package com.talromex.mway.ipc.streaming;

import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.CloseUtils;
import com.talromex.mway.ipc.utils.Logger2;

import java.io.IOException;

class VideotapeDataListener extends VideotapeListener {
    final VideotapeReaderThread owner;
    VideotapeDataListener(VideotapeReaderThread owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadVideotapeDataError(String cameraDevId, String videotapeName) {
        // On error nothing more is written to the pipe; it is closed.
        CloseUtils.closeQuietly(owner.pipe);
        // Closing the socket's input stream drops the connection.
        CloseUtils.closeQuietly(owner.session.getInputStream());
    }

    @Override
    public void onLoadVideotapeDataCanceled(String cameraDevId, String videotapeName) {
        // A cancel closes only the pipe and, unlike the error path, leaves the session's input
        // stream open.
        CloseUtils.closeQuietly(owner.pipe);
        Logger2.logError("onLoadVideotapeDataCanceled: cameraDevId = " + cameraDevId
                + ", videotapeName = " + videotapeName);
    }

    @Override
    public void onLoadVideotapeDataEnd(String cameraDevId, String videotapeName) {
        try {
            // The flush wakes the reading side so the last bytes reach the response; the close
            // ends its stream.
            owner.pipe.flush();
            owner.pipe.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadVideotapeData(Videotape videotape, byte[] data, int offset, int length,
                                    long done, long localFileLength, long total) {
        Logger2.logError(owner.requestId + "onLoadVideotapeData: length = " + (length - offset)
                + ", done = " + done + ", total = " + total + ", localFileLength = " + localFileLength);

        try {
            owner.pipe.write(data, offset, length);
            owner.pipe.flush();
        } catch (IOException e) {
            // A write fails once the reading side of the pipe is gone, for example when the media
            // player closes its connection early, and cancelling the loader then stops further
            // loading. loader is assigned only when loadVideotapeData returns, so a failure before
            // that point skips the cancel.
            if (owner.loader != null) {
                owner.loader.cancel();
            }
            Logger2.logWithCaller(owner.requestId +
                    "MediaPlayer request a range of data, but close before reading finished.");
        }
    }
}
