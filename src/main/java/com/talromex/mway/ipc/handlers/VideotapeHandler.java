/*
 * Fans videotape and photo events out to listeners through static methods. Each dispatch method
 * first notifies the callback passed with that call, if it is non-null, and then notifies every
 * listener in the shared static list in registration order. Callers register long-lived listeners
 * with add and unregister them with remove. A per-call callback needs no registration. Because no
 * state is kept beyond the listener list, calling one event method never triggers another event
 * method.
 */
package com.talromex.mway.ipc.handlers;

import android.graphics.drawable.BitmapDrawable;

import com.talromex.mway.ipc.interfaces.VideotapeListener;
import com.talromex.mway.ipc.model.Camera;
import com.talromex.mway.ipc.model.Videotape;

import java.util.ArrayList;

public class VideotapeHandler {

    /**
     * Holds the listeners registered through add, shared by every dispatch method and never
     * cleared here, so a listener keeps receiving events until remove is called with it. The loops
     * iterate this list directly, so a listener that calls add or remove from inside a callback
     * makes the for-each throw ConcurrentModificationException.
     */
    private static ArrayList<VideotapeListener> callbacks = new ArrayList<VideotapeListener>();

    /**
     * Appends without a duplicate check, so a listener added twice receives every event twice. A
     * null entry would make the next dispatch throw NullPointerException when the loop reaches it.
     */
    public static void add(VideotapeListener callback) {
        callbacks.add(callback);
    }

    /**
     * Removes only the first entry equal to the argument, so a listener added twice needs two
     * calls. Removing a listener that was never added leaves the list unchanged.
     */
    public static void remove(VideotapeListener callback) {
        callbacks.remove(callback);
    }

    /**
     * Every dispatch method below uses this pattern: the per-call callback goes first, then the
     * registered listeners. A callback that is passed here and is also registered is notified
     * twice. An exception thrown by any receiver stops the remaining receivers from being
     * notified.
     */
    public static void onVideotapeUpdated(VideotapeListener callback) {
        if (callback != null) {
            callback.onVideotapeUpdated();
        }
        for (VideotapeListener listener : callbacks) {
            listener.onVideotapeUpdated();
        }
    }

    public static void onVideotapesDeleteCanceled(VideotapeListener callback) {
        if (callback != null) {
            callback.onVideotapesDeleteCanceled();
        }
        for (VideotapeListener listener : callbacks) {
            listener.onVideotapesDeleteCanceled();
        }
    }

    public static void onVideotapeSynchronizeBegin(VideotapeListener callback) {
        if (callback != null) {
            callback.onVideotapeSynchronizeBegin();
        }
        for (VideotapeListener listener : callbacks) {
            listener.onVideotapeSynchronizeBegin();
        }
    }

    public static void onVideotapeSynchronizeEnd(VideotapeListener callback) {
        if (callback != null) {
            callback.onVideotapeSynchronizeEnd();
        }
        for (VideotapeListener listener : callbacks) {
            listener.onVideotapeSynchronizeEnd();
        }
    }

    public static void onVideotapeSynchronizeError(VideotapeListener callback) {
        if (callback != null) {
            callback.onVideotapeSynchronizeError();
        }
        for (VideotapeListener listener : callbacks) {
            listener.onVideotapeSynchronizeError();
        }
    }

    public static void onVideotapesThumbnailUpdated(VideotapeListener callback) {
        if (callback != null) {
            callback.onVideotapesThumbnailUpdated();
        }
        for (VideotapeListener listener : callbacks) {
            listener.onVideotapesThumbnailUpdated();
        }
    }

    public static void onVideotapesThumbnailSynchronizeBegin(VideotapeListener callback) {
        if (callback != null) {
            callback.onVideotapesThumbnailSynchronizeBegin();
        }
        for (VideotapeListener listener : callbacks) {
            listener.onVideotapesThumbnailSynchronizeBegin();
        }
    }

    public static void onVideotapesThumbnailSynchronizeEnd(VideotapeListener callback) {
        if (callback != null) {
            callback.onVideotapesThumbnailSynchronizeEnd();
        }
        for (VideotapeListener listener : callbacks) {
            listener.onVideotapesThumbnailSynchronizeEnd();
        }
    }

