/*
 * Keeps a per-user in-memory copy of the videotape records from VideotapeDao and serves as the
 * entry point for loading, playing, syncing and deleting them. One instance, made by getInstance,
 * builds the map and starts the task queue and three task runners. Sync and delete work is queued
 * as tasks that report through the shared VideotapeCacheListener, whose update event rebuilds the
 * map. Data loads and play URLs go through a local VideotapeServer proxy. Thumbnails are held as
 * soft references, and a miss starts a ThumbnailLoader.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.talromex.mway.ipc.adapter.HistoryVideoListAdapter;
import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.store.VideotapeDao;
import com.talromex.mway.ipc.streaming.VideotapeServer;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.RecordPathUtil;
import com.talromex.mway.ipc.utils.StorageUtils;
import com.talromex.mway.ipc.utils.StorageUtils2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class VideotapeCache {

    /**
     * The context from the first getInstance call; the context passed on later calls is ignored.
     */
    final Context context;

    /**
     * Maps a username to an ArrayList of Videotape. It is rebuilt only by reloadVideotapes, and
     * the first record with a given videotape name wins. Today's sync and the full sync each rebuild
     * it from their own threads, so the rebuild and the readers hold the cache's lock: a reader
     * never sees it half rebuilt.
     */
    private final HashMap videotapesByKey = new HashMap();

    /**
     * Set once by getInstance. The static deleteVideotapes reads it directly, so getInstance must
     * have run before that call.
     */
    private static VideotapeCache instance;
    /**
     * Null until connectProxyServer starts one, and set back to null whenever a start on a port
     * throws.
     */
    private VideotapeServer proxyServer = null;
    
    private final VideotapeTask2 pendingTask = null;
    
    
    /**
     * Set and cleared by VideotapeCacheListener as tasks report begin and end; they are plain
     * fields, not volatile.
     */
    public boolean synchronizing = false;
    public boolean thumbnailSynchronizing = false;
    public boolean deleting = false;
    /** Read before moving tapes to the recycle bin; nothing in the app sets it yet. */
    public boolean isNotEnoughSpace = false;
    
    /*package*/ final Map thumbnailCache = Collections.synchronizedMap(new HashMap());
    
    /**
     * One listener is shared by every task this cache creates, so all of them drive the flags
     * above and trigger map reloads.
     */
    VideotapeListener listener = new VideotapeCacheListener(this);

    /**
     * The class-level lock makes sure only one instance is created, even when several threads make
     * the first call at once.
     */
    public static synchronized VideotapeCache getInstance(Context context) {
        if (instance == null) {
            instance = new VideotapeCache(context);
        }
        return instance;
    }
    

    /**
     * Builds the map from the database first, then starts VideotapeTaskQueue, TaskRunner,
     * DebugTaskRunner and TaskRunnerThread. Each is started once, because only the first
     * getInstance call reaches this constructor.
     */
    private VideotapeCache(Context context) {

        this.context = context;

        reloadVideotapes();
        
        VideotapeTaskQueue.getInstance().start();
        
        TaskRunner.getInstance().start();
        DebugTaskRunner.getInstance().start(); 
        TaskRunnerThread.getInstance().start();
    }
    
    /**
     * These static queries and cancels delegate to the VideotapeTaskQueue singleton and do not
     * read the cached map.
     */
    public static void cancelTasks() {
        VideotapeTaskQueue.getInstance().cancelCurrent();
    }
    
    public static boolean isBusy() {
        return VideotapeTaskQueue.getInstance().isBusy();
    }
    
    public static boolean isDeleting(String deviceId, String filename) {
        return VideotapeTaskQueue.getInstance().hasTask(deviceId, filename);
    }

    public static boolean isDownloading(String deviceId, String filename) {
        // True only for the task the queue is running now, matched by device id and file name.
        return VideotapeTaskQueue.getInstance().isCurrent(deviceId, filename);
    }

    /**
     * Queued behind the running task and not yet started.
     */
    public static boolean isWaiting(String deviceId, String filename) {
        return VideotapeTaskQueue.getInstance().hasTask(deviceId, filename);
    }
    

    /**
     * Deletes videotape and thumbnail files that have no matching record in the cache.
     */
    public static void cleanDirtyFiles(Context ctx) {
        Logger2.logWithCaller("清除没有对应历史记录的文件");
        
        File videoDir = StorageUtils.getVideotapeDir();
        File thumbDir = StorageUtils.getThumbnailDir();
        
        // Video files are matched by the bare videotape name. Thumbnails are matched by the name
        // buildThumbnailUrl builds from username, device id and videotape name, which is the same
        // name ThumbnailLoader and deleteVideotape use.
        ArrayList videoFileNames = new ArrayList();
        ArrayList thumbFileNames = new ArrayList();

        VideotapeCache cache = VideotapeCache.getInstance(ctx);
        
        // Read under the cache's lock (getAllVideotapes): a map half rebuilt by a sync would
        // otherwise look empty here and every file would be deleted.
        for (Videotape videotape : (ArrayList<Videotape>) cache.getAllVideotapes()) {
                String videoFileName = videotape.getVideotapeName();
                Logger2.logWithCaller("视频文件名>>>" + videoFileName);
                Logger2.logWithCaller("key = " + videoFileName);
                videoFileNames.add(videoFileName);
                
                String thumbFileName = RecordPathUtil.buildThumbnailUrl(
                        videotape.getUsername(),
                        videotape.getCameraDevId(),
                        videotape.getVideotapeName());
                Logger2.logWithCaller("预览图片文件名>>>" + videoFileName);
                Logger2.logWithCaller("thumb = " + thumbFileName);
                thumbFileNames.add(thumbFileName);
        }
        
        VideotapeFileFilter videoFileFilter = new VideotapeFileFilter(videoFileNames);
        ThumbnailFileFilter thumbFileFilter = new ThumbnailFileFilter(thumbFileNames);
        
        // listFiles returns null when a directory is absent or cannot be read, and the null checks
        // below turn that into no deletions.
        File[] dirtyVideoFiles = videoDir.listFiles(videoFileFilter);
        File[] dirtyThumbFiles = thumbDir.listFiles(thumbFileFilter);

        if (null != dirtyVideoFiles) {
            for (File dirtyFile : dirtyVideoFiles) {
                Logger2.logError("clean dirty videotape file: "
                        + dirtyFile.getAbsolutePath());
                LogUtil.logInfo("clean dirty videotape file: "
                        + dirtyFile.getAbsolutePath());
                // The result of delete is ignored, so a file that cannot be removed stays and is
                // accepted again on the next call.
                dirtyFile.delete();
            }
        }

        if (null != dirtyThumbFiles) {
            for (File dirtyFile : dirtyThumbFiles) {
                Logger2.logError("clean dirty videotape thumbnail: "
                        + dirtyFile.getAbsolutePath());
                LogUtil.logInfo("clean dirty videotape thumbnail: "
                        + dirtyFile.getAbsolutePath());
                dirtyFile.delete();
            }
        }

    }

    /**
     * Returns the cached drawable at once, or returns null after starting a background load whose
     * result arrives through listener.onThumbnailLoaded. A reference already cleared by the
     * garbage collector is removed first. Each miss starts its own loader thread, and the entry
     * appears only when that loader finishes.
     */
    public BitmapDrawable loadThumbnail(Videotape videotape, VideotapeListener listener) {
    	
    	String key = RecordPathUtil.buildEncodedUrl(videotape);
        SoftReference<BitmapDrawable> ref = (SoftReference) thumbnailCache.get(key);
        if (ref != null) {
            BitmapDrawable drawable = ref.get();
            if (drawable != null) {
                return drawable;
            } else {
                thumbnailCache.remove(key);
            }
        }
        // 异步加载缩略图
        new ThumbnailLoader(this, videotape, key, listener).start();
        return null;
    }
    
    /**
     * Picks a task by where the data lives, enqueues it and returns it, or returns null when the
     * proxy cannot be started. Without an SD card the load is always remote. Otherwise
     * getLocalStatusByIds selects remote (0), local (1) or local plus remote (2).
     */
    public VideotapeTask loadVideotapeData(Videotape videotape, VideotapeListener listener,
                                           long start, long end) {
        VideotapeTask task = null;
        
        String username = videotape.getUsername();
        String deviceId = videotape.getCameraDevId();
        String fileName = videotape.getVideotapeName();

        boolean proxyReady = connectProxyServer(context);
        if (proxyReady) {
            if (!StorageUtils2.isSdCardMounted()) {
                Logger2.logError("SDCard is absent. loadRemoteData: videotape = " + videotape);
                task = new RemoteLoadTask(context, videotape, listener, start, end);
                VideotapeTaskQueue.getInstance().enqueue(task);
                return task;
            }
            // instance is this object, since the constructor is private and only getInstance
            // creates one.
            switch (instance.getLocalStatusByIds(username, deviceId, fileName)) {
            case 0: // not stored locally
                Logger2.logError("loadRemoteData: videotape = " + videotape);
                task = new RemoteLoadTask(context, videotape, listener, start, end);
                VideotapeTaskQueue.getInstance().enqueue(task);
                break;
            case 1: // complete local file
                Logger2.logError("loadLocalData: videotape = " + videotape);
                task = new LocalLoadTask(context, videotape, listener, start, end);
                VideotapeTaskQueue.getInstance().enqueue(task);
                break;
            case 2: // partial local file
                Logger2.logError("loadLocalDataAndRemoteData: videotape = " + videotape);
                task = new LocalRemoteLoadTask(context, videotape, listener, start, end);
                VideotapeTaskQueue.getInstance().enqueue(task);
                break;
            }
        }
        return task;
    }

    /**
     * Reuses a running proxy. Otherwise it tries ports 10000 to 65534 in order and keeps the first
     * one whose start does not throw. If that server still reports not running, the loop has
     * already stopped and the method returns false.
     */
    private boolean connectProxyServer(Context ctx) {

        if (!isProxyRunning()) { 
            for (int port = 10000; port < 65535; port++) {
                try {
                    // A throw from the constructor or from start clears proxyServer and moves on
                    // to the next port; the first start that returns ends the loop.
                    proxyServer = new VideotapeServer(ctx, "127.0.0.1", port);
                    proxyServer.start();
                } catch (Exception e) {
                    proxyServer = null;
                    continue;
                }
                break;
            }

            if (!isProxyRunning()) {
                return false;
            }
        }
        return true;
    }

    private boolean isProxyRunning() {
        // A server that is no longer alive counts as not running, which makes the next
        // connectProxyServer call start a new one.
        return (proxyServer != null && proxyServer.isAlive());
    }


    /**
     * Holds the cache's lock for the whole clear and rebuild. For each record it finds the user's
     * list and adds the record only when no earlier entry there has the same name, comparing names
     * alone, not device ids. Three records of one user named a, b, a leave the list as a, b.
     */
    final synchronized void reloadVideotapes() {

        videotapesByKey.clear();

        ArrayList videotapes = VideotapeDao.getInstance(context).queryAllVideotapes();
        
        for (int i = 0; i < videotapes.size(); i++) {
        	String key = ((Videotape) videotapes.get(i)).getUsername();
        	
        	ArrayList userVideotapes = (ArrayList)videotapesByKey.get(key);
        	if (userVideotapes != null) {
        		boolean has = false;
        		for (int j = 0; j < userVideotapes.size(); j++) {
        			if (((Videotape)userVideotapes.get(j)).getVideotapeName().
        					equals(((Videotape) videotapes.get(i)).getVideotapeName()) ) {
        				has = true;
        				break;
        			}
        		}
        		if (!has) {
        			userVideotapes.add(videotapes.get(i));
        		}
        	} else {
        		userVideotapes = new ArrayList();
        		videotapesByKey.put(key, userVideotapes);
        		userVideotapes.add(videotapes.get(i));
        	}
        }
    }

    /**
     * Queues two tasks on DebugTaskRunner, in this order, for one prefix and date: a database sync
     * and then a thumbnail download. Both report through the shared listener.
     */
    public void syncPage(String prefix , int date){
		DebugTaskRunner tasks = DebugTaskRunner.getInstance();
    	//后台同步数据库任务
		VideotapeTask2 task = new VideotapePrefixAndDateSyncTask(context, listener,prefix,date);
		tasks.addTask(task);
		
		//后台下载缩略图任务
		VideotapeTask2 task2 = new VideotapeLoadThumbnailTask(context, listener,prefix,date);
		tasks.addTask(task2);
    }
    
   
    /**
     * @return 0 if not stored locally, 1 if the local file is complete, 2 if it is partial
     */
    public int getLocalStatusByIds(String username, String deviceId, String fileName) {
        // Reads the record from VideotapeDao rather than the in-memory map, so a record the map
        // has not reloaded yet is still found.
        VideotapeDao videotapeDao = VideotapeDao.getInstance(context);
        
        Videotape videotape = videotapeDao.findVideotape(username, deviceId, fileName);
        
        return getLocalStatus(videotape);
    }
    
    // 0: not stored locally, 1: complete local file, 2: partial local file
    public static int getLocalStatus(Videotape videotape) {
        // Each failed check leaves status at 0: a null record, an empty path or a missing file.
        // With the file present and a record size of 1000, a 1000-byte file gives 1 and a 400-byte
        // file gives 2.
        int status = 0;
        
        if (videotape != null) {
            String path = RecordPathUtil.getLocalStoragePath(videotape);
            if (!TextUtils.isEmpty(path)) {
                if (new File(path).exists()) {  // Judge whether the file exists.
                    if (isFileComplete(videotape)) {
                        status = 1;
                    } else {
                        status = 2;
                    }
                }
            }
        }
        return status;
    }
    
    /**
     * Complete means the length equals getVideotapeSize exactly, so a file longer than the record
     * size also counts as incomplete.
     */
    public static boolean isFileComplete(Videotape videotape) {
        String path = RecordPathUtil.getLocalStoragePath(videotape);
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.length() == videotape.getVideotapeSize()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Works out the bytes still to download from the local status, then asks StorageUtils2 about
     * the external storage directory. Nothing stored needs the full size. A partial file needs the
     * rest (size 1000 with 400 on disk needs 600). A complete file needs 0.
     */
    public static boolean hasEnoughSpace(Context context, Videotape videotape) {
        long fileSize = 0;
        switch (getLocalStatus(videotape)) {
        case 0:
            fileSize = videotape.getVideotapeSize();
            break;
        case 2:
            File file = new File(RecordPathUtil.getLocalStoragePath(videotape));
            fileSize = videotape.getVideotapeSize() - file.length();
            break;
        }
        return StorageUtils2.hasEnoughSpace(Environment.getExternalStorageDirectory(), fileSize);
    }

    /**
     * Searches only the given user's list and returns the first record matching both device id and
     * name. An unknown user is searched as an empty list and gives null.
     */
    public synchronized Videotape findVideotape(String username, String deviceId, String fileName) {

        ArrayList videotapes = (ArrayList) videotapesByKey.get(username);

        if (videotapes == null) {
            videotapes = new ArrayList();
        }
        
        Iterator iterator = videotapes.iterator();
        while (iterator.hasNext()) {
            Videotape videotape = (Videotape) iterator.next();
            if (videotape.getCameraDevId().equals(deviceId)) {
                if (videotape.getVideotapeName().equals(fileName)) {
                    return videotape;
                }
            }
        }
        return null;
    }
    
    /**
     * The same search by name alone. reloadVideotapes keeps one record per name for each user, so
     * at most one can match.
     */
    public synchronized Videotape findVideotapeByName(String username, String fileName) {

        ArrayList videotapes = (ArrayList) videotapesByKey.get(username);

        if (videotapes == null) {
            videotapes = new ArrayList();
        }
        
        Iterator iterator = videotapes.iterator();
        while (iterator.hasNext()) {
            Videotape videotape = (Videotape) iterator.next();
            if (videotape.getVideotapeName().equals(fileName)) {
                return videotape;
            }
        }
        return null;
    }

    /**
     * Returns the map's own list, not a copy, so callers read it outside the lock. A reload fills
     * new lists and leaves this one as it was. An unknown key gives a new empty list that is not
     * stored in the map.
     */
    public synchronized ArrayList getVideotapesByKey(String key) {

        ArrayList videotapes = (ArrayList) videotapesByKey.get(key);

        if (videotapes == null) {
            videotapes = new ArrayList();
        }

        return videotapes;
    }
    
    public synchronized ArrayList filterVideotapesByDate(String username, String date){
    	/**
    	 * 以日期为标准进行筛选
    	 */
    	ArrayList videotapesByDate = new ArrayList();
    	
    	ArrayList allVideotapes = (ArrayList) videotapesByKey.get(username);
    	
    	if(allVideotapes == null){
    		Log.e("--------筛选今天-----》", "全部的videotapes == null");
    		allVideotapes = new ArrayList();
    	}else{
    		for(int i = 0; i < allVideotapes.size(); i++){
    			// Keeps records whose getVideotapeTime string has its first ten characters equal
    			// to date, and returns a new list that is empty for an unknown user. A time
    			// shorter than ten characters throws StringIndexOutOfBoundsException out of this
    			// method.
    			String videoDate = HistoryVideoListAdapter.getVideotapeTime((Videotape)allVideotapes.get(i)).substring(0, 10);
    			if(videoDate.equals(date)){
    				videotapesByDate.add(allVideotapes.get(i));
    			}

    		}
    	}
    		
    	return videotapesByDate;
    }
    
    /**
     * Copies every user's records into a new list under the lock; the order follows HashMap
     * iteration and is not fixed.
     */
    public synchronized ArrayList getAllVideotapes() {
        ArrayList videotapes = new ArrayList();
        for (Map.Entry<String, ArrayList> entry : (Set<Map.Entry<String, ArrayList>>)videotapesByKey.entrySet()) {
            videotapes.addAll(entry.getValue());
        }
        return videotapes;
    }

    /**
     * The queued and running download tasks of each of the videotapes are cancelled, as
     * deleteVideotapes does. The delete task is then always scheduled. A null list, or an exception
     * while scheduling, returns null.
     */
    public VideotapeDeleteTask startDeleting(ArrayList videotapes) {
    	VideotapeDeleteTask deleteTask = null;
    	if (videotapes != null){
    		try{
    			for (int i = 0; i < videotapes.size(); i++){
    				Videotape videotape = (Videotape)videotapes.get(i);
    				if (videotape != null) {
    					// Cancelling happens before the delete task is queued, so the queued and
    					// running tasks of these tapes are cancelled first.
    					cancelDownload(videotape.getCameraDevId(), videotape.getVideotapeName());
    				}
    			}
    			// The task copies the list, so later changes to the caller's list do not reach it.
    			deleteTask = new VideotapeDeleteTask(context, videotapes, listener);
                TaskRunner.getInstance().addTask(deleteTask);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	return deleteTask;
    }

    // Delete the local files of the given videotapes.
    public static void deleteVideotapes(ArrayList videotapes) {
        // A null list throws. For each tape this cancels its tasks, deletes the local file when a
        // path exists and drops its cached thumbnail. It leaves the database and the map
        // untouched.
        for (int i = 0; i < videotapes.size(); i++) {
            Videotape videotape = (Videotape) videotapes.get(i);
            Logger2.logError("deleteVideotapesFileOnLocal: " + videotape.toString());
            LogUtil.logInfo("deleteVideotapesFileOnLocal: " + videotape.toString());
            String deviceId = videotape.getCameraDevId();
            String fileName = videotape.getVideotapeName();
            VideotapeTaskQueue.getInstance().cancelTasks(deviceId, fileName);
            String path = RecordPathUtil.getLocalStoragePath(videotape);
            if (path != null) {
            	Logger2.logWithCaller("删除视频文件路径 >>>" + path);
                StorageUtils2.deleteFile(new File(path));
            }
            instance.thumbnailCache.remove(RecordPathUtil.buildEncodedUrl(videotape));
        }
    }

    public static void cancelDownload(String deviceId, String videotapeName) {
        VideotapeTaskQueue.getInstance().cancelTasks(deviceId, videotapeName);
    }

    /**
     * Removes the local video file, the local thumbnail and the database row. The in-memory map
     * keeps the record until reloadVideotapes runs; VideotapeDeleteTask calls
     * notifyVideotapeUpdated right after this call.
     */
    public static void deleteVideotape(Context ctx, Videotape videotape) {

        // Delete the video file.
        String username = videotape.getUsername();
        String deviceId = videotape.getCameraDevId();
        String videotapeName = videotape.getVideotapeName();
        String videoPath = RecordPathUtil.getLocalStoragePath(videotape);
        if (videoPath != null) {
            StorageUtils2.deleteFile(new File(videoPath));
        }

        // Delete the thumbnail.
        File thumbDir = StorageUtils.getThumbnailDir();
        String thumbFileName = RecordPathUtil.buildThumbnailUrl(
                username, deviceId, videotapeName);
        File thumbFile = new File(thumbDir, thumbFileName);
        StorageUtils2.deleteFile(thumbFile);

        VideotapeDao.getInstance(ctx).deleteVideotape(
                username, deviceId, videotapeName);
    }

    /**
     * Writes to the database only; the map reflects the change after the next reload.
     */
    public void updateVideotape(Videotape videotape) {

        VideotapeDao.getInstance(context).updateVideotape(videotape);
    }

    /**
     * Queues a full synchronize task and then a thumbnail sync on TaskRunner, in that order.
     */
    public void syncThumbnails(String accountId) {
        VideotapeTask2 task = new VideotapeSynchronizeTask(context, listener, accountId);
        TaskRunner.getInstance().addTask(task);
        
        VideotapeTask2 task2 = new VideotapeThumbnailSync(context, listener);
       	TaskRunner.getInstance().addTask(task2); 
    }

    /**
     * Queues the old-store sync and its thumbnail sync on TaskRunnerThread, a different runner
     * from the one syncThumbnails uses.
     */
    public void syncVideotapes(String accountId) {
        VideotapeTask2 task = new VideotapeOldUdsSyncTask(context, listener, accountId);
        TaskRunnerThread.getInstance().addTask(task);
        
        VideotapeTask2 task2 = new VideotapeThumbnailSyncFromOld(context, listener);
       	TaskRunnerThread.getInstance().addTask(task2);      
    }

    public String getPlayUrl(Videotape videotape) throws UnsupportedEncodingException {
        String recordPath = null;
        if (connectProxyServer(context)) {
            String url = "http://" + proxyServer.getHostname() + ":" + proxyServer.getListeningPort();
            recordPath = url + RecordPathUtil.buildRecordPath(videotape);
        }
        return recordPath;
    }

}
