/*
 * Builds a DmVersionInfo from the context's DM version, read through VersionUtils, together with
 * fixed family, service and reserved codes.
 */
package com.talromex.mway.ipc.utils;

import android.content.Context;

import com.huawei.rcs.system.DmVersionInfo;

public class DmVersionInfoFactory {
    private Context context;

    public DmVersionInfoFactory(Context context) {
        super();
        this.context = context;
    }

    public DmVersionInfo produce() {
        String version = VersionUtils.getDMVersion(context);
        
        // These codes are fixed strings passed in constructor order; only the version can differ
        // between calls.
        String appfamilyCode = "02";
        String mmfamilyCode = "23";
        String serviceCode = "03";
        String reserved = "00";
        DmVersionInfo info = new DmVersionInfo(version, appfamilyCode, mmfamilyCode, serviceCode,
                reserved);
        return info;
    }

}
