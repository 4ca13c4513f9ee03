package com.huawei.rcs.contact;

import com.huawei.sci.SciCapqCb;

import java.io.Serializable;

/**
 * What the capability query knows about one number: its RCS type, status, the time of the last
 * check and the sixteen service flags. The RCS type is one value whichever name reaches it:
 * getRcsType, getUserType and getRcsState read it, setRcsType, setUserType and setState write it
 * (0 RCS, 1 RCS-e, 2 RCS and RCS-e, 3 VoBB, 4 offline, 255 not an RCS user).
 */
public final class CapabilityInfo implements Serializable, Cloneable {
    private String onlyNumber;
    private String sipNumber;
    private int rcsType = CapabilityApi.USER_TYPE_NOT_RCS;
    private int activeStatus = 4;
    private int realStatus = 4;
    private long lastCheckTime;
    private boolean suptIm;
    private boolean suptFt;
    private boolean suptFTvHTTP;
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

    /**
     * A separate copy, so later updates of the cached entry do not show through; null for null.
     */
    public static CapabilityInfo copy(CapabilityInfo capability) {
        if (capability == null) {
            return null;
        }
        try {
            return (CapabilityInfo) capability.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Takes a peer's capability record from the stack.
     */
    public void update(String onlyNumber, String sipNumber, SciCapqCb.CAP_INFO info) {
        this.onlyNumber = onlyNumber;
        this.sipNumber = sipNumber;
        this.rcsType = info.iRCSType;
        this.activeStatus = info.iActiveStatus;
        this.lastCheckTime = info.iLastCheckTime;
        setFlags(info.stCap);
    }

    /**
     * Takes the capability part of a buddy's presence notification.
     */
    public void update(String onlyNumber, SciCapqCb.BUDDY_PRES_NTY_INFO info) {
        this.onlyNumber = onlyNumber;
        this.sipNumber = info.pcBuddyURI;
        this.rcsType = info.iRCSType;
        this.activeStatus = info.iActiveStatus;
        this.realStatus = info.iRealStatus;
        this.lastCheckTime = info.iLastCheckTime;
        setFlags(info.stCap);
    }

    private void setFlags(SciCapqCb.CAP cap) {
        if (cap == null) {
            return;
        }
        suptIm = cap.bIsSuptIm;
        suptFt = cap.bIsSuptFt;
        suptFTvHTTP = cap.bIsSuptFTvHTTP;
        suptIs = cap.bIsSuptIs;
        suptVs = cap.bIsSuptVs;
        suptLs = cap.bIsSuptLs;
        suptPs = cap.bIsSuptPs;
        suptCs = cap.bIsSuptCs;
        suptDp = cap.bIsSuptDp;
        suptAc = cap.bIsSuptAc;
        suptNab = cap.bIsSuptNab;
        suptSp = cap.bIsSuptSp;
        suptSms = cap.bIsSuptSms;
        suptMt = cap.bIsSuptMt;
        suptVc = cap.bIsSuptVc;
        suptBarCycle = cap.bIsSuptBarCycle;
    }

    /**
     * The flags and check time in the form the API hands out.
     */
    public Capability getCapability() {
        return ContactConverter.toCapability(this);
    }

    public void setOnlyNumber(String onlyNumber) {
        this.onlyNumber = onlyNumber;
    }

    public String getSipNumber() {
        return sipNumber;
    }

    public void setSipNumber(String sipNumber) {
        this.sipNumber = sipNumber;
    }

    public int getRcsType() {
        return rcsType;
    }

    public void setRcsType(int rcsType) {
        this.rcsType = rcsType;
    }

    public int getUserType() {
        return rcsType;
    }

    public void setUserType(int userType) {
        this.rcsType = userType;
    }

    public int getRcsState() {
        return rcsType;
    }

    public void setState(int state) {
        this.rcsType = state;
    }

    /**
     * The active status the peer publishes (0 online to 7 repast, as in CapabilityApi.STAT_*).
     */
    public int getStatus() {
        return activeStatus;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    /**
     * The status the service reports for the number, which is its active status.
     */
    public int getServiceStatus() {
        return activeStatus;
    }

    /**
     * The status the stack last measured in a presence notification; offline (4) until one came.
     */
    public int getRealStatus() {
        return realStatus;
    }

    public long getLastCheckTime() {
        return lastCheckTime;
    }

    public void setLastCheckTime(long lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    public boolean isSuptIm() {
        return suptIm;
    }

    public void setSuptIm(boolean supt) {
        suptIm = supt;
    }

    public boolean isSuptFt() {
        return suptFt;
    }

    public void setSuptFt(boolean supt) {
        suptFt = supt;
    }

    public boolean isSuptFTvHTTP() {
        return suptFTvHTTP;
    }

    /**
     * Same flag as isSuptFTvHTTP: file transfer over HTTP.
     */
    public boolean isSuptFtViaHttp() {
        return suptFTvHTTP;
    }

    public void setSuptFTvHTTP(boolean supt) {
        suptFTvHTTP = supt;
    }

    public boolean isSuptIs() {
        return suptIs;
    }

    public void setSuptIs(boolean supt) {
        suptIs = supt;
    }

    public boolean isSuptVs() {
        return suptVs;
    }

    public void setSuptVs(boolean supt) {
        suptVs = supt;
    }

    public boolean isSuptLs() {
        return suptLs;
    }

    public void setSuptLs(boolean supt) {
        suptLs = supt;
    }

    public boolean isSuptPs() {
        return suptPs;
    }

    public void setSuptPs(boolean supt) {
        suptPs = supt;
    }

    public boolean isSuptCs() {
        return suptCs;
    }

    public void setSuptCs(boolean supt) {
        suptCs = supt;
    }

    public boolean isSuptDp() {
        return suptDp;
    }

    public void setSuptDp(boolean supt) {
        suptDp = supt;
    }

    public boolean isSuptAc() {
        return suptAc;
    }

    public void setSuptAc(boolean supt) {
        suptAc = supt;
    }

    public boolean isSuptNab() {
        return suptNab;
    }

    public void setSuptNab(boolean supt) {
        suptNab = supt;
    }

    public boolean isSuptSp() {
        return suptSp;
    }

    public void setSuptSp(boolean supt) {
        suptSp = supt;
    }

    public boolean isSuptSms() {
        return suptSms;
    }

    public void setSuptSms(boolean supt) {
        suptSms = supt;
    }

    public boolean isSuptMt() {
        return suptMt;
    }

    public void setSuptMt(boolean supt) {
        suptMt = supt;
    }

    public boolean isSuptVc() {
        return suptVc;
    }

    public void setSuptVc(boolean supt) {
        suptVc = supt;
    }

    public boolean isSuptBarCycle() {
        return suptBarCycle;
    }

    public void setSuptBarCycle(boolean supt) {
        suptBarCycle = supt;
    }
}
