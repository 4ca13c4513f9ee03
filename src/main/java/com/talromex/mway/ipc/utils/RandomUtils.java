package com.talromex.mway.ipc.utils;

import com.talromex.mway.ipc.dm.BroadcastManager;

import java.security.SecureRandom;

public class RandomUtils {
    private static final String CHARS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static final int PASSWORD_LENGTH = 8;

    private static final SecureRandom random = new SecureRandom();

    /**
     * A new random camera password of letters and digits.
     */
    public static String generate() {
        StringBuilder sb = new StringBuilder(PASSWORD_LENGTH);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Stops the camera broadcast if there is one.
     */
    public static void stopSafely(BroadcastManager manager) {
        if (manager != null) {
            manager.stop();
        }
    }
}
