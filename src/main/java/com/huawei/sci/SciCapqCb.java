package com.huawei.sci;

/**
 * Holds the one registered callback and the code constants shared by the presence classes.
 */
public class SciCapqCb {
    /**
     * One callback for the whole process. SciCapq reads it on every forward, and while it is null
     * every forwarder returns its default.
     */
    static SciCapqCb$Callback mCallback = null;
    public static final String EAB_EAB = "EAB_EAB";

    public static final int EN_CAPQ_OPERATE_SUCCESS = 0;
    public static final int EN_CAPQ_OPERATE_TIMEOUT = 1;
    public static final int EN_CAPQ_OPERATE_NOT_RCSUSER = 2;
    public static final int EN_CAPQ_OPERATE_UNKNOWN = 0xFF;

    public static final int EN_CAPQ_PRES_NORMAL     = 0;
    public static final int EN_CAPQ_PRES_PENDING    = 1;
    public static final int EN_CAPQ_PRES_ACTIVE     = 2;
    public static final int EN_CAPQ_PRES_WAITING    = 3;
    public static final int EN_CAPQ_PRES_DELING     = 4;
    public static final int EN_CAPQ_PRES_BLOCK      = 5;
    public static final int EN_CAPQ_PRES_BUFF       = 0xFF;

    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_INIT = 0;
    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_FINISH = 1;
    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_BUT = 0xFF;

    /**
     * These are declared long, while the other code groups are int.
     */
    public static final long PEER_USER_TYPE_UNKNWON = 0;
    public static final long PEER_USER_TYPE_ACTIVE = 1;
    public static final long PEER_USER_TYPE_PASSIVE = 2;
    public static final long PEER_USER_TYPE_INDIRECT  = 3;
    public static final long PEER_USER_TYPE_DOUBLE  = 4;

    public static final int EN_CAPQ_PRESENCE_RULES_LST_URI = 0;
    public static final int EN_CAPQ_PRESENCE_RULES_LST_ACT_PRIVILEDGE = 1;

    /**
     * Values are out of order and skip 5, 9 and 17, so match on the constant and never derive one
     * from its position.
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

    public final static int USER_TYPE_RCS = 0;
    public final static int USER_TYPE_RCS_E = 1;
    public final static int USER_TYPE_RCS_RCSE_USER = 2;
    public final static int USER_TYPE_VOBB_USER = 3;
    /**
     * 255 stands apart from 0 to 3, so the user type values do not form a dense range.
     */
    public final static int USER_TYPE_NOT_RCS = 255;

    /**
     * Replaces any earlier callback. Passing null stops all forwarding.
     */
    public static void setCallback(SciCapqCb$Callback cb) {
        mCallback = cb;
    }
}
