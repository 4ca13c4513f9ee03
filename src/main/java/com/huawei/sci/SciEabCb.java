package com.huawei.sci;

/**
 * Sci Eab type callback.
 */
public class SciEabCb {

    /**
     * Result codes run from 0 to 6 with no gaps, and 0 is the only one that means no error.
     * Nothing in this class checks a returned int against this range.
     */
    public static final int EAB_RESULT_CODE_NO_ERROR = 0;
    public static final int EAB_RESULT_CODE_CLIENT_ERROR = 1;
    public static final int EAB_RESULT_CODE_SERVER_ERROR = 2;

    public static final int EAB_RESULT_CODE_NOT_FOUND = 3;
    public static final int EAB_RESULT_CODE_NOT_MODIFIED = 4;
    public static final int EAB_RESULT_CODE_UNAUTHORIZED = 5;
    public static final int EAB_RESULT_CODE_NOT_LATEST = 6;


    /**
     * Notify parameter identifiers run from 1 to 72 with no gaps. The CES block below carries on
     * the same sequence at 73, so each number names exactly one parameter across both blocks.
     * Renumbering an existing identifier changes which parameter every user of that number reads.
     * A new one has to take a number not yet used (77 onward) to stay distinct.
     */
    public static final int EN_EAB_NTY_PARA_COOKIE = 1;
    public static final int EN_EAB_NTY_PARA_CONTACT_ID = 2;
    public static final int EN_EAB_NTY_PARA_NAME = 3;
    public static final int EN_EAB_NTY_PARA_NATIVE_NAME = 4;
    public static final int EN_EAB_NTY_PARA_NICK_NAME = 5;
    public static final int EN_EAB_NTY_PARA_ACCOUNT = 6;
    public static final int EN_EAB_NTY_PARA_SERVICE_NUMBER = 7;
    public static final int EN_EAB_NTY_PARA_WORK_ID = 8;
    public static final int EN_EAB_NTY_PARA_GENDER = 9;
    public static final int EN_EAB_NTY_PARA_TITLE = 10;
    public static final int EN_EAB_NTY_PARA_COMPANY = 11;
    public static final int EN_EAB_NTY_PARA_DEPARTMENT = 12;
    public static final int EN_EAB_NTY_PARA_MOBILEPHONE = 13;
    public static final int EN_EAB_NTY_PARA_FIXEDPHONE = 14;
    public static final int EN_EAB_NTY_PARA_HOMEPHONE = 15;
    public static final int EN_EAB_NTY_PARA_EXTENSION = 16;
    public static final int EN_EAB_NTY_PARA_FAX = 17;
    public static final int EN_EAB_NTY_PARA_OHTERPHONE = 18;
    public static final int EN_EAB_NTY_PARA_EMAIL = 19;
    public static final int EN_EAB_NTY_PARA_ZIPCODE = 20;
    public static final int EN_EAB_NTY_PARA_HOMEPAGE = 21;
    public static final int EN_EAB_NTY_PARA_ADDRESS = 22;
    public static final int EN_EAB_NTY_PARA_SIGNATURE = 23;
    public static final int EN_EAB_NTY_PARA_ETAGS = 24;
    public static final int EN_EAB_NTY_PARA_TYPE = 25;
    public static final int EN_EAB_NTY_PARA_OLD_GRP_NAME = 26;
    public static final int EN_EAB_NTY_PARA_GRP_NAME = 27;
    public static final int EN_EAB_NTY_PARA_GRP_ID = 28;
    public static final int EN_EAB_NTY_PARA_NUMBER = 29;
    public static final int EN_EAB_NTY_PARA_ARRAY_POINT = 30;
    public static final int EN_EAB_NTY_PARA_GRP_ARRAY_POINT = 31;
    public static final int EN_EAB_NTY_PARA_CONTACT_ARRAY_POINT = 32;
    public static final int EN_EAB_NTY_PARA_RSP_STATUS = 33;
    public static final int EN_EAB_NTY_PARA_DEL_GRP_TYPE = 34;
    public static final int EN_EAB_NTY_PARA_MEMBER_COUNT = 35;
    public static final int EN_EAB_NTY_PARA_GRP_COUNT = 36;
    public static final int EN_EAB_NTY_PARA_GRP_CONTACT_COUNT = 37;
    public static final int EN_EAB_NTY_PARA_URI = 38;
    public static final int EN_EAB_NTY_PARA_RESULT_CODE = 39;
    public static final int EN_EAB_NTY_PARA_BASIC = 40;
    public static final int EN_EAB_NTY_PARA_ERROR_STATE_CODE = 41;
    public static final int EN_EAB_NTY_PARA_DESCRIPTION = 42;
    public static final int EN_EAB_NTY_PARA_BUFFER_ID = 43;
    public static final int EN_EAB_NTY_PARA_DISPLAY_NAME = 44;
    public static final int EN_EAB_NTY_PARA_MEMBER_TYPE = 45;
    public static final int EN_EAB_NTY_PARA_START_PAGE = 46;
    public static final int EN_EAB_NTY_PARA_PAGE_SIZE = 47;
    public static final int EN_EAB_NTY_PARA_TOTAL_PAGE = 48;
    public static final int EN_EAB_NTY_PARA_TOTAL_COUNT = 49;
    public static final int EN_EAB_NTY_PARA_POC_NUM = 50;
    public static final int EN_EAB_NTY_PARA_MSG_NUM = 51;
    public static final int EN_EAB_NTY_PARA_ATUO_TEL = 52;
    public static final int EN_EAB_NTY_PARA_OFFICE_TEL = 53;
    public static final int EN_EAB_NTY_PARA_SENCOND_HOME_TEL = 54;
    public static final int EN_EAB_NTY_PARA_SENCOND_OFFICE_TEL = 55;
    public static final int EN_EAB_NTY_PARA_SENCOND_MOBILE_TEL = 56;
    public static final int EN_EAB_NTY_PARA_HOME_ADDRESS = 57;
    public static final int EN_EAB_NTY_PARA_OFFICE_ADDRESS = 58;
    public static final int EN_EAB_NTY_PARA_OTHER_ADDRESS = 59;
    public static final int EN_EAB_NTY_PARA_AGE = 60;
    public static final int EN_EAB_NTY_PARA_BIRTHDAY = 61;
    public static final int EN_EAB_NTY_PARA_INTEREST = 62;
    public static final int EN_EAB_NTY_PARA_COUNTRY = 63;
    public static final int EN_EAB_NTY_PARA_ZONE = 64;
    public static final int EN_EAB_NTY_PARA_CITY = 65;
    public static final int EN_EAB_NTY_PARA_BUFFER_COUNT = 66;
    public static final int EN_EAB_NTY_PARA_DEPT_COUNT = 67;
    public static final int EN_EAB_NTY_PARA_DEPT_NAME = 68;
    public static final int EN_EAB_NTY_PARA_DEPT_CODE = 69;
    public static final int EN_EAB_NTY_PARA_TO_GRP_NAME = 70;
    public static final int EN_EAB_NTY_PARA_TO_GRP_ID = 71;
    public static final int EN_EAB_NTY_PARA_TO_GRP_ETAG = 72;

