/*
 * Drains the pipe that a LocalRemoteLoadTask fills and forwards each chunk to the listener with
 * the running total, the requested length and the local file's current size, which grows while
 * downloaded bytes are appended. The same buffer is refilled on every pass.
 */
package com.talromex.mway.ipc.dm;

import com.talromex.mway.ipc.events.VideotapeDispatcher;
import com.talromex.mway.ipc.utils.StreamUtils;

import java.io.File;

class PipeReaderThread extends Thread {

    final LocalRemoteLoadTask owner;

    final File file;

    PipeReaderThread(LocalRemoteLoadTask owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            long total = 0;
            int len = 0;
            byte[] buffer = new byte[8192];
            long needLength = owner.endPos + 1 - owner.startPos;
            // cancelled is checked after each read, so the chunk read at the moment of
            // cancellation is dropped.
            while ((len = owner.pipeIn.read(buffer)) != -1 && !owner.cancelled) {
                total += len;
                VideotapeDispatcher.notifyLoadVideotapeData(owner.videotape, buffer, 0, len,
                        total, needLength,
                        file.length(), owner.listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(owner.pipeIn);
        }
    }
}
