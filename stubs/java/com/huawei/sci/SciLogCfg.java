/* Stand-in for the native RCS stack's SciLogCfg (the log file settings handed to SciSys.init); the real class is a JNI bridge structure that cannot be had here. */
package com.huawei.sci;

public class SciLogCfg {
    public long fileCount;
    public long fileSize;
    public String fileName;
    public String filePath;
    public boolean closeCache;
}
