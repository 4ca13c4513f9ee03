/*
 * Piped input stream whose close also closes the PipedOutputStream given to its constructor; the
 * constructor stores that stream but does not connect the pipe.
 */
package com.talromex.mway.ipc.utils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class PipedInputStreamConnection extends PipedInputStream {

    private PipedOutputStream pos;

    public PipedInputStreamConnection(PipedOutputStream out) {
        this.pos = out;
    }

    @Override
    public synchronized void close() throws IOException {
        super.close();
        pos.close();

    }

}
