/*
 * Downloads thumbnail images for the current user's recordings from the remote object store and
 * removes stale thumbnail files from local storage. run lists every bucket page by page into one
 * map keyed by bucket name, sorts each list by key in descending order, and downloads an image
 * only when a local .mp4 or .ps recording shares its base name and no complete local copy exists.
 * Each download goes through downloadObject. Listeners get Begin, batched Updated and End
 * callbacks, and isDone is set last so the task queue's polling loop can move on.
 */
package com.talromex.mway.ipc.managers;

import android.content.Context;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.cs.CSClient;
import com.talromex.mway.ipc.handlers.VideotapeHandler;
import com.talromex.mway.ipc.interfaces.VideotapeListener;
import com.talromex.mway.ipc.model.CSListObjectsResult;
import com.talromex.mway.ipc.model.CSObject;
import com.talromex.mway.ipc.model.CSObjectSummary;
import com.talromex.mway.ipc.model.Result;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.FileUtils;
import com.talromex.mway.ipc.utils.IOUtils;
import com.talromex.mway.ipc.utils.LogHelper;
import com.talromex.mway.ipc.utils.StorageUtil;
import com.talromex.mway.ipc.utils.VideotapeUtils;
import com.talromex.mway.ipc.utils.WriteLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class VideotapeRemoteTaskLoadThumbnail extends VideotapeRemoteTask {
    /**
     * Set only in run's finally block, so the queue thread that polls isDone stops waiting whether
     * run finishes, returns early or throws.
     */
    private boolean isDone = false;

    VideotapeRemoteTaskLoadThumbnail(Context context, VideotapeListener callback) {
        super(context, callback);
    }

    @Override
    public void run() {
        // Always paired with the SynchronizeEnd call in the finally block, even when run returns
        // early at the empty-listing check.
        VideotapeHandler.onVideotapesThumbnailSynchronizeBegin(callback);
        try {
            CSClient csClient = CSClientManager.getCSClient(context);
            // 获取服务器所有账号的录像
            ArrayList<String> bucketNames = VideotapeUtils.getAllBucketNames();
            HashMap<String, ArrayList<CSObjectSummary>> listObjectsTotal = new HashMap<String, ArrayList<CSObjectSummary>>();
            for (String bucketName : bucketNames) {
                String nextMarker = "";
                int count = 0;// 当一次查询数多于1000，则循环调用
                // Pages through a bucket: a page of 1000 or more entries sets the marker to its
                // last key and asks again, so 2300 objects arrive as pages of 1000, 1000 and 300.
                do {
                    Result<CSListObjectsResult> result = csClient.listObjects(bucketName, nextMarker);
                    // Only codes 200 to 299 count as success; any failure ends this bucket but
                    // keeps the pages already merged into the map.
                    if (result == null || result.getCode() / 100 != 2) {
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

            // With no bucket listed there is nothing to match, and the finally block still sends
            // the End callback and sets isDone.
            if (listObjectsTotal.size() == 0) {
                return;
            }
            // 根据文件名，倒序排列
            Comparator<CSObjectSummary> c = new Comparator<CSObjectSummary>() {
                @Override
                public int compare(CSObjectSummary lhs, CSObjectSummary rhs) {
                    String s1 = lhs.getKey();
                    String s2 = rhs.getKey();
                    if (s1 == null) {
                        s1 = "";
                    }
                    if (s2 == null) {
                        s2 = "";
                    }
                    return s2.compareTo(s1);
                }
            };
            for (Map.Entry<String, ArrayList<CSObjectSummary>> listObjects : listObjectsTotal.entrySet()) {
                ArrayList<CSObjectSummary> list = listObjects.getValue();
                Collections.sort(list, c);
                LogHelper.e("listObjects total size: " + listObjects.getKey() + " = " + list.size());
            }

            // A missing login name becomes the empty string, which is used both for the local
            // lookup and in the thumbnail file key.
            String username = LoginApi.getCurUserName();
            if (username == null) {
                username = "";
            }

            // 获取本地账号的所有录像
            ArrayList<Videotape> localVideotapes = new ArrayList<Videotape>();
            localVideotapes.addAll(VideotapeManager.getInstance(context).getVideotapes(username));

            // （MP4和PS）录像文件名去掉后缀，放在hashset中
            HashSet<String> videoNamesThumbnails = new HashSet<String>();
            // Strips only the last extension, so "cam_01.mp4" and "cam_01.ps" both add "cam_01";
            // recordings with other extensions add nothing.
            for (Videotape videotape : localVideotapes) {
                String videotapeName = videotape.getVideotapeName();
                if (videotapeName.endsWith(".mp4") || videotapeName.endsWith(".ps")) {
                    int index = videotapeName.lastIndexOf(".");
                    videoNamesThumbnails.add(videotapeName.substring(0, index));
                }
            }

            // 下载录像缩略图
            int count = 0;
            for (Map.Entry<String, ArrayList<CSObjectSummary>> listObjects : listObjectsTotal.entrySet()) {
                String cameraDevid = listObjects.getKey();
                ArrayList<CSObjectSummary> list = listObjects.getValue();
                for (CSObjectSummary o : list) {
                    String cameraName = o.getKey();
                    if (!VideotapeUtils.isImageFile(cameraName)) {
                        continue;
                    }

                    // 有同名的录像，就下载
                    File dir = StorageUtil.getVideotapeThumbnailDirFile();
                    String thumbnailName = VideotapeUtils.getVideotapeThumbnailKey(username,
                            cameraDevid, cameraName);
                    File file = new File(dir, thumbnailName);
                    // Skips when the local file is already at least the listed size, or when no
                    // local recording has this image's base name; for example "cam_01.jpg" is
                    // fetched only if "cam_01.mp4" or "cam_01.ps" is stored locally.
                    if (file.exists() && file.length() >= o.getSize()
                            || !videoNamesThumbnails.contains(cameraName.substring(0,
                                    cameraName.lastIndexOf(".")))) {
                        continue;
                    }

                    Result<CSObject> result = csClient.getObject(cameraDevid, cameraName);
                    if (result == null || result.getCode() / 100 != 2) {
                        continue;
                    }

                    CSObject object = result.getData();
                    downloadObject(object, file);
                    count += 1;
                    // Notifies after every fifth download, so 7 downloads notify at the 5th and
                    // then once more after the loop.
                    if (count % 5 == 0) {
                        VideotapeHandler.onVideotapesThumbnailUpdated(callback);
                    }
                }
            }
            // Covers the leftover downloads since the last multiple of five; with zero or exactly
            // five downloads this is skipped.
            if (count % 5 != 0) {
                VideotapeHandler.onVideotapesThumbnailUpdated(callback);
            }

            // 删除不存在于账号录像中的缩略图文件
            if (StorageUtil.isSDCardReady()) {
                File dir = StorageUtil.getVideotapeThumbnailDirFile();
                File[] files = dir.listFiles();
                ArrayList<Videotape> vidoetapes = VideotapeManager.getInstance(context)
                        .getVideotapes();
                ArrayList<String> videotapeNames = new ArrayList<String>();
                for (Videotape v : vidoetapes) {
                    videotapeNames.add(VideotapeUtils.getVideotapeThumbnailKey(v.getUsername(),
                            v.getCameraDevId(), v.getVideotapeName()));
                }
                for (File f : files) {
                    String name = f.getName();
                    if (!videotapeNames.contains(name)) {
                        if (f.delete()) {
                            LogHelper.e("Delete Videotape Thumbnail["
                                    + f.getAbsolutePath()
                                    + "] that not exist in server. Success");
                            WriteLogUtils.writeLog("Delete Videotape Thumbnail["
                                    + f.getAbsolutePath()
                                    + "] that not exist in server. Success");
                        } else {
                            LogHelper.e("Delete Videotape Thumbnail["
                                    + f.getAbsolutePath()
                                    + "] that not exist in server. Failed");
                            WriteLogUtils.writeLog("Delete Videotape Thumbnail["
                                    + f.getAbsolutePath()
                                    + "] that not exist in server. Failed");
                        }
                    }
                }
            }
            // Sent on every run that gets this far, even when nothing was downloaded or deleted.
            VideotapeHandler.onVideotapesThumbnailUpdated(callback);
        } finally {
            VideotapeHandler.onVideotapesThumbnailSynchronizeEnd(callback);
            isDone = true;
        }
    }

    /**
     * Writes the object's stream to file. A file whose length matches the object's content length
     * is kept as is, and a file of any other length is replaced only if deleting it succeeds.
     * Storage must be ready and the file creatable before copying starts. Every exit path closes
     * the input stream, and a copy error is logged and swallowed, so run carries on with the next
     * object.
     */
    private void downloadObject(CSObject object, File file) {
        String name = object.getKey();
        InputStream is = object.getObjectContent();
        boolean needDownload = false;
        FileOutputStream fos = null;

        if (file.exists()) {
            if (file.length() != object.getContentLength()) {
                // When delete fails, needDownload stays false and the download is skipped.
                needDownload = file.delete();
            } else {
                IOUtils.closeSilently(is);
                return;// 文件已经存在
            }
        } else {
            needDownload = true;
        }

        if (!needDownload) {
            IOUtils.closeSilently(is);
            return;
        }
        if (!StorageUtil.isSDCardReady()) {
            IOUtils.closeSilently(is);
            return;
        }

        if (!FileUtils.createFileIfNotExists(file)) {
            IOUtils.closeSilently(is);
            return;
        }

        try {
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            int totalLen = object.getContentLength();
            // Integer division rounds down, so 3000 bytes is logged as 2KB.
            LogHelper.e("Download Videotape Thumbnail[" + name + ", " + totalLen / 1024 + "KB] Begin.");// KB
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                // Flushes after each chunk of up to 1024 bytes, so the data is pushed to the file
                // as the copy goes.
                fos.flush();
            }
            LogHelper.e("Download Videotape Thumbnail[" + name + ", " + totalLen / 1024 + "KB] Finished.");// KB
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e("Download Videotape Thumbnail[" + name + "] Error.");
        } finally {
            // Closes both streams here, whether the copy completed or threw.
            IOUtils.closeSilently(is);
            IOUtils.closeSilently(fos);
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
