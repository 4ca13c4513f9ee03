/*
 * Downloads a byte range of a videotape from the remote client and writes it into the local
 * videotape file at the same offset, reporting each chunk to the listener as it is written. Before
 * downloading, run() checks external storage, free space for the range, and that the file exists;
 * a failed check sets isDone and returns. cancel() sets a flag and closes the file and network
 * streams. run() checks that flag so a canceled load does not report its end, and exceptions from
 * the closed streams are not reported as errors.
 */
package com.talromex.mway.ipc.managers;

import android.content.Context;

import com.talromex.mway.ipc.cs.CSClient;
import com.talromex.mway.ipc.handlers.VideotapeHandler;
import com.talromex.mway.ipc.interfaces.VideotapeListener;
import com.talromex.mway.ipc.model.CSObject;
import com.talromex.mway.ipc.model.Result;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.FileUtils;
import com.talromex.mway.ipc.utils.IOUtils;
import com.talromex.mway.ipc.utils.LogHelper;
import com.talromex.mway.ipc.utils.StorageUtil;
import com.talromex.mway.ipc.utils.VideotapeUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class VideotapeLoadingTaskRemote extends VideotapeLoadingTask {
    private RandomAccessFile raf = null;
    private InputStream is = null;
    private volatile boolean isDone = false;
    private volatile boolean isCanceled = false;

    public VideotapeLoadingTaskRemote(Context context, Videotape videotape,
            VideotapeListener callback, long rangeBegin, long rangeEnd) {
        super(context, videotape, callback, rangeBegin, rangeEnd);
    }

    @Override
    public void run() {
        String cameraDevId = videotape.getCameraDevId();
        String videotapeName = videotape.getVideotapeName();
        VideotapeHandler.onLoadVideotapeDataBegin(cameraDevId, videotapeName, callback);
        long toLoad = rangeEnd - rangeBegin + 1;
        if (!FileUtils.isExternalStorageAvaliable()) {
            // No error callback is sent here, so the listener has only seen the begin callback.
            isDone = true;
            return;
        }
        String videotapePath = VideotapeUtils.getVideotapePath(videotape);
        File videotapeDirFile = StorageUtil.getVideotapeDirFile();
        File videotapeFile = new File(videotapePath);
        // Requires free space for the whole range of toLoad bytes, e.g. 10000 for 0..9999, even if
        // part of the file already exists.
        if (!FileUtils.hasEnoughSpace(videotapeDirFile, toLoad)) {
            VideotapeHandler.onVideotapeSynchronizeError(callback);
            isDone = true;
            return;
        }
        FileUtils.createFileIfNotExists(videotapeFile);
        if (!FileUtils.isFileExists(videotapeFile)) {
            VideotapeHandler.onVideotapeSynchronizeError(callback);
            isDone = true;
            return;
        }
        try {
            int count = -1;
            int loaded = 0;
            byte[] buffer = new byte[8 * 1024];
            // Mode "rws" makes every write reach storage synchronously. Seeking to rangeBegin puts
            // the downloaded bytes at their real offset, and writing beyond the current end
            // extends the file.
            raf = new RandomAccessFile(videotapeFile, "rws");
            raf.seek(rangeBegin);
            CSClient csClient = CSClientManager.getCSClient(context);
            Result<CSObject> result =
                    csClient.getObject(cameraDevId, videotapeName, rangeBegin, rangeEnd);
            if (isCanceled) {
                return;
            }
            if (result == null || result.getCode() / 100 != 2) {
                VideotapeHandler.onLoadVideotapeDataError(cameraDevId, videotapeName, callback);
                return;
            }
            CSObject csObject = result.getData();
            if (csObject != null) {
                is = csObject.getObjectContent();
                // Stops on cancel, at the server's end of stream, or once toLoad bytes have
                // arrived; raf.length() reports the file size after each write.
                while (!isCanceled && loaded < toLoad && (count = is.read(buffer)) != -1) {
                    raf.write(buffer, 0, count);
                    loaded += count;
                    LogHelper.e("loadRemoteData: " + loaded + " / " + toLoad);
                    VideotapeHandler.onLoadVideotapeData(videotape, buffer, 0, count, loaded,
                            toLoad, raf.length(), callback);
                }
            }
            if (isCanceled) {
                return;
            }
            VideotapeHandler.onLoadVideotapeDataEnd(cameraDevId, videotapeName, callback);
            VideotapeHandler.onVideotapeUpdated(callback);
        } catch (Exception e) {
            e.printStackTrace();
            // cancel() closes raf and is from another thread, so the resulting I/O exception is
            // expected and is not reported as an error.
            if (!isCanceled) {
                VideotapeHandler.onLoadVideotapeDataError(cameraDevId, videotapeName, callback);
            }
        } finally {
            IOUtils.closeSilently(raf);
            IOUtils.closeSilently(is);
            // Set in finally so the queue's polling loop ends on every exit from the try,
            // including the cancel returns.
            isDone = true;
        }
    }

    @Override
    public void cancel() {
        // Has no effect once run() has finished; the canceled callback is sent from here, not from
        // run().
        if (!isDone) {
            isCanceled = true;
            try {
                IOUtils.closeSilently(raf);
                IOUtils.closeSilently(is);
            } catch (Exception e) {
                e.printStackTrace();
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
