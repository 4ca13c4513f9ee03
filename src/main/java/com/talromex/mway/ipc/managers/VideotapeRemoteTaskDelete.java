/*
 * Deletes a batch of videotapes on the server and then locally, one tape at a time on its own
 * thread. For each tape whose server delete returns a 2xx code, the local file, thumbnail and
 * store record are removed, an update event is sent, and the server copy of the thumbnail is
 * deleted. Progress goes through VideotapeHandler: begin first, then exactly one of canceled or
 * end.
 */
package com.talromex.mway.ipc.managers;

import android.content.Context;

import com.talromex.mway.ipc.cs.CSClient;
import com.talromex.mway.ipc.handlers.VideotapeHandler;
import com.talromex.mway.ipc.interfaces.VideotapeListener;
import com.talromex.mway.ipc.model.Result;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.VideotapeUtils;

import java.util.ArrayList;

public class VideotapeRemoteTaskDelete extends VideotapeRemoteTask {

    private volatile boolean isDone = false;
    private volatile boolean isCanceled = false;
    /**
     * Filled from the caller's list in the constructor, so later changes to that list do not
     * affect the run.
     */
    private ArrayList<Videotape> videotapes = new ArrayList<Videotape>();

    VideotapeRemoteTaskDelete(Context context, ArrayList<Videotape> videotapes,
            VideotapeListener callback) {
        super(context, callback);
        this.videotapes.addAll(videotapes);
    }

    @Override
    public void run() {
        VideotapeHandler.onVideotapesDeleteBegin(callback);
        boolean isDeleteSucceed = false;
        try {
            CSClient csClient = CSClientManager.getCSClient(context);
            for (Videotape videotape : videotapes) {
                // Cancel is checked only between tapes, so a tape already being deleted finishes.
                // Returning here still runs the finally block, which reports the cancel.
                if (isCanceled) {
                    return;
                }

                String cameraDevId = videotape.getCameraDevId();
                String videotapeName = videotape.getVideotapeName();
                Result<String> result = csClient.deleteObject(cameraDevId,
                        videotapeName);
                // Integer division maps any 2xx code to 2; for example 204/100 is 2 and 404/100 is
                // 4.
                if (result != null && result.getCode() / 100 == 2) {
                    isDeleteSucceed = true;
                } else {
                    isDeleteSucceed = false;
                }

                if (isDeleteSucceed) {
                    VideotapeManager.deleteVideotapeOnLocal(context, videotape);
                    VideotapeHandler.onVideotapeUpdated(callback);
                    String imageName = VideotapeUtils
                            .getVideotapeThumbnailFileName(videotape);
                    // The result of the thumbnail delete is not checked, so a failure there does
                    // not change isDeleteSucceed.
                    csClient.deleteObject(cameraDevId, imageName);
                }
            }
        } finally {
            if (isCanceled) {
                VideotapeHandler.onVideotapesDeleteCanceled(callback);
            } else {
                // isDeleteSucceed holds only the outcome of the last tape processed, so a success
                // followed by a failure reports false.
                VideotapeHandler.onVideotapesDeleteEnd(callback,
                        isDeleteSucceed);
            }
            // Set after the final report, so isDone being true means listeners have already been
            // told; a cancel after this point does nothing.
            isDone = true;
        }
    }

    @Override
    public void cancel() {
        if (!isDone) {
            isCanceled = true;
        }
    }

    @Override
    public boolean isDone() {
        return isDone;
    }
}