    public static void onVideotapesDeleteBegin(VideotapeListener callback) {
        if (callback != null) {
            callback.onVideotapesDeleteBegin();
        }
        for (VideotapeListener listener : callbacks) {
            listener.onVideotapesDeleteBegin();
        }
    }

    public static void onVideotapeDeleted(Videotape videotape, VideotapeListener callback) {
        if (callback != null) {
            callback.onVideotapeDeleted(videotape);
        }
        for (VideotapeListener listener : callbacks) {
            listener.onVideotapeDeleted(videotape);
        }
    }

    /**
     * Notifies only the registered listeners that a videotape file was deleted.
     */
    public static void onVideotapeFileDeleted() {
        // This event has no per-call callback parameter, so a caller that relies only on passing a
        // callback to the other delete events does not receive it; only registered listeners do.
        for (VideotapeListener listener : callbacks) {
            listener.onVideotapeFileDeleted();
        }
    }

    public static void onVideotapesDeleteEnd(VideotapeListener callback, boolean isDeleteSucceed) {
        if (callback != null) {
            callback.onVideotapesDeleteEnd(isDeleteSucceed);
        }
        for (VideotapeListener listener : callbacks) {
            listener.onVideotapesDeleteEnd(isDeleteSucceed);
        }
    }

    public static void onLoadVideotapeDataBegin(String cameraDevId,
            String videotapeName, VideotapeListener callback) {
        if (callback != null) {
            callback.onLoadVideotapeDataBegin(cameraDevId, videotapeName);
        }
        for (VideotapeListener listener : callbacks) {
            listener.onLoadVideotapeDataBegin(cameraDevId, videotapeName);
        }
        // Runs only after every receiver has returned without throwing. On Android, standard
        // output is routed to the system log rather than to a console.
        System.out.println("onLoadVideotapeDataBegin ");
    }

    /**
     * Every receiver gets the same videotapeData array reference, not a copy, together with
     * offset, length, loaded, total and localFileLength unchanged. A receiver that writes into the
     * array changes what the receivers after it see.
     */
    public static void onLoadVideotapeData(Videotape videotape, byte[] videotapeData, int offset,
            int length, long loaded, long total, long localFileLength, VideotapeListener callback) {
        if (callback != null) {
            callback.onLoadVideotapeData(videotape, videotapeData, offset, length, loaded,
                    total, localFileLength);
        }
        for (VideotapeListener listener : callbacks) {
            listener.onLoadVideotapeData(videotape, videotapeData, offset, length, loaded,
                    total, localFileLength);
        }
    }

    public static void onLoadVideotapeDataCanceled(String cameraDevId,
            String videotapeName, VideotapeListener callback) {
        if (callback != null) {
            callback.onLoadVideotapeDataCanceled(cameraDevId, videotapeName);
        }
        for (VideotapeListener listener : callbacks) {
            listener.onLoadVideotapeDataCanceled(cameraDevId, videotapeName);
        }
    }

    public static void onLoadVideotapeDataEnd(String cameraDevId, String videotapeName,
            VideotapeListener callback) {
        if (callback != null) {
            callback.onLoadVideotapeDataEnd(cameraDevId, videotapeName);
        }
        for (VideotapeListener listener : callbacks) {
            listener.onLoadVideotapeDataEnd(cameraDevId, videotapeName);
        }
    }

    public static void onLoadVideotapeDataError(String cameraDevId,
            String videotapeName, VideotapeListener callback) {
        if (callback != null) {
            callback.onLoadVideotapeDataError(cameraDevId, videotapeName);
        }
        for (VideotapeListener listener : callbacks) {
            listener.onLoadVideotapeDataError(cameraDevId, videotapeName);
        }
    }

    public static void onPhotoUpdated(VideotapeListener callback) {
        if (callback != null) {
            callback.onPhotoUpdated();
        }
        for (VideotapeListener listener : callbacks) {
            listener.onPhotoUpdated();
        }
    }

    /**
     * Uses the same callback-then-listeners order. The Camera and BitmapDrawable are handed to
     * every receiver by reference.
     */
    public static void onPhotoLoaded(Camera camera, BitmapDrawable bitmapDrawable,
            VideotapeListener callback) {
        if (callback != null) {
            callback.onPhotoLoaded(camera, bitmapDrawable);
        }
        for (VideotapeListener listener : callbacks) {
            listener.onPhotoLoaded(camera, bitmapDrawable);
        }
    }

}
