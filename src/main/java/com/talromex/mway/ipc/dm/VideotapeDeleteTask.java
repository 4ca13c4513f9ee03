/*
 * Deletes a list of videotapes on its own thread, first in remote storage and then locally. For
 * each tape it picks the new or old store client by getIsNewUds, and uses the secure call when
 * DMManager.getStoreAddressType is "1". A 2xx result removes the local files and database row,
 * notifies an update, and deletes the remote thumbnail. Begin is reported first, and the finally
 * block reports either canceled or end and then marks the task finished.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;

import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.events.VideotapeDispatcher;
import com.talromex.mway.ipc.model.TaggedData;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.cloudstorage.ObjectStorageClient;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.RecordPathUtil;

import java.util.ArrayList;

public class VideotapeDeleteTask extends VideotapeTask2 {
    
    /**
     * volatile, so a thread polling isFinished sees the write made at the end of run.
     */
    private volatile boolean finished = false;
    /**
     * Checked before each videotape. Once it is true the loop returns, and the finally block
     * reports a cancel instead of an end.
     */
    private volatile boolean cancelled = false;
    private final ArrayList videotapes = new ArrayList();
    
    @Override
    public boolean isFinished() {
        return finished;
    }
    
    VideotapeDeleteTask(Context context, ArrayList videotapes, VideotapeListener listener) {
        super(context, listener);
        
        this.videotapes.addAll(videotapes);
        
    }

    public void run() {
    	VideotapeDispatcher.notifyVideotapesDeleteBegin(listener);
        
        boolean success = false;
        try {
            // Exceptions are not caught in run. The finally block still reports end with the
            // current success value and sets finished.
            ObjectStorageClient newStoreClient = ConnectionFactory.createStoreClient(context);
            ObjectStorageClient oldStoreClient = ConnectionFactory.createOldStoreClient(context);
            
            for (int i = 0; i < videotapes.size(); i++) {
            	Videotape videotape = (Videotape) videotapes.get(i);
            	if (cancelled) {
                    return;
                }
            	
            	String deviceId = videotape.getCameraDevId();
            	String fileName = videotape.getVideotapeName();
            	String isNewUds = videotape.getIsNewUds();
            	TaggedData result = null;
            	if ("1".equals(DMManager.getStoreAddressType())) {
            		if (isNewUds.equals("new")){
            			result = newStoreClient.deleteObjectSecure(deviceId, fileName);
            		}else{
            			result = oldStoreClient.deleteObjectSecure(deviceId, fileName);
            		}
            		LogUtil.logInfo("视频删除的时候，从https请求删除...");
            		Logger2.logWithCaller("视频删除的时候，从https请求删除...");
            	}else{
            		if (isNewUds.equals("new")){
            			result = newStoreClient.deleteObject(deviceId, fileName);
            		}else{
            			result = oldStoreClient.deleteObject(deviceId, fileName);
            		}
            		LogUtil.logInfo("视频删除的时候，从http请求删除...");
            		Logger2.logWithCaller("视频删除的时候，从http请求删除...");
            	}

                // A status counts as success when its hundreds digit is 2: 204 / 100 is 2, while
                // 404 / 100 is 4. success is reassigned for every tape, so the end event carries
                // the result of the last tape tried, or false for an empty list.
                success = (result != null && (result.getType() / 100) == 2);
                if (success) {
                    VideotapeCache.deleteVideotape(context, videotape);
                    VideotapeDispatcher.notifyVideotapeUpdated(listener);
                    
                    // Delete the thumbnail file.
                    String thumbName = RecordPathUtil.getThumbnailName(videotape);
                    if (isNewUds.equals("new")){
                    	// The thumbnail is removed with plain deleteObject on either store, and
                    	// its result is not checked.
                    	newStoreClient.deleteObject(deviceId, thumbName);
                	}else{
                		oldStoreClient.deleteObject(deviceId, thumbName);
                	}
                }
            }
        } finally {
            if (cancelled) {
            	VideotapeDispatcher.notifyVideotapesDeleteCanceled(listener);
            } else {
            	VideotapeDispatcher.notifyVideotapesDeleteEnd(listener, success);
            }
            
            finished = true;
        }
        
    }

}
