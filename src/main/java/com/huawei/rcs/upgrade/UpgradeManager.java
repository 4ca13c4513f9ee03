/*
 * Sends upgrade-version checks to the SCI/USP layer and turns the replies into the local
 * broadcasts named in UpgradeApi. init must run before any broadcast: it stores the context that
 * both broadcast helpers pass to LocalBroadcastManager, and it registers the callback.
 * sendCheckRequest keeps the version in curVersion so that handleCheckResult can resend it.
 * nonAuthRetryCount allows one resend after the primary and spare server settings have been
 * swapped. Before a new-version notice from the callback is broadcast, a change description from
 * fetchUpgradeInfo is added to it.
 */
package com.huawei.rcs.upgrade;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciUpgrade;
import com.huawei.sci.SciUpgradeCb;
import com.huawei.usp.UspDma;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import java.util.Locale;

/**
 * For update module's manager
 */
public class UpgradeManager {
    static final String TAG = UpgradeManager.class.getName();

    private static Context appContext;

    /**
     * Zero means no USP object has been allocated yet; sendCheckRequest allocates one on first use
     * and reuses it afterwards, since nothing in this class resets it.
     */
    private static int objectId = 0;
    /**
     * the count of checking upgrade without auth
     */
    private static int nonAuthRetryCount = 0;
    /**
     * The last version sent; the retry in handleCheckResult resends it unchanged.
     */
    private static String curVersion = null;

    /**
     * For report update result
     * 
     * @param iResult
     *            Result code
     * @return result of the report
     */
    public static int reportResult(int iResult) {
        return SciUpgrade.result(iResult);
    }

    /**
     * send request to server
     * 
     * @param version
     *            version string
     * @return result of sending the message
     */
    public static int sendCheckRequest(String version) {
        if (objectId == 0) {
            int initialClientId = UspSys.getInitialInstanceId();
            objectId = UspDma.objAlloc(initialClientId, 0);
        }
        SciUpgrade.initDmCfg();
        curVersion = version;
        int initialClientId = UspSys.getInitialInstanceId();
        UspMessage msg = new UspMessage(initialClientId, 70, 0, objectId, 9);
        msg.addString(12, curVersion);
        return msg.send();
    }
    
    /**
     * upgrade init
     * 
     * @param context
     *            the application context
     */
    public static void init(Context context) {
        appContext = context;
        SciUpgradeCb.setCallback(callback);
    }

    public static void onNewVersion(String newVersion, String url, String urlMd5, String url2, String url2Md5,
            int bForceUpgrade, String chgDes) {
        sendNewVersionBroadcast(newVersion, url, urlMd5, url2, url2Md5, bForceUpgrade, chgDes);
        // Resets the counter so that the next failed check again gets one retry with swapped
        // servers.
        nonAuthRetryCount = 0;
    }

    static int fetchUpgradeInfo(String[] szURL, String[] sURLMd5, String[] szChgDescs) {
        // Returned as -1 when an exception is caught.
        int iRet = -1;
        try {
            // The device's default language and country, for example "en" and "US", are passed
            // together with the caller's arrays; the callback later reads the first element of the
            // description array.
            String lang = Locale.getDefault().getLanguage();
            String regionCode = Locale.getDefault().getCountry();
            SciLog.d(TAG, "getUpgradeMeg() enter, lang = " + lang + ", regionCode = " + regionCode);
            iRet = SciUpgrade.getUpgradePackageInfo(lang, regionCode, szURL, sURLMd5, szChgDescs);
        } catch (Exception e) {
            SciLog.e(TAG, "getUpgradeMeg() error: ", e);
        }
        return iRet;
    }

