/*
 * Serves a byte range of a videotape to the listener through an in-memory pipe. A background
 * reader thread drains the pipe and reports each chunk, while run() fills the pipe, first from the
 * locally cached file. For bytes the file does not hold yet, run() fetches them from the remote
 * client and appends them to the file. If the file is shorter than the range start, the whole
 * range is fetched remotely and not cached. cancel() sets a shared flag and closes the streams.
 */
package com.talromex.mway.ipc.managers;

import android.content.Context;

import com.talromex.mway.ipc.cs.CSClient;
import com.talromex.mway.ipc.handlers.VideotapeHandler;
import com.talromex.mway.ipc.interfaces.VideotapeListener;
import com.talromex.mway.ipc.model.CSObject;
import com.talromex.mway.ipc.model.Result;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.IOUtils;
import com.talromex.mway.ipc.utils.LogHelper;
import com.talromex.mway.ipc.utils.PipedInputStreamConnection;
import com.talromex.mway.ipc.utils.VideotapeUtils;

import java.io.File;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.RandomAccessFile;

public class VideotapeLoadingTaskLocalAndRemote extends VideotapeLoadingTask {
    private PipedOutputStream pos = null;
    private PipedInputStream pis = null;
    private RandomAccessFile raf = null;
    private InputStream is = null;
    /**
     * Volatile because run(), the reader thread and the caller of cancel() read and write these
     * flags from different threads.
     */
    private volatile boolean isDone = false;
    private volatile boolean isCanceled = false;

    public VideotapeLoadingTaskLocalAndRemote(Context context, Videotape videotape,
            VideotapeListener callback, long rangeBegin, long rangeEnd) {
        super(context, videotape, callback, rangeBegin, rangeEnd);
    }

