/*
 * Holds the application's single Callback, which is set through setCallback and read by SciCapq's
 * forwarders. Also declares int and long code constants, plus plain data classes that carry
 * presence, capability and user records across the native methods and callbacks. The data classes
 * have only public fields and no behavior. The buddy and own-presence records each come in a
 * database form and a notification form, and every buddy record and CAP_INFO embeds a CAP of
 * capability flags.
 */
package com.huawei.sci;

public class SciCapqCb {
    /**
     * Package-private and null until setCallback runs; SciCapq checks it before every forward, so
     * a null value makes each forwarder return 1 or false instead of throwing.
     */
    static Callback mCallback = null;
    /**
     * The string's value is identical to the constant's name.
     */
    public static final String EAB_EAB = "EAB_EAB";

    public static final int EN_CAPQ_OPERATE_SUCCESS = 0;
    public static final int EN_CAPQ_OPERATE_TIMEOUT = 1;
    public static final int EN_CAPQ_OPERATE_NOT_RCSUSER = 2;
    /**
     * 0xFF is 255, well above the three defined results 0 to 2.
     */
    public static final int EN_CAPQ_OPERATE_UNKNOWN = 0xFF;

    public static final int EN_CAPQ_PRES_NORMAL     = 0;
    public static final int EN_CAPQ_PRES_PENDING    = 1;
    public static final int EN_CAPQ_PRES_ACTIVE     = 2;
    public static final int EN_CAPQ_PRES_WAITING    = 3;
    public static final int EN_CAPQ_PRES_DELING     = 4;
    public static final int EN_CAPQ_PRES_BLOCK      = 5;
    /**
     * EN_CAPQ_PRES_BUFF also uses 0xFF (255), alongside the states 0 to 5.
     */
    public static final int EN_CAPQ_PRES_BUFF       = 0xFF;

    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_INIT = 0;
    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_FINISH = 1;
    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_BUT = 0xFF;

    /**
     * Declared long, the same type as USER_INFO.iUserType.
     */
    public static final long PEER_USER_TYPE_UNKNWON = 0;
    public static final long PEER_USER_TYPE_ACTIVE = 1;
    public static final long PEER_USER_TYPE_PASSIVE = 2;
    public static final long PEER_USER_TYPE_INDIRECT  = 3;
    public static final long PEER_USER_TYPE_DOUBLE  = 4;

    public static final int EN_CAPQ_PRESENCE_RULES_LST_URI = 0;
    public static final int EN_CAPQ_PRESENCE_RULES_LST_ACT_PRIVILEDGE = 1;

    /**
     * The notify operation codes are not declared in numeric order and skip 5, 9 and 17; their
     * values, not their order here, are what count.
     */
    public static final int EN_COPS_NTY_ADD_BUDDY_TO_GRP = 4;
    public static final int EN_COPS_NTY_ADD_BUDDY_TO_BLKGRP = 8;
    public static final int EN_COPS_NTY_RMV_BUDDY_FROM_GRP = 7;
    public static final int EN_COPS_NTY_SET_BUDDY_NICK_NAME = 6;
    public static final int EN_COPS_NTY_RMV_BUDDY_FROM_BLKGRP = 10;
    public static final int EN_COPS_NTY_SET_NICKNAME = 11;
    public static final int EN_COPS_NTY_SET_HOMEPAGE = 12;
    public static final int EN_COPS_NTY_SET_SOCIALNETWORK = 13;
    public static final int EN_COPS_NTY_SET_NOTE = 14;
    public static final int EN_COPS_NTY_SET_ACTIVESTATUS = 15;
    public static final int EN_COPS_NTY_SET_ICON = 16;

    public static final int EN_COPS_NTY_GET_PRE_RULES = 18;
    public static final int EN_COPS_NTY_MOD_PRE_RULES = 19;
    public static final int EN_COPS_NTY_DEL_PRE_RULES = 20;

    public static final int EN_SDK_PRES_BUDDY_DEVICE_UNKNOWN   = 0;
    public static final int EN_SDK_PRES_BUDDY_DEVICE_IOS       = 1;
    public static final int EN_SDK_PRES_BUDDY_DEVICE_ANDROID   = 2;
    public static final int EN_SDK_PRES_BUDDY_DEVICE_WIN       = 3;

    //Presence codes
    public final static int STAT_ONLINE = 0;
    public final static int STAT_BUSY = 1;
    public final static int STAT_AWAY = 2;
    public final static int STAT_CALLING = 3;
    public final static int STAT_OFFLINE = 4;
    public final static int STAT_MEETING = 5;
    public final static int STAT_NO_DISTURBING = 6;
    public final static int STAT_REPAST = 7;

    /**
     * The RCS user types run from 0 to 3, with USER_TYPE_NOT_RCS at 255 rather than 4.
     */
    public final static int USER_TYPE_RCS = 0;
    public final static int USER_TYPE_RCS_E = 1;
    public final static int USER_TYPE_RCS_RCSE_USER = 2;
    public final static int USER_TYPE_VOBB_USER = 3;
    public final static int USER_TYPE_NOT_RCS = 255;

