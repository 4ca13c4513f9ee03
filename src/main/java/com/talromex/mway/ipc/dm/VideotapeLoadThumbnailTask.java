/*
 * Downloads missing or outdated thumbnail images from cloud object storage for recordings already
 * cached locally, then deletes local thumbnail files that match no cached recording. run lists
 * each device's objects page by page, sorts each device's list by descending key, and fetches an
 * image only when the local copy is absent or shorter than the object and a cached .mp4 or .ps
 * recording with the same base name exists. Listeners receive a begin event, an update after every
 * fifth download and at the end, and an end event from the finally block, which also sets the flag
 * the task runners poll.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.events.VideotapeDispatcher;
import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.model.CSListObjectsResult;
import com.talromex.mway.ipc.model.CSObject;
import com.talromex.mway.ipc.model.CSObjectSummary;
import com.talromex.mway.ipc.model.TaggedData;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.cloudstorage.ObjectStorageClient;
import com.talromex.mway.ipc.utils.CloseUtils;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.RecordPathUtil;
import com.talromex.mway.ipc.utils.StorageUtils;
import com.talromex.mway.ipc.utils.StorageUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class VideotapeLoadThumbnailTask extends VideotapeTask2 {
    /**
     * Set only in the finally block of run, so it becomes true whether run completes, returns
     * early or throws.
     */
    private boolean finished;

    VideotapeLoadThumbnailTask(Context context, VideotapeListener listener, String prefix,
            int date) {
        super(context, listener, prefix, date);
        this.finished = false;
    }

    @Override
    public boolean isFinished() {
        return this.finished;
    }

    @Override
    public void run() {
        // Sent before the try, so the end event in the finally block follows it even when creating
        // the client or listing throws.
        VideotapeDispatcher.notifyVideotapesThumbnailSynchronizeBegin(this.listener);
        int count = 0;

        try {
            // One client serves every listing and download request in this run.
            ObjectStorageClient client = ConnectionFactory.createStoreClient(this.context);
            ArrayList devList = RecordPathUtil.getDeviceIdList();
            HashMap summaryMap = new HashMap();
            Iterator iter = devList.iterator();

            while (iter.hasNext()) {
                // The task's prefix and date from the constructor are passed unchanged to every
                // listing request for every camera.
                String camera = (String) iter.next();
                String prefix = this.prefix;
                int date = this.date;
                // Paging rule: a page of 1000 or more entries counts as full. Its last key becomes
                // the marker for the next request. For example, 1000 entries lead to another call
                // after entry 999's key, while 999 ends this camera. The test uses 1000; date is
                // not a page size.
                String marker = "";
                boolean hasMore;
                ArrayList summaries;
                do {

                    TaggedData taggedData;
                    // A store address type of "1" selects listObjectsSecure; any other value, null
                    // included, selects listObjects with the same arguments.
                    if ("1".equals(DMManager.getStoreAddressType())) {
                        taggedData = client.listObjectsSecure(camera, prefix, marker, date);
                        LogUtil.logInfo("视频下载的时候，从https请求下载...");
                        Logger2.logWithCaller("视频下载的时候，从https请求下载...");
                    } else {
                        taggedData = client.listObjects(camera, prefix, marker, date);
                        LogUtil.logInfo("视频下载的时候，从http请求下载...");
                        Logger2.logWithCaller("视频下载的时候，从http请求下载...");
                    }
                    // getType() carries a status code; integer division keeps the hundreds digit,
                    // so 200 and 206 pass while 404 gives 4 and ends this camera's paging, keeping
                    // any pages already stored.
                    if (taggedData == null || taggedData.getType() / 100 != 2) {
                        break;
                    }

                    CSListObjectsResult results = (CSListObjectsResult) taggedData.getData();
                    // A missing result or summary list also ends paging for this camera without
                    // discarding earlier pages.
                    if (results == null) {
                        break;
                    }

                    summaries = results.getCsObjectSummaries();
                    if (summaries == null) {
                        break;
                    }

                    hasMore = false;
                    int size = summaries.size();
                    System.out.println("VideotapeRemoteTaskLoadThumbnail.java (10 matches)=" + size);
                    if (size >= 1000) {
                        marker = ((CSObjectSummary) summaries.get(size - 1)).getKey();
                        hasMore = true;
                    }

                    // Pages are appended to one list per device id, created on the first usable
                    // page, so a camera whose first request fails gets no entry.
                    ArrayList allSummaries = (ArrayList) summaryMap.get(camera);
                    if (allSummaries == null) {
                        allSummaries = new ArrayList();
                        summaryMap.put(camera, allSummaries);
                    }
                    allSummaries.addAll(summaries);
                } while (hasMore);
            }

            // With no entries, return skips downloads and cleanup; the finally block still sends
            // the end event and sets finished.
            if (summaryMap.size() == 0) {
                return;
            }
            ThumbnailSummaryComparator comparator = new ThumbnailSummaryComparator(this);

            Iterator iterator = summaryMap.entrySet().iterator();
            Map.Entry mapEntry;
            ArrayList summaries;
            while (iterator.hasNext()) {
                mapEntry = (Map.Entry) iterator.next();
                summaries = (ArrayList) mapEntry.getValue();
                Collections.sort(summaries, comparator);
                Logger2.logError(
                        new StringBuilder("listObjects total size: ").append((String) mapEntry.getKey()).append(" = ").append(summaries.size())
                                .toString());
            }

            // A null user name becomes empty so it can serve as the cache key and as part of
            // thumbnail paths.
            String username = LoginApi.getCurUserName();
            if (username == null) {
                username = "";
            }

            ArrayList videos = new ArrayList();
            videos.addAll(VideotapeCache.getInstance(this.context).getVideotapesByKey(username));

            // Holds cached recording names with the text after the last dot removed, so "clip.mp4"
            // is stored as "clip"; names with other extensions are not added.
            HashSet videoNames = new HashSet();
            iterator = videos.iterator();

            while (iterator.hasNext()) {
                Videotape video = (Videotape) iterator.next();
                String videoName = video.getVideotapeName();
                if ((videoName.endsWith(".mp4")) || (videoName.endsWith(".ps"))) {
                    videoName = videoName.substring(0, videoName.lastIndexOf("."));
                    videoNames.add(videoName);
                }
            }

            String camera;
            String imageName;
            String thumbnailUrl;
            File thumbDir;
            File imageFile;
            Iterator summaryIterator;
            iterator = summaryMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                camera = (String) entry.getKey();

                summaryIterator = ((ArrayList) entry.getValue()).iterator();

                while (summaryIterator.hasNext()) {
                    CSObjectSummary summary = (CSObjectSummary) summaryIterator.next();
                    imageName = summary.getKey();
                    // Only keys that RecordPathUtil.isImageFile accepts are processed; other
                    // objects are passed over.
                    if (RecordPathUtil.isImageFile(imageName)) {
                        thumbDir = StorageUtils.getThumbnailDir();
                        thumbnailUrl = RecordPathUtil.buildThumbnailUrl(username, camera, imageName);
                        imageFile = new File(thumbDir, thumbnailUrl);
                        // A local file at least as long as the object's listed size is kept; a
                        // shorter one, such as 3000 bytes against 4096, is fetched again.
                        if ((imageFile.exists()) && (imageFile.length() >= summary.getSize())) {
                            continue;
                        }

                        // Drops the image extension so "clip.jpg" becomes "clip" and can match a
                        // cached clip.mp4 or clip.ps.
                        imageName = imageName.substring(0, imageName.lastIndexOf("."));
                        if (!videoNames.contains(imageName)) {
                            continue;
                        }

                        // A non-2xx or null reply skips this image without counting it.
                        TaggedData taggedObj = client.getObjectAuto(camera, summary.getKey());
                        if (taggedObj == null || taggedObj.getType() / 100 != 2) {
                            continue;
                        }

                        CSObject thumbnail = (CSObject) taggedObj.getData();
                        downloadThumbnail(thumbnail, imageFile);

                        // count rises for each object handed to downloadThumbnail; with 12 of
                        // them, updates go out after the 5th and 10th, and the check after the
                        // loops sends one for the last 2.
                        ++count;
                        if (count % 5 == 0) {
                            VideotapeDispatcher.notifyVideotapesThumbnailUpdated(this.listener);
                        }
                    }
                }
            }

            // When count is a multiple of 5, including 0, the last batch was already announced or
            // there was none.
            if (count % 5 != 0) {
                VideotapeDispatcher.notifyVideotapesThumbnailUpdated(this.listener);
            }

            // Cleanup deletes any file in the thumbnail directory whose name equals no
            // buildThumbnailUrl result for the recordings returned by getAllVideotapes.
            if (StorageUtils.isStorageAvailable()) {
                // listFiles returns null when the directory is missing or cannot be read, hence
                // the null check below.
                File[] filesThumbNail = StorageUtils.getThumbnailDir().listFiles();
                ArrayList allVideotapes = VideotapeCache.getInstance(this.context)
                        .getAllVideotapes();
                ArrayList videotapeUrlNames = new ArrayList();

                for (int i = 0; i < allVideotapes.size(); i++) {
                    Videotape videotape = (Videotape) allVideotapes.get(i);
                    // Built from each recording's own stored user name, device id and recording
                    // name rather than the current user.
                    String name = RecordPathUtil.buildThumbnailUrl(videotape.getUsername(),
                            videotape.getCameraDevId(), videotape.getVideotapeName());
                    videotapeUrlNames.add(name);
                }

                if (filesThumbNail != null) {
                    for (File file : filesThumbNail) {
                        if (!videotapeUrlNames.contains(file.getName())) {
                            if (file.delete()) {
                                Logger2.logError("Delete Videotape Thumbnail[" + file
                                        .getAbsolutePath()
                                        + "] that not exist in server. Success");
                                LogUtil.logInfo("Delete Videotape Thumbnail[" + file.getAbsolutePath()
                                        + "] that not exist in server. Success");
                            } else {
                                Logger2.logError("Delete Videotape Thumbnail[" + file
                                        .getAbsolutePath()
                                        + "] that not exist in server. Failed");
                                LogUtil.logInfo("Delete Videotape Thumbnail[" + file.getAbsolutePath()
                                        + "] that not exist in server. Failed");
                            }
                        }
                    }
                }
            }
            // Sent once more after cleanup, so listeners refresh even when no image was
            // downloaded.
            VideotapeDispatcher.notifyVideotapesThumbnailUpdated(this.listener);
        } finally {
            VideotapeDispatcher.notifyVideotapesThumbnailSynchronizeEndTagOne(this.listener);

            this.finished = true;
        }
    }

    /**
     * Writes an object's content stream to the given file and closes the stream on every exit
     * path. It returns without writing when the file already has exactly the object's content
     * length, when an old file cannot be deleted, when storage is unavailable, or when
     * StorageUtils2.createFile fails.
     */
    private void downloadThumbnail(CSObject object, File thumbnail) {
        InputStream in = null;
        FileOutputStream fos = null;

        String objectKey = object.getKey();
        in = object.getObjectContent();

        // Unlike the caller's check, which keeps any file at least as long as the listed size,
        // this keeps a file only on an exact length match.
        if ((thumbnail.exists()) && (thumbnail.length() == object.getContentLength())) {
            CloseUtils.close(in);
            return;
        }

        // An outdated thumbnail is replaced
        if (thumbnail.exists()) {
            if (!thumbnail.delete()) {
                CloseUtils.close(in);
                return;
            }
        }

        if (!StorageUtils.isStorageAvailable()) {
            CloseUtils.close(in);
            return;

        }
        if (!StorageUtils2.createFile(thumbnail)) {
            CloseUtils.close(in);
            return;

        }
        try {

            fos = new FileOutputStream(thumbnail);

            // Copies in 1 KB chunks until read returns -1, flushing after each chunk; the content
            // length only feeds the log, where integer division turns 5000 bytes into 4KB.
            byte[] buffer = new byte[1024];
            int length = object.getContentLength();
            int read;
            Logger2.logError(
                    new StringBuilder("Download Videotape Thumbnail[").append(objectKey)
                            .append(", ").append(length / 1024).append("KB]")
                            .append(" Begin.")
                            .toString());

            while ((read = in.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
                fos.flush();
            }
            Logger2.logError(
                    new StringBuilder("Download Videotape Thumbnail[").append(objectKey)
                            .append(", ").append(length / 1024).append("KB]")
                            .append(" Finished.")
                            .toString());
        } catch (Exception e) {
            // On a read or write error the partly written file stays; being shorter than the
            // object, it qualifies for download again on a later run.
            e.printStackTrace();
            Logger2.logError(new StringBuilder("Download Videotape Thumbnail[").append(objectKey)
                    .append("] Error.")
                    .toString());
            return;
        } finally {
            // Runs after normal completion and after the return in the catch block alike.
            CloseUtils.close(in);
            CloseUtils.close(fos);
        }
    }
}
