package com.huawei.sci;

/**
 * Own presence record. It carries pcEtag and pcHDEtag, which the notify form lacks.
 */
public class SciCapqCb$MY_PRES_DB_INFO{

    public int iRealStatus;
    public int iActiveStatus;
    public String pcMyURI;
    public String pcEtag;
    public String pcHDEtag;
    public String pcNickName;
    public String pcHomePage;
    public String pcSocialNetwork;
    public String pcSelfNote;
    public String pcIconPath;
    public String pcHDIconPath;
}
