/*
 * Syncs thumbnails for all listed devices using the client built by createOldStoreClient. It lists
 * each device's objects in pages of 1000 and sorts each device's list by descending key. It then
 * downloads an image object when its base name matches a cached .mp4 or .ps recording of the
 * current user and the local copy is missing or smaller than the listed size. The listener gets a
 * begin event, updates every five downloads and near the end, and the FromOld end event in the
 * finally block, which also sets finished. If storage is available, thumbnail files matching no
 * cached recording's thumbnail name are then deleted.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;
import android.util.Log;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.events.VideotapeDispatcher;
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
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map.Entry;
import java.util.Set;

public class VideotapeThumbnailSyncFromOld extends VideotapeTask2 {

    /**
     * Written only in the finally block of run, so it is true after any exit, whether run returns
     * early, completes or throws.
     */
    private boolean finished = false;

    VideotapeThumbnailSyncFromOld(Context context, VideotapeListener listener) {
        super(context, listener);
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        Thread currentThread = Thread.currentThread();
        // Logs the running thread's name and state before any work starts.
        Log.e("---onVideotapesThumbnailSynchronizeFromOld---->","currentThread:"+currentThread.getName()+"--State:"+currentThread.getState());
        VideotapeDispatcher.notifyVideotapesThumbnailSynchronizeBegin(listener);
        try {
            // The same client is used for both listing and downloading.
            ObjectStorageClient client = ConnectionFactory.createOldStoreClient(context);
            ArrayList<String> deviceIdList = RecordPathUtil.getDeviceIdList();

            // Object summaries per device, fetched in pages of up to 1000 entries.
            HashMap<String, ArrayList<CSObjectSummary>> devObjMap =
                    new HashMap<String, ArrayList<CSObjectSummary>>();
            for (String deviceId : deviceIdList) {
                // The marker starts empty for each device and, after a full page, holds that
                // page's last key for the next request.
                String marker = "";
                while (true) {
                    TaggedData taggedData = null;
                    // "1" picks the secure listing call; any other store address type, including
                    // null, picks the plain call.
                    if ("1".equals(DMManager.getStoreAddressType())) {
                        taggedData = client.listObjectsByMarkerSecure(deviceId, marker);
                        LogUtil.logInfo("视频下载的时候，从https请求下载...");
						Logger2.logWithCaller("视频下载的时候，从https请求下载...");
                    } else {
                        taggedData = client.listObjectsByMarker(deviceId, marker);
                        LogUtil.logInfo("视频下载的时候，从http请求下载...");
						Logger2.logWithCaller("视频下载的时候，从http请求下载...");
                    }
                    // A null response, or a status whose hundreds digit is not 2 (e.g. 500 / 100
                    // is 5), stops this device's paging and keeps the entries gathered so far.
                    if (taggedData == null) {
                        break;
                    } else if (taggedData.getType() / 100 != 2) {
                        break;
                    }

                    CSListObjectsResult result = (CSListObjectsResult) taggedData.getData();
                    if (result == null) {
                        break;
                    }
                    ArrayList<CSObjectSummary> csObjSummaries = result.getCsObjectSummaries();
                    if (csObjSummaries == null) {
                        break;
                    }
                    int count = csObjSummaries.size();
                    // The marker moves only when a page has at least 1000 entries; a shorter page
                    // is final, and the loop stops below once its entries are stored.
                    if (count >= 1000) {
                        marker = csObjSummaries.get(count - 1).getKey();
                    }
                    // The device's list is created lazily, so a device with no usable page never
                    // gets a map entry.
                    ArrayList<CSObjectSummary> objSummaries = devObjMap.get(deviceId);
                    if (objSummaries == null) {
                        objSummaries = new ArrayList<CSObjectSummary>();
                        devObjMap.put(deviceId, objSummaries);
                    }
                    objSummaries.addAll(csObjSummaries);
                    if (count < 1000) {
                        break;
                    }
                }
            }
            // With an empty map run returns at once; the finally block still fires the FromOld end
            // event and sets finished, with no update event.
            if (devObjMap.size() == 0) {
                return;
            }
            // Sorted in descending key order before the download pass walks each list.
            Comparator<CSObjectSummary> comparator = new OldObjectNameComparator();
            Set<Entry<String, ArrayList<CSObjectSummary>>> listedEntries = devObjMap.entrySet();
            for (Entry<String, ArrayList<CSObjectSummary>> entry : listedEntries) {
                ArrayList<CSObjectSummary> summaries = entry.getValue();
                Collections.sort(summaries, comparator);
                Logger2.logError(
                        "listObjects total size: " + entry.getKey() + " = " + summaries.size());
            }
            // A null user name is replaced by empty, so the cache lookup and the thumbnail names
            // always receive a string.
            String userName = LoginApi.getCurUserName();
            if (userName == null) {
                userName = "";
            }

            ArrayList<Videotape> videotapes = new ArrayList<Videotape>();
            videotapes.addAll(VideotapeCache.getInstance(context).getVideotapesByKey(userName));

            // Stores the base names of the current user's recordings; "cam7.ps" gives "cam7".
            // Other extensions are left out.
            HashSet<String> recordingBaseNames = new HashSet<String>();
            for (Videotape videotape : videotapes) {
                String name = videotape.getVideotapeName();
                if (name.endsWith(".mp4") || name.endsWith(".ps")) {
                    recordingBaseNames.add(name.substring(0, name.lastIndexOf(".")));
                }
            }

            // 下载视频缩略图.
            int syncCount = 0;
            // syncCount counts objects whose fetch returned 2xx and were passed to
            // downloadThumbnail, even if nothing was written.
            Set<Entry<String, ArrayList<CSObjectSummary>>> downloadEntries = devObjMap.entrySet();
            for (Entry<String, ArrayList<CSObjectSummary>> entry : downloadEntries) {
                String devId = entry.getKey();
                ArrayList<CSObjectSummary> summaries = entry.getValue();
                for (CSObjectSummary summary : summaries) {
                    String objName = summary.getKey();
                    // Only synchronize server video and local is exist.
                    if (RecordPathUtil.isImageFile(objName)) {
                        File path = StorageUtils.getThumbnailDir();
                        String name = RecordPathUtil.buildThumbnailUrl(userName, devId, objName);
                        File thumbnail = new File(path, name);
                        // A local file whose length is at least the listed size is skipped; one
                        // shorter than that, e.g. 2048 bytes against 5120, is downloaded again.
                        if (thumbnail.exists() && thumbnail.length() >= summary.getSize()) {
                            continue;
                        }

                        // The key up to its last dot is matched against recording base names:
                        // "cam7.jpg" matches "cam7", and with no match the image is skipped.
                        String baseName = objName.substring(0, objName.lastIndexOf("."));
                        if (!recordingBaseNames.contains(baseName)) {
                            continue;
                        }

                        TaggedData taggedData = client.getObjectAuto(devId, objName);
                        // Only a 2xx fetch leads to a download and a count; any other result is
                        // passed over.
                        if (taggedData != null && taggedData.getType() / 100 == 2) {
                            CSObject object = (CSObject) taggedData.getData();
                            downloadThumbnail(object, thumbnail);
                            syncCount++;
                            // Fires after every fifth download: the 5th, 10th, 15th and so on.
                            if (syncCount % 5 == 0) {
                                VideotapeDispatcher.notifyVideotapesThumbnailUpdated(listener);
                            }
                        }
                    }
                }
            }
            // Sends the update that the last incomplete batch of five still owes: with 12
            // downloads this covers the final 2. At 0 or a multiple of 5 nothing is sent here.
            if (syncCount % 5 != 0) {
                VideotapeDispatcher.notifyVideotapesThumbnailUpdated(listener);
            }

            // Cleanup builds the set of valid names from the thumbnail names of all cached
            // recordings across users, then removes unmatched files in the thumbnail directory.
            if (StorageUtils.isStorageAvailable()) {
                File thumbnailDir = StorageUtils.getThumbnailDir();
                File dirFiles[] = thumbnailDir.listFiles();
                ArrayList<Videotape> allVideotapes =
                        VideotapeCache.getInstance(context).getAllVideotapes();
                ArrayList<String> knownThumbnailNames = new ArrayList<String>();
                for (Videotape videotape : allVideotapes) {
                    knownThumbnailNames.add(RecordPathUtil.buildThumbnailUrl(
                            videotape.getUsername(), videotape.getCameraDevId(),
                            videotape.getVideotapeName()));
                }
                // listFiles yields null for a missing or unreadable directory, and then deletion
                // is skipped.
                if (dirFiles != null) {
                    for (File f : dirFiles) {
                        // A file whose delete fails is only logged and stays until a later pass.
                        if (!knownThumbnailNames.contains(f.getName())) {
                            if (f.delete()) {
                                Logger2.logError("Delete Videotape Thumbnail["
                                        + f.getAbsolutePath()
                                        + "] that not exist in server. Success");
                                LogUtil.logInfo("Delete Videotape Thumbnail["
                                        + f.getAbsolutePath()
                                        + "] that not exist in server. Success");
                            } else {
                                Logger2.logError("Delete Videotape Thumbnail["
                                        + f.getAbsolutePath()
                                        + "] that not exist in server. Failed");
                                LogUtil.logInfo("Delete Videotape Thumbnail["
                                        + f.getAbsolutePath()
                                        + "] that not exist in server. Failed");
                            }
                        }
                    }
                }
            }
            // Sent whenever execution reaches here, even if the leftover update above was just
            // sent.
            VideotapeDispatcher.notifyVideotapesThumbnailUpdated(listener);
        } finally {
            // Always runs, so a begin event is paired with the FromOld end event on every exit.
            VideotapeDispatcher.notifyVideotapesThumbnailSynchronizeEndFromOld(listener);
            finished = true;
        }
    }

    /**
     * Streams the object's content into the thumbnail file; every early return closes the input
     * stream first.
     */
    private void downloadThumbnail(CSObject object, File thumbnail) {
        String objName = object.getKey();
        InputStream inputStream = null;
        OutputStream outputStream = null;

        inputStream = object.getObjectContent();
        // An existing file of the same size is kept; otherwise it is replaced.
        if (thumbnail.exists()) {
            // An existing file that differs in length but cannot be deleted also ends the
            // download, and the stale file is kept.
            if (thumbnail.length() == object.getContentLength() || !thumbnail.delete()) {
                CloseUtils.closeQuietly(inputStream);
                return;
            }
        }
        // Checked after the delete above, so an unavailable store can leave neither the old file
        // nor a new one.
        if (!StorageUtils.isStorageAvailable()) {
            CloseUtils.closeQuietly(inputStream);
            return;
        }
        // The file has to be created first; if creation fails, nothing is opened or written.
        if (!StorageUtils2.createFile(thumbnail)) {
            CloseUtils.closeQuietly(inputStream);
            return;
        }

        try {
            outputStream = new FileOutputStream(thumbnail);
            // Reads 1024 bytes at a time and flushes after each write.
            byte[] buffer = new byte[1024];
            int readBytes = 0;
            // Used only in the log lines; integer division makes 1500 bytes read as 1KB.
            int size = object.getContentLength();
            Logger2.logError(
                    "Download Videotape Thumbnail[" + objName + ", " + size / 1024 + "KB] Begin.");
            while ((readBytes = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readBytes);
                outputStream.flush();
            }
            Logger2.logError(
                    "Download Videotape Thumbnail[" + objName + ", " + size / 1024 + "KB] Finished.");
        } catch (Exception e) {
            // Errors are logged and swallowed, leaving any partly written file. Since it stays
            // shorter than the listed size, a later run fetches it again.
            e.printStackTrace();
            Logger2.logError("Download Videotape Thumbnail[" + objName + "] Error.");
        } finally {
            CloseUtils.closeQuietly(inputStream);
            CloseUtils.closeQuietly(outputStream);
        }
    }

}
