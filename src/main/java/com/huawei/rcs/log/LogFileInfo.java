package com.huawei.rcs.log;

/**
 * Where and how the SDK writes its log files. Empty names and non-positive sizes mean "keep the
 * current value" when passed to {@link LogApi#setLogFileInfo(LogFileInfo)}.
 */
public class LogFileInfo
{
    public String fileDir;

    public String fileName;

    public long fileSize;

    public long fileCount;

    public boolean closeCache;
}
