/*
 * Logs the process's Java heap and native heap figures, in kilobytes, once a minute on one daemon
 * thread. The printer field doubles as the started flag under the class lock, so repeat calls to
 * startPrintSysMemInfo return early and one schedule runs.
 */
package com.huawei.rcs.utils;

import android.os.Debug;

import com.huawei.sci.SciLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Periodic log of the process's memory use, for reading field logs.
 */
public class SysInfoUtil {
    private static final String TAG = "SysInfoUtil";
    /** Interval between two memory reports, in seconds. */
    private static final long PRINT_INTERVAL_SECONDS = 60L;
    /**
     * Divisor from bytes to kilobytes; integer division drops the remainder, so 1536 bytes logs as
     * 1 KB.
     */
    private static final long KB = 1024L;

    private static ScheduledExecutorService printer;

    /**
     * Starts logging the memory use every minute, on a daemon thread. Later calls do nothing.
     */
    public static synchronized void startPrintSysMemInfo() {
        if (printer != null) {
            return;
        }
        printer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "SysMemInfo");
                // A daemon thread does not keep the process alive, so the executor is never shut
                // down.
                t.setDaemon(true);
                return t;
            }
        });
        // Delay 0 gives the first report at once; an exception thrown by a run stops all later
        // runs.
        printer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                printSysMemInfo();
            }
        }, 0L, PRINT_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    private static void printSysMemInfo() {
        Runtime rt = Runtime.getRuntime();
        // maxMemory is the heap ceiling, totalMemory what the VM holds now, and freeMemory the
        // unused part of that.
        SciLog.i(TAG, "java heap: max " + rt.maxMemory() / KB + " KB, total " + rt.totalMemory() / KB
                + " KB, free " + rt.freeMemory() / KB + " KB; native heap: size "
                + Debug.getNativeHeapSize() / KB + " KB, allocated " + Debug.getNativeHeapAllocatedSize() / KB
                + " KB, free " + Debug.getNativeHeapFreeSize() / KB + " KB");
    }
}
