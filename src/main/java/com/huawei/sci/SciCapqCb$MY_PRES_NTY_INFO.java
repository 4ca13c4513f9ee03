package com.huawei.sci;

/**
 * Notify form of the own presence record, without the two etag fields.
 */
public class SciCapqCb$MY_PRES_NTY_INFO{

    public int iRealStatus;
    public int iActiveStatus;
    public String pcMyURI;
    public String pcNickName;
    public String pcHomePage;
    public String pcSocialNetwork;
    public String pcSelfNote;
    public String pcIconPath;
    public String pcHDIconPath;
}