    /**
     * These carry on from 72 instead of restarting at 1, so they never collide with the notify
     * parameter identifiers above.
     */
    public static final int EN_CES_EAB_PARA_TYPE_BOOK = 73;
    public static final int EN_CES_EAB_PARA_USER_TYPE = 74;
    public static final int EN_CES_EAB_PARA_QUERY_TYPE = 75;
    public static final int EN_CES_EAB_PARA_WARNCODE = 76;

    /**
     * These search outcomes are strings, not ints. Compare them by value with equals; checking
     * them against the int result codes never matches.
     */
    public static final String SEARCH_EAB_PEER_INFO_CHANGE = "50000";
    public static final String SEARCH_EAB_PEER_INFO_NO_CHANGE = "50001";
    public static final String SEARCH_EAB_PEER_INFO_FAILED = "50002";

    /**
     * A warning code kept apart from the result codes above. Its value 8 sits just outside their 0
     * to 6 range.
     */
    public static final int WARN_CODE_SEARCH_CONTACT_EXCEED_MAX_NUM = 8;

    /**
     * request call back.
     */
    static RequestCallback mRequestCallback;

    /**
     * notify call back.
     */
    static NotifyCallback mNotifyCallback;

    /**
     * set request call back.
     *
     * @param reqCallback call back for request.
     */
    public static void setRequestCallback(
            RequestCallback reqCallback) {
        // There is one static slot for the whole process. A later call replaces the earlier
        // callback. Passing null clears it, so every response dispatcher below goes back to
        // returning 1.
        mRequestCallback = reqCallback;
    }

    /**
     * set Notify call back.
     *
     * @param notiCallback call back for Notify.
     */
    public static void setNotifyCallback(
            NotifyCallback notiCallback) {
        // The same rule applies to notifications: one process-wide callback, replaced on each
        // call. Null makes the three notify dispatchers return 1.
        mNotifyCallback = notiCallback;
    }

    /**
     * callback for notify.
     *
     * @param ptNtyInfo notify info pointer.
     * @return notify call result.
     */
    public static int eabCbSyncGroupNty(long ptNtyInfo) {
        // With no notify callback registered the result is 1. Otherwise the callback's return
        // value is passed back unchanged. The long is handed on as it is and never read in this
        // class.
        int ret = 1;
        if (null != mNotifyCallback) {
            ret = mNotifyCallback.sciEabCbSyncGroupNty(ptNtyInfo);
        }
        return ret;
    }

    /**
     * callback for notify.
     *
     * @param ptNtyInfo notify info pointer.
     * @return notify call result.
     */
    public static int eabCbSyncCusContactNty(long ptNtyInfo) {
        // This goes through the notify callback, not the request callback. Registering only a
        // request callback leaves this dispatcher returning 1.
        int ret = 1;
        if (null != mNotifyCallback) {
            ret = mNotifyCallback.sciEabCbSyncCusContactNty(ptNtyInfo);
        }
        return ret;
    }

