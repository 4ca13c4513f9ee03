/*
 * Per-request thread that loads one videotape's bytes, from startByte to endByte with both
 * inclusive, through VideotapeCache. It hands the data to a VideotapeDataListener, which writes it
 * into pipe. The session and requestId are kept for that listener's error handling and log lines.
 */
package com.talromex.mway.ipc.streaming;

import com.talromex.mway.ipc.dm.VideotapeCache;
import com.talromex.mway.ipc.dm.VideotapeTask;
import com.talromex.mway.ipc.model.Videotape;

import fi.iki.elonen.NanoHTTPD;

import java.io.PipedOutputStream;

class VideotapeReaderThread extends Thread {
    final VideotapeServer owner;
    final int requestId;
    final PipedOutputStream pipe;
    final NanoHTTPD.IHTTPSession session;
    final Videotape videotape;
    final long startByte, endByte;
    /**
     * Not final because run() assigns it from the result of loadVideotapeData; the listener reads
     * it so it can cancel the load.
     */
    VideotapeTask loader;
    VideotapeReaderThread (VideotapeServer owner, int requestId, PipedOutputStream pipedOutputStream,
       NanoHTTPD.IHTTPSession session, Videotape videotape, long startByte, long endByte) {
        this.owner = owner;
        this.requestId = requestId;
        pipe = pipedOutputStream;
        this.session = session;
        this.videotape = videotape;
        this.startByte = startByte;
        this.endByte = endByte;
    }

    @Override
    public void run() {
        VideotapeDataListener listener = new VideotapeDataListener(this);
        loader = VideotapeCache.getInstance(owner.appContext)
                .loadVideotapeData(videotape, listener, startByte, endByte);
    }
}
