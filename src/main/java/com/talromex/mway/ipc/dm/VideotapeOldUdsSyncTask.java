/*
 * Syncs video records from the old object store into the local database in one pass of run. It
 * pages through each device's listing and collects the summaries per device. It then takes the
 * time of the latest "new" local record and compares it with the times in the old keys to decide
 * whether old records should be purged. Next it flags matching local records "old" or inserts
 * unknown keys, reconciles every record not flagged "new" against the listing, purges old records
 * if that was decided, and notifies the listener. Begin and end notifications bracket the run, and
 * the end one is skipped when the store looked empty.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.talromex.mway.ipc.adapter.HistoryVideoListAdapter;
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
import com.talromex.mway.ipc.utils.RecordFileComparator;
import com.talromex.mway.ipc.utils.RecordPathUtil;
import com.talromex.mway.ipc.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//从旧uds分页同步视频记录
public class VideotapeOldUdsSyncTask extends VideotapeTask2 {

    private final String ownerId;
    /**
     * Set only in run's finally block, so isFinished turns true after success, early return or
     * exception alike.
     */
    private boolean finished = false;
    @SuppressWarnings("rawtypes")
    private final ArrayList cachedSummaries = new ArrayList();
    @SuppressWarnings({"unchecked", "rawtypes"})
    private final ArrayList cachedVideotapes = new ArrayList();

    /**
     * Raised when any page is empty or no device yields a listing; it suppresses the end
     * notification in the finally block.
     */
    private boolean oldUdsEmpty = false;

    VideotapeOldUdsSyncTask(Context context, VideotapeListener listener, String ownerId) {
        super(context, listener);
        this.ownerId = ownerId;
    }

    /**
     * Returns null for a null or empty string or for text that does not parse under pattern, and
     * prints the parse error. Each call builds its own SimpleDateFormat, so concurrent callers
     * share no formatter state.
     */
    public Date parseDate(String dateStr, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            if (null != dateStr && !dateStr.equals("")) {
                date = format.parse(dateStr);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    /**
     * Reads the first twelve characters after the last underscore as year, month, day, hour and
     * minute, so a key ending _YYYYMMDDhhmm.mp4 yields "YYYY-MM-DD hh:mm". Any substring failure
     * falls back to lastModifiedTime shifted by TimeUtil: no .mp4 or .ps extension (startIndex
     * stays -1), or fewer than twelve characters.
     */
    public String formatTimeFromFileName(String fileName, String lastModifiedTime) {
        String localTime;
        try {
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
            localTime = TimeUtil.shiftToChinaTime(lastModifiedTime);
        }
        return localTime;
    }

    @Override
    public void run() {
        Thread runningThread = Thread.currentThread();
        Log.e("---VideotapeRemoteTaskSynchronizeFromOldUds---->", "currentThread:" + runningThread.getName() + "--State:" + runningThread.getState());
        // Reset each run so an empty result from an earlier run cannot suppress this run's end
        // notification.
        oldUdsEmpty = false;
        // Sent before the try; the matching end notification comes from the finally block.
        VideotapeDispatcher.notifyVideotapeSynchronizeBeginFromOld(listener);
        try {
            ObjectStorageClient client = ConnectionFactory.createOldStoreClient(context);
            String oldStoreAddressParam = SysApi.getDMConfig("./HuaweiExt/OpenApi/OldStoreAddressParam");
            // An empty address parameter is only logged; the listing still runs against the client
            // built above.
            if (TextUtils.isEmpty(oldStoreAddressParam)) {
                Log.e("---VideotapeRemoteTaskSynchronizeFromOldUds---->", "该号码无旧uds");
            }
            ArrayList<String> deviceIdList = RecordPathUtil.getDeviceIdList();
            Map<String, ArrayList<CSObjectSummary>> summariesMap = new HashMap<String, ArrayList<CSObjectSummary>>();
            ArrayList<String> failedDevices = new ArrayList<String>();
            for (String deviceId : deviceIdList) {
                TaggedData taggedData = null;
                // An empty marker asks for the first page; after each full page it holds that
                // page's last key.
                String marker = "";
                do {
                    DMManager.getInstance();
                    // Type "1" selects the secure listing call; any other value, null included,
                    // selects the plain one.
                    if ("1".equals(DMManager.getStoreAddressType())) {
                        taggedData = client.listObjectsByMarkerSecure(deviceId, marker);
                        LogUtil.logInfo("视频下载的时候，从https请求下载...");
                        Logger2.logWithCaller("视频下载的时候，从https请求下载...");
                    } else {
                        taggedData = client.listObjectsByMarker(deviceId, marker);
                        LogUtil.logInfo("视频下载的时候，从http请求下载...");
                        Logger2.logWithCaller("视频下载的时候，从http请求下载...");
                    }

                    // A missing response or a status outside 2xx (type / 100 != 2) ends paging for
                    // this device. Pages already collected are dropped and the device's records are
                    // left untouched.
                    if (null == taggedData || taggedData.getType() / 100 != 2) {
                        summariesMap.remove(deviceId);
                        failedDevices.add(deviceId);
                        break;
                    }
                    CSListObjectsResult result = (CSListObjectsResult) (taggedData.getData());
                    // A null result or summary list stops paging for this device. Unlike a bad
                    // status, it keeps the pages already gathered and does not mark the device
                    // failed.
                    if (null == result) {
                        break;
                    }
                    ArrayList<CSObjectSummary> summaries = result.getCsObjectSummaries();
                    if (summaries == null) {
                        break;
                    }
                    int size = summaries.size();
                    // One empty page flags the whole store as empty, even when other devices
                    // returned records, and this later suppresses the end notification.
                    if (size == 0) {
                        Log.e("---请求旧UDS的数据为0---->", "旧UDS不回调");
                        oldUdsEmpty = true;
                    }
                    Log.e("===============================", "旧的UDS summaries.size:" + size);
                    // 1000 is treated as the page size, so a full page means more may follow. For
                    // 2500 objects the loop requests pages of 1000, 1000 and 500 and stops after
                    // the third.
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
            }
            // No device produced a page. The return skips the update notification, and the finally
            // block sets finished without an end notification.
            if (summariesMap.size() == 0) {
                oldUdsEmpty = true;
                return;
            }
            for (Map.Entry<String, ArrayList<CSObjectSummary>> entry : summariesMap.entrySet()) {
                ArrayList<CSObjectSummary> value = entry.getValue();
                Logger2.logError("listObjects total size: " + entry.getKey() + " = " + value.size());
            }

            // Records are read for the current login name, not the ownerId field; a null name
            // becomes the empty string.
            String ownerId = LoginApi.getCurUserName();
            if (ownerId == null) {
                ownerId = "";
            }
            ArrayList<Videotape> videotapes = new ArrayList<Videotape>();
            videotapes.addAll(VideotapeCache.getInstance(context).getVideotapesByKey(ownerId));
            // The search below for the latest "new" record relies on the order
            // RecordFileComparator gives.
            Collections.sort(videotapes, new RecordFileComparator());
            String oldVideoDate = "";
            Date olddate = null;
            Date newdate = null;
            // newdate comes from the last record if that record is "new". Otherwise it comes from
            // the record just before the first "old" one, if that record is "new". It stays null
            // when there are no records or neither case holds, and a null newdate disables the
            // 72-hour comparison.
            if (videotapes.size() > 0) {
                if (videotapes.get(videotapes.size() - 1).getIsNewUds().equals("new")) {
                    String lastNewTime = HistoryVideoListAdapter.getVideotapeTime(videotapes.get(videotapes.size() - 1));
                    Log.e("--hhhhhhhh---------->", "lastNewldVideoDate: " + lastNewTime);
                    newdate = parseDate(lastNewTime, "yyyy-MM-dd HH:mm");
                } else {
                    boolean foundOld = false;
                    int lastNewIndex = 0;
                    for (int i = 0; i < videotapes.size(); i++) {
                        if (videotapes.get(i).getIsNewUds().equals("old")) {
                            foundOld = true;
                            // When the first record is already "old" this gives -1, which the
                            // check below rejects.
                            lastNewIndex = i - 1;
                            break;
                        }
                    }
                    if (foundOld && lastNewIndex != -1 && videotapes.get(lastNewIndex).getIsNewUds().equals("new")) {
                        String lastNewTime = HistoryVideoListAdapter.getVideotapeTime(videotapes.get(lastNewIndex));
                        Log.e("--hhhhhhhh---------->", "lastNewldVideoDate: " + lastNewTime);
                        newdate = parseDate(lastNewTime, "yyyy-MM-dd HH:mm");
                    }
                }
            }

            // Not reset per device, so a value reached for one device carries into later devices
            // unless their keys change it.
            boolean isDeleteOldUds = false;
            for (Map.Entry<String, ArrayList<CSObjectSummary>> entry : summariesMap.entrySet()) {
                String cameraDeviceId = entry.getKey();
                ArrayList<CSObjectSummary> summaries = entry.getValue();
                for (CSObjectSummary summary : summaries) {
                    String objectKey = summary.getKey();
                    if (objectKey == null) {
                        continue;
                    }
                    if (objectKey.endsWith(".mp4") || objectKey.endsWith(".ps")) {
                        String lastModifiedDate = TimeUtil.formatTimestamp(summary.getLastModified());
                        lastModifiedDate = formatTimeFromFileName(objectKey, lastModifiedDate);
                        oldVideoDate = lastModifiedDate;
                        Log.e("--hhhhhhhh---------->", "String OldVideoDate: " + oldVideoDate);
                        olddate = parseDate(oldVideoDate, "yyyy-MM-dd HH:mm");
                        if (olddate != null && newdate != null) {
                            // Converts the gap to seconds, then to whole hours truncated toward
                            // zero. A new record at 10:00 and an old one at 10:00 three days
                            // earlier give 259200 s and 72 hours, so purging is chosen; a gap of
                            // 71 h 59 min gives 71 and keeps purging off. An old time 30 minutes
                            // after the new one gives -1800 s, which still truncates to 0 hours
                            // and counts as within 72.
                            long between = (newdate.getTime() - olddate.getTime()) / 1000;
                            long hours = between / 3600;
                            Log.e("--hhhhhhhh---------->", "olddate: " + olddate.toString() + "  newdate: " + newdate.toString() + "  between: " + between + "  hour1: "
                                    + hours);
                            if (hours < 72 && hours >= 0) {    //最后的new视频和旧uds视频相差72小时以内
                                isDeleteOldUds = false;
                                // This break ends only the date scan for this device: the first
                                // key within 72 hours settles the flag to false for it.
                                break;
                            } else if (hours >= 72) {
                                isDeleteOldUds = true;
                            }
                        }
                    }
                }

                // When purging is chosen, each key counts as already present, so nothing is
                // flagged or inserted. Otherwise a local record with the same device and name is
                // flagged "old" and saved, and an unmatched key becomes a new record. With no
                // local records the loop body never runs, so keys are inserted even when purging
                // is chosen.
                for (CSObjectSummary summary : summaries) {
                    String objectKey = summary.getKey();
                    if (objectKey == null) {
                        continue;
                    }
                    if (objectKey.endsWith(".mp4") || objectKey.endsWith(".ps")) {
                        Iterator<Videotape> it = videotapes.iterator();
                        boolean oldUds = false;
                        while (it.hasNext()) {
                            Videotape oldVideotape = it.next();
                            if(isDeleteOldUds) {
                                oldUds = true;
                                break;
                            }
                            if (oldVideotape.getCameraDevId().equals(cameraDeviceId)
                                    && oldVideotape.getVideotapeName().equals(objectKey)) {
                                oldVideotape.setIsNewUds("old");
                                VideotapeDao.getInstance(context).updateVideotape(oldVideotape);
                                oldUds = true;
                                break;
                            }
                        }
                        if (!oldUds) {
                            String lastModifiedDate = TimeUtil.formatTimestamp(summary.getLastModified());
                            // New records start in state 701 and use the formatted server
                            // timestamp, not the time parsed from the key.
                            Videotape oldVideotape = new Videotape(ownerId, cameraDeviceId,
                                    summary.getKey(), summary.getSize(), lastModifiedDate,
                                    701);
                            oldVideotape.setIsNewUds("old");
                            long recordId = VideotapeDao.getInstance(context).insertVideotape(oldVideotape);
                            // The row id is narrowed to int; the record is not added to the
                            // videotapes list, which is rebuilt below.
                            oldVideotape.setRecordId((int) recordId);
                        }
                    }
                }
            }

            // Rebuilt from VideotapeCache before reconciling, rather than reusing the list edited
            // above.
            videotapes.clear();
            videotapes.addAll(VideotapeCache.getInstance(context).getVideotapesByKey(ownerId));
            Iterator<Videotape> it = videotapes.iterator();
            while (it.hasNext()) {
                Videotape videotape = it.next();
                String cameraDeviceId = videotape.getCameraDevId();
                // Devices whose listing failed are skipped so their records are not treated as
                // missing.
                if (failedDevices.contains(cameraDeviceId)) {
                    continue;
                }
                String key = videotape.getVideotapeName();
                String isNewUds = videotape.getIsNewUds();
                // Records flagged "new" are skipped; a null or empty flag is reconciled the same
                // way as "old".
                if (!TextUtils.isEmpty(isNewUds) && isNewUds.equals("new")) {
                    continue;
                }
                boolean found = false;
                ArrayList<CSObjectSummary> summaries = summariesMap.get(cameraDeviceId);
                if (summaries != null) {
                    for (CSObjectSummary summary : summaries) {
                        if (summary.getKey().equals(key)) {
                            found = true;
                            break;
                        }
                    }
                }
                // The key is still listed on the server: any other state becomes 701 and the record
                // is updated in the database.
                if (found) {
                    if (videotape.getStateOnServer() != 701) {
                        videotape.setStateOnServer(701);
                        VideotapeCache.getInstance(context).updateVideotape(videotape);
                    }
                    continue;
                }
                // Not listed on the server. Status 1 or 2 keeps the record as 702 and updates it
                // in the database. Status 0 deletes it and sends both delete notifications. Other
                // statuses are left alone.
                int status = VideotapeCache.getLocalStatus(videotape);
                switch (status) {
                    case 1:
                    case 2:
                        videotape.setStateOnServer(702);
                        VideotapeCache.getInstance(context).updateVideotape(videotape);
                        break;
                    case 0:
                        VideotapeCache.deleteVideotape(context, videotape);
                        VideotapeDispatcher.notifyVideotapeDeleted(videotape, listener);
                        VideotapeDispatcher.notifyVideotapeDeletedFromOld(videotape, listener);

                        break;
                }
            }

            // Purging re-reads every old record for the owner from the DAO and deletes each by
            // device and name, with no per-record delete notification.
            ArrayList<Videotape> oldvideotapes = new ArrayList<Videotape>();
            oldvideotapes.addAll(VideotapeDao.getInstance(context).queryOldVideotapes(ownerId));
            Log.e("---VideotapeRemoteTaskSynchronizeFromOldUds---->", "旧uds的视频，oldvideotapes：" + oldvideotapes.size());
            if (isDeleteOldUds && oldvideotapes.size() > 0) {
                for (int i = 0; i < oldvideotapes.size(); i++) {
                    String cameraDevId = oldvideotapes.get(i).getCameraDevId();
                    String videotapename = oldvideotapes.get(i).getVideotapeName();
                    VideotapeDao.getInstance(context).deleteVideotape(ownerId, cameraDevId, videotapename);
                    Log.e("---VideotapeRemoteTaskSynchronizeFromOldUds---->", "删除数据库中旧UDS的历史视频");
                }

            }
            // Reached only when listing produced data and nothing threw; the finally block runs
            // either way.
            VideotapeDispatcher.notifyVideotapeUpdated(listener);
        } finally {
            if (!oldUdsEmpty) {
                VideotapeDispatcher.notifyVideotapeSynchronizeEndFromOld(listener);
            }
            finished = true;
        }
    }

}
