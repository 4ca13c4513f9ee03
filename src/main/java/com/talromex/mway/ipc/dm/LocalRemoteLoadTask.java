/*
 * Serves a byte range of a recording by combining the local file with the object store, pushing
 * every byte into a pipe that a PipeReaderThread drains and reports to the listener. run first
 * sends whatever part of the range the local file holds, then asks the store for the rest,
 * appending downloaded bytes to the local file while piping them on. If the local file ends before
 * startPos, the whole range comes from the store and is only piped. cancel, called from another
 * thread, sets cancelled and closes the streams so blocked reads and writes in run fail.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;

import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.cloudstorage.ObjectStorageClient;
import com.talromex.mway.ipc.events.VideotapeDispatcher;
import com.talromex.mway.ipc.model.CSObject;
import com.talromex.mway.ipc.model.TaggedData;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.PipeInputStream;
import com.talromex.mway.ipc.utils.RecordPathUtil;
import com.talromex.mway.ipc.utils.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.RandomAccessFile;

public class LocalRemoteLoadTask extends VideotapeTask {

    private PipedOutputStream pipeOut = null;

    /**
     * Package-private so PipeReaderThread can read from it and close it.
     */
    PipedInputStream pipeIn = null;

    private RandomAccessFile localFile = null;

    private InputStream remoteStream = null;

    private volatile boolean done = false;

    /**
     * Package-private and volatile so PipeReaderThread, on its own thread, sees a cancellation.
     */
    volatile boolean cancelled = false;

    public LocalRemoteLoadTask(Context context,
                               Videotape videotape,
                               VideotapeListener listener,
                               long startPos,
                               long endPos) {
        super(context, videotape, listener, startPos, endPos);
    }

    @Override
    public void cancel() {
        Logger2.logWithCaller("LR cancel: isDone=" + done);
        // Once run has finished, cancel neither closes anything nor sends a cancel notification.
        if (!done) {
            cancelled = true;
            try{
                StreamUtils.close(localFile);
                StreamUtils.close(remoteStream);
                StreamUtils.close(pipeIn);
            } catch (Exception e) {
                Logger2.logWithCaller("crash when cancel");
            }
            VideotapeDispatcher.notifyLoadVideotapeDataCanceled(videotape.getCameraDevId(),
                    videotape.getVideotapeName(), listener);
        }
    }

    @Override
    public boolean isDone() {
        return done;
    }
    
    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        String devId = videotape.getCameraDevId();
        String name = videotape.getVideotapeName();
        VideotapeDispatcher.notifyLoadVideotapeDataBegin(devId, name, listener);
        File file = new File(RecordPathUtil.getLocalStoragePath(videotape));

        pipeOut = new PipedOutputStream();
        pipeIn = new PipeInputStream(pipeOut);
        try {
            pipeOut.connect(pipeIn);
            // The reader is started before any data is written, so it is already draining the pipe
            // while run fills it.
            new PipeReaderThread(this, file).start();
            //read local data to target stream
            long total = 0;
            long totalLength = file.length();
            // The local file ends before the requested start, so the full range is fetched from
            // the store; nothing is written to the local file on this path.
            if (totalLength < startPos) {
                byte[] buffer = new byte[8192];
                int len = 0;
                ObjectStorageClient client = null;
                // The recording's own flag picks which kind of store client serves it.
                if(videotape.getIsNewUds().equals("new")) {
                    client = ConnectionFactory.createStoreClient(context);
                } else {
                    client = ConnectionFactory.createOldStoreClient(context);
                }
                TaggedData taggedData = null;
                // The address type "1" selects the secure fetch; any other value uses the plain
                // one.
                if("1".equals(DMManager.getStoreAddressType())) {
                    taggedData = client.getObjectSecure(devId, name, startPos, endPos);
                } else {
                    taggedData = client.getObject(devId, name, startPos, endPos);
                }
                // Only a type in the 200s counts as success: 200 or 206 passes, while 404 or a
                // null result reports an error.
                if (taggedData == null || taggedData.getType() / 100 != 2) {
                    VideotapeDispatcher.notifyLoadVideotapeDataError(devId, name, listener);
                    return;
                }
                CSObject csObject = (CSObject)taggedData.getData();
                if (csObject != null) {
                    remoteStream = csObject.getObjectContent();
                    // The range is inclusive, so startPos 0 and endPos 99 need 100 bytes.
                    long needTotal = endPos - startPos + 1;
                    while (!cancelled && (total < needTotal) && ((len = remoteStream.read(buffer)) != -1)) {
                        pipeOut.write(buffer, 0, len);
                        pipeOut.flush();
                        total += len;
                        Logger2.logError("loadLocalDataAndRemoteData: " + total + " / " + needTotal);
                    }
                }
                VideotapeDispatcher.notifyLoadVideotapeDataEnd(devId, name, listener);
                VideotapeDispatcher.notifyVideotapeUpdated(listener);
                return;
            }
        
            long end = endPos;

            // Clamps the local read to the last byte the file holds: a 5000-byte file with endPos
            // 9999 gives end 4999.
            if (totalLength <= end) {
                end = totalLength - 1;
            }

            // "rws" makes each later write of downloaded bytes reach the storage device
            // synchronously, content and metadata alike.
            localFile = new RandomAccessFile(file, "rws");
            // With startPos 0 and an empty file, end is -1 and no seek is made; needTotal is then
            // 0, the local loop is skipped and the whole range comes from the store.
            if (startPos != -1 && end != -1) {
                localFile.seek(startPos);
            }
            byte[] buffer = new byte[8192];
            int len = 0;

            // needLength covers the whole request, needTotal only the part the local file holds: a
            // 5000-byte file with startPos 1000 and endPos 9999 gives 9000 and 4000.
            long needLength = endPos + 1 - startPos;
            long needTotal = end + 1 - startPos;
            len = (int)(((needLength - total) / buffer.length) > 0 ? buffer.length
                    : (needLength - total) % buffer.length);
            while ((total < needTotal) && ((len = localFile.read(buffer, 0, len)) != -1)) {
                if (cancelled == true) {
                    return;
                }
                pipeOut.write(buffer, 0, len);
                pipeOut.flush();
                total += len;
                len = (int)(((needLength - total) / buffer.length) > 0 ? buffer.length
                        : (needLength - total) % buffer.length);
            }

            // Continuing that example, total is 4000, so the store is asked for bytes 5000 to
            // 9999; the file pointer sits at the file's end, so each downloaded chunk extends the
            // local file as it is piped.
            if (total < needLength) {
            	ObjectStorageClient client = null;
                if(videotape.getIsNewUds().equals("new")) {
                    client = ConnectionFactory.createStoreClient(context);
                } else {
                    client = ConnectionFactory.createOldStoreClient(context);
                }
                TaggedData taggedData;
                if("1".equals(DMManager.getStoreAddressType())) {
                    taggedData = client.getObjectSecure(devId, name, startPos + total, endPos);
                } else {
                    taggedData = client.getObject(devId, name, startPos + total, endPos);
                }
                // A cancel that arrives during the fetch is honoured before the response is used.
                if (cancelled) {
                    return;
                }
                if (taggedData == null || taggedData.getType() / 100 != 2) {
                    VideotapeDispatcher.notifyLoadVideotapeDataError(devId, name, listener);
                    return;
                }
                CSObject csObject = (CSObject)taggedData.getData();
                if (csObject != null) {
                    remoteStream = csObject.getObjectContent();
                    while (!cancelled && total < needLength
                            && ((len = remoteStream.read(buffer)) != -1)) {
                        localFile.write(buffer, 0, len);
                        pipeOut.write(buffer, 0, len);
                        pipeOut.flush();
                        total += len;
                        Logger2.logError("loadLocalDataAndRemoteData: " + total + " / " + needLength);
                    }
                }
            }
            VideotapeDispatcher.notifyLoadVideotapeDataEnd(devId, name, listener);
            VideotapeDispatcher.notifyVideotapeUpdated(listener);
        } catch (Exception e) {
            e.printStackTrace();
            if (!cancelled) {
                VideotapeDispatcher.notifyLoadVideotapeDataError(devId, name, listener);
            }
            // Closing the read end also stops the reader thread when run fails.
            StreamUtils.close(pipeIn);
            return;
        } finally {
            StreamUtils.close(localFile);
            StreamUtils.close(remoteStream);
            // Closing the writing end of the pipe is how the reader thread learns that no more
            // data will come.
            StreamUtils.close(pipeOut);
            // Set on every exit from the try, including the early returns, so the queue's wait on
            // isDone ends.
            done = true;
        }
    }
}
