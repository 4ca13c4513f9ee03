/*
 * Piped input stream that also closes its paired output stream when it is closed.
 */
package com.talromex.mway.ipc.utils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class PipeInputStream extends PipedInputStream {
    private final PipedOutputStream outputStream;

    /**
     * The no-argument super constructor leaves the pipe unconnected, so it must be connected
     * before any read.
     */
    public PipeInputStream(PipedOutputStream outputStream) {
        this.outputStream = outputStream;
    }

    @Override
    public synchronized void close() throws IOException {
        super.close();
        this.outputStream.close();
    }
}
