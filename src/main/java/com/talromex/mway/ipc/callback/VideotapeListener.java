/*
 * Callback hub for videotape, thumbnail, photo and deletion events. Every method has an empty body
 * and the class is concrete, so callers may pass a plain instance and subclasses override only the
 * events they handle without calling super. The events come in matching begin, updated and end
 * groups for thumbnail sync and videotape sync, each repeated in FromOld, TagOne and TagTwo
 * variants. A separate group reports file-data loading for one videotape, from begin through data
 * chunks to end, cancel or error.
 */
package com.talromex.mway.ipc.callback;

import android.graphics.drawable.BitmapDrawable;

import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.Videotape;

/**
 * Not abstract: a bare new VideotapeListener() is a valid listener that ignores every event.
 */
public class VideotapeListener {
    public void onVideotapesThumbnailUpdated() {
                
    }
    public void onVideotapesThumbnailSynchronizeEnd() {
                
    }
    /**
     * The delete-end event reports success through its boolean, while the begin and cancel events
     * carry no data.
     */
    public void onVideotapesDeleteEnd(boolean succ) {
                
    }
    public void onVideotapesDeleteBegin() {
                
    }
    public void onVideotapesDeleteCanceled() {
        
    }
    public void onVideotapesThumbnailSynchronizeBeginFromOld() {
        
    }
    
    public void onVideotapesThumbnailUpdatedFromOld() {
        
    }
    public void onVideotapesThumbnailSynchronizeEndFromOld() {
                
    }
    
    public void onVideotapeSynchronizeBeginFromOld() {
        
    }
    
    public void onVideotapeUpdatedFromOld() {
        
    }
    public void onVideotapeSynchronizeEndFromOld() {
                
    }
    
    public void onVideotapesThumbnailSynchronizeBegin() {
                
    }
    public void onVideotapeSynchronizeBegin() {
                
    }
    public void onVideotapeUpdated() {
                
    }
    public void onPhotoUpdated() {
        
    }
    public void onPhotoLoaded(Camera2 camera, BitmapDrawable bd) {
        
    }
    public void onVideotapeSynchronizeEnd() {
                
    }
    public void onVideotapeFileDeleted() {
        
    }
    
    public void onVideotapesThumbnailUpdatedTagOne() {
        
    }
    public void onVideotapesThumbnailSynchronizeEndTagOne() {
                
    }
    
    public void onVideotapeSynchronizeBeginTagOne() {
        
    }
    
    public void onVideotapeSynchronizeEndTagOne() {
                
    }
    
    public void onVideotapesThumbnailSynchronizeBeginTagOne() {
                
    }
    public void onVideotapeSynchronizeBeginTagTwo() {
                
    }
    public void onVideotapeSynchronizeEndTagTwo() {
                
    }
    
    public void onVideotapesThumbnailUpdatedTagTwo() {
        
    }
    public void onVideotapesThumbnailSynchronizeBeginTagTwo() {
                
    }
    public void onVideotapesThumbnailSynchronizeEndTagTwo() {
                
    }
    
    /**
     * Receives a byte array with an offset and a length, plus three long counters; the default
     * body ignores all of them.
     */
    public void onLoadVideotapeData(Videotape videotape, byte[] data,
            int offset, int length, long loaded, long total, long localFileLength) {
                
    }
    /**
     * The cancel, end, error and begin load events identify the file by device id and file name
     * rather than by a Videotape object.
     */
    public void onLoadVideotapeDataCanceled(String deviceId, String fileName) {
        
    }
    public void onLoadVideotapeDataEnd(String deviceId, String fileName) {
        
    }
    
    public void onLoadVideotapeDataError(String deviceId, String fileName) {
        
    }
    public void onLoadVideotapeDataBegin(String deviceId, String fileName) {
        
    }
    public void onThumbnailLoaded(Videotape videotape, BitmapDrawable bd) {
        
    }
    public void onVideotapeSynchronizeError() {
        
    }
    
    public void onVideotapeDeleted(Videotape videotape) {
        
    }
    
    public void onVideotapeDeletedFromOld(Videotape videotape){
        
    }
}
