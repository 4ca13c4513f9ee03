/*
 * Installs a new CrashHandler as the process-wide handler for uncaught exceptions.
 */
package com.talromex.mway.ipc.crash;

public class CrashManager {

    public static void start(){
        CrashHandler crashHandler = new CrashHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

}
