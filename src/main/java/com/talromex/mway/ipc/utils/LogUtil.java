/*
 * Writes info messages under one fixed tag, and calls are serialized on the class lock.
 */
package com.talromex.mway.ipc.utils;

import com.huawei.rcs.log.LogApi;

public class LogUtil {

	public synchronized static void logInfo(String msg) {

		LogApi.i("IPC_Client_Android", msg);

	}

}
