package com.talromex.mway.ipc.managers;

/**
 * Download-state codes checked by synchronization against VideotapeManager.getVideotapeState for
 * each local recording.
 */
public interface VideotapeState {
    // 录像的下载状态
    public static final int STATE_NOT_DOWNLOADED = 0;// 未下载
    public static final int STATE_DOWNLOADED_FULLY = 1;// 完全下载
    public static final int STATE_DOWNLOADED_PARTIAL = 2;// 部分下载
}
