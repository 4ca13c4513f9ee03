/*
 * Receives the events of the tasks VideotapeCache starts and mirrors them into the cache. Begin
 * and end events of the two syncs and of deletion toggle the synchronizing, thumbnailSynchronizing
 * and deleting flags. An update event rebuilds the cached map.
 */
package com.talromex.mway.ipc.dm;

import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;

class VideotapeCacheListener extends VideotapeListener {

    final VideotapeCache cache;
    
    VideotapeCacheListener(VideotapeCache c) {
        cache = c;
    }

    @Override
    public void onVideotapesThumbnailSynchronizeBegin() {
        Logger2.logError("onVideotapesThumbnailSynchronizeBegin");
        LogUtil.logInfo("onVideotapesThumbnailSynchronizeBegin");
        cache.thumbnailSynchronizing = true;
    }
    
    @Override
    public void onVideotapesThumbnailSynchronizeEnd() {
        Logger2.logError("onVideotapesThumbnailSynchronizeEnd");
        LogUtil.logInfo("onVideotapesThumbnailSynchronizeEnd");
        cache.thumbnailSynchronizing = false;
    }

    // The old store's and today's thumbnail syncs begin as the one above and end under names of their own.
    @Override
    public void onVideotapesThumbnailSynchronizeEndFromOld() {
        onVideotapesThumbnailSynchronizeEnd();
    }

    @Override
    public void onVideotapesThumbnailSynchronizeEndTagOne() {
        onVideotapesThumbnailSynchronizeEnd();
    }
    
    @Override
    public void onVideotapeSynchronizeBegin() {
        Logger2.logError("onVideotapeSynchronizeBegin");
        LogUtil.logInfo("onVideotapeSynchronizeBegin");
        cache.synchronizing = true;
    }

    @Override
    public void onVideotapeSynchronizeEnd() {
        Logger2.logError("onVideotapeSynchronizeEnd");
        LogUtil.logInfo("onVideotapeSynchronizeEnd");
        cache.synchronizing = false;
    }

    /**
     * Only logs; for a deletion, the cached map changes through onVideotapeUpdated.
     */
    @Override
    public void onVideotapeDeleted(Videotape videotape) {
        Logger2.logError("onVideotapeDeleted: " + videotape);
    }

    /**
     * reloadVideotapes takes the cache's lock, so readers of the map wait instead of seeing it
     * half rebuilt. VideotapeDeleteTask calls notifyVideotapeUpdated after each successful
     * deletion.
     */
    @Override
    public void onVideotapeUpdated() {
        // Reload videotapes to cache.
        cache.reloadVideotapes();
    }

    @Override
    public void onVideotapesDeleteBegin() {
        Logger2.logError("onVideotapesDeleteBegin");
        LogUtil.logInfo("onVideotapesDeleteBegin");
        cache.deleting = true;
    }

    @Override
    public void onVideotapesDeleteEnd(boolean success) {
        Logger2.logError("onVideotapesDeleteEnd: " + success);
        LogUtil.logInfo("onVideotapesDeleteEnd: " + success);
        cache.deleting = false;     
    }

    /**
     * A cancel clears deleting the same way an end does.
     */
    @Override
    public void onVideotapesDeleteCanceled() {
        Logger2.logError("onVideotapesDeleteCanceled");
        LogUtil.logInfo("onVideotapesDeleteCanceled");
        cache.deleting = false;
    }
    
}