    /**
     * callback for notify.
     *
     * @param ptNtyInfo notify info pointer.
     * @return notify call result.
     */
    public static int eabCbBuddyInviteNty(long ptNtyInfo) {
        // Buddy invitations reach the same notify callback as the two sync notifications above.
        // The same default of 1 applies when none is set.
        int ret = 1;
        if (null != mNotifyCallback) {
            ret = mNotifyCallback.sciEabCbBuddyInviteNty(ptNtyInfo);
        }
        return ret;
    }


    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbQueryPrvEabRsp(long obj) {
        // Every response dispatcher below has this shape: 1 when no request callback is
        // registered, otherwise the callback's own result. Success and error responses for one
        // operation arrive through separate methods, so handling one does not cover the other.
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbQueryPrvEabRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbQueryPrvEabErrRsp(long obj) {
        // This calls only the error handler. The success handler for the same query is not called
        // from here.
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbQueryPrvEabErrRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbModifyPrvEabRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbModifyPrvEabRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbModifyPrvEabErrRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbModifyPrvEabErrRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbQueryEabRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbQueryEabRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbQueryEabErrRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbQueryEabErrRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbSearchEabRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbSearchEabRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbSearchEabErrRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbSearchEabErrRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbAddGroupRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbAddGroupRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbAddGroupErrRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbAddGroupErrRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbModGroupRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbModGroupRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbModGroupErrRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbModGroupErrRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbDelGroupRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbDelGroupRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbDelGroupErrRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbDelGroupErrRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbGroupAddContactRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbGroupAddContactRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbGroupAddContactErrRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbGroupAddContactErrRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbGroupDelContactRelationRsp(long obj) {
        // This is separate from eabCbGroupDelContactRsp below, and each reaches its own handler. A
        // response for one is never delivered to the other.
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbGroupDelContactRelationRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbGroupDelContactRelationErrRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbGroupDelContactRelationErrRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbGroupDelContactRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbGroupDelContactRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbGroupDelContactErrRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbGroupDelContactErrRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbModCusContactRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbModCusContactRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbModCusContactErrRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbModCusContactErrRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbMoveContactRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbMoveContactRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbMoveContactErrRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbMoveContactErrRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbSearchStructureErrRsp(long obj) {
        // Here the error dispatcher comes before the success one, unlike the other pairs. The
        // order in the file has no effect on which handler runs.
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbSearchStructureErrRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     *
     * @param obj response info pointer.
     * @return response call result.
     */
    public static int eabCbSearchStructureRsp(long obj) {
        int ret = 1;
        if (null != mRequestCallback) {
            ret = mRequestCallback.sciEabCbSearchStructureRsp(obj);
        }
        return ret;
    }

    /**
     * callback for response.
     */
    public interface RequestCallback {
        /**
         * The matching SciEabCb dispatcher returns each result unchanged. Those dispatchers also
         * return 1 when no callback is set, so a returned 1 does not show whether a callback ran.
         */
        int sciEabCbQueryPrvEabRsp(long obj);

        int sciEabCbQueryPrvEabErrRsp(long obj);

        int sciEabCbModifyPrvEabRsp(long obj);

        int sciEabCbModifyPrvEabErrRsp(long obj);

        int sciEabCbQueryEabRsp(long obj);

        int sciEabCbQueryEabErrRsp(long obj);

        int sciEabCbSearchEabRsp(long obj);

        int sciEabCbSearchEabErrRsp(long obj);

        int sciEabCbAddGroupRsp(long obj);

        int sciEabCbAddGroupErrRsp(long obj);

        int sciEabCbModGroupRsp(long obj);

        int sciEabCbModGroupErrRsp(long obj);

        int sciEabCbDelGroupRsp(long obj);

        int sciEabCbDelGroupErrRsp(long obj);

        int sciEabCbGroupAddContactRsp(long obj);

        int sciEabCbGroupAddContactErrRsp(long obj);

        int sciEabCbGroupDelContactRelationRsp(long obj);

        int sciEabCbGroupDelContactRelationErrRsp(long obj);

        int sciEabCbGroupDelContactRsp(long obj);

        int sciEabCbGroupDelContactErrRsp(long obj);

        int sciEabCbModCusContactRsp(long obj);

        int sciEabCbModCusContactErrRsp(long obj);

        int sciEabCbMoveContactRsp(long obj);

        int sciEabCbMoveContactErrRsp(long obj);

        int sciEabCbSearchStructureErrRsp(long obj);

        int sciEabCbSearchStructureRsp(long obj);
    }

    /**
     * callback for notify.
     */
    public interface NotifyCallback {

        /**
         * The return value goes straight back through SciEabCb's notify dispatchers.
         */
        int sciEabCbSyncGroupNty(long ptNtyInfo);

        int sciEabCbSyncCusContactNty(long ptNtyInfo);

        int sciEabCbBuddyInviteNty(long ptNtyInfo);
    }
}
