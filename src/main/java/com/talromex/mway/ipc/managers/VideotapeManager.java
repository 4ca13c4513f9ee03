/*
 * Keeps an in-memory, per-user index of videotape records loaded from VideotapeStore, and sends
 * work for those records to background threads and queues. Thumbnails are decoded on new threads.
 * Playback loads go through VideotapeLoadingTaskQueue, and sync and delete jobs go through
 * VideotapeRemoteTaskQueue. getInstance creates the single instance, which loads the index and
 * starts both queues; the static helpers that touch thumbnailCache depend on that instance already
 * existing. Remote tasks report back through the shared callback field, which sets the public
 * status flags and rebuilds the index when records change. Loading chooses a task by how much of
 * the file is already on disk, and it needs a loopback HTTP server that is started on demand.
 */
package com.talromex.mway.ipc.managers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.databases.VideotapeStore;
import com.talromex.mway.ipc.interfaces.VideotapeListener;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.FileUtils;
import com.talromex.mway.ipc.utils.LogHelper;
import com.talromex.mway.ipc.utils.MediaUtils;
import com.talromex.mway.ipc.utils.StorageUtil;
import com.talromex.mway.ipc.utils.VideotapeUtils;
import com.talromex.mway.ipc.utils.WriteLogUtils;
import com.talromex.mway.ipc.videotape.VideotapeHTTPServer;

