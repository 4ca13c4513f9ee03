package com.huawei.rcs.system;

/**
 * Version reported to the DM server, given to {@link SysApi#setDMVersion(DmVersionInfo)}: the
 * version name and four code fields, e.g. ("1.0.3", "02", "23", "03", "00").
 */
public class DmVersionInfo {
    /** Version name of the client. */
    public final String versionInfo;
    /** Application family code. */
    public final String appFamilyCode;
    /** Multimedia family code. */
    public final String mmFamilyCode;
    /** Service code. */
    public final String serviceCode;
    /** Reserved field. */
    public final String reserve;

    public DmVersionInfo(String versionInfo, String appFamilyCode, String mmFamilyCode, String serviceCode,
            String reserve) {
        this.versionInfo = versionInfo;
        this.appFamilyCode = appFamilyCode;
        this.mmFamilyCode = mmFamilyCode;
        this.serviceCode = serviceCode;
        this.reserve = reserve;
    }
}
