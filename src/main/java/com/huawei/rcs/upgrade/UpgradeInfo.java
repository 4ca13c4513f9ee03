package com.huawei.rcs.upgrade;

import java.io.Serializable;

/**
 * Information about a new version, carried by the {@link UpgradeApi#EVENT_UPGRADE_NEW_VERSION}
 * broadcast under {@link UpgradeApi#PARAM_UPGRADE_INFO}.
 */
public class UpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String newVersion;
    private final String urlStr;
    private final String urlMd5;
    private final String url2Str;
    private final String url2Md5;
    /** {@link UpgradeApi#STATUS_FORCED_UPDATE} when the upgrade is forced. */
    private final int forceUpgrade;
    private final String newVersionDesc;

    /**
     * @param newVersion     the new version
     * @param urlStr         download address of the package
     * @param urlMd5         MD5 of the package at urlStr
     * @param url2Str        second download address
     * @param url2Md5        MD5 of the package at url2Str
     * @param forceUpgrade   1 when the upgrade is forced
     * @param newVersionDesc description of the changes, may be null
     */
    public UpgradeInfo(String newVersion, String urlStr, String urlMd5, String url2Str, String url2Md5,
            int forceUpgrade, String newVersionDesc) {
        this.newVersion = newVersion;
        this.urlStr = urlStr;
        this.urlMd5 = urlMd5;
        this.url2Str = url2Str;
        this.url2Md5 = url2Md5;
        this.forceUpgrade = forceUpgrade;
        this.newVersionDesc = newVersionDesc;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getNewVersionDesc() {
        return newVersionDesc;
    }

    public String getUrlStr() {
        return urlStr;
    }

    public String getUrlMd5() {
        return urlMd5;
    }

    public String getUrl2Str() {
        return url2Str;
    }

    public String getUrl2Md5() {
        return url2Md5;
    }

    public int getForceUpgrade() {
        return forceUpgrade;
    }
}
