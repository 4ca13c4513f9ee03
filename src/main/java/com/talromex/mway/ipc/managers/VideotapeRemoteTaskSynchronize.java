/*
 * Brings the local recording database in line with the remote object store for the current user.
 * run lists every bucket, with the bucket name treated as the camera id, and records buckets whose
 * listing failed. It inserts server .mp4 and .ps objects that are missing locally. It then checks
 * each local recording against the listing, either marking it on the server, marking it missing,
 * or deleting it, depending on its download state. Begin and End callbacks bracket the work, and
 * isDone is set in finally so the task queue can continue.
 */
package com.talromex.mway.ipc.managers;

import android.content.Context;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.cs.CSClient;
import com.talromex.mway.ipc.databases.VideotapeStore;
import com.talromex.mway.ipc.handlers.VideotapeHandler;
import com.talromex.mway.ipc.interfaces.VideotapeListener;
import com.talromex.mway.ipc.model.CSListObjectsResult;
import com.talromex.mway.ipc.model.CSObjectSummary;
import com.talromex.mway.ipc.model.Result;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.LogHelper;
import com.talromex.mway.ipc.utils.TimeUtils;
import com.talromex.mway.ipc.utils.VideotapeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideotapeRemoteTaskSynchronize extends VideotapeRemoteTask {
    /**
     * Set only in the finally block, so the queue's polling loop ends even on an early return or
     * an exception.
     */
    private boolean isDone = false;

    VideotapeRemoteTaskSynchronize(Context context, VideotapeListener callback) {
        super(context, callback);
    }

    @Override
    public void run() {
        VideotapeHandler.onVideotapeSynchronizeBegin(callback);
        try {
            CSClient csClient = CSClientManager.getCSClient(context);

            // 0. 获取服务器所有账号的录像
            ArrayList<String> bucketNames = VideotapeUtils.getAllBucketNames();
            HashMap<String, ArrayList<CSObjectSummary>> listObjectsTotal = new HashMap<String, ArrayList<CSObjectSummary>>();
            // Buckets whose listing call failed; step 3 skips their recordings so a failed request
            // does not count as an empty bucket.
            ArrayList<String> failedBuckets = new ArrayList<String>();
            for (String bucketName : bucketNames) {
                String nextMarker = "";
                int count = 0;// 当一次查询数多于1000，则循环调用
                do {
                    Result<CSListObjectsResult> result = csClient.listObjects(bucketName, nextMarker);
                    if (result == null || result.getCode() / 100 != 2) {
                        // A failure on any page discards the pages already merged for this bucket.
                        // A null data or null summary list instead stops paging and keeps the
                        // earlier pages.
                        listObjectsTotal.remove(bucketName);
                        failedBuckets.add(bucketName);
                        break;
                    }
                    CSListObjectsResult data = result.getData();
                    if (data == null) {
                        break;
                    }
                    ArrayList<CSObjectSummary> listObjects = data.getCsObjectSummaries();
                    if (listObjects == null) {
                        break;
                    }
                    count = listObjects.size();
                    // With 1000 or more entries the last key becomes the next marker and the loop
                    // asks again; a shorter page ends paging.
                    if (count >= 1000) {
                        nextMarker = listObjects.get(count - 1).getKey();
                    }
                    ArrayList<CSObjectSummary> listObjectsInMap = listObjectsTotal.get(bucketName);
                    if (listObjectsInMap == null) {
                        listObjectsInMap = new ArrayList<CSObjectSummary>();
                        listObjectsTotal.put(bucketName, listObjectsInMap);
                    }
                    listObjectsInMap.addAll(listObjects);
                } while (count >= 1000);
            }

            // With nothing listed, the local records are left untouched; the finally block still
            // sends End and sets isDone.
            if (listObjectsTotal.size() == 0) {
                return;
            }
            for (Map.Entry<String, ArrayList<CSObjectSummary>> listObjects : listObjectsTotal
                    .entrySet()) {
                ArrayList<CSObjectSummary> list = listObjects.getValue();
                LogHelper.e("listObjects total size: " + listObjects.getKey() + " = "
                        + list.size());
            }

            // 1. 获取本地账号的所有录像
            String username = LoginApi.getCurUserName();
            if (username == null) {
                username = "";
            }
            ArrayList<Videotape> localVideotapes = new ArrayList<Videotape>();
            // Snapshot of this user's records taken before inserts, so records added in step 2 are
            // not rechecked in step 3.
            localVideotapes.addAll(VideotapeManager.getInstance(context).getVideotapes(username));

            // 2. （MP4和PS）服务器存在，本地不存在，则插入本地数据库，状态为：未下载
            for (Map.Entry<String, ArrayList<CSObjectSummary>> listObjects : listObjectsTotal
                    .entrySet()) {
                String cameraDevid = listObjects.getKey();
                ArrayList<CSObjectSummary> list = listObjects.getValue();
                for (CSObjectSummary o : list) {
                    String cameraName = o.getKey();
                    // Only recording files are synced; thumbnails and other keys are ignored here.
                    if (cameraName == null
                            || (!cameraName.endsWith(".mp4") && !cameraName.endsWith(".ps"))) {
                        continue;
                    }

                    // 相同账号、相同相机id、相同文件名，则存在
                    boolean isExit = false;
                    // The username is not compared because localVideotapes already holds only this
                    // user's records.
                    for (Videotape videotape : localVideotapes) {
                        if (videotape.getCameraDevId().equals(cameraDevid)
                                && videotape.getVideotapeName().equals(cameraName)) {
                            isExit = true;
                            break;
                        }
                    }
                    if (isExit) {
                        continue;
                    }

                    // 服务器存在，本地不存在，插入本地数据库
                    String t = TimeUtils.convertCSTime(o.getLastModified());
                    // New records get 701, the same server state that step 3 sets for every record
                    // it finds listed on the server.
                    Videotape videotape = new Videotape(username, cameraDevid, o.getKey(), o
                            .getSize(), t, 701);
                    int id = (int) VideotapeStore.getInstance(context).add(videotape);
                    videotape.set_id(id);
                }
            }

            // 3. 本地文件存在服务器不存在，本地文件处于正在下载或下载完成的状态，则更新状态到数据库：服务器不存在
            // 4. 本地文件存在服务器不存在，本地文件处于未下载的状态，则删除文件和数据库记录
            for (Videotape videotape : localVideotapes) {
                String cameraDevid = videotape.getCameraDevId();
                if (failedBuckets.contains(cameraDevid)) {
                    continue;
                }
                String cameraName = videotape.getVideotapeName();
                // A bucket whose listing failed is skipped above. Any other bucket without an
                // entry counts as absent from the server.
                ArrayList<CSObjectSummary> list = listObjectsTotal.get(cameraDevid);

                boolean isFindServer = false;
                if (list != null) {
                    for (CSObjectSummary o : list) {
                        String key = o.getKey();
                        if (key.equals(cameraName)) {
                            isFindServer = true;
                            break;
                        }
                    }
                }

                // Rewrites the database only when the stored state differs from 701, so an
                // unchanged record causes no update.
                if (isFindServer) {
                    if (videotape.getStateOnServer() != 701) {
                        videotape.setStateOnServer(701);
                        VideotapeManager.getInstance(context).update(videotape);
                    }
                    continue;
                }

                int state = VideotapeManager.getVideotapeState(videotape);
                // A record that was fully or partly downloaded keeps its local data and is only
                // marked 702; a record never downloaded is removed along with its listener
                // notification; any other state is left alone.
                switch (state) {
                case VideotapeState.STATE_DOWNLOADED_FULLY:
                case VideotapeState.STATE_DOWNLOADED_PARTIAL:
                    videotape.setStateOnServer(702);
                    VideotapeManager.getInstance(context).update(videotape);
                    break;
                case VideotapeState.STATE_NOT_DOWNLOADED:
                    VideotapeManager.deleteVideotapeOnLocal(context, videotape);
                    VideotapeHandler.onVideotapeDeleted(videotape, callback);
                    break;
                }
            }

            // 5. 通知录像的变化
            VideotapeHandler.onVideotapeUpdated(callback);
        } finally {
            VideotapeHandler.onVideotapeSynchronizeEnd(callback);
            isDone = true;
        }
    }

    @Override
    public void cancel() {
        if (isDone) {
            return;
        }
    }

    @Override
    public boolean isDone() {
        return isDone;
    }
}
