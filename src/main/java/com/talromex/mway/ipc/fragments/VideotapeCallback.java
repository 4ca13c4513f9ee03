/*
 * Receives VideotapeListener events and relays each one to the fragment's handler as a small
 * Runnable, so UI work runs on the handler's thread. Download begin, end, cancel and error events
 * redraw the adapter and edit button. Delete and sync events refresh the title, record deletions
 * and updates reload the list, and thumbnail updates redraw the adapter. Each data chunk also
 * bumps loadCount, which ProgressUpdateTask uses to drop stale progress.
 */
package com.talromex.mway.ipc.fragments;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.model.Videotape;

class VideotapeCallback extends VideotapeListener {
    final VideotapeListFragment fragment;
    /**
     * Starts at 0 and rises by one per data chunk; ProgressUpdateTask applies its update only
     * while its own sequence still equals this value.
     */
    long loadCount;

    VideotapeCallback(VideotapeListFragment fragment) {
        this.fragment = fragment;
        this.loadCount = 0;
    }

    @Override
    public void onLoadVideotapeData(Videotape vt, byte[] data,
            int length, int flag, long totalLength, long loadedSize,
            long packetNumber) {
        // The count is raised before posting, so the task carries the number of this chunk.
        // packetNumber, not loadedSize, is what the row receives as its progress.
        this.loadCount++;
        this.fragment.handler.post(new ProgressUpdateTask(this,
                this.loadCount, vt, packetNumber));
    }

    @Override
    public void onLoadVideotapeDataBegin(String username, String videoName) {
        this.fragment.handler.post(new LoadBeginTask(this));
    }

    @Override
    public void onLoadVideotapeDataCanceled(String username, String videoName) {
        this.fragment.handler.post(new LoadCanceledTask(this));
    }

    @Override
    public void onLoadVideotapeDataEnd(String username, String videoName) {
        this.fragment.handler.post(new LoadEndTask(this));
    }

    @Override
    public void onLoadVideotapeDataError(String username, String videoName) {
        this.fragment.handler.post(new LoadErrorTask(this));
    }

    @Override
    public void onVideotapesDeleteBegin() {
        this.fragment.handler.post(new DeleteBeginTask(this));
        // The start message goes through showMessage directly rather than as a posted task.
        this.fragment.showMessage(R.string.start_delete_videotapes);
    }

    @Override
    public void onVideotapesDeleteCanceled() {
        this.fragment.handler.post(new DeleteCanceledTask(this));
    }

    @Override
    public void onVideotapesDeleteEnd(boolean successful) {
        this.fragment.handler.post(new DeleteEndTask(this));
        // The result message is chosen after the title-refresh task has been posted.
        if (successful) {
            this.fragment.showMessage(R.string.delete_videotapes_successfully);
        } else {
            this.fragment.showMessage(R.string.delete_videotapes_failed);
        }
    }

    @Override
    public void onVideotapeDeleted(Videotape videotape) {
        this.fragment.handler.post(new VideotapeDeletedTask(this));
    }

    @Override
    public void onVideotapeFileDeleted() {
        this.fragment.handler.post(new FileDeletedTask(this));
    }

    @Override
    public void onVideotapeSynchronizeBegin() {
        this.fragment.handler.post(new SyncBeginTask(this));
    }

    @Override
    public void onVideotapeSynchronizeEnd() {
        this.fragment.handler.post(new SyncEndTask(this));
    }

    @Override
    public void onVideotapeUpdated() {
        this.fragment.handler.post(new VideotapeUpdatedTask(this));
    }

    @Override
    public void onVideotapesThumbnailSynchronizeBegin() {
        this.fragment.handler.post(new ThumbnailSyncBeginTask(this));
    }

    @Override
    public void onVideotapesThumbnailSynchronizeEnd() {
        this.fragment.handler.post(new ThumbnailSyncEndTask(this));
    }

    @Override
    public void onVideotapesThumbnailUpdated() {
        this.fragment.handler.post(new ThumbnailUpdatedTask(this));
    }
}
