package com.talromex.mway.ipc.crash;

import com.talromex.mway.ipc.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The Class CrashHandler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /** The default handler. */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread
            .getDefaultUncaughtExceptionHandler();

    /**
     * Creates the log file.
     * 
     * @return the file
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static File createLogFile() throws IOException {
        if (!isSdCardMounted()) {
            return null;
        }

        File logFile = new File(StorageUtils.getLogDir(), buildLogFileName());

        if (logFile.exists() && !logFile.delete()) {
            return null;
        }
        if (logFile.createNewFile()) {
            return logFile;
        } else {
            return null;
        }
    }

    /**
     * Write stack trace.
     * 
     * @param f the f
     * @param t the t
     */
    private void writeStackTrace(File f, Throwable t) {
        FileOutputStream fos = null;
        PrintStream ps = null;
        try {
            fos = new FileOutputStream(f);
            ps = new PrintStream(fos);
            t.printStackTrace(ps);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(ps);
            closeQuietly(fos);
        }
    }

    /**
     * Close quietly.
     * 
     * @param output the output
     */
    private void closeQuietly(OutputStream output) {
        try {
            if (output != null) {
                output.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Checks if is sd card mounted.
     * 
     * @return true, if is sd card mounted
     */
    public static boolean isSdCardMounted() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
                .getExternalStorageState());
    }

    /**
     * Builds the log file name.
     * 
     * @return the string
     */
    private static String buildLogFileName() {
        String timeString = new SimpleDateFormat("yyyyMMdd_HHmmss", 
                Locale.getDefault()).format(new Date());
        return "CrashLog_" + timeString + ".txt";
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File logFile = CrashHandler.createLogFile();
            if (logFile != null && logFile.exists()) {
                writeStackTrace(logFile, ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        defaultHandler.uncaughtException(thread, ex);
    }

}
