package com.huawei.sci;

/**
 * Mutable record with public fields. Unlike the notify form, it also carries pcEtag, pcHDEtag and
 * iAutoDiscoveryFlag. Its strings stay null until set.
 */
public class SciCapqCb$BUDDY_PRES_DB_INFO {
    public int iRealStatus;
    public int iActiveStatus;
    public long iLastCheckTime;
    public int iDeviceType;
    public int iFriendRelation;
    public int iRCSType;
    public int iAutoDiscoveryFlag;

    public String pcBuddyURI;
    public String pcGrpName;
    public String pcEtag;
    public String pcHDEtag;
    public String pcLocalNickName;
    public String pcNickName;
    public String pcHomePage;
    public String pcSocialNetwork;
    public String pcSelfNote;
    public String pcMD5;
    public String pcIconPath;
    public String pcHDIconPath;
    public SciCapqCb$CAP stCap;
}
