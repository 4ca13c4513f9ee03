/*
 * Sleeps the calling thread. An interruption ends the sleep early and only prints a trace.
 */
package com.talromex.mway.ipc.utils;

public class ThreadUtils {

	public static void sleepSilently(long milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
