/*
 * Builds a new CSClient for the given context from DMManager's current options. It first logs
 * those options to logcat and to the log file, and each call returns a fresh client.
 */
package com.talromex.mway.ipc.managers;

import android.content.Context;

import com.talromex.mway.ipc.cs.CSClient;
import com.talromex.mway.ipc.utils.LogHelper;
import com.talromex.mway.ipc.utils.WriteLogUtils;

public class CSClientManager {
    public static CSClient getCSClient(Context context){
        CSClient.CSOptions csOptions = DMManager.getCSOptions();
        LogHelper.e("CSOptions: " + csOptions.toString());
        WriteLogUtils.writeLog("CSOptions: " + csOptions.toString());
        CSClient csClient = new CSClient(context,csOptions);

        return csClient;
    }
}
