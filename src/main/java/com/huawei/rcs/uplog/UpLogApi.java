/*
 * Gathers the app's log files, zips them and hands the zip to SciUplog.upload, then relays upload
 * events as local broadcasts. Raw logs in the working log path are converted by
 * SciUplog.fixupXLogFile into En_ files in the current log path, and other files are moved there.
 * checkFileSize then picks the newest files up to a size limit. Provisioning and crash files are
 * added, and the result becomes log.zip. initialApi must run first: it stores the shared static
 * context and registers the callback that cleans up zips and stores the upload URL. Upload methods
 * that read the URL get null while context is null.
 */
package com.huawei.rcs.uplog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.log.LogFileInfo;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciUplog;
import com.huawei.sci.SciUplogCb;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*

  1.每个文件默认最大500KB

  2.initialApi(context)初始化，注册监听

  3.UpLogApi.setLogFileCount设置日志文件个数

  4.上传使用            int uploadLog(maxSize)
 */
public class UpLogApi {

    public static final int UPLOAD_SUCCESS = 900; // upload success

    public static final int UPLOAD_FAILED_FILE_DISEXIST = -1; // upload failed file is disexist

    public static final int UPLOAD_FAILED_TIME_OUT = -2; // upload failed time out

    public static final int UPLOAD_FAILED_HTTP_FAILED = -3; // upload failed http error

    /**
     * The nRet given to sciUplogCbUplogResult is compared with this value; any other value is
     * reported back through SciUplog.result(RESULT_FAILED).
     */
    public static final int RESULT_SUCCESS = 900; /* Result success */

    public static final int RESULT_FAILED = 952; /* Result failed */

    public static final int RESULT_USERCANCELED = 902; /* Result user cancel */

    /**
     * Key of a boolean in the "setting_config" preferences; it is reset to false only after a
     * successful upload result.
     */
    public static final String CRASH_TAG = "crash_tag";

    /**
     * Set only by initialApi and used for preferences, the app data directory and local
     * broadcasts. The upload methods skip zipping while it is null.
     */
    static Context context = null;

    /**
     * An empty value makes getCurrentLogPath fall back to SciSys.getCurLogPath. setCurrentLogPath
     * and setLogFileInfo both write it.
     */
    private static String customLogPath = "";

    private static String logFileName = "hrcs.log";

    private static long logFileCount = 40;

    /**
     * 500 * 1024 = 512000 bytes. Like the count, name and cache flag, it is only read back by
     * getLogFileInfo and changed by setLogFileInfo.
     */
    private static long logFileSize = 500 * 1024;

    private static boolean closeCache = false;

    /**
     * Must be called before any upload so that the callbacks below and the upload methods have a
     * context to work with.
     */
    public static void initialApi(Context mContext) {
        context = mContext;
        SciUplogCb.setCallback(callback);
    }

    public static void closeApi() {

    }