import java.io.File;
import java.io.FileFilter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class VideotapeManager {

    /**
     * Set once by getInstance and read directly by the static helper deleteVideotapesFileOnLocal
     * and by loadVideotapeData.
     */
    private static VideotapeManager instance;

    /**
     * Context from the first getInstance caller; contexts passed by later callers are ignored
     * because the existing instance is returned.
     */
    private Context context;

    /**
     * Maps each username to that user's records and is rebuilt entirely by reloadVideotapes;
     * getVideotapes(username) hands out these stored lists themselves, not copies.
     */
    private HashMap<String, ArrayList<Videotape>> map = new HashMap<String, ArrayList<Videotape>>();

    /**
     * Created lazily by checkVideotapeHTTPServer; it stays null until a start succeeds and is
     * reset to null after a failed attempt.
     */
    private VideotapeHTTPServer videotapeHTTPServer = null;

    /**
     * Keyed by getVideotapeKey. Soft references let the collector drop decoded drawables under
     * memory pressure, so every lookup must handle a cleared reference. Access is guarded by
     * synchronizing on the map itself because background threads write to it.
     */
    private HashMap<String, SoftReference<BitmapDrawable>> thumbnailCache = new HashMap<String, SoftReference<BitmapDrawable>>();

    /**
     * Set true by the begin event and false by the end event in callback, so other code can tell
     * whether a sync job is in flight.
     */
    public boolean isSynchronizing = false;
    public boolean isSynchronizingThumbnail = false;
    public boolean isDeleting = false;

    /**
     * Synchronized so that two first calls on different threads cannot build two instances and
     * start the queues twice.
     */
    public static synchronized VideotapeManager getInstance(Context context) {
        if (instance == null) {
            instance = new VideotapeManager(context);
        }
        return instance;
    }

    private VideotapeManager(Context context) {
        this.context = context;
        reloadVideotapes();
        // start all queue
        VideotapeLoadingTaskQueue.getInstatnce().start();
        VideotapeRemoteTaskQueue.getInstatnce().start();
    }

    /**
     * Returns the cached drawable at once while its soft reference still holds one. Otherwise it
     * returns null and decodes on a new thread, delivering the result later through
     * callback.onThumbnailLoaded on that background thread. No callback is made when the thumbnail
     * file is missing or decoding yields no bitmap.
     */
    public BitmapDrawable loadThumbnail(final Videotape videotape,
            final VideotapeListener callback) {
        final String key = VideotapeUtils.getVideotapeKey(videotape);
        synchronized (thumbnailCache) {
            if (thumbnailCache.containsKey(key)) {
                BitmapDrawable drawable = thumbnailCache.get(key).get();
                if (drawable != null) {
                    return drawable;
                } else {
                    // A cleared soft reference is removed so that the decode below stores a fresh
                    // entry.
                    thumbnailCache.remove(key);
                }
            }
        }

        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    File dir = StorageUtil.getVideotapeThumbnailDirFile();
                    String name = VideotapeUtils.getVideotapeThumbnailKey(
                            videotape.getUsername(), videotape.getCameraDevId(),
                            videotape.getVideotapeName());
                    File file = new File(dir, name);
                    if (file != null && file.exists()) {
                        Resources resources = context.getResources();
                        // The list image dimensions from resources are passed to the decoder as
                        // the target size for the thumbnail bitmap.
                        int listImageWidth = (int) resources.getDimension(R.dimen.list_image_width);
                        int listImageHeight = (int) resources.getDimension(R.dimen.list_image_height);
                        bitmap = MediaUtils.decodeSampledBitmapFromResource(
                                file.getAbsolutePath(), listImageWidth, listImageHeight);
                    }
                    if (bitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        synchronized (thumbnailCache) {
                            // The drawable is cached before the callback runs, so a loadThumbnail
                            // call made from the callback already finds it.
                            thumbnailCache.put(key, new SoftReference<BitmapDrawable>(
                                    drawable));
                        }
                        callback.onThumbnailLoaded(videotape, drawable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        return null;
    }

    /**
     * Returns the stored list for that user, or a fresh empty list that is not stored, so adding
     * to that empty list does not change the index.
     */
    public ArrayList<Videotape> getVideotapes(String username) {
        ArrayList<Videotape> videotapes = map.get(username);
        if (videotapes == null) {
            videotapes = new ArrayList<Videotape>();
        }
        return videotapes;
    }

    /**
     * Flattens every user's list into a new list; the order of users follows HashMap iteration and
     * is not stable.
     */
    public ArrayList<Videotape> getVideotapes() {
        ArrayList<Videotape> allVideotapes = new ArrayList<Videotape>();
        for (Map.Entry<String, ArrayList<Videotape>> entry : map.entrySet()) {
            allVideotapes.addAll(entry.getValue());
        }
        return allVideotapes;
    }

    /**
     * A null cameraDevId gives an empty list, and an unknown username behaves like a user with no
     * records.
     */
    public ArrayList<Videotape> getVideotapesByCameraDevId(String username,
            String cameraDevId) {
        ArrayList<Videotape> matchedVideotapes = new ArrayList<Videotape>();
        if (cameraDevId != null) {
            ArrayList<Videotape> videotapes = map.get(username);
            if (videotapes == null) {
                videotapes = new ArrayList<Videotape>();
            }

            for (Videotape videotape : videotapes) {
                if (cameraDevId.equals(videotape.getCameraDevId())) {
                    matchedVideotapes.add(videotape);
                }
            }
        }
        return matchedVideotapes;
    }

    /**
     * Linear scan of the user's list that returns the first record matching both camera id and
     * name, or null when none match.
     */
    public Videotape getVideotape(String username, String cameraDevId,
            String videotapeName) {
        ArrayList<Videotape> videotapes = map.get(username);
        if (videotapes == null) {
            videotapes = new ArrayList<Videotape>();
        }

        for (Videotape videotape : videotapes) {
            if (videotape.getCameraDevId().equals(cameraDevId)
                    && videotape.getVideotapeName().equals(videotapeName)) {
                return videotape;
            }
        }

        return null;
    }

    /**
     * Matches on name only, so if two cameras of one user share a name, the first in list order is
     * returned.
     */
    public Videotape getVideotape(String username,
            String videotapeName) {
        ArrayList<Videotape> videotapes = map.get(username);
        if (videotapes == null) {
            videotapes = new ArrayList<Videotape>();
        }

        for (Videotape videotape : videotapes) {
            if (videotape.getVideotapeName().equals(videotapeName)) {
                return videotape;
            }
        }

        return null;
    }

    /**
     * Clears first so that records deleted from the store disappear, then groups the store's
     * records by username. For example, records (alice,A), (bob,B), (alice,C) give alice -> [A, C]
     * and bob -> [B].
     */
    private void reloadVideotapes() {
        map.clear();
        ArrayList<Videotape> videotapes = VideotapeStore.getInstance(context)
                .getVideotapes();
        for (Videotape videotape : videotapes) {
            String username = videotape.getUsername();
            ArrayList<Videotape> videotapesForUser = map.get(username);
            if (videotapesForUser == null) {
                videotapesForUser = new ArrayList<Videotape>();
                map.put(username, videotapesForUser);
            }
            videotapesForUser.add(videotape);
        }
    }

    /**
     * Shared listener handed to every remote task created here. It turns begin and end events into
     * the public flags and reloads the index whenever a task reports an update.
     */
    VideotapeListener callback = new VideotapeListener() {
        @Override
        public void onVideotapeSynchronizeBegin() {
            LogHelper.e("onVideotapeSynchronizeBegin");
            WriteLogUtils.writeLog("onVideotapeSynchronizeBegin");
            isSynchronizing = true;
        }

        @Override
        public void onVideotapeSynchronizeEnd() {
            LogHelper.e("onVideotapeSynchronizeEnd");
            WriteLogUtils.writeLog("onVideotapeSynchronizeEnd");
            isSynchronizing = false;
        }

        @Override
        public void onVideotapesThumbnailSynchronizeBegin() {
            LogHelper.e("onVideotapesThumbnailSynchronizeBegin");
            WriteLogUtils.writeLog("onVideotapesThumbnailSynchronizeBegin");
            isSynchronizingThumbnail = true;
        }

        @Override
        public void onVideotapesThumbnailSynchronizeEnd() {
            LogHelper.e("onVideotapesThumbnailSynchronizeEnd");
            WriteLogUtils.writeLog("onVideotapesThumbnailSynchronizeEnd");
            isSynchronizingThumbnail = false;
        }

        @Override
        public void onVideotapeUpdated() {
            // Keeps map in step with the store after a task changes records; the delete task fires
            // this once for each tape it removes.
            reloadVideotapes();
        }

        @Override
        public void onVideotapesDeleteBegin() {
            LogHelper.e("onVideotapesDeleteBegin");
            WriteLogUtils.writeLog("onVideotapesDeleteBegin");
            isDeleting = true;
        }

        @Override
        public void onVideotapeDeleted(Videotape videotape) {
            LogHelper.e("onVideotapeDeleted: " + videotape);
        }

        @Override
        public void onVideotapesDeleteEnd(boolean isDeleteSucceed) {
            LogHelper.e("onVideotapesDeleteEnd: " + isDeleteSucceed);
            WriteLogUtils.writeLog("onVideotapesDeleteEnd: " + isDeleteSucceed);
            isDeleting = false;
        }

        @Override
        public void onVideotapesDeleteCanceled() {
            LogHelper.e("onVideotapesDeleteCanceled");
            WriteLogUtils.writeLog("onVideotapesDeleteCanceled");
            // isDeleting is cleared on cancel as well as on a normal end, so a canceled delete
            // does not leave the flag set.
            isDeleting = false;
        }
    };

    /**
     * Queues the list sync first and then the thumbnail sync on the remote queue; both report
     * through callback, which toggles isSynchronizing and isSynchronizingThumbnail.
     */
    public void synchronizeVideotapes() {
        VideotapeRemoteTask videotapeRemoteTaskSynchronize = new VideotapeRemoteTaskSynchronize(
                context, callback);
        VideotapeRemoteTaskQueue.getInstatnce().add(
                videotapeRemoteTaskSynchronize);

        // load videotape thumbnail
        final VideotapeRemoteTaskLoadThumbnail loadThumbnailsTaskFromRemote = new VideotapeRemoteTaskLoadThumbnail(
                context, callback);
        VideotapeRemoteTaskQueue.getInstatnce().add(
                loadThumbnailsTaskFromRemote);
    }

    /**
     * Looks the record up in the store rather than in the in-memory index, then applies the static
     * check; a record missing from the store gives state 0.
     */
    public int getVideotapeState(String username, String cameraDevId,
            String videotapeName) {
        VideotapeStore videotapeStore = VideotapeStore.getInstance(context);
        Videotape videotape = videotapeStore.getVideotape(username, cameraDevId, videotapeName);
        return getVideotapeState(videotape);
    }

    // 0: no local data, 1: fully downloaded, 2: partially downloaded
    public static int getVideotapeState(Videotape videotape) {
        int state = 0;
        if (videotape != null) {
            String videotapePath = VideotapeUtils.getVideotapePath(videotape);
            if (!TextUtils.isEmpty(videotapePath)) {
                File file = new File(videotapePath);
                if (file.exists()) {
                    // A file that exists but whose length differs from the stated size counts as
                    // partial. For example, 400 bytes on disk of a 1000-byte tape gives state 2.
                    if (isDownloadFinished(videotape)) {

                        state = 1;
                    } else {
                        state = 2;
                    }
                }
            }
        }
        return state;
    }

    public static boolean isDownloadFinished(Videotape videotape) {
        String videotapePath = VideotapeUtils.getVideotapePath(videotape);
        if (!TextUtils.isEmpty(videotapePath)) {
            File file = new File(videotapePath);
            // The download counts as complete only when the length on disk equals getVideotapeSize
            // exactly.
            return file.exists() && file.length() == videotape.getVideotapeSize();
        }
        return false;
    }

    /**
     * Picks a loading task, queues it and returns it so the caller can track or cancel it. It
     * returns null without queuing anything when the local HTTP server cannot be started. Without
     * external storage every load is remote; otherwise state 0 loads remotely, state 1 locally,
     * and state 2 uses the local-and-remote task.
     */
    public VideotapeLoadingTask loadVideotapeData(Videotape videotape, VideotapeListener callback, long rangeBegin, long rangeEnd) {
        VideotapeLoadingTask videotapeLoadingTask = null;
        String username = videotape.getUsername();
        String cameraDevId = videotape.getCameraDevId();
        String videotapeName = videotape.getVideotapeName();
        if (!checkVideotapeHTTPServer(context)) {
            // the local HTTP server could not be started
        } else if (!FileUtils.isExternalStorageAvaliable()) {
            LogHelper.e("SDCard is absent. loadRemoteData: videotape = "
                    + videotape);
            videotapeLoadingTask = new VideotapeLoadingTaskRemote(context,
                    videotape, callback, rangeBegin, rangeEnd);
            VideotapeLoadingTaskQueue.getInstatnce().add(videotapeLoadingTask);
        } else {
            // instance is this object here, so the non-static overload reads the record from the
            // store.
            int state = instance.getVideotapeState(username, cameraDevId,
                    videotapeName);
            switch (state) {
                case 0:
                    LogHelper.e("loadRemoteData: videotape = " + videotape);
                    videotapeLoadingTask = new VideotapeLoadingTaskRemote(context,
                            videotape, callback, rangeBegin, rangeEnd);
                    VideotapeLoadingTaskQueue.getInstatnce().add(
                            videotapeLoadingTask);
                    break;
                case 1:
                    LogHelper.e("loadLocalData: videotape = " + videotape);
                    videotapeLoadingTask = new VideotapeLoadingTaskLocal(context,
                            videotape, callback, rangeBegin, rangeEnd);
                    VideotapeLoadingTaskQueue.getInstatnce().add(
                            videotapeLoadingTask);
                    break;
                case 2:
                    LogHelper.e("loadLocalDataAndRemoteData: videotape = "
                            + videotape);
                    videotapeLoadingTask = new VideotapeLoadingTaskLocalAndRemote(
                            context, videotape, callback, rangeBegin, rangeEnd);
                    VideotapeLoadingTaskQueue.getInstatnce().add(
                            videotapeLoadingTask);
                    break;

            }
        }
        return videotapeLoadingTask;
    }

    public String getLocalHTTPURL(Videotape videotape)
            throws UnsupportedEncodingException {
        String url = null;
        boolean isServerRunning = checkVideotapeHTTPServer(context);
        if (isServerRunning) {
            url = "http://"
                    + videotapeHTTPServer.getHostname()
                    + ":" + videotapeHTTPServer.getPort();
            url += VideotapeUtils.getHttpRequestUri(videotape);
        }
        return url;
    }

    /**
     * Starts a server only when none is alive, trying ports upward from 10000 and keeping the
     * first whose start does not throw. A failed attempt resets the field before the next port is
     * tried. Afterwards it checks again whether a live server exists, so a start that returns
     * without leaving the server alive still counts as failure.
     */
    private boolean checkVideotapeHTTPServer(Context context) {
        if (!isVideotapeHTTPServerRunning()) {
            // find a free port to listen on
            for (int port = 10000; port < 65535; port++) {
                try {
                    videotapeHTTPServer = new VideotapeHTTPServer(context,
                            "127.0.0.1", port);
                    videotapeHTTPServer.start();
                    break;
                } catch (Exception e) {
                    videotapeHTTPServer = null;
                }
            }

            if (!isVideotapeHTTPServerRunning()) {
                return false;
            }
        }

        return true;
    }

    private boolean isVideotapeHTTPServerRunning() {
        return (videotapeHTTPServer != null && videotapeHTTPServer.isAlive());
    }

    /**
     * A single cancel covers every listed tape, hence the break. A failure in this check is only
     * printed, so the delete task is still queued. The returned task can be passed to
     * cancelRemoteTask.
     */
    public VideotapeRemoteTaskDelete deleteVideotapesOnRemoteAndLocal(
            ArrayList<Videotape> videotapes) {
        // if delete videotape which is currently on downloading, cancel it to stop
        // the downloading first.
        try {
            if (videotapes != null) {
                for (Videotape videotape : videotapes) {
                    if (videotape != null
                            && isDownloading(videotape.getCameraDevId(),
                                    videotape.getVideotapeName())) {
                        cancelLoadingTaskIfRunning();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        VideotapeRemoteTaskDelete deleteVideotapesTask = new VideotapeRemoteTaskDelete(
                context, videotapes, callback);
        VideotapeRemoteTaskQueue.getInstatnce().add(deleteVideotapesTask);
        return deleteVideotapesTask;
    }

    /**
     * Null is ignored; otherwise the task is handed to the queue's cancelTaskIfInQueue.
     */
    public void cancelRemoteTask(VideotapeRemoteTask task) {
        if (task != null) {
            VideotapeRemoteTaskQueue.getInstatnce().cancelTaskIfInQueue(task);
        }
    }

    /**
     * Removes each tape's video file and cached thumbnail drawable, but leaves its store record
     * and thumbnail file. It reaches the cache through instance, so getInstance must have been
     * called first, and a null list throws.
     */
    public static void deleteVideotapesFileOnLocal(
            ArrayList<Videotape> videotapes) {
        for (Videotape videotape : videotapes) {
            LogHelper.e("deleteVideotapesFileOnLocal: " + videotape.toString());
            WriteLogUtils.writeLog("deleteVideotapesFileOnLocal: "
                    + videotape.toString());
            String cameraDevId = videotape.getCameraDevId();
            String videotapeName = videotape.getVideotapeName();
            // cancel task in queue first
            VideotapeLoadingTaskQueue.getInstatnce().cancelTaskIfInQueue(
                    cameraDevId, videotapeName);
            // delete videotape in the storage
            String videotapePath = VideotapeUtils.getVideotapePath(videotape);
            if (videotapePath != null) {
                FileUtils.deleteIfExist(new File(videotapePath));
            }
            synchronized (instance.thumbnailCache) {
                instance.thumbnailCache.remove(VideotapeUtils.getVideotapeKey(videotape));
            }
        }

    }

    /**
     * Removes the video file, the thumbnail file and the store record, but not the entry in map or
     * thumbnailCache. VideotapeRemoteTaskDelete follows this call with an update event that
     * reloads map.
     */
    public static void deleteVideotapeOnLocal(Context context, Videotape videotape) {
        String username = videotape.getUsername();
        String cameraDevId = videotape.getCameraDevId();
        String videotapeName = videotape.getVideotapeName();

        String videotapePath = VideotapeUtils.getVideotapePath(videotape);
        if (videotapePath != null) {
            FileUtils.deleteIfExist(new File(videotapePath));
        }

        File dir = StorageUtil.getVideotapeThumbnailDirFile();
        String name = VideotapeUtils.getVideotapeThumbnailKey(username,
                cameraDevId, videotapeName);
        File file = new File(dir, name);
        FileUtils.deleteIfExist(file);

        VideotapeStore videotapeStore = VideotapeStore.getInstance(context);
        videotapeStore.deleteVideotape(username, cameraDevId, videotapeName);
    }

    /**
     * True when the loading queue reports any running task, whichever tape it is for.
     */
    public static boolean isDownloading() {
        return VideotapeLoadingTaskQueue.getInstatnce().isRunningTask();
    }

    public static boolean isDownloading(String cameraDevId, String videotapeName) {
        return VideotapeLoadingTaskQueue.getInstatnce().isRunning(cameraDevId,
                videotapeName);
    }

    public static boolean isWaiting(String cameraDevId, String videotapeName) {
        return VideotapeLoadingTaskQueue.getInstatnce().isWaiting(cameraDevId,
                videotapeName);
    }

    public static void cancelLoadingTaskIfRunning() {
        VideotapeLoadingTaskQueue.getInstatnce().cancelTaskIfRunning();
    }

    public static void cancelTaskIfInQueue(String cameraDevId,
            String videotapeName) {
        VideotapeLoadingTaskQueue.getInstatnce().cancelTaskIfInQueue(
                cameraDevId, videotapeName);
    }

    /**
     * Compares the bytes still needed against free space on external storage: the full size for
     * state 0, nothing for state 1, and the size minus the bytes already on disk for state 2. For
     * example, a 1000-byte tape with 400 bytes local needs 600.
     */
    public static boolean hasEnoughSpaceForDownload(Context context, Videotape videotape) {
        long needSpace = 0;
        int videotapeState = VideotapeManager.getVideotapeState(videotape);
        switch (videotapeState) {
            case 0:
                needSpace = videotape.getVideotapeSize();
                break;
            case 1:
                needSpace = 0;
                break;
            case 2:
                String videotapePath = VideotapeUtils.getVideotapePath(videotape);
                File file = new File(videotapePath);
                long localFileSize = file.length();
                needSpace = videotape.getVideotapeSize() - localFileSize;
                break;
            default:
                break;
        }

        return FileUtils.hasEnoughSpace(Environment.getExternalStorageDirectory(), needSpace);
    }

    /**
     * Deletes files in the videotape and thumbnail directories that no record in the index
     * accounts for. Video files are matched by their name without extension against
     * getVideotapeKey, so abc.mp4 is compared as abc. Thumbnails are matched by their full name
     * against getVideotapeThumbnailKey.
     */
    public static void cleanDirtyFile(Context context) {
        File videotapeDir = StorageUtil.getVideotapeDirFile();
        File thumbnailDir = StorageUtil.getVideotapeThumbnailDirFile();
        final ArrayList<String> allVideotapeKeys = new ArrayList<String>();
        final ArrayList<String> allVideotapeThumbailFileNames = new ArrayList<String>();
        VideotapeManager vm = VideotapeManager.getInstance(context);
        for (String username : vm.map.keySet()) {
            ArrayList<Videotape> videotapes = vm.map.get(username);
            for (Videotape item : videotapes) {
                String key = VideotapeUtils.getVideotapeKey(item);
                LogHelper.trace("key = " + key);
                allVideotapeKeys.add(key);
                String name = VideotapeUtils.getVideotapeThumbnailKey(
                        item.getUsername(), item.getCameraDevId(),
                        item.getVideotapeName());
                LogHelper.trace("thumb = " + name);
                allVideotapeThumbailFileNames.add(name);
            }
        }
        FileFilter videotapeFileFilter = new FileFilter() {

            @Override
            public boolean accept(File file) {
                String fileName = file.getName();
                // lastIndexOf removes only the last extension, so a.b.mp4 is compared as a.b, and
                // a name with no dot is compared whole.
                int index = fileName.lastIndexOf(".");
                if (index >= 0) {
                    fileName = fileName.substring(0, index);
                }
                LogHelper.trace("video fileName = " + fileName);
                return !allVideotapeKeys.contains(fileName);
            }
        };
        FileFilter thumbnailFileFilter = new FileFilter() {

            @Override
            public boolean accept(File file) {
                String fileName = file.getName();
                LogHelper.trace("thumb file name = " + fileName);
                return !allVideotapeThumbailFileNames.contains(fileName);
            }
        };
        File[] dirtyVideotapes = videotapeDir.listFiles(videotapeFileFilter);
        File[] dirtyThumbnails = thumbnailDir.listFiles(thumbnailFileFilter);
        for (File item : dirtyVideotapes) {
            LogHelper.e("clean dirty videotape file: " + item.getAbsolutePath());
            WriteLogUtils.writeLog("clean dirty videotape file: " + item.getAbsolutePath());
            // The delete result is ignored, so a file that cannot be removed stays in place.
            item.delete();
        }
        for (File item : dirtyThumbnails) {
            LogHelper.e("clean dirty videotape thumbnail: "
                    + item.getAbsolutePath());
            WriteLogUtils.writeLog("clean dirty videotape thumbnail: "
                    + item.getAbsolutePath());
            item.delete();
        }
    }

    /**
     * Writes the record to the store without reloading map.
     */
    public void update(Videotape videotape) {
        VideotapeStore videotapeStore = VideotapeStore.getInstance(context);
        videotapeStore.update(videotape);
    }
}
