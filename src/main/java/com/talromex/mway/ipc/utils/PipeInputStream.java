package com.talromex.mway.ipc.utils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class PipeInputStream extends PipedInputStream {
    private final PipedOutputStream outputStream;

    public PipeInputStream(PipedOutputStream paramOutputStream) {
        this.outputStream = paramOutputStream;
    }

    /**
     * Wakes a writer waiting for room as soon as bytes are taken; PipedInputStream alone lets it
     * wait up to a second for each buffer.
     */
    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        notifyAll();
        return n;
    }

    @Override
    public synchronized void close() throws IOException {
        super.close();
        this.outputStream.close();
    }
}
