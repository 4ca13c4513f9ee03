package com.huawei.rcs.utils;

import com.huawei.sci.SciLog;

/**
 * Screen on/off checking of the client.
 */
public class ScreenActionUtil {
    private static final String TAG = "ScreenActionUtil";

    /**
     * Stops checking the screen status, when the application ends. Nothing in this client starts
     * the check, so there is no receiver to remove; the call is only logged.
     */
    public static void stopChkScreenStatus() {
        SciLog.d(TAG, "stopChkScreenStatus");
    }
}
