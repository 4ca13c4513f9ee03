/*
 * Pulls the new store's listing for each device, paging by marker with 1000 keys to a full page,
 * and keeps the summaries per device. It writes the keys into the local database: matching records
 * get a flag, and unknown keys go to an insert-if-absent call. It then reloads the owner's records
 * and marks each one present (701) or missing (702). Begin and tag-one end notifications bracket
 * run. The end one is skipped when any page was empty or nothing was listed, and finished is set
 * in every case.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.events.VideotapeDispatcher;
import com.talromex.mway.ipc.model.CSListObjectsResult;
import com.talromex.mway.ipc.model.CSObjectSummary;
import com.talromex.mway.ipc.model.TaggedData;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.cloudstorage.ObjectStorageClient;
import com.talromex.mway.ipc.store.VideotapeDao;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.RecordPathUtil;
import com.talromex.mway.ipc.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Syncs the new store's listing for the prefix and date given at construction. Matching local records
 * are flagged "new", and only today's records are reconciled.
 */
public class VideotapePrefixAndDateSyncTask extends VideotapeTask2 {

    /**
     * Set only in run's finally block; read by isFinished.
     */
    private boolean finished = false;
    /**
     * Raised by an empty page or an empty overall listing; it suppresses the tag-one end
     * notification.
     */
    private boolean noDataToday = false;

    VideotapePrefixAndDateSyncTask(Context context, VideotapeListener listener, String prefix, int date) {
        super(context, listener, prefix, date);
    }

