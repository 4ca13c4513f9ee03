/*
 * Fans videotape events out to listeners. Each notify method first calls an optional listener
 * passed in by the caller, then every listener registered through addListener, with the same
 * arguments on the caller's thread. A listener that is both passed in and registered therefore
 * gets the event twice. The dispatcher keeps no state beyond the listener list. It does not check
 * that begin, end, error or canceled calls come in any order or pairing; each call passes straight
 * through.
 */
package com.talromex.mway.ipc.events;

import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.model.Videotape;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideotapeDispatcher {
    /**
     * Screens add and remove listeners on the main thread while the tasks notify from theirs, so
     * each notification walks a snapshot. A listener added twice is called twice, and
     * removeListener drops only one entry.
     */
    private static List listeners = new CopyOnWriteArrayList();

    public VideotapeDispatcher() {
    }

    /**
     * A null listener is stored like any other and would throw NullPointerException at the next
     * notification.
     */
    public static void addListener(VideotapeListener listener) {
        listeners.add(listener);
    }

    /**
     * Removal matches by equals. Removing a listener that was never added changes nothing.
     */
    public static void removeListener(VideotapeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The direct listener is called outside the list, so a screen can get the event without
     * registering. Passing null skips that call.
     */
    public static void notifyPhotoUpdated(VideotapeListener listener) {
        if (listener != null) {
            listener.onPhotoUpdated();
        }

        // The iterator is taken after the direct call. A listener that registers itself during
        // that call is therefore also called again in this same pass.
        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onPhotoUpdated();
        }

    }

    /**
     * Delete begin, end and canceled are separate calls, and nothing here links them to one
     * another.
     */
    public static void notifyVideotapesDeleteBegin(VideotapeListener listener) {
        if (listener != null) {
            listener.onVideotapesDeleteBegin();
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onVideotapesDeleteBegin();
        }

    }

    /**
     * isSuc is handed unchanged to every listener, the direct one first.
     */
    public static void notifyVideotapesDeleteEnd(VideotapeListener listener,boolean isSuc) {
        if (listener != null) {
            listener.onVideotapesDeleteEnd(isSuc);
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onVideotapesDeleteEnd(isSuc);
        }

    }

    /**
     * The same Videotape object goes to every listener. Any change one listener makes to it is
     * visible to the listeners called after it.
     */
    public static void notifyVideotapeDeleted(Videotape videotape, VideotapeListener listener) {
        if (listener != null) {
            listener.onVideotapeDeleted(videotape);
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onVideotapeDeleted(videotape);
        }

    }

    public static void notifyVideotapeUpdated(VideotapeListener listener) {
        if (listener != null) {
            listener.onVideotapeUpdated();
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onVideotapeUpdated();
        }

    }

    public static void notifyVideotapesThumbnailUpdated(VideotapeListener listener) {
        if (listener != null) {
            listener.onVideotapesThumbnailUpdated();
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onVideotapesThumbnailUpdated();
        }

    }

    /**
     * All listeners receive the same byte array together with offset and length. loaded, total and
     * localFileLength pass through untouched, so any progress figure is worked out by each
     * listener itself.
     */
    public static void notifyLoadVideotapeData(Videotape videotape, byte[] data, int offset, int length, long loaded, long total, long localFileLength, VideotapeListener listener) {
        if (listener != null) {
            listener.onLoadVideotapeData(videotape, data, offset, length, loaded, total, localFileLength);
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onLoadVideotapeData(videotape, data, offset, length, loaded, total, localFileLength);
        }

    }

    /**
     * Synchronize begin and end carry no arguments and only pass the signal on.
     */
    public static void notifyVideotapeSynchronizeBegin(VideotapeListener listener) {
        if (listener != null) {
            listener.onVideotapeSynchronizeBegin();
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onVideotapeSynchronizeBegin();
        }

    }

    public static void notifyVideotapeSynchronizeEnd(VideotapeListener listener) {
        if (listener != null) {
            listener.onVideotapeSynchronizeEnd();
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onVideotapeSynchronizeEnd();
        }

    }

    /**
     * The thumbnail synchronize calls follow the same dispatch order as the videotape ones.
     */
    public static void notifyVideotapesThumbnailSynchronizeBegin(VideotapeListener listener) {
        if (listener != null) {
            listener.onVideotapesThumbnailSynchronizeBegin();
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onVideotapesThumbnailSynchronizeBegin();
        }

    }

    public static void notifyVideotapesThumbnailSynchronizeEnd(VideotapeListener listener) {
        if (listener != null) {
            listener.onVideotapesThumbnailSynchronizeEnd();
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onVideotapesThumbnailSynchronizeEnd();
        }

    }

    public static void notifyLoadVideotapeDataBegin(String deviceId,String fileName, VideotapeListener listener) {
        if (listener != null) {
            listener.onLoadVideotapeDataBegin(deviceId,fileName);
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onLoadVideotapeDataBegin(deviceId,fileName);
        }

        // Printed only after every listener has returned. No other notify method in this class
        // prints.
        System.out.println("onLoadVideotapeDataBegin ");
    }

    public static void notifyLoadVideotapeDataEnd(String deviceId, String fileName,VideotapeListener listener) {
        if (listener != null) {
            listener.onLoadVideotapeDataEnd(deviceId,fileName);
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onLoadVideotapeDataEnd(deviceId,fileName);
        }

    }

    /**
     * deviceId and fileName are the only link to an earlier begin call, and the dispatcher does
     * not check that one was sent.
     */
    public static void notifyLoadVideotapeDataError(String deviceId, String fileName,VideotapeListener listener) {
        if (listener != null) {
            listener.onLoadVideotapeDataError(deviceId,fileName);
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onLoadVideotapeDataError(deviceId,fileName);
        }

    }

    /**
     * The FromOld and TagOne variants are separate callbacks on the listener interface, dispatched
     * in the same way as the plain ones.
     */
    public static void notifyVideotapesThumbnailSynchronizeEndFromOld(VideotapeListener listener) {
        if (listener != null) {
            listener.onVideotapesThumbnailSynchronizeEndFromOld();
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onVideotapesThumbnailSynchronizeEndFromOld();
        }

    }

    public static void notifyVideotapesThumbnailSynchronizeEndTagOne(VideotapeListener listener) {
        if (listener != null) {
            listener.onVideotapesThumbnailSynchronizeEndTagOne();
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onVideotapesThumbnailSynchronizeEndTagOne();
        }

    }

    public static void notifyVideotapeSynchronizeBeginFromOld(VideotapeListener listener) {
        if (listener != null) {
            listener.onVideotapeSynchronizeBeginFromOld();
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onVideotapeSynchronizeBeginFromOld();
        }

    }

    public static void notifyVideotapeSynchronizeEndFromOld(VideotapeListener listener) {
        if (listener != null) {
            listener.onVideotapeSynchronizeEndFromOld();
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onVideotapeSynchronizeEndFromOld();
        }

    }

    public static void notifyVideotapeSynchronizeEndTagOne(VideotapeListener listener) {
        if (listener != null) {
            listener.onVideotapeSynchronizeEndTagOne();
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onVideotapeSynchronizeEndTagOne();
        }

    }

    /**
     * Carries no argument, so listeners get no detail beyond the callback itself.
     */
    public static void notifyVideotapeSynchronizeError(VideotapeListener listener) {
        if (listener != null) {
            listener.onVideotapeSynchronizeError();
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onVideotapeSynchronizeError();
        }

    }

    /**
     * Dispatched like notifyVideotapeDeleted, but to onVideotapeDeletedFromOld, with the same
     * Videotape object shared by all listeners.
     */
    public static void notifyVideotapeDeletedFromOld(Videotape videotape, VideotapeListener listener) {
        if (listener != null) {
            listener.onVideotapeDeletedFromOld(videotape);
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onVideotapeDeletedFromOld(videotape);
        }

    }

    /**
     * Passes no argument, and fires no end call itself.
     */
    public static void notifyVideotapesDeleteCanceled(VideotapeListener listener) {
        if (listener != null) {
            listener.onVideotapesDeleteCanceled();
        }

        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onVideotapesDeleteCanceled();
        }

    }

    /**
     * Unlike the other notify methods, this one takes no direct listener, so only registered
     * listeners hear it.
     */
    public static void notifyVideotapeFileDeleted() {
        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onVideotapeFileDeleted();
        }

    }

    /**
     * A listener that throws stops the loop, and the registered listeners after it miss the event.
     * The same holds for every notify method in this class.
     */
    public static void notifyLoadVideotapeDataCanceled(String deviceId, String fileName,VideotapeListener listener){

        if (listener != null) {
            listener.onLoadVideotapeDataCanceled(deviceId,fileName);
        }

        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()){
            VideotapeListener current = (VideotapeListener)iterator.next();
            current.onLoadVideotapeDataCanceled(deviceId, fileName);
        }

    }

}
