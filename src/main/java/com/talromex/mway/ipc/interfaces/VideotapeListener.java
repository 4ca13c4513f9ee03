/*
 * Concrete base class for videotape and photo callbacks whose methods are all empty, so a subclass
 * overrides only what it needs and can be instantiated directly. VideotapeHandler forwards each of
 * its events to the method of the same name here, either on a per-call instance or on registered
 * ones. Download events are keyed by camera device id and tape name and split into begin, data,
 * end, canceled and error callbacks. Delete events are split into begin, per-tape, per-file, end
 * with a success flag, and canceled.
 */
package com.talromex.mway.ipc.interfaces;

import android.graphics.drawable.BitmapDrawable;

import com.talromex.mway.ipc.model.Camera;
import com.talromex.mway.ipc.model.Videotape;

public class VideotapeListener {

    // Video tape
    public void onVideotapeUpdated() {
    }

    public void onLoadVideotapeDataBegin(String cameraDevId, String videotapeName) {
    }

    /**
     * Receives a shared byte array together with the offset and length that delimit the bytes of
     * this chunk, plus the loaded, total and localFileLength counters exactly as the sender passed
     * them.
     */
    public void onLoadVideotapeData(Videotape videotape, byte[] videotapeData, int offset,
            int length, long loaded, long total, long localFileLength) {
    }

    public void onLoadVideotapeDataCanceled(String cameraDevId, String videotapeName) {
    }

    public void onLoadVideotapeDataEnd(String cameraDevId, String videotapeName) {
    }

    public void onLoadVideotapeDataError(String cameraDevId, String videotapeName) {
    }

    public void onVideotapeSynchronizeBegin() {
    }

    public void onVideotapeSynchronizeEnd() {
    }

    public void onVideotapeSynchronizeError() {
    }

    public void onVideotapesDeleteBegin() {
    }

    public void onVideotapeDeleted(Videotape deletedTape) {
    }

    public void onVideotapeFileDeleted() {
    }

    public void onVideotapesDeleteEnd(boolean isDeleteSucceed) {
    }

    public void onVideotapesDeleteCanceled() {
    }
    
    public void onVideotapesThumbnailSynchronizeBegin() {
        
    }
    
    public void onVideotapesThumbnailSynchronizeEnd() {
        
    }
    
    public void onVideotapesThumbnailUpdated() {
        
    }

    // Photo
    public void onThumbnailLoaded(Videotape videotape, BitmapDrawable thumbnail) {

    }

    public void onPhotoUpdated() {

    }

    public void onPhotoLoaded(Camera camera, BitmapDrawable photo) {

    }

}