    /**
     * Uses the same key parsing as the old-store task: the twelve characters after the last
     * underscore become "YYYY-MM-DD hh:mm". If the key has no usable timestamp, the record's own
     * last-modified date is shifted by TimeUtil instead.
     */
    private String formatVideoTime(Videotape videotape) {
        String localTime;
        try {
            String fileName = videotape.getVideotapeName();
            int startIndex = fileName.lastIndexOf(".mp4");
            if (startIndex == -1) {
                startIndex = fileName.lastIndexOf(".ps");
            }
            String reportTime = fileName.substring(fileName.lastIndexOf("_") + 1, startIndex);
            String year = reportTime.substring(0, 4);
            String month = reportTime.substring(4, 6);
            String day = reportTime.substring(6, 8);
            String hour = reportTime.substring(8, 10);
            String minute = reportTime.substring(10, 12);
            localTime = year + "-" + month + "-" + day + " " + hour + ":" + minute;
        } catch (Exception e) {
            e.printStackTrace();
            localTime = TimeUtil.shiftToChinaTime(videotape.getLastModifiedDate());
        }
        return localTime;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        Thread runningThread = Thread.currentThread();
        Log.e("---VideotapeRemoteTaskSynchronizePrefixAndDate---->", "currentThread:" + runningThread.getName() + "--State:" + runningThread.getState());
        // Reset each run so an earlier empty listing cannot suppress this run's end notification.
        noDataToday = false;
        VideotapeDispatcher.notifyVideotapeSynchronizeBegin(listener);
        try {
            ObjectStorageClient client = ConnectionFactory.createStoreClient(context);

            ArrayList<String> deviceIdList = RecordPathUtil.getDeviceIdList();

            Map<String, ArrayList<CSObjectSummary>> summariesMap = new HashMap<String, ArrayList<CSObjectSummary>>();

            RecordPathUtil.getTodayStartTime();
            RecordPathUtil.getTodayEndTime();

            for (String deviceId : deviceIdList) {
                // Each device starts from the constructor's prefix and date. Only the marker
                // advances, and date is sent unchanged on every request.
                String prefix = this.prefix;
                int date = this.date;
                // Kept outside the loop so the size of the device's last page can be printed after
                // paging.
                int size = 0;
                String marker = "";
                do {
                    TaggedData taggedData = null;

                    DMManager.getInstance();
                    // Type "1" picks the secure listing call; anything else, null included, picks
                    // the plain one.
                    if ("1".equals(DMManager.getStoreAddressType())) {
                        taggedData = client.listObjectsSecure(deviceId, prefix, marker, date);
                        LogUtil.logInfo("视频下载的时候，从https请求下载...");
                        Logger2.logWithCaller("视频下载的时候，从https请求下载...");
                    } else {
                        taggedData = client.listObjects(deviceId, prefix, marker, date);
                        LogUtil.logInfo("视频下载的时候，从http请求下载...");
                        Logger2.logWithCaller("视频下载的时候，从http请求下载...");
                    }

                    // Any failure here only stops paging: pages already gathered stay, and no
                    // device is marked failed. A device whose first request fails has no entry, so
                    // its records reach the reconcile pass with nothing to match.
                    if (null == taggedData || taggedData.getType() / 100 != 2) {
                        break;
                    }
                    CSListObjectsResult result = (CSListObjectsResult) (taggedData.getData());
                    if (null == result) {
                        break;
                    }
                    ArrayList<CSObjectSummary> summaries = result.getCsObjectSummaries();
                    if (summaries == null) {
                        break;
                    }
                    size = summaries.size();
                    // An empty page from any device marks the day as having no data, and this
                    // later suppresses the end notification.
                    if (size == 0) {
                        Log.e("---请求当天的数据为0---->", "今天不回掉");
                        noDataToday = true;
                    }
                    System.out.println("com.talromex.mway.ipc.managers.VideotapeRemoteTaskSynchronizePrefixAndDate=" + size);

                    // A full page of 1000 advances the marker to its last key; a shorter page ends
                    // this device's paging.
                    if (size >= 1000) {
                        marker = summaries.get(size - 1).getKey();
                    }

                    ArrayList<CSObjectSummary> oldSummaries = summariesMap.get(deviceId);
                    if (oldSummaries == null) {
                        oldSummaries = new ArrayList<CSObjectSummary>();
                        summariesMap.put(deviceId, oldSummaries);
                    }
                    oldSummaries.addAll(summaries);

                    if (size < 1000) {
                        break;
                    }

                } while (true);
                System.out.println("com.talromex.mway.ipc.managers.VideotapeRemoteTaskSynchronizePrefixAndDate=" + size);
            }
            // Nothing was listed for any device, so return without the update notification; the
            // finally block only sets finished.
            if (summariesMap.size() == 0) {
                noDataToday = true;
                return;
            }
            for (Map.Entry<String, ArrayList<CSObjectSummary>> entry : summariesMap.entrySet()) {
                ArrayList<CSObjectSummary> value = entry.getValue();
                Logger2.logError("listObjects total size: " + entry.getKey() + " = " + value.size());
            }

            // Records are read for the current login name; null becomes the empty string.
            String ownerId = LoginApi.getCurUserName();
            if (ownerId == null) {
                ownerId = "";
            }
            ArrayList<Videotape> videotapes = new ArrayList<Videotape>();
            videotapes.addAll(VideotapeCache.getInstance(context).getVideotapesByKey(ownerId));
            String today = RecordPathUtil.getTodayDate();
            for (Map.Entry<String, ArrayList<CSObjectSummary>> entry : summariesMap.entrySet()) {
                String cameraDeviceId = entry.getKey();
                ArrayList<CSObjectSummary> summaries = entry.getValue();
                for (CSObjectSummary summary : summaries) {
                    String objectKey = summary.getKey();
                    if (objectKey == null) {
                        continue;
                    }
                    // videotapes is never null here, so both .mp4 and .ps keys pass this test.
                    if (objectKey.endsWith(".mp4") || (objectKey.endsWith(".ps") && videotapes!= null)) {
                        Iterator<Videotape> it = videotapes.iterator();
                        boolean newUds = false;
                        while (it.hasNext()) {
                            Videotape videotape = it.next();
                            if (videotape.getCameraDevId().equals(cameraDeviceId)
                                    && videotape.getVideotapeName().equals(objectKey)) {
                                videotape.setIsNewUds("new");
                                VideotapeDao.getInstance(context).updateVideotape(videotape);
                                newUds = true;
                                break;
                            }
                        }
                        if (!newUds) {
                            String lastModifiedDate = TimeUtil.formatTimestamp(summary.getLastModified());
                            Videotape videotape = new Videotape(ownerId, cameraDeviceId,
                                    summary.getKey(), summary.getSize(), lastModifiedDate,
                                    701);
                            // Unknown keys go through insertVideotapeIfAbsent with the name,
                            // modified date and device id; unlike the old-store task, no flag is
                            // set on the record before it is passed.
                            VideotapeDao.getInstance(context).insertVideotapeIfAbsent(videotape.getVideotapeName(), videotape.getLastModifiedDate(), videotape.getCameraDevId(), videotape);
                        }

                    }
                }
            }

            videotapes.clear();
            // Reloaded from VideotapeCache rather than reusing the list edited above.
            videotapes.addAll(VideotapeCache.getInstance(context).getVideotapesByKey(ownerId));
            Iterator<Videotape> it = videotapes.iterator();
            while (it.hasNext()) {
                Videotape videotape = it.next();
                String cameraDeviceId = videotape.getCameraDevId();
                String key = videotape.getVideotapeName();
                String isNewUds = videotape.getIsNewUds();
                // Takes the first ten characters of the parsed time, "YYYY-MM-DD" out of
                // "YYYY-MM-DD hh:mm", to compare with the string from RecordPathUtil.getTodayDate.
                String datePart = formatVideoTime(videotape).substring(0, 10);
                // Only records with a non-empty flag are skipped here, when flagged "old" or not
                // dated today; records with a null or empty flag are reconciled whatever their
                // date.
                if (!TextUtils.isEmpty(isNewUds) && (isNewUds.equals("old") || !today.equals(datePart))) {
                    Log.e("&&&&&&&&SynchronizePrefixAndDate&&&&&", "历史视频不是当天的");
                    continue;
                }
                boolean found = false;
                ArrayList<CSObjectSummary> summaries = summariesMap.get(cameraDeviceId);
                // A device missing from the map leaves found false, so its records are handled as
                // not listed.
                if (summaries != null) {
                    for (CSObjectSummary summary : summaries) {
                        if (summary.getKey().equals(key)) {
                            found = true;
                            break;
                        }
                    }
                } else {
                    Log.e("SynchronizePrefixAndDate---->", "objectSummaries=null");
                }
                if (found) {
                    // A listed record already at 701 is left as is, so no write happens.
                    if (videotape.getStateOnServer() != 701) {
                        videotape.setStateOnServer(701);
                        VideotapeCache.getInstance(context).updateVideotape(videotape);
                    }
                    continue;
                }
                // Unlike the old-store task, status 0 is not deleted here. Only status 1 or 2 is
                // marked 702 and updated in the database.
                int status = VideotapeCache.getLocalStatus(videotape);
                switch (status) {
                    case 1:
                    case 2:
                        videotape.setStateOnServer(702);
                        VideotapeCache.getInstance(context).updateVideotape(videotape);
                        break;
                }
            }

            // Reached only when something was listed and nothing threw.
            VideotapeDispatcher.notifyVideotapeUpdated(listener);
        } finally {
            if(!noDataToday) {
                VideotapeDispatcher.notifyVideotapeSynchronizeEndTagOne(listener);
            }
            finished = true;
        }
    }

}
