/*
 * Sleeps the current thread; an interruption is only printed, and the method returns early.
 */
package com.talromex.mway.ipc.utils;

public class ThreadSleepUtil {
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
