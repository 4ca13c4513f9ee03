package com.huawei.rcs.log;

import android.content.Context;

import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.sci.SciLog;

/**
 * The SDK's log: lines go to the stack's logger, and the log files are collected and uploaded
 * through {@link UpLogApi}, which reports the upload with com.huawei.rcs.log.UPLOAD_RESULT.
 */
public class LogApi
{
    public static void init(Context context)
    {
        UpLogApi.initialApi(context);
    }

    public static void d(String tag, String msg)
    {
        SciLog.d(tag, msg);
    }

    public static void i(String tag, String msg)
    {
        SciLog.i(tag, msg);
    }

    public static void e(String tag, String msg)
    {
        SciLog.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr)
    {
        SciLog.e(tag, msg, tr);
    }

    public static void copyLastLog()
    {
        UpLogApi.copyLastLog();
    }

    public static LogFileInfo getLogFileInfo()
    {
        return UpLogApi.getLogFileInfo();
    }

    public static void setLogFileInfo(LogFileInfo logFileInfo)
    {
        UpLogApi.setLogFileInfo(logFileInfo);
    }

    /**
     * Uploads the log files, at most maxSize bytes of them.
     */
    public static int uploadLog(int maxSize)
    {
        return new UpLogApi().uploadLog(maxSize);
    }
}
