/*
 * Writes each message to the log at info level under one fixed tag, with calls serialized on the
 * class lock.
 */
package com.talromex.mway.ipc.utils;

import com.huawei.rcs.log.LogApi;

public class WriteLogUtils {
    public static synchronized void writeLog(String msg) {
        LogApi.i("IPC_Client_Android", msg);
    }
}