    public static void handleCheckResult(int iResult) {
        // Trace: the first check fails with result 1 while the count is 0, so the settings are
        // swapped, the count becomes 1 and the request is resent. The result of that resend,
        // success or failure, takes the else branch: it is broadcast and the count goes back to 0.
        // A success on the first try is broadcast at once.
        if ((nonAuthRetryCount == 0) && iResult != 0) {
            // swap the primary and spare gateway address and port, then retry once
            String httpIp = SciLogin.getCfgValue(1, Integer.MAX_VALUE);
            String httpPort = SciLogin.getCfgValue(2, Integer.MAX_VALUE);
            String spareDomainName = SciLogin.getCfgValue(91, Integer.MAX_VALUE);
            String sparePort = SciLogin.getCfgValue(92, Integer.MAX_VALUE);
            // All four values are read before any is written, so the two pairs exchange cleanly.
            // The swapped settings are not restored afterwards, so the next check starts from the
            // former spare server.
            SciLogin.setCfgValue(1, Integer.MAX_VALUE, spareDomainName);
            SciLogin.setCfgValue(2, Integer.MAX_VALUE, sparePort);
            SciLogin.setCfgValue(91, Integer.MAX_VALUE, httpIp);
            SciLogin.setCfgValue(92, Integer.MAX_VALUE, httpPort);

            SciLog.d(TAG, "The current IP is switched to " + spareDomainName + " :" + sparePort);
            nonAuthRetryCount++;
            sendCheckRequest(curVersion);
            SciLog.d(TAG, "upgradeCheckNonAuthTimes is " + nonAuthRetryCount + ", curVersion is " + curVersion);
        } else {
            sendCheckResultBroadcast(iResult);
            nonAuthRetryCount = 0;
        }
    }

    static void sendNewVersionBroadcast(String newVersion, String url, String urlMd5, String url2, String url2Md5,
            int bForceUpgrade, String chgDes) {
        Intent intent = new Intent(UpgradeApi.EVENT_UPGRADE_NEW_VERSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(UpgradeApi.PARAM_UPGRADE_INFO, new UpgradeInfo(newVersion, url, urlMd5, url2, url2Md5,
                bForceUpgrade, chgDes));
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    static void sendCheckResultBroadcast(int iResult) {
        SciLog.d(TAG, "access startUpgradeCheckResultBroadcast send the upgrade check result broadcast, iResult is "
                + iResult);
        Intent intent = new Intent(UpgradeApi.EVENT_UPGRADE_CHECK_RESULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(UpgradeApi.PARAM_UPGRADE_CHECK_RESULT, iResult);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    private static SciUpgradeCb.Callback callback = new SciUpgradeCb.Callback() {

        @Override
        public void sciUpgradeCbUpgradeCheckNotify(int iResult) {
            SciLog.d(TAG, "access sciUpgradeCbUpgradeCheckNotify, iResult is " + iResult);
            // Broadcasts the check result straight away, without the swap-and-retry that
            // handleCheckResult performs.
            UpgradeManager.sendCheckResultBroadcast(iResult);

        }

        @Override
        public void sciUpgradeCbUpgradeNotify(String newVersion, String url, String urlMd5, String url2, String url2Md5,
                int bForceUpgrade) {
            SciLog.d(TAG, "access sciUpgradeCbUpgradeNotify");
            String[] retUrl = new String[1];
            String[] retUrlMd5 = new String[1];
            // Each array holds one slot that starts as null; only chgDes[0] is used below, and it
            // stays null unless fetchUpgradeInfo sets it.
            String[] chgDes = new String[1];
            UpgradeManager.fetchUpgradeInfo(retUrl, retUrlMd5, chgDes);
            SciLog.d(TAG, "newVersion = " + newVersion + ", url = " + url + ", urlMd5 = " + urlMd5 + ", url2 = " + url2
                    + ", url2Md5 = " + url2Md5 + ", bForceUpgrade = " + bForceUpgrade + ",chgDes[0] = " + chgDes[0]);
            // The URL and MD5 values sent come from the notification's parameters, not from the
            // arrays filled above.
            UpgradeManager.sendNewVersionBroadcast(newVersion, url, urlMd5, url2, url2Md5, bForceUpgrade, chgDes[0]);

        }
    };
}
