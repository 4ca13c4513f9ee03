package com.huawei.sci;

/**
 * Notify form of a buddy record: the DB form's fields without pcEtag, pcHDEtag and
 * iAutoDiscoveryFlag.
 */
public class SciCapqCb$BUDDY_PRES_NTY_INFO{
    public int iRealStatus;
    public int iActiveStatus;
    public long iLastCheckTime;
    public int iDeviceType;
    public int iRCSType;
    public int iFriendRelation;

    public String pcBuddyURI;
    public String pcLocalNickName;
    public String pcNickName;
    public String pcHomePage;
    public String pcSocialNetwork;
    public String pcSelfNote;
    public String pcMD5;
    public String pcIconPath;
    public String pcGrpName;
    public String pcHDIconPath;

    public SciCapqCb$CAP stCap;
}