    /**
     * Replaces any earlier callback; passing null returns every SciCapq forwarder to its default
     * result.
     */
    public static void setCallback(Callback cb) {
        mCallback = cb;
    }

    /**
     * Sixteen capability flags, all false on a fresh instance until they are set.
     */
    public static class CAP {
        public boolean bIsSuptIm;
        public boolean bIsSuptFt;
        public boolean bIsSuptFTvHTTP;
        public boolean bIsSuptIs;
        public boolean bIsSuptVs;
        public boolean bIsSuptLs;
        public boolean bIsSuptPs;
        public boolean bIsSuptCs;
        public boolean bIsSuptDp;
        public boolean bIsSuptAc;
        public boolean bIsSuptNab;
        public boolean bIsSuptSp;
        public boolean bIsSuptSms;
        public boolean bIsSuptMt;
        public boolean bIsSuptVc;
        public boolean bIsSuptBarCycle;
    }

    /**
     * Each method maps to exactly one SciCapq forwarder with the same arguments, and its return
     * value goes back unchanged.
     */
    public interface Callback {

        int sciCapqCbNtyBuddyInfo(BUDDY_PRES_NTY_INFO [] NotifyInfo);
        int sciCapqCbNtyMyInfo(MY_PRES_NTY_INFO NotifyInfo);
        int sciCapqCbNtyClear();
        int sciCapqCbNtyRefreshOffline();
        int sciCapqCbPresenceRulesOperRst(long iSvcHandle, int iOperType, long iOpId, long iRst);
        int sciCapqCbNtyPeerCapInfo(long iSvcHandle, String pcBuddyURI, CAP_INFO Cap);
        int sciCapqCbNtyPeerUserInfo(long iSvcHandle, String pcBuddyURI, USER_INFO UserInfo, CAP_INFO Cap);
        int sciCapqCbBatFinishNty();
        int sciCapqCbRcvAddBuddyReq(String pcBuddyURI, String pcNickName);
        int sciCapqCbPresOperRst(long iSvcHandle, long iOperType, String pcOperEtag, String pcClientTranID, long iRst);
        boolean sciCapqCbFindIfInContact(String pcNumber, String [] pcNoList);

        //For presence database operation
        int sciCapqDbWriteBuddyInfo(BUDDY_PRES_DB_INFO  [] BuddyDbInfo);
        int sciCapqDbReadBuddyInfo(BUDDY_PRES_DB_INFO  [] BuddyDbInfo);
        int sciCapqDbClear();
        int sciCapqDbRefreshOffline();
        int sciCapqDbWriteMyInfo( String pcMyURI, MY_PRES_DB_INFO MyDbInfo);
        int sciCapqDbReadMyInfo( String pcMyURI, MY_PRES_DB_INFO [] MyDbInfo);
        int sciCapqDbWriteCapInfo(long iSvcHandle, String pcBuddyURI, CAP_INFO Cap);
        int sciCapqDbWriteUserInfo(long iSvcHandle, String pcBuddyURI, USER_INFO UserInfo, CAP_INFO Cap);

        //For auto discovery database operation
        int sciCapqDbReadCapInfo(long iSvcHandle, String pcBuddyURI, CAP_INFO [] Cap);
        int sciCapqDbReadAllBuddyInfo();
        int sciCapqDbReadAllContactInfo();
    }

    /**
     * Holds every field of BUDDY_PRES_NTY_INFO plus pcEtag, pcHDEtag and iAutoDiscoveryFlag; those
     * three have no counterpart in the notification form.
     */
    public static class BUDDY_PRES_DB_INFO {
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
        /**
         * Null on a new instance; it has to be assigned before its flags can be read.
         */
        public CAP stCap;
    }

    /**
     * The field order differs from the database form: iRCSType comes before iFriendRelation, and
     * pcGrpName sits near the end.
     */
    public static class BUDDY_PRES_NTY_INFO {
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

        public CAP stCap;
    }

    /**
     * Has the same fields as MY_PRES_NTY_INFO plus pcEtag and pcHDEtag.
     */
    public static class MY_PRES_DB_INFO {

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

    public static class MY_PRES_NTY_INFO {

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

    // Stands for the native CAP_INFO struct: a peer's RCS type, active status, last check time and flags.
    public static class CAP_INFO {
        public int iRCSType;
        public int iActiveStatus;
        public long iLastCheckTime;
        /**
         * Null until assigned, like the stCap fields of the buddy records.
         */
        public CAP stCap;
    }

    // Stands for the native USER_INFO struct: a peer's user type, nick name and related numbers.
    public static class USER_INFO {
        /**
         * A long, the same type as the PEER_USER_TYPE_* constants.
         */
        public long iUserType;
        public String pcNickName;
        public String pcRelNumber1;
        public String pcRelNumber2;
    }

    // Stands for the native CAP_READ_NUMBERS_INFO struct: one phone-book number handed to batchSetContactInfo.
    public static class CAP_READ_NUMBERS_INFO {
        public String acNumbers;
        /**
         * A long carried alongside each number.
         */
        public long dwCookie;
        public long iLastCheckTime;
        public int iRCSType;
    }
}