    private static SciUplogCb.Callback callback = new SciUplogCb.Callback() {
        @Override
        public void sciUplogCbLogErrorCode(String code, String time, String desc) {
            SciLog.d("UpLogApi", " " + code + " " + time + " " + desc);
            Intent intent = new Intent("com.huawei.rcs.log.LOG_ERRORCODE");
            intent.putExtra("log_errorcode_code", code);
            intent.putExtra("log_errorcode_time", time);
            intent.putExtra("log_errorcode_desc", desc);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }

        @Override
        public void sciUplogCbUplogFileClosed(String filepath) {
            SciLog.d("UpLogApi", "access sciUplogCbUplogFileClosed");
            Runnable myRunnable = new UpLogApi.UploadTask(filepath);
            ExecutorService threadPool;
            threadPool = Executors.newSingleThreadExecutor();
            threadPool.submit(myRunnable);
            threadPool.shutdown();

        }

        @Override
        public void sciUplogCbUplogNotify(String url) {
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_REQUEST");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SciLog.logNty("UpLogApi", "EVENT_LOG_UPLOAD_REQUEST: logUrl:" + url);
            if (context == null) {
                SciLog.e("UpLogApi", "mContext == null");
            } else {
                SharedPreferences prefs = context.getSharedPreferences(
                        "setting_config", Context.MODE_PRIVATE);
                prefs.edit().putString("upload_log_url_tag", url).commit();
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public void sciUplogCbUplogResult(int nRet) {
            SysApi.FileUtils.deleteFile(getLogZipPath());
            SysApi.FileUtils.deleteFile(getAdditionZipPath());
            switch (nRet) {
                case RESULT_SUCCESS: {
                    if (context != null) {
                        SharedPreferences prefs = context.getSharedPreferences(
                                "setting_config", Context.MODE_PRIVATE);
                        prefs.edit().putString("upload_log_url_tag", null).commit();
                        prefs.edit().putBoolean(CRASH_TAG, false).commit();
                    }
                    break;
                }
                default: {
                    SciUplog.result(RESULT_FAILED);
                }
                break;
            }
            SciLog.logNty("UpLogApi", "EVENT_LOG_UPLOAD_RESULT: result:" + nRet);
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", nRet);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }


    };

    /**
     * The current log path is joined without a separator, so it must end with one for the zip to
     * land inside that directory.
     */
    static String getLogZipPath() {
        return getCurrentLogPath() + "log.zip";
    }

    private static String getQoeZipPath() {
        return SciSys.getCurLogQoePath() + "qoe.zip";
    }

    static String getAdditionZipPath() {
        return getCurrentLogPath() + "addtion.zip";
    }

    /**
     * Flushes and gathers logs, zips them into log.zip and starts the upload. A return of 0 means
     * the request was started; the final outcome arrives later through sciUplogCbUplogResult.
     */
    public int uploadLog(int fileMaxSize) {
        SciLog.d("UpLogApi", "====================Start upload log========================");
        SciLog.d("UpLogApi", "readyUploadInfo() start!, maxSize = " + fileMaxSize);
        // Flushes the logger and converts the work-path logs into En_ files in the current path,
        // so that checkFileSize sees them.
        copyLastLog();

        int nRet;
        // The same lock is held by UploadTask.run, so an upload started by a closed log file
        // cannot delete or rewrite log.zip between zipping and uploading here.
        synchronized (SysApi.FileUtils.class) {
        List<String> allFile = SysApi.FileUtils.getListFiles(getCurrentLogPath(), null, true);
        if (allFile == null) {
            SciLog.d("UpLogApi", "readyUploadInfo(), allFile is null, upload failed!");
        } else {
            // Provisioning and crash files are appended after the size selection, so they do not
            // count against fileMaxSize.
            List<String> logFile = checkFileSize(allFile, fileMaxSize);
            if (context == null) {
                SciLog.d("UpLogApi", "readyUploadInfo(), mContext is null, upload failed!");
            } else {
                String packageName = context.getApplicationContext().getPackageName();
                // The app's private data directory is built from the package name; each
                // provisioning file is included only if it exists.
                String dataDir = "/data/data/" + packageName;
                String provisionPath = dataDir + "/provisions.xml";
                if (SysApi.FileUtils.isFileExist(provisionPath)) {
                    logFile.add(provisionPath);
                }
                String provisionPath2 = dataDir + "/provision.xml";
                if (SysApi.FileUtils.isFileExist(provisionPath2)) {
                    logFile.add(provisionPath2);
                }
                String provisionPath3 = dataDir + "/conf/param.plist";
                if (SysApi.FileUtils.isFileExist(provisionPath3)) {
                    logFile.add(provisionPath3);
                }
                if (SysApi.FileUtils.isFileExist(getCurrentLogPath() + "crashreport.txt")) {
                    logFile.add(getCurrentLogPath() + "crashreport.txt");
                }
                if (SysApi.FileUtils.isFileExist(getCurrentLogPath() + "SDKCrashreport.txt")) {
                    logFile.add(getCurrentLogPath() + "SDKCrashreport.txt");
                }
                // The old zip is deleted before zipping. checkFileSize already left it out by
                // matching the path exactly.
                if (SysApi.FileUtils.isFileExist(getLogZipPath())) {
                    SysApi.FileUtils.deleteFile(getLogZipPath());
                }
                zipLogFiles(logFile, getLogZipPath());



                SciLog.d("UpLogApi", "readyUploadInfo() end!");
            }
        }

        // The upload is attempted even when the listing or the context check failed. In that case
        // it uses whatever log.zip exists, and the URL is null when context is null.
        nRet = SciUplog.upload(getLogUploadUrl(), getLogZipPath());
        }
        // A nonzero return means no request was started. The broadcast carries 1 rather than one
        // of the RESULT_ codes so that receivers can tell the two apart.
        if (nRet != 0) {
            SciLog.d("UpLogApi", "SciUplog.upload return failed");
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            if (context != null) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }

        SciLog.d("UpLogApi", "====================End upload log========================");
        return nRet;
    }

    /**
     * Works like the one-argument form but also packs every file under extraLog into addtion.zip
     * and puts that zip inside log.zip. Unlike the one-argument form it runs without the
     * SysApi.FileUtils.class lock, and it deletes both old zips before flushing.
     */
    public int uploadLog(int fileMaxSize, String extraLog) {
        SciLog.d("UpLogApi", "====================Start upload log========================");
        SciLog.d("UpLogApi", "readyUploadInfo with extra start!, maxSize = " + fileMaxSize);

        if (SysApi.FileUtils.isFileExist(getLogZipPath())) {
            SysApi.FileUtils.deleteFile(getLogZipPath());
        }
        if (SysApi.FileUtils.isFileExist(getAdditionZipPath())) {
            SysApi.FileUtils.deleteFile(getAdditionZipPath());
        }
        copyLastLog();

        List<String> allFile = SysApi.FileUtils.getListFiles(getCurrentLogPath(), null, true);
        if (allFile == null) {
            SciLog.d("UpLogApi", "readyUploadInfo(), allFile is null, upload failed!");
        } else {
            List<String> logFile = checkFileSize(allFile, fileMaxSize);
            if (context == null) {
                SciLog.d("UpLogApi", "readyUploadInfo(), mContext is null, upload failed!");
            } else {
                String packageName = context.getApplicationContext().getPackageName();
                String dataDir = "/data/data/" + packageName;
                String provisionPath = dataDir + "/provisions.xml";
                if (SysApi.FileUtils.isFileExist(provisionPath)) {
                    logFile.add(provisionPath);
                }
                String provisionPath2 = dataDir + "/provision.xml";
                if (SysApi.FileUtils.isFileExist(provisionPath2)) {
                    logFile.add(provisionPath2);
                }
                String provisionPath3 = dataDir + "/conf/param.plist";
                if (SysApi.FileUtils.isFileExist(provisionPath3)) {
                    logFile.add(provisionPath3);
                }
                if (SysApi.FileUtils.isFileExist(getCurrentLogPath() + "crashreport.txt")) {
                    logFile.add(getCurrentLogPath() + "crashreport.txt");
                }
                if (SysApi.FileUtils.isFileExist(getCurrentLogPath() + "SDKCrashreport.txt")) {
                    logFile.add(getCurrentLogPath() + "SDKCrashreport.txt");
                }
                // If extraLog lists no files, zipLogFiles returns without creating addtion.zip, so
                // the existence check below leaves it out.
                List<String> extraFile = SysApi.FileUtils.getListFiles(extraLog, null, true);
                zipLogFiles(extraFile, getAdditionZipPath());
                if (SysApi.FileUtils.isFileExist(getAdditionZipPath())) {
                    logFile.add(getAdditionZipPath());
                }
                zipLogFiles(logFile, getLogZipPath());

                SciLog.d("UpLogApi", "readyUploadInfo() end!");
            }
        }

        int nRet = SciUplog.upload(getLogUploadUrl(), getLogZipPath());
        if (nRet != 0) {
            SciLog.d("UpLogApi", "SciUplog.upload return failed");
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            if (context != null) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }

        SciLog.d("UpLogApi", "====================End upload log========================");
        return nRet;
    }


    /**
     * Keeps only names containing En_, zip, .csv, HME_ or hme_, and skips log.zip and qoe.zip. It
     * returns the newest of these until their total size passes fileMaxSize. A null input gives
     * null. If an exception is thrown, the files selected so far are returned.
     */
    private List<String> checkFileSize(List<String> allFiles, int fileMaxSize) {
        SciLog.d("UpLogApi", " checkFileSize() start!, fileMaxSize = " + fileMaxSize);
        if (allFiles == null) {
            return null;
        }

        SciLog.d("UpLogApi", "checkFileSize(), cur files are : " + allFiles);
        List<String> resultList = new ArrayList<String>();
        int tempTotalFileSize = 0;
        Map<String, Long> tempMap = new TreeMap<String, Long>();
        try {
            for (String fileName : allFiles) {
                if (fileName.contains("En_") || (fileName.contains("zip")) || (fileName.contains(".csv")) ||
                        (fileName.contains("HME_")) || (fileName.contains("hme_"))) {
                    if (fileName.equals(getLogZipPath()) || fileName.equals(getQoeZipPath())) {
                        continue;
                    }
                    File file = new File(fileName);
                    // The TreeMap keyed by path drops duplicates. lastModified gives 0 for a
                    // missing file, so such entries get the largest value and sort after every
                    // existing file.
                    tempMap.put(fileName, -file.lastModified());
                }
            }
            List<Entry<String, Long>> list_Data = new ArrayList<Entry<String, Long>>(tempMap.entrySet());
            // values are negated modification times, so the newest files come first
            Collections.sort(list_Data, new Comparator<Entry<String, Long>>() {
                @Override
                public int compare(Entry<String, Long> first, Entry<String, Long> second) {
                    return first.getValue().compareTo(second.getValue());
                }
            });
            for (Entry<String, Long> tempEntry : list_Data) {
                String key = tempEntry.getKey();
                File cur = new File(key);
                // The check runs before adding, so the file that crosses the limit is still
                // included. With a limit of 1000 and newest files of 600, 500 and 300 bytes: 600
                // is added (total 600), 500 is added (total 1100), then the loop stops. Two files
                // totalling 1100 bytes are returned.
                if (tempTotalFileSize > fileMaxSize) {
                    break;
                }

                else {
                    tempTotalFileSize += cur.length();
                    resultList.add(key);
                }
            }

            SciLog.d("UpLogApi", " checkFileSize() end! result files are : " + resultList);
            return resultList;
        } catch (Exception e) {
            SciLog.e("UpLogApi", "checkFileSize() failed! error message : " + e.getMessage());
        }
        return resultList;
    }

    /**
     * A null or empty list returns before any zip is created, so callers that check the file's
     * existence see none. Otherwise the paths become a File array for SysApi.FileUtils.zipFiles.
     */
    private static void zipLogFiles(List<String> fileList, String zipFileName) {
        File zipFile = new File(zipFileName);
        ArrayList<File> files = new ArrayList<File>();
        if (fileList == null || fileList.size() == 0) {
            return;
        }
        for (int i = 0; i < fileList.size(); i++) {
            File file = new File(fileList.get(i));
            files.add(file);
        }
        Object[] temp = files.toArray();
        File[] fileArray = new File[temp.length];

        for (int i = 0; i < temp.length; i++) {
            fileArray[i] = (File) temp[i];
            Log.e("km", "sss[i]" + fileArray[i]);
        }
        SysApi.FileUtils.zipFiles(fileArray, zipFile);

    }

    /**
     * Prefers the URL stored by sciUplogCbUplogNotify. If that is empty, it uses url[0] only when
     * SciUplog.getUrl returns 0; otherwise it returns the empty string. It returns null while
     * context is null.
     */
    private static String getLogUploadUrl() {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        String logUrl = prefs.getString("upload_log_url_tag", "");
        if (TextUtils.isEmpty(logUrl)) {
            String[] url = new String[1];
            if (SciUplog.getUrl(url) == 0) {
                logUrl = url[0];
            }
        }
        return logUrl;
    }

    /**
     * Converts a log that has just closed into its En_ form in the current path, deleting the
     * source. It then sweeps the working path for older files. It shares the class lock with
     * copyLogToCurPath, copyLastLog and copyLastQoeFile.
     */
    static synchronized void convertClosedLog(String logFile) {
        // The time is read before conversion because copyLogToCurPath is called with delete set
        // and removes this file. checkOtherFiles then converts only raw logs older than this one.
        long lastModified = new File(logFile).lastModified();
        copyLogToCurPath(logFile, true);
        checkOtherFiles(lastModified);
    }

    /**
     * Does nothing when the working path holds one file or fewer.
     */
    private static void checkOtherFiles(long inputTime) {
        SciLog.d("UpLogApi", "checkOtherFile() start! modifyTime = " + inputTime);
        List<String> lastLogFiles = SysApi.FileUtils.getListFiles(getLogPathInWorkPath(), "", true);
        if (lastLogFiles == null || lastLogFiles.size() <= 1) {
            return;
        }
        String curPath = getCurrentLogPath();
        // When the current path is the working path itself, nothing is moved. Only raw logs older
        // than inputTime are converted, and their sources are deleted.
        boolean bLastSdcardUnavailable = curPath.equals(getLogPathInWorkPath());
        for (String file : lastLogFiles) {
            if (bLastSdcardUnavailable || (!file.contains("En_") && !file.endsWith(".txt") && !file.endsWith("zip"))) {
                // A raw log is a name without En_ that ends in "log". Newer raw logs are left
                // where they are.
                if (!file.contains("En_") && file.endsWith("log") && (new File(file)).lastModified() < inputTime) {
                    copyLogToCurPath(file, true);
                }
            } else {
                // En_ files, .txt files and zips are moved into the current path and removed from
                // the working path.
                moveFile2ZipPath(file, curPath, true);
            }
        }
    }

    /**
     * Copies the file into toPath under the same name taken after the last '/'. If the destination
     * is newer than the source, nothing is copied and the source is deleted even when delete is
     * false.
     */
    private static void moveFile2ZipPath(String file, String toPath, boolean delete) {
        SciLog.d("UpLogApi", " moveFile2ZipPath() start! file is " + file);
        String name = file.substring(file.lastIndexOf("/") + 1, file.length());
        // copy source file
        File srcFile = new File(file);
        if (srcFile == null || !srcFile.exists()) {
            SciLog.d("UpLogApi", " copyZip2CurPath() failed! file : " + file + " not exist!");
            return;
        }
        File destFile = new File(toPath + name);
        if (destFile.exists() && destFile.lastModified() > srcFile.lastModified()) {
            if (!srcFile.delete()) {
                LogApi.e("UpLogApi", "moveFile2ZipPath delete failed");
            }
            return;
        }
        SysApi.FileUtils.copyfile(srcFile, destFile, true);
        if (delete && !srcFile.delete()) {
            LogApi.e("UpLogApi", "moveFile2ZipPath delete2 failed");
        }
        SciLog.d("UpLogApi", " moveFile2ZipPath() end!");
        return;
    }

    /**
     * Converts a raw log into En_<name without extension>.log in the current path. Files already
     * converted and .zip, .txt and .csv files are skipped. For example, ".../hrcs.log" becomes
     * "En_hrcs.log". A name with no dot, such as "abc", gives lastIndexOf -1, so it becomes
     * "En_log".
     */
    private static synchronized void copyLogToCurPath(String logFile, boolean delete) {
        SciLog.d("UpLogApi", "copyLogToCurPath() start! filePath = " + logFile + " ,isDelete = " + delete);
        if (TextUtils.isEmpty(logFile) || (logFile.contains("En_") && logFile.endsWith("log"))
                || logFile.endsWith("zip") || logFile.endsWith(".txt") || logFile.endsWith(".csv")) {
            return;
        }
        try {
            String name = logFile.substring(logFile.lastIndexOf("/") + 1, logFile.length());
            File srcFile = new File(logFile);
            String newFileName = "En_" + name.substring(0, name.lastIndexOf(".") + 1) + "log";
            File newLogFile = SysApi.FileUtils.createFile(getCurrentLogPath() + File.separator + newFileName);
            if (newLogFile != null) {
                // A conversion failure is only logged; the source is still deleted when delete is
                // set.
                int ret = SciUplog.fixupXLogFile(logFile, newLogFile.getPath());
                if (0 != ret) {
                    SciLog.d("UpLogApi", "fixupXLogFile() failed. result = " + ret);
                }
                if (delete && srcFile != null && srcFile.exists() && !srcFile.delete()) {
                    SciLog.e("UpLogApi", "copyLog2ZipPath delete failed");
                }
            }
        } catch (Exception e) {
            SciLog.e("UpLogApi", "copyLogToCurPath() failed! error message : " + e.getMessage());
        }
        return;
    }

    /**
     * Zips the single closed log into log.zip and uploads it, holding the same lock as
     * uploadLog(int) so the two cannot overwrite each other's zip.
     */
    private static class UploadTask implements Runnable {
        /**
         * Holds the path of the closed log file. It becomes the only entry in log.zip.
         */
        String filePath;

        public UploadTask(String filePath) {
            this.filePath = filePath;
        }

        public void run() {
            synchronized (SysApi.FileUtils.class) {
                if (SysApi.FileUtils.isFileExist(getLogZipPath())) {
                    SysApi.FileUtils.deleteFile(getLogZipPath());
                }
                List<String> logFile = new ArrayList<String>();
                logFile.add(filePath);
                zipLogFiles(logFile, getLogZipPath());
                int nRet = SciUplog.upload(getLogUploadUrl(), getLogZipPath());
                if (nRet != 0) {
                    SciLog.d("UpLogApi", "SciUplog.upload return failed");
                    Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
                    intent.putExtra("upload_result", 1);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                return;
            }
        }
    }

   /**
    * Asks SciUplog to flush, then converts every raw log in the working path without deleting it.
    * Other files are moved into the current path and deleted only when isExistSDCard() is true and
    * the name has no .csv.
    */
   public static synchronized void copyLastLog() {
        SciLog.d("UpLogApi", "----------------------------------------");
        if (SciUplog.getFlushLog() != 0) {
            SciLog.d("UpLogApi", "getFlushLog() failed.");
        }
       List<String> lastLogFiles = SysApi.FileUtils.getListFiles(getLogPathInWorkPath(), null, true);
        if (lastLogFiles != null && lastLogFiles.size() > 0) {
            String curPath = getCurrentLogPath();
            for (String file : lastLogFiles) {
                if (!file.contains("En_") && file.endsWith("log")) {
                    copyLogToCurPath(file, false);
                } else {
                    if(SysApi.FileUtils.isExistSDCard()&&!file.contains(".csv"))
                    {  moveFile2ZipPath(file, curPath, true);}
                }
            }
        }
    }

    public static String getLogPathInWorkPath() {
        return SciSys.getLogPathInWorkPath();
    }

    /**
     * A non-empty custom path always wins over the path reported by SciSys.
     */
    public static String getCurrentLogPath() {
        if(!TextUtils.isEmpty(customLogPath)) {
            return customLogPath;
        }
        return SciSys.getCurLogPath();
    }

    /**
     * Returns the stored settings. fileDir is the custom log path, which is empty when none was
     * set.
     */
    public static LogFileInfo getLogFileInfo() {
        LogFileInfo info = new LogFileInfo();
        info.fileCount = logFileCount;
        info.fileSize = logFileSize;
        info.fileDir = customLogPath;
        info.fileName = logFileName;
        info.closeCache = closeCache;
        return info;
    }

    public static String getLogPathInSDCard() {
        return SciSys.getLogPathInSDCard();
    }

    public static void setCurrentLogPath(String path) {
        customLogPath = path;
    }

    /**
     * Counts below 2 return 1 without reaching SciUplog, so 1 yields 1. The logFileCount field is
     * not changed here.
     */
    public static int setLogFileCount(int fileCount) {
        if (fileCount < 2) {
            return 1;
        }
        return SciUplog.setLogFileCount(fileCount);
    }

    /**
     * Only a positive count or size and a non-empty directory or name replace the stored values,
     * while closeCache is always copied. A non-empty fileDir also redirects getCurrentLogPath, and
     * with it the zips and converted logs.
     */
    public static void setLogFileInfo(LogFileInfo logFileInfo) {
        if (null != logFileInfo) {
            if (logFileInfo.fileCount > 0) {
                logFileCount = logFileInfo.fileCount;
            }
            if (logFileInfo.fileSize > 0) {
                logFileSize = logFileInfo.fileSize;
            }
            if (!TextUtils.isEmpty(logFileInfo.fileDir)) {
                customLogPath = logFileInfo.fileDir;
            }
            if (!TextUtils.isEmpty(logFileInfo.fileName)) {
                logFileName = logFileInfo.fileName;
            }
            closeCache = logFileInfo.closeCache;
        }
    }

    public static int setLogNtyErrCode(boolean isNtyCode) {
        return SciUplog.setLogNtyErrCode(isNtyCode);
    }



    /**
     * nRet starts at 1, so a null listing returns 1 without uploading. The QoE files pass the same
     * name filter and size limit as the logs, and qoe.zip itself is excluded by path.
     */
    public  int uploadLogQoe(int MAXSizeForUpload) {
        int nRet = 1;
        SciLog.d("UpLogApi", "====================Start upload QoE========================");

        copyLastQoeFile();
        List<String> allFileQoE = SysApi.FileUtils.getListFiles(SciSys.getCurLogQoePath(), null, true);
        if (allFileQoE == null) {
            SciLog.d("UpLogApi", "uploadLogQoE(), allFile is null, upload failed!");
        } else {
            List<String> logFileQoE = checkFileSize(allFileQoE, MAXSizeForUpload);
            if (SysApi.FileUtils.isFileExist(getQoeZipPath())) {
                SysApi.FileUtils.deleteFile(getQoeZipPath());
            }
            zipLogFiles(logFileQoE, getQoeZipPath());

            nRet = SciUplog.upload(getLogUploadUrl(), getQoeZipPath());
            if (nRet != 0) {
                SciLog.d("UpLogApi", "SciUplog.upload QoE return failed");
                Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
                intent.putExtra("upload_result", 1);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            SciLog.d("UpLogApi", "====================End upload QoE========================");
        }
        return nRet;
    }

    /**
     * Sources are kept (delete is false) unless the destination is newer, in which case
     * moveFile2ZipPath deletes them anyway.
     */
    public static synchronized void copyLastQoeFile() {
        List<String> lastQoe = SysApi.FileUtils.getListFiles(SciSys.getLogQoePathInWorkPath(), null, true);
        if (lastQoe != null && lastQoe.size() > 0) {
            String curPath = SciSys.getCurLogQoePath();
            for (String file : lastQoe) {
                moveFile2ZipPath(file, curPath, false);
            }
        }
    }

}
