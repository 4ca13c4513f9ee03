/*
 * Reconciles the locally cached recording list with the recordings held in cloud object storage
 * for every device. run first lists each device's objects page by page. It then marks the current
 * user's cached .mp4 or .ps records found there as "new" and inserts unseen ones with server state
 * 701. Finally it rechecks that user's records not marked "old", setting 701 on those still listed
 * and deleting or setting 702 on those gone, according to local status. Devices whose listing
 * returned a non-2xx status keep their records unchanged.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.store.VideotapeDao;
import com.talromex.mway.ipc.events.VideotapeDispatcher;
import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.model.CSListObjectsResult;
import com.talromex.mway.ipc.model.CSObjectSummary;
import com.talromex.mway.ipc.model.TaggedData;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.cloudstorage.ObjectStorageClient;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.RecordPathUtil;
import com.talromex.mway.ipc.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VideotapeSynchronizeTask extends VideotapeTask2 {
    /**
     * Set only in the finally block of run, so the runners see it even when synchronization
     * throws.
     */
    private boolean finished = false;

    private final String folder;

    VideotapeSynchronizeTask(Context context, VideotapeListener listener, String folder) {
        super(context, listener);

        this.folder = folder;
    }

    @Override
    public boolean isFinished() {
        return this.finished;
    }

    @Override
    public void run() {
        Thread thread = Thread.currentThread();
        Log.e("---VideotapeRemoteTaskSynchronize---->",
                "currentThread:" + thread.getName() + "--State:" + thread.getState());
        VideotapeDispatcher.notifyVideotapeSynchronizeBegin(this.listener);

        try {
            ObjectStorageClient client = ConnectionFactory
                    .createStoreClient(this.context);

            ArrayList devList = RecordPathUtil.getDeviceIdList();
            HashMap summaryMap = new HashMap();
            ArrayList failedCameras = new ArrayList();
            Iterator iter = devList.iterator();

            while (iter.hasNext()) {
                String camera = (String) iter.next();

                // Paging works as in the thumbnail task: a page of 1000 or more entries continues
                // from its last key as the marker.
                String marker = "";
                boolean hasMore;
                ArrayList summaries;
                do {

                    TaggedData taggedData;
                    // A store address type of "1" selects listObjectsByMarkerSecure; any other
                    // value, null included, selects listObjectsByMarker.
                    if ("1".equals(DMManager.getStoreAddressType())) {
                        taggedData = client.listObjectsByMarkerSecure(camera, marker);
                        LogUtil.logInfo("视频下载的时候，从https请求下载...");
                        Logger2.logWithCaller("视频下载的时候，从https请求下载...");
                    } else {
                        taggedData = client.listObjectsByMarker(camera, marker);
                        LogUtil.logInfo("视频下载的时候，从http请求下载...");
                        Logger2.logWithCaller("视频下载的时候，从http请求下载...");
                    }

                    // Any code outside 2xx ends this camera's listing. Pages fetched earlier are
                    // discarded and the camera's records are left untouched.
                    if (taggedData == null || taggedData.getType() / 100 != 2) {
                        summaryMap.remove(camera);
                        failedCameras.add(camera);
                        break;
                    }

                    CSListObjectsResult results = (CSListObjectsResult) taggedData.getData();
                    // A null result or summary list ends paging but, unlike a bad status, keeps
                    // earlier pages and does not mark the camera failed, so its records are judged
                    // against the partial list.
                    if (results == null) {
                        break;
                    }

                    summaries = results.getCsObjectSummaries();
                    if (summaries == null) {
                        break;
                    }

                    hasMore = false;
                    int size = summaries.size();
                    if (size >= 1000) {
                        marker = ((CSObjectSummary) summaries.get(size - 1)).getKey();
                        hasMore = true;
                    }
                    Log.e("ppppppppppppppppppppppp", "summaries.size():" + summaries.size());
                    ArrayList allSummaries = (ArrayList) summaryMap.get(camera);
                    if (allSummaries == null) {
                        allSummaries = new ArrayList();
                        summaryMap.put(camera, allSummaries);
                    }
                    allSummaries.addAll(summaries);
                } while (hasMore);
            }

            // If no camera produced a usable page, both passes are skipped; the finally block
            // still sends the end event and sets finished.
            if (summaryMap.size() == 0) {
                return;
            }
            Iterator iterator = summaryMap.entrySet().iterator();
            Map.Entry mapEntry;
            ArrayList summaries;
            while (iterator.hasNext()) {
                mapEntry = (Map.Entry) iterator.next();
                summaries = (ArrayList) mapEntry.getValue();
                Logger2.logError(
                        new StringBuilder("listObjects total size: ").append((String) mapEntry.getKey()).append(" = ").append(summaries.size())
                                .toString());
            }

            String username = LoginApi.getCurUserName();
            if (username == null) {
                username = "";
            }

            ArrayList videos = new ArrayList();
            videos.addAll(VideotapeCache.getInstance(this.context).getVideotapesByKey(username));

            RecordPathUtil.getTodayDate();
            iterator = summaryMap.entrySet().iterator();
            String camera;
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                camera = (String) entry.getKey();
                ArrayList allSummaries = (ArrayList) entry.getValue();

                Iterator summaryIterator = allSummaries.iterator();

                while (summaryIterator.hasNext()) {
                    CSObjectSummary summary = (CSObjectSummary) summaryIterator.next();
                    String videoName = summary.getKey();
                    // Only .mp4 and .ps keys are considered; a null key is skipped.
                    if ((videoName != null)
                            && (((videoName.endsWith(".mp4")) || (videoName.endsWith(".ps"))))) {
                        boolean exist = false;
                        // Linear search of the user's cached records for the same device id and
                        // name; the first match is marked "new", written through VideotapeDao, and
                        // ends the search.
                        for (int i = 0; i < videos.size(); i++) {
                            Videotape video = (Videotape) videos.get(i);
                            if ((!video.getCameraDevId().equals(camera))
                                    || (!video.getVideotapeName().equals(videoName))) {
                                continue;
                            }
                            exist = true;
                            video.setIsNewUds("new");
                            VideotapeDao.getInstance(this.context).updateVideotape(video);
                            break;
                        }

                        // An unmatched object becomes a record with state 701 and its
                        // last-modified time formatted by TimeUtil; insertVideotapeIfAbsent
                        // receives its name, date and device id along with the record.
                        if (!exist) {
                            String lastModifiedDate = TimeUtil
                                    .formatTimestamp(summary.getLastModified());

                            Videotape video = new Videotape(username, camera, summary.getKey(),
                                    summary.getSize(), lastModifiedDate,
                                    701);
                            VideotapeDao.getInstance(this.context)
                                    .insertVideotapeIfAbsent(video.getVideotapeName(),
                                            video.getLastModifiedDate(), video.getCameraDevId(),
                                            video);
                        }
                    }
                }
            }

            // The list is read again from VideotapeCache before the second pass instead of reusing
            // the first copy.
            videos.clear();
            videos.addAll(VideotapeCache.getInstance(this.context).getVideotapesByKey(username));
            iterator = videos.iterator();
            while (iterator.hasNext()) {
                Videotape video = (Videotape) iterator.next();

                camera = video.getCameraDevId();
                String videoName = video.getVideotapeName();
                String isNewUds = video.getIsNewUds();
                // Records flagged "old" are skipped; TextUtils.isEmpty guards the equals call, so
                // a null or empty flag is processed.
                if ((!TextUtils.isEmpty(isNewUds)) && (isNewUds.equals("old"))) {
                    continue;
                }
                boolean exist = false;

                // Records of a camera whose listing request failed are left untouched. Any other
                // camera without an entry here has all its records treated as missing on the server.
                if (failedCameras.contains(camera)) {
                    continue;
                }
                // A null list here means the camera never produced a usable page, so exist stays
                // false.
                summaries = (ArrayList) summaryMap.get(camera);
                if (summaries != null) {
                    Iterator iter2 = summaries.iterator();
                    while (iter2.hasNext()) {
                        CSObjectSummary summary = (CSObjectSummary) iter2.next();
                        if (summary.getKey().equals(videoName)) {
                            exist = true;
                            break;
                        }
                    }
                }

                if (exist) {
                    // Records already at 701 need no change. Others are set to 701 and passed to
                    // updateVideotape.
                    if (video.getStateOnServer() == 701) {
                        continue;
                    }
                    video.setStateOnServer(701);
                    VideotapeCache.getInstance(this.context).updateVideotape(video);
                } else {
                    // Local status 0 removes the record and notifies listeners; 1 or 2 keeps it
                    // with state 702; any other status leaves it unchanged.
                    switch (VideotapeCache.getLocalStatus(video)) {
                        case 0:
                            VideotapeCache.deleteVideotape(this.context, video);
                            VideotapeDispatcher.notifyVideotapeDeleted(video, this.listener);
                            break;
                        case 1:
                        case 2:
                            video.setStateOnServer(702);
                            VideotapeCache.getInstance(this.context).updateVideotape(video);
                    }
                }

            }
            // One update event after both passes; each deletion was already announced on its own.
            VideotapeDispatcher.notifyVideotapeUpdated(this.listener);
        } finally {
            VideotapeDispatcher.notifyVideotapeSynchronizeEnd(this.listener);

            this.finished = true;
        }
    }
}
