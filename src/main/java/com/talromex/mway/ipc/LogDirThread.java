/*
 * Points the RCS log files at the directory StorageUtils reports, running on its own thread.
 * MainApplication starts it only when StorageUtils.isLogDirNeeded() is true.
 */
package com.talromex.mway.ipc;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.log.LogFileInfo;
import com.talromex.mway.ipc.utils.StorageUtils;

class LogDirThread extends Thread {
    final MainApplication owner;

    LogDirThread(MainApplication owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LogFileInfo logInfo = LogApi.getLogFileInfo();
        String newDir = StorageUtils.getLogDir();
        if (!newDir.equals(logInfo.fileDir)) {
            logInfo.fileDir = newDir;
        }
        // Runs even when the directory was already current, so the fetched info is always written
        // back.
        LogApi.setLogFileInfo(logInfo);
    }
}
