/* Stand-in for the native RCS stack's SciUpgrade (the upgrade check against the upgrade server); the real class is a JNI bridge that cannot be had here, and the server is outside, so a check ends with "no new version" unless the DM configuration (SciCfg's DM parameters) names one. */
package com.huawei.sci;

import android.os.Handler;
import android.os.Looper;

public class SciUpgrade {
    private static final int CHECK_RESULT_NO_NEW_VERSION = 0;

    // The DM parameters that announce a new version: the version, where to get it, what it brings.
    private static final String DM_NEW_VERSION = "./HuaweiExt/Upgrade/Version";
    private static final String DM_NEW_VERSION_URL = "./HuaweiExt/Upgrade/URL";
    private static final String DM_NEW_VERSION_DESC = "./HuaweiExt/Upgrade/Description";

    private static volatile boolean checking;

    // Starts a check (0 = started); the result comes on the main looper through SciUpgradeCb's
    // Callback: the new version the DM configuration names, or else "no new version".
    public static int check() {
        checking = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                checking = false;
                SciUpgradeCb.Callback cb = SciUpgradeCb.getCallback();
                if (cb != null) {
                    String version = SciCfg.getDmParam(DM_NEW_VERSION);
                    if (version.isEmpty()) {
                        cb.sciUpgradeCbUpgradeCheckNotify(CHECK_RESULT_NO_NEW_VERSION);
                    } else {
                        cb.sciUpgradeCbUpgradeNotify(version, SciCfg.getDmParam(DM_NEW_VERSION_URL), "", "", "", 0);
                    }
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

    // The package the DM configuration names (0), or 1 with the arrays left as they are when it
    // names none.
    public static int getUpgradePackageInfo(String lang, String region, String[] url, String[] urlMd5,
            String[] changeDescs) {
        if (SciCfg.getDmParam(DM_NEW_VERSION).isEmpty()) {
            return 1;
        }
        url[0] = SciCfg.getDmParam(DM_NEW_VERSION_URL);
        urlMd5[0] = "";
        changeDescs[0] = SciCfg.getDmParam(DM_NEW_VERSION_DESC);
        return 0;
    }
}
