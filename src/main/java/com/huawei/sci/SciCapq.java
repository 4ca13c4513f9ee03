/*
 * Bridges Java code and a native presence and capability-query library through static methods
 * only. Native methods carry requests into the library, mostly keyed by a long service handle.
 * Each non-native capqCb* and capqDb* method hands its arguments to the one Callback held in
 * SciCapqCb.mCallback and returns its answer, or 1 (false for the contact lookup) when none is
 * registered. capqInital has to run before anything else: it loads the two libraries, calls init
 * and creates the single worker thread. The capqAsync* methods then queue native buddy-task calls
 * onto that thread, so they run one after another in the order queued.
 */
package com.huawei.sci;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SciCapq {
    public static final int EN_CAPQ_DISP_CONTROL_UPLOAD_MY_INFO = 0;
    public static final int EN_CAPQ_DISP_CONTROL_SHOW_ONLINE_LIST = 1;

    public static final int EN_CAPQ_CS_CALL_STATE_IDLE = 0;
    public static final int EN_CAPQ_CS_CALL_STATE_OFFHOOK = 1;
    public static final int EN_CAPQ_CS_CALL_STATE_INCOMING = 2;
    public static final int EN_CAPQ_CS_CALL_STATE_OUTGOING = 3;

    public static final int EN_CPS_BUDDY_DISCOVER_MODE_VALUE_MANUAL = 0;
    public static final int EN_CPS_BUDDY_DISCOVER_MODE_VALUE_CFG = 1;
    public static final int EN_CPS_BUDDY_DISCOVER_MODE_VALUE_AUTO = 2;

    public static final int EN_CPS_BUDDY_DISCOVER_USER_SET_VALUE_MANUAL = 0;
    public static final int EN_CPS_BUDDY_DISCOVER_USER_SET_VALUE_AUTO = 1;

    public static final int EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_OPTION = 0;
    public static final int EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_MESSAGE = 1;
    public static final int EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_CAB = 2;
    public static final int EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_NONE = 3;

    public static final int EN_CPS_XCAP_TYPE_VALUE_HTTP = 0;
    public static final int EN_CPS_XCAP_TYPE_VALUE_HTTPS = 1;
    public static final int EN_CPS_XCAP_TYPE_VALUE_SVN = 2;

    /**
     * 0x7FFFFFFF equals Integer.MAX_VALUE, the largest value an int can hold, so it lies above
     * every other code declared here.
     */
    public static final int EN_CPS_CFG_MINOR_BUTT = 0x7FFFFFFF;

    public static final int EN_CPS_CFG_MAIN_ADDR = 0;
    /**
     * Evaluates to 1; defining it from EN_CPS_CFG_MAIN_ADDR keeps the backup value directly after
     * the main one if that base value changes.
     */
    public static final int EN_CPS_CFG_BACKUP_ADDR = EN_CPS_CFG_MAIN_ADDR + 1;

    /**
     * Major configuration codes run from 0 to 23 without gaps or repeats, spread over the three
     * blocks below.
     */
    public static final int EN_CPS_CFG_MAJOR_SERVICES_NUMBER = 0;
    public static final int EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_MODE = 1;
    public static final int EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_USER_SET = 2;
    public static final int EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_TYPE = 3;
    public static final int EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_MESSAGE = 4;

    public static final int EN_CPS_CFG_MAJOR_XCAP_TYPE = 5;
    public static final int EN_CPS_CFG_MAJOR_XCAP_GROUP_SERVER_IP = 6;
    public static final int EN_CPS_CFG_MAJOR_XCAP_GROUP_SERVER_PORT = 7;
    public static final int EN_CPS_CFG_MAJOR_XCAP_AGENT_PROXY_IP = 8;
    public static final int EN_CPS_CFG_MAJOR_XCAP_AGENT_PROXY_PORT = 9;
    public static final int EN_CPS_CFG_MAJOR_PRES_POLLING_PERIOD = 10;
    public static final int EN_CPS_CFG_MAJOR_FT_ON_2G = 11;

    public static final int EN_CPS_CFG_MAJOR_OPTION_QUERY_PERIOD = 12;
    public static final int EN_CPS_CFG_MAJOR_OPTION_POLLING_PERIOD = 13;
    public static final int EN_CPS_CFG_MAJOR_OPTION_EXPIRES = 14;
    public static final int EN_CPS_CFG_MAJOR_RVK_DURATION = 15;
    public static final int EN_CPS_CFG_MAJOR_XCAP_ROOT = 16;
    public static final int EN_CPS_CFG_MAJOR_QUERY_TIMES_PER_SECOND = 17;
    public static final int EN_CPS_CFG_MAJOR_SUPPORT_ACTIVE_STATUS = 18;
    public static final int EN_CPS_CFG_MAJOR_SUPPORT_PRV_ACTIVE_STATUS = 19;
    public static final int EN_CPS_CFG_MAJOR_SUPPORT_BARCYCLE = 20;
    public static final int EN_CPS_CFG_MAJOR_SEND_OPTIONS_ONCALL = 21;
    public static final int EN_CPS_CFG_MAJOR_BATCH_QUERY_SECOND = 22;
    public static final int EN_CPS_CFG_MAJOR_REFRESH_OFFLINE_IF_DISCED = 23;

    /**
     * Upload codes run from 0 to 7; EN_CAPQ_PRES_UPLOAD_BUT takes 6 and
     * EN_CAPQ_PRES_UPLOAD_LOCALNICKNAME follows it at 7, so BUT is not the highest code.
     */
    public static final int EN_CAPQ_PRES_UPLOAD_NOTE = 0;
    public static final int EN_CAPQ_PRES_UPLOAD_NICKNAME = 1;
    public static final int EN_CAPQ_PRES_UPLOAD_HOMEPAGE = 2;
    public static final int EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK = 3;
    public static final int EN_CAPQ_PRES_UPLOAD_STATUS = 4;
    public static final int EN_CAPQ_PRES_UPLOAD_ICON = 5;
    public static final int EN_CAPQ_PRES_UPLOAD_BUT = 6;
    public static final int EN_CAPQ_PRES_UPLOAD_LOCALNICKNAME = 7;

    //Common methods
    public static native int init();
    /**
     * None of the native methods can be used until capqInital has loaded the libraries, since
     * calling a native method with no library providing it throws UnsatisfiedLinkError.
     */
    public static native boolean getDispControl(long iSvcHandle);
    public static native int setBuddyNickName(long iSvcHandle, String pcNickName, String pcBuddyURI, String pcClientTranID);
    /**
     * Configuration values are read and written as Strings, addressed by a pair of int codes.
     */
    public static native String getCfgValue(int iMainCfg, int iMinorCfg);
    public static native int getServicesNumber(String[] pcNumber);
    public static native int setCfgValue(int iMainCfg, int iMinorCfg, String pcValue);
    public static native int setPrintBuddyDetailLog(boolean bPrint);
    public static native boolean supportCabDiscovery();

    //For auto discovery
    public static native int buddyTaskDealBuddyLoad();
    public static native int buddyTaskDealPres();
    /**
     * buddyTaskWriteDb, buddyTaskDealBuddyLoad and buddyTaskDealPres are also queued by the
     * capqAsync* methods; calling one directly runs it on the caller's thread, outside the
     * worker's one-at-a-time ordering.
     */
    public static native int buddyTaskWriteDb(boolean bFullWrite);
    public static native int startBatRcsUserDiscovery();
    public static native int rmvOneBuddyForLLT(String pcBuddyURI);
    public static native int rmvOneRevokeForLL(String pcBuddyURI);

    //Presence methods
    public static native int destroy();
    public static native int addBlkBuddy(long iSvcHandle, String pcBuddyURI, String pcClientTranID);
    public static native int rmvBlkBuddy(long iSvcHandle, String pcBuddyURI);
    public static native int addGrp(long iSvcHandle, String pcGrpName, String pcClientTranID);
    public static native int rmvGrp(long iSvcHandle, String pcGroupName);
    public static native int addBuddy(long iSvcHandle, String pcGroupName, String pcBuddyURI, String pcNickName);
    public static native int rmvBuddy(long iSvcHandle, String pcGroupName, String pcBuddyURI);
    public static native int optionQuery(long iSvcHandle, String pcBuddyURI);
    public static native int refuseBuddy(long iSvcHandle, String pcBuddyURI);
    public static native int query(long iSvcHandle, String pcBuddyURI, boolean bIsForceQuery);
    public static native int uploadMyInfo(long iSvcHandle,  String pcValue);
    public static native int putPresenceRules(long iSvcHandle, String pcPresRuleDoc, int iPriviledge);
    public static native int getPresenceRules(long iSvcHandle, String pcPresRuleDoc);
    public static native int delPresenceRules(long iSvcHandle, String pcPresRuleDoc);
    public static native int notifyCsCallState(String pcBuddyURI, int iStatus);

    /**
     * Forwards a presence-rules operation result to the registered callback and returns its
     * answer; with no callback it returns 1 and does nothing else.
     */
    public static int CapqCbPresenceRulesOperRst(long iSvcHandle, int iOperType, long iOpId, long iRst)
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqCbPresenceRulesOperRst(iSvcHandle, iOperType, iOpId, iRst);
        return 1;
    }

    /**
     * Order matters here: both libraries are loaded before init, the first native call, and the
     * executor is created last. The result of init is returned, but the worker thread is started
     * whatever that result is, and the return value of setPrintBuddyDetailLog is ignored.
     */
    public static int capqInital()
    {
        int iRst;

        SciSys.loadLib("pres");
        SciSys.loadLib("sci_capq");

        iRst = init();

        // Detailed per-buddy logging is switched off on every initialisation, so a caller who
        // wants it must call setPrintBuddyDetailLog(true) after capqInital.
        setPrintBuddyDetailLog(false);

        startNewThread();

        return iRst;
    }

    //A thread for async db access.
    private static ExecutorService mExecutorService;
    /**
     * A single-thread executor runs queued tasks one at a time, in submission order, on one worker
     * thread, so database writes, buddy loads and presence handling never overlap one another.
     * Each call replaces mExecutorService; until the first call the field is null, and the
     * capqAsync* methods then throw NullPointerException on execute.
     */
    private static void startNewThread(){
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Returns 0 as soon as the task is queued, before the write has happened, and the native
     * result of buddyTaskWriteDb is discarded. bFullWrite is final so the anonymous Runnable can
     * capture it.
     */
    public static int capqAsyncDbWrite(final boolean bFullWrite)
    {
        Runnable mRunnable = new Runnable(){
            public void run() {
                buddyTaskWriteDb(bFullWrite);
            }
        };
        mExecutorService.execute(mRunnable);
        return 0;
    }

    /**
     * Uses the same queue-and-return-0 pattern as capqAsyncDbWrite; a buddy-load task queued after
     * a write waits until that write has finished.
     */
    public static int capqAsyncDbDealBuddyLoad()
    {
        Runnable mRunnable = new Runnable(){
            public void run() {
                buddyTaskDealBuddyLoad();
            }
        };
        mExecutorService.execute(mRunnable);
        return 0;
    }


    /**
     * Queues presence handling behind any earlier tasks and returns 0 at once.
     */
    public static int capqAsyncDbDealPres()
    {
        Runnable mRunnable = new Runnable(){
            public void run() {
                buddyTaskDealPres();
            }
        };
        mExecutorService.execute(mRunnable);
        return 0;
    }


    /**
     * The whole array goes to the callback in one call; a null or empty array is passed on
     * unchecked.
     */
    public static int capqCbNtyBuddyInfo(SciCapqCb.BUDDY_PRES_NTY_INFO [] BuddyNotifyInfos)
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqCbNtyBuddyInfo(BuddyNotifyInfos);
        return 1;
    }

    public static int capqCbNtyMyInfo(SciCapqCb.MY_PRES_NTY_INFO MyNotifyInfos)
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqCbNtyMyInfo(MyNotifyInfos);
        return 1;
    }

    public static int capqCbNtyClear()
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqCbNtyClear();
        return 1;
    }

    public static int capqCbNtyRefreshOffline()
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqCbNtyRefreshOffline();
        return 1;
    }

    public static int capqCbNtyPeerCapInfo(long iSvcHandle, String pcBuddyURI, SciCapqCb.CAP_INFO Cap)
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqCbNtyPeerCapInfo(iSvcHandle, pcBuddyURI, Cap);
        return 1;
    }

    public static int capqCbNtyPeerUserInfo(long iSvcHandle, String pcBuddyURI, SciCapqCb.USER_INFO UserInfo, SciCapqCb.CAP_INFO Cap)
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqCbNtyPeerUserInfo(iSvcHandle, pcBuddyURI, UserInfo, Cap);
        return 1;
    }

    public static int capqCbBatFinishNty()
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqCbBatFinishNty();
        return 1;
    }

    public static int capqCbRcvAddBuddyReq(String pcBuddyURI, String pcNickName)
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqCbRcvAddBuddyReq(pcBuddyURI, pcNickName);
        return 1;
    }

    /**
     * iOperType and iRst arrive as long here, while the presence-rules forwarder above takes its
     * operation type as an int.
     */
    public static int capqCbPresOperRst(long iSvcHandle, long iOperType, String pcOperEtag, String pcClientTranID, long iRst)
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqCbPresOperRst(iSvcHandle, iOperType, pcOperEtag, pcClientTranID, iRst);
        return 1;
    }

    /**
     * With no callback this answers false, meaning not found in contacts, rather than the 1 the
     * int forwarders return.
     */
    public static boolean capqCbFindIfInContact(String pcNumber, String [] pcNoList)
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqCbFindIfInContact(pcNumber, pcNoList);
        return false;
    }

    //Presence db functions
    public static int capqDbWriteBuddyInfo(SciCapqCb.BUDDY_PRES_DB_INFO [] BuddyDbInfos)
    {
        // The database forwarders follow the same rule: the callback's int is returned as is, and
        // 1 is returned when none is set.
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqDbWriteBuddyInfo(BuddyDbInfos);
        return 1;
    }

    /**
     * The array is handed over by reference, so whatever the callback stores in its elements is
     * visible to the caller afterwards.
     */
    public static int capqDbReadBuddyInfo(SciCapqCb.BUDDY_PRES_DB_INFO [] BuddyDbInfos)
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqDbReadBuddyInfo(BuddyDbInfos);
        return 1;
    }

    /**
     * Takes buddy records in batches, with bLast passed alongside each batch.
     */
    public static native int batchSetBuddyInfo(SciCapqCb.BUDDY_PRES_DB_INFO [] BuddyDbInfos, boolean bLast);

    public static int capqDbClear()
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqDbClear();
        return 1;
    }

    public static int capqDbRefreshOffline()
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqDbRefreshOffline();
        return 1;
    }

    public static int capqDbWriteMyInfo(String pcMyURI, SciCapqCb.MY_PRES_DB_INFO MyDbInfo)
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqDbWriteMyInfo(pcMyURI, MyDbInfo);
        return 1;
    }

    /**
     * MyDbInfo is an array, unlike the single object capqDbWriteMyInfo takes, so a callback can
     * place a record into it for the caller to read.
     */
    public static int capqDbReadMyInfo(String pcMyURI, SciCapqCb.MY_PRES_DB_INFO [] MyDbInfo)
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqDbReadMyInfo(pcMyURI, MyDbInfo);
        return 1;
    }

    public static int capqDbWriteCapInfo(long iSvcHandle, String pcBuddyURI, SciCapqCb.CAP_INFO Cap)
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqDbWriteCapInfo(iSvcHandle, pcBuddyURI, Cap);
        return 1;
    }

    public static int capqDbWriteUserInfo(long iSvcHandle, String pcBuddyURI, SciCapqCb.USER_INFO UserInfo, SciCapqCb.CAP_INFO Cap)
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqDbWriteUserInfo(iSvcHandle, pcBuddyURI, UserInfo, Cap);
        return 1;
    }


    //rcs_disc db functions

    public static int capqDbReadAllBuddyInfo()
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqDbReadAllBuddyInfo();
        return 1;
    }

    public static int capqDbReadAllContactInfo()
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqDbReadAllContactInfo();
        return 1;
    }

    /**
     * Contact numbers are passed in batches of CAP_READ_NUMBERS_INFO, with the same bLast
     * parameter as batchSetBuddyInfo.
     */
    public static native int batchSetContactInfo(SciCapqCb.CAP_READ_NUMBERS_INFO [] NumberDbInfos, boolean bLast);

    /**
     * Cap is an array, so the callback can fill an element for pcBuddyURI; when no callback is
     * set, 1 is returned and Cap is left untouched.
     */
    public static int capqDbReadCapInfo(long iSvcHandle, String pcBuddyURI, SciCapqCb.CAP_INFO [] Cap)
    {
        if(null != SciCapqCb.mCallback)
            return SciCapqCb.mCallback.sciCapqDbReadCapInfo(iSvcHandle, pcBuddyURI, Cap);
        return 1;
    }
}
