/*
 * Downloads an inclusive byte range of a recording from the object store into the local file at
 * the same offsets, reporting each chunk to the listener as it is written. run checks storage
 * first: no mounted card, too little free space or a file that cannot be created each end the task
 * before any download, the last two with a synchronize error. The response body is copied in
 * chunks until the range is complete, the stream ends, or cancel, called from another thread, sets
 * cancelled and closes the streams.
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
import com.talromex.mway.ipc.utils.RecordPathUtil;
import com.talromex.mway.ipc.utils.StorageUtils;
import com.talromex.mway.ipc.utils.StorageUtils2;
import com.talromex.mway.ipc.utils.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class RemoteLoadTask extends VideotapeTask {

    private RandomAccessFile randomAccessFile = null;

    private InputStream remoteStream = null;

    private volatile boolean done = false;

    private volatile boolean cancelled = false;

    public RemoteLoadTask(Context context, Videotape videotape, VideotapeListener listener,
                          long startPos, long endPos) {
        super(context, videotape, listener, startPos, endPos);
    }

    @Override
    public void cancel() {
        if (!done) {
            // cancelled is set before the streams are closed, so the failure this causes in run is
            // taken as a cancellation and not reported as an error.
            cancelled = true;
            try {
                StreamUtils.close(randomAccessFile);
                StreamUtils.close(remoteStream);
            } catch (Exception e) {
                e.printStackTrace();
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

        // The range is inclusive: startPos 0 and endPos 99 give 100 bytes, the amount checked
        // against free space.
        long totalLength = endPos - startPos + 1;
        if(!StorageUtils2.isSdCardMounted()) {
            // These returns come before the try and skip its finally, so done must be set here or
            // the queue would keep polling this task.
            done = true;
            return;
        }
        String path = RecordPathUtil.getLocalStoragePath(videotape);
        File cacheDir = StorageUtils.getCacheDirectory();
        File file = new File(path);

        if (!StorageUtils2.hasEnoughSpace(cacheDir, totalLength)) {
            VideotapeDispatcher.notifyVideotapeSynchronizeError(listener);
            done = true;
            return;
        }
        StorageUtils2.createFile(file);
        if (!StorageUtils2.exists(file)) {
            VideotapeDispatcher.notifyVideotapeSynchronizeError(listener);
            done = true;
            return;
        }
        try {
            byte[] buffer = new byte[8192];
            int total = 0;
            int len = 0;
            randomAccessFile = new RandomAccessFile(file, "rws");
            // Writing starts at startPos, so the local file keeps the recording's own byte offsets
            // and a later local read of the same range finds them.
            randomAccessFile.seek(startPos);
            ObjectStorageClient client = null;
		      if(videotape.getIsNewUds().equals("new")) {
		          client = ConnectionFactory.createStoreClient(context);
		      } else {
		          client = ConnectionFactory.createOldStoreClient(context);
		      }
		
		      TaggedData taggedData;
		      if("1".equals(DMManager.getStoreAddressType())) {
		    	  taggedData = client.getObjectSecure(devId, name, startPos, endPos);
		      } else {
		    	  taggedData = client.getObject(devId, name, startPos, endPos);
		      }
		      if (cancelled) {
		          return;
		      }
		      // Only a type in the 200s counts as success, for example 200 or 206; a null result
		      // or 404 reports an error.
		      if (taggedData == null || taggedData.getType() / 100 != 2) {
		          VideotapeDispatcher.notifyLoadVideotapeDataError(devId, name, listener);
		          return;
		      }
		      CSObject csObject = (CSObject)taggedData.getData();
		      if (csObject != null) {
		          remoteStream = csObject.getObjectContent();
                  while (!cancelled && total < totalLength
                          && (len = remoteStream.read(buffer)) != -1) {
                          randomAccessFile.write(buffer, 0, len);
                          total += len;
                          Logger2.logError("loadRemoteData: " + total + " / " + totalLength);
                          // The reported file size is the local file's length after this chunk was
                          // written.
                          VideotapeDispatcher.notifyLoadVideotapeData(videotape, buffer, 0, len,
                                  total, totalLength,
                                  randomAccessFile.length(), listener);
                      }
		      }
                // Also reached when no object came back.
                if (cancelled) {
                    return;
                }
                VideotapeDispatcher.notifyLoadVideotapeDataEnd(devId, name, listener);
                VideotapeDispatcher.notifyVideotapeUpdated(listener);
            } catch (Exception e) {
                e.printStackTrace();
                if (!cancelled) {
                    VideotapeDispatcher.notifyLoadVideotapeDataError(devId, name, listener);
                }
                return;
        } finally {
		      StreamUtils.close(randomAccessFile);
		      StreamUtils.close(remoteStream);
		      // Set on every return inside the try, so isDone turns true however the download
		      // ends.
		      done = true;
        }
    }

}
