/*
 * Holds the services a number supports as sixteen boolean flags plus the time of its last
 * capability check, each written only through its own setter; CapabilityInfo.getCapability builds
 * one through ContactConverter.toCapability.
 */
package com.huawei.rcs.contact;

import java.io.Serializable;

/**
 * The services a number supports, as the API hands them out inside a Phone.
 */
public class Capability implements Serializable {
    /**
     * Every flag starts false and lastCheckTime 0 until a setter runs, so a Capability nobody has
     * filled in reports no support at all.
     */
    private boolean suptIm;
    private boolean suptFt;
    /**
     * File transfer over HTTP, a flag kept apart from suptFt.
     */
    private boolean suptFtViaHttp;
    private boolean suptIs;
    private boolean suptVs;
    private boolean suptLs;
    private boolean suptPs;
    private boolean suptCs;
    private boolean suptDp;
    private boolean suptAc;
    private boolean suptNab;
    private boolean suptSp;
    private boolean suptSms;
    private boolean suptMt;
    private boolean suptVc;
    private boolean suptBarCycle;
    private long lastCheckTime;

    public void setIsSuptIm(boolean supt) {
        suptIm = supt;
    }

    public void setIsSuptFt(boolean supt) {
        suptFt = supt;
    }

    public void setIsSuptFtViaHttp(boolean supt) {
        suptFtViaHttp = supt;
    }

    public void setIsSuptIs(boolean supt) {
        suptIs = supt;
    }

    /**
     * Video share.
     */
    public void setVsSuptVs(boolean supt) {
        // This setter alone is named setVsSuptVs, not setIsSupt..., so callers must use this exact
        // name to set the video share flag.
        suptVs = supt;
    }

    public void setIsSuptLs(boolean supt) {
        suptLs = supt;
    }

    public void setIsSuptPs(boolean supt) {
        suptPs = supt;
    }

    public void setIsSuptCs(boolean supt) {
        suptCs = supt;
    }

    public void setIsSuptDp(boolean supt) {
        suptDp = supt;
    }

    public void setIsSuptAc(boolean supt) {
        suptAc = supt;
    }

    public void setIsSuptNab(boolean supt) {
        suptNab = supt;
    }

    public void setIsSuptSp(boolean supt) {
        suptSp = supt;
    }

    public void setIsSuptSms(boolean supt) {
        suptSms = supt;
    }

    public void setIsSuptMt(boolean supt) {
        suptMt = supt;
    }

    public void setIsSuptVc(boolean supt) {
        suptVc = supt;
    }

    public void setIsSuptBarCycle(boolean supt) {
        suptBarCycle = supt;
    }

    public void setLastCheckTime(long lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }
}