    @Override
    public void run() {
        String cameraDevId = videotape.getCameraDevId();
        String videotapeName = videotape.getVideotapeName();
        VideotapeHandler.onLoadVideotapeDataBegin(cameraDevId, videotapeName, callback);
        File videotapeFile = new File(VideotapeUtils.getVideotapePath(videotape));
        // Writes to pos block while the pipe's buffer is full, so reading from the file or the
        // network keeps pace with the reader thread.
        pos = new PipedOutputStream();
        pis = new PipedInputStreamConnection(pos);
        try {
            pos.connect(pis);
            // Reader thread: forwards everything written to the pipe to the callback
            new Thread() {
                public void run() {
                    try {
                        int read = -1;
                        byte[] buffer = new byte[8 * 1024];
                        long loaded = 0;
                        // The loop ends when pos is closed, which makes read return -1, or on
                        // cancel; a chunk read just as cancel is set is dropped.
                        long toload = rangeEnd - rangeBegin + 1;
                        while ((read = pis.read(buffer)) != -1 && !isCanceled) {
                            loaded += read;
                            VideotapeHandler.onLoadVideotapeData(videotape, buffer, 0, read, loaded,
                                    toload, videotapeFile.length(), callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        IOUtils.closeSilently(pis);
                    }
                }
            }.start();

            long fileLength = videotapeFile.length();
            // If fileLength equals rangeBegin, need is 0, nothing is read locally, and the whole
            // range is fetched and appended.
            if (fileLength >= rangeBegin) {
                long fileRangeBegin = 0;
                long fileRangeEnd = 0;
                fileRangeBegin = rangeBegin;
                // Clamps the local read to the file's last byte. Example: fileLength 10000 and
                // range 2000..19999 give fileRangeEnd 9999, need 8000 and toload 18000.
                fileRangeEnd = rangeEnd > (fileLength - 1) ? (fileLength - 1) : rangeEnd;
                raf = new RandomAccessFile(videotapeFile, "rws");
                // For an empty file with rangeBegin 0, fileRangeEnd is -1 and the seek is skipped;
                // raf already starts at offset 0.
                if (fileRangeBegin != -1 && fileRangeEnd != -1) {
                    raf.seek(fileRangeBegin);
                }
                int count = -1;
                byte[] buffer = new byte[8 * 1024];
                long loaded = 0;
                long toload = rangeEnd - rangeBegin + 1;
                long need = fileRangeEnd - fileRangeBegin + 1;

                // Each read asks for a full buffer while at least 8192 bytes are still wanted,
                // otherwise only the rest, e.g. 1808 once 8192 of 10000 are loaded.
                int length =
                        (int) ((toload - loaded) / buffer.length > 0 ? buffer.length
                                : ((toload - loaded) % buffer.length));
                // In the example the first read returns 8000 because the file ends there, so the
                // loop stops with raf positioned at the end of the file.
                while (loaded < need && (count = raf.read(buffer, 0, length)) != -1) {
                    if (isCanceled) {
                        // Returning skips the end callbacks; finally still closes the streams and
                        // sets isDone.
                        return;
                    }
                    pos.write(buffer, 0, count);
                    pos.flush();
                    loaded += count;
                    length =
                            (int) ((toload - loaded) / buffer.length > 0 ? buffer.length
                                    : ((toload - loaded) % buffer.length));
                }

                // Fetch the part not yet cached locally and append it to the file
                if (loaded < toload) {
                    CSClient csClient = CSClientManager.getCSClient(context);
                    // The request starts right after the cached bytes, at 10000 in the example,
                    // and raf.write below appends to the file because raf sits at its end.
                    Result<CSObject> result =
                            csClient.getObject(cameraDevId, videotapeName, rangeBegin + loaded,
                                    rangeEnd);
                    if (isCanceled) {
                        return;
                    }
                    // Any status outside 200-299 counts as a failure.
                    if (result == null || result.getCode() / 100 != 2) {
                        VideotapeHandler.onLoadVideotapeDataError(cameraDevId, videotapeName,
                                callback);
                        return;
                    }
                    CSObject csObject = result.getData();
                    if (csObject != null) {
                        is = csObject.getObjectContent();
                        while (!isCanceled && loaded < toload && ((count = is.read(buffer)) != -1)) {
                            raf.write(buffer, 0, count);
                            pos.write(buffer, 0, count);
                            pos.flush();
                            loaded += count;
                            LogHelper.e("loadLocalDataAndRemoteData: " + loaded + " / " + toload);
                        }
                    }
                }
            } else {
                // Here the range goes to the pipe only; nothing is written to the file and raf
                // stays null.
                byte[] buffer = new byte[8 * 1024];
                CSClient csClient = CSClientManager.getCSClient(context);
                Result<CSObject> result =
                        csClient.getObject(cameraDevId, videotapeName, rangeBegin, rangeEnd);
                if (result == null || result.getCode() / 100 != 2) {
                    VideotapeHandler.onLoadVideotapeDataError(cameraDevId, videotapeName,
                            callback);
                    return;
                }
                CSObject csObject = result.getData();
                if (csObject != null) {
                    is = csObject.getObjectContent();
                    long loaded = 0;
                    long toload = rangeEnd - rangeBegin + 1;
                    int count = -1;
                    while (!isCanceled && loaded < toload && (count = is.read(buffer)) != -1) {
                        pos.write(buffer, 0, count);
                        pos.flush();
                        loaded += count;
                        LogHelper.e("loadLocalDataAndRemoteData: " + loaded + " / " + toload);

                    }
                }
            }
            VideotapeHandler.onLoadVideotapeDataEnd(cameraDevId, videotapeName, callback);
            VideotapeHandler.onVideotapeUpdated(callback);
        } catch (Exception e) {
            e.printStackTrace();
            VideotapeHandler.onLoadVideotapeDataError(cameraDevId, videotapeName, callback);
            IOUtils.closeSilently(pis);
        } finally {
            IOUtils.closeSilently(raf);
            IOUtils.closeSilently(is);
            // Closing pos lets the reader thread drain what is buffered and then see end of
            // stream.
            IOUtils.closeSilently(pos);
            isDone = true;
        }
    }

    @Override
    public void cancel() {
        LogHelper.trace("LR cancel: isDone=" + isDone);
        // Only an unfinished task is canceled, and it reports canceled at once. Closing raf, is
        // and pis makes blocked I/O in run() and in the reader thread stop instead of waiting for
        // more data.
        if (!isDone) {
            isCanceled = true;
            try {
                IOUtils.closeSilently(raf);
                IOUtils.closeSilently(is);
                IOUtils.closeSilently(pis);
            } catch (Exception e) {
                LogHelper.trace("crash when cancel");
            }
            VideotapeHandler.onLoadVideotapeDataCanceled(videotape.getCameraDevId(),
                    videotape.getVideotapeName(), callback);
        }
    }

    @Override
    public boolean isDone() {
        return isDone;
    }

    @Override
    public boolean isCanceled() {
        return isCanceled;
    }

}
