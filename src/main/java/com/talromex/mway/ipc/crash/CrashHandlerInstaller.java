/*
 * Installs a CrashHandler as the default handler. It captures the previous default on construction
 * and forwards crashes to it.
 */
package com.talromex.mway.ipc.crash;

public class CrashHandlerInstaller {

    /**
     * Install.
     */
    public static void install() {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

}
