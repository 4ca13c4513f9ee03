package com.talromex.mway.ipc.utils;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Closes streams and connections in finally blocks: null is skipped and a failure to close is
 * only printed.
 */
public class CloseUtils {
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        close(closeable);
    }

    public static void closeQuietly(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
