package com.huawei.rcs.upgrade;

import android.content.Context;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciUpgrade;

/**
 * Upgrade API<br>
 * <br>
 * This module packs the interface which is used to check the upgrading<br>
 * version.<br>
 * It has following functions:<br>
 * 1)Check the upgrading version<br>
 */
public class UpgradeApi {
    /**
     * check result
     */
    public static final int CHECK_RESULT_NO_NEW_VERSION = 0;
    /** Result: timeout */
    public static final int CHECK_RESULT_TIMEOUT = 1;
    /** Result: unknown */
    public static final int CHECK_RESULT_UNKNOWN = 0xff;

    /**
     * status of force update
     */
    public static final int STATUS_FORCED_UPDATE = 1;

    /**
     * Upgrade result report
     */
    public static final int RESULT_OK = 0;
    /** Result: failed */
    public static final int RESULT_FAILED = 1;
    /** Result : not login */
    public static final int RESULT_SERVER_DISCONNECT = 2;
    /**
     * Result: checking
     */
    public static final int RESULT_CHECKING = 3;
    /**
     * Result: check was cancelled by users
     */
    public static final int UPGRADE_RESULT_USERCANCEL = 902;
    /**
     * Result: unknown
     */
    public static final int RESULT_UNKNOWN = 0xff;
    /**
     * Broadcast produced when new version has already existed in server and it
     * can be upgraded <br>
     * The data contains an instance of {@link UpgradeInfo} under the key of
     * {@link #PARAM_UPGRADE_INFO}
     */
    public static final String EVENT_UPGRADE_NEW_VERSION = "com.huawei.rcs.upgrade.NEW_VERSION";
    /**
     * The key to get the relative infomation of new version ,the value is an
     * instance of {@link UpgradeInfo}
     */
    public static final String PARAM_UPGRADE_INFO = "upgrade_info";
    /**
     * Broadcast produced when the check result of upgrading returned by the
     * server .
     */
    public static final String EVENT_UPGRADE_CHECK_RESULT = "com.huawei.rcs.upgrade.CHECK_RESULT";
    /** The key to get the integeter value of the resulte of upgrade checking */
    public static final String PARAM_UPGRADE_CHECK_RESULT = "check_result";

    /**
     * check for new version when version already exist in server,the broadcast
     * will produce.
     * 
     * @return Result: OK, failed, not login and etc.
     */
    public static int checkNewVersion() {
        SciLog.logApi("UpgradeApi", "checkNewVersion");
        // The result only reports whether the check started. The outcome arrives later as an
        // EVENT_UPGRADE_CHECK_RESULT or EVENT_UPGRADE_NEW_VERSION broadcast, and those need init
        // to have run first.
        return SciUpgrade.check();
    }

    /**
     * check the new version when no account information
     * 
     * @param version
     *            version string
     * @return check result
     */
    public static int checkNewVersionNonAuth(String version) {
        SciLog.logApi("UpgradeApi", "checkNewVersionNonAuth");
        // After the first failed result, UpgradeManager swaps the primary and spare gateway and
        // retries once before it broadcasts a failure.
        return UpgradeManager.sendCheckRequest(version);
    }

    /**
     * report the result of upgrade
     * 
     * @param result
     *            status of update
     * @return Result: OK, failed, not login and etc.
     */
    public static int notifyUpgradeResult(int result) {
        // Passes the code straight through to SciUpgrade.
        return UpgradeManager.reportResult(result);
    }

    /**
     * whether an upgrade check is in progress
     * 
     * @return true if checking
     */
    public static boolean getCheckingStatus() {
        // The flag comes from SciUpgrade, not from any state held in this class.
        return SciUpgrade.isChecking();
    }

    /**
     * upgrade init
     * 
     * @param context
     *            the application context
     */
    public static void init(Context context) {
        // Must run before any check. It stores the context used for broadcasts and registers the
        // callback that produces them.
        UpgradeManager.init(context);
    }
}
