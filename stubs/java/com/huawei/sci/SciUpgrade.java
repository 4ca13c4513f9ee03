/* Stand-in for the native RCS stack's SciUpgrade (the upgrade check against the upgrade server); the real class is a JNI bridge that cannot be had here, and the server is outside, so a check always ends with "no new version". */
package com.huawei.sci;

import android.os.Handler;
import android.os.Looper;

public class SciUpgrade {
    private static final int CHECK_RESULT_NO_NEW_VERSION = 0;

    private static volatile boolean checking;

    // Starts a check (0 = started); the result, "no new version", comes on the main looper through
    // SciUpgradeCb's Callback.
    public static int check() {
        checking = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                checking = false;
                SciUpgradeCb.Callback cb = SciUpgradeCb.getCallback();
                if (cb != null) {
                    cb.sciUpgradeCbUpgradeCheckNotify(CHECK_RESULT_NO_NEW_VERSION);
                }
            }
        });
        return 0;
    }

    public static boolean isChecking() {
        return checking;
    }

    public static int result(int result) {
        return 0;
    }

    public static int initDmCfg() {
        return 0;
    }

    // There is never a package to describe, so the arrays are left as they are and 1 is answered.
    public static int getUpgradePackageInfo(String lang, String region, String[] url, String[] urlMd5,
            String[] changeDescs) {
        return 1;
    }
}
