/*
 * Runs a client for a portal login service, with all state static. Methods write credentials and
 * server settings into config group 33 through UspCfg, and send requests as UspMessage objects
 * addressed to FID_UPORTAL/MM_UPORTAL, each tied to an object id from UspUportal.objAlloc. Results
 * arrive later through two callbacks that init registers. uspCallback decodes incoming messages by
 * id, and sciCallback receives connection and provision events from SciUportal; both turn them
 * into local broadcasts using the action and extra names declared here. init has to run before any
 * result arrives, because both callbacks send through the broadcastManager it stores.
 */
package com.huawei.rcs.uportal;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciUportal;
import com.huawei.sci.SciUportalCb;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;
import com.huawei.usp.UspUportal;

/**
 * Every member is static, so the process holds one client with one current login object at a time.
 */
public class UportalApi {
    /**
     * Log tag used by every log call in the class, including both callbacks.
     */
    final static String tag = UportalApi.class.getName();
    /**
     * Set once by init and used by every callback branch to send results; the callbacks have
     * nothing to send through until init has run with a non-null context.
     */
    static LocalBroadcastManager broadcastManager;
    /**
     * Zero means no login object is held; login frees a non-zero id before allocating a new one,
     * and destroy frees it and resets it to zero.
     */
    private static int loginObjId = 0;
    /**
     * Allocated per modifyPwd call and freed by uspCallback when the provision result message
     * arrives.
     */
    static int modifyPwdObjId = 0;
    /**
     * Allocated per sendCtdCallRequest call and freed by uspCallback when the CTD result message
     * arrives.
     */
    static int ctdCallObjId = 0;
    /**
     * Guards init so that the native setup and callback registration run once until destroy clears
     * it.
     */
    private static boolean initialized = false;

    // config group of the uportal settings
    private final static int MMCONFIG_GROUP = 33;
    // config keys
    private final static int CONFIG_LOGIN_NAME = 0;
    private final static int CONFIG_PASSWORD = 1;
    private final static int CONFIG_USER_NAME = 2;
    /**
     * Server ip, port and transport type feed both buildPortalUrl's default URL and the
     * getConfig/setConfig branches.
     */
    private final static int JEN_CONFIG_SERVER_IP = 4;
    private final static int JEN_CONFIG_SERVER_PORT = 5;
    private final static int JEN_CONFIG_TRANSPORT_TYPE = 6;
    private final static int CONFIG_USER_TOKEN = 9;
    private final static int CONFIG_UPORTAL_RESET_PWD_URL = 10;
    private final static int CONFIG_ADMIN_SERVER_URL = 11;
    private final static int CONFIG_UPORTAL_PRESENCEPROXY_URL = 12;
    private final static int CONFIG_UPORTAL_GROUPSERVER_URL = 13;
    /**
     * Keys 12 to 21 hold the per-service URLs that getParam selects through the SERVICE_TYPE_
     * values.
     */
    private final static int CONFIG_UPORTAL_NAB_URL = 14;
    private final static int CONFIG_UPORTAL_CAB_URL = 15;
    private final static int CONFIG_UPORTAL_CABCONFIG_URL = 16;
    private final static int CONFIG_UPORTAL_PUSH_URL = 17;
    private final static int CONFIG_UPORTAL_MEDIAX_URL = 18;
    private final static int CONFIG_UPORTAL_DMS_URL = 19;
    private final static int CONFIG_UPORTAL_EAB_URL = 20;
    private final static int CONFIG_UPORTAL_MMLTEL_URL = 21;
    private final static int CONFIG_CONF_FACTORY = 22;
    private final static int CONFIG_CONF_RESOURCE = 23;
    private final static int CONFIG_USER_ROLE = 24;

    // message addressing
    private final static int FID_UPORTAL = 71;
    private final static int MM_UPORTAL = 0;
    // outgoing message ids
    private final static int MID_UPORTAL_LOGIN_START = 0;
    /**
     * Same value as MID_UPORTAL_LOGIN_START, so a grab request and a login request carry the same
     * message id. They differ only in that login reallocates the object and writes credentials
     * first.
     */
    private final static int MID_UPORTAL_LOGIN_GRAB = 0;
    private final static int MID_UPORTAL_LOGOUT = 1;
    private final static int MID_UPORTAL_MODIFYPWD = 3;
    private final static int MID_UPORTAL_LOGIN_CANCEL = 5;
    private final static int MID_UPORTAL_CTDCALL = 6;
    /**
     * Used as a field key rather than a message id: it carries the new password in the modify
     * request, while key 4 carries the confirmation.
     */
    private final static int JEN_UPORTAL_MSG_MODIFYPWD = 3;
    private final static int JEN_UPORTAL_MSG_CTDCALL = 6;
    // incoming message ids
    private final static int JEN_UPORTAL_MSG_REPORT_LOGIN_RESULT = 100;
    private final static int JEN_UPORTAL_MSG_REPORT_LOGOUT_RESULT = 101;
    private final static int JEN_UPORTAL_MSG_PROVISION_RESULT = 102;
    private final static int JEN_UPORTAL_MSG_REPORT_LOGIN_GRAB_RESULT = 104;
    private final static int JEN_UPORTAL_MSG_REPORT_CTDCALL_RESULT = 105;
    // message fields
    private final static int JEN_MESSAGE_FIELD_STAT_CODE = 1;
    private final static int JEN_UPORTAL_MSG_CONFIRMPWD = 4;
    private final static int JEN_UPORTAL_MSG_CTDCALLER_PHONENUMBER = 5;
    private final static int JEN_UPORTAL_MSG_CTDCALLEE_PHONENUMBER = 6;
    private final static int JEN_UPORTAL_MSG_CTDCALL_RESULTCODE = 7;
    // status codes reported by the usp layer
    private final static int JEN_UPORTAL_STATCODE_SUCCESS = 0;
    /**
     * Values 5 and 6 equal the public STATCODE_LOGINED and STATCODE_GRAB_TIMEOUT, because failure
     * codes are forwarded to receivers unchanged.
     */
    private final static int JEN_UPORTAL_STATCODE_CONN_LOGINED = 5;
    private final static int JEN_UPORTAL_STATCODE_GRAB_TIMEOUT = 6;

    // config
    // major type
    public final static int CONFIG_MAJOR_TYPE_SERVER_IP = 0;
    public final static int CONFIG_MAJOR_TYPE_SERVER_PORT = 1;
    public final static int CONFIG_MAJOR_TYPE_RESETPWD_URL = 2;
    public final static int CONFIG_MAJOR_TYPE_ADMIN_URL = 3;
    public final static int CONFIG_MAJOR_TYPE_TRANSPORT_TYPE = 4;
    // minor type
    public final static int CONFIG_MINOR_TYPE_DEFAULT = 0x7FFFFFFF;// 2147483647

    // get param
    // param type
    public final static int PARAM_TYPE_ADDRESS = 0;
    public final static int PARAM_TYPE_PORT = 1;
    public final static int PARAM_TYPE_URI = 2;
    public final static int PARAM_TYPE_HTTPTYPE = 3;
    public final static int PARAM_TYPE_ALL = 4;
    // service type
    public final static int SERVICE_TYPE_EAB = 0;
    public final static int SERVICE_TYPE_NAB = 1;
    public final static int SERVICE_TYPE_CAB = 2;
    public final static int SERVICE_TYPE_CABCONFIG = 3;
    public final static int SERVICE_TYPE_GROUPSERVER = 4;
    public final static int SERVICE_TYPE_PRESENCEPROXY = 5;
    public final static int SERVICE_TYPE_PUSH = 6;
    public final static int SERVICE_TYPE_MEDIAX = 7;
    public final static int SERVICE_TYPE_MMLTEL = 8;
    public final static int SERVICE_TYPE_DMS = 9;

    // status
    public final static int STATUS_IDLE = 0;
    public final static int STATUS_CONNECTED = 1;
    public final static int STATUS_DISCONNECTED = 2;
    public final static int STATUS_CONNECTING = 3;
    public final static int STATUS_DISCONNECTING = 4;

    // status code
    public final static long STATCODE_SUCCESS = 0;
    public final static long STATCODE_AUTH_FAILED = 1;
    public final static long STATCODE_CONN_TIMEOUT = 2;
    public final static long STATCODE_CONN_ERROR = 3;
    public final static long STATCODE_LOCKED = 4;
    public final static long STATCODE_LOGINED = 5;
    public final static long STATCODE_GRAB_TIMEOUT = 6;
    public final static long STATCODE_OTHER = 0xFF;// 255

    // intent
    // broadcast action
    public final static String EVENT_UPORTAL_STATUS_CHANGED = "com.huawei.rcs.uportal.STATUS_CHANGED";
    public final static String EVENT_UPORTAL_CTDCALL_RESULT = "com.huawei.rcs.uportal.CTDCALL_RESULT";
    public final static String EVENT_UPORTAL_PROVISION_RESULT = "com.huawei.rcs.uportal.PROVISION_RESULT";

    // extra
    public final static String PARAM_OLD_STATUS = "old_status";
    public final static String PARAM_NEW_STATUS = "new_status";
    public final static String PARAM_STAT_CODE = "stat_code";
    public final static String PARAM_UPORTAL_CTDCALL_RESULT = "ctd_result";
    public final static String PARAM_UPORTAL_CTD_CALLER_NUMBER = "ctd_caller";
    public final static String PARAM_UPORTAL_CTD_CALLEE_NUMBER = "ctd_callee";
    public final static String PARAM_PROV_TYPE = "type";
    public final static String PARAM_PROV_STATUS = "status";

    // ctd call result
    public final static int UPORTAL_CTDCALL_SUCCESS = 0x00;// Success
    public final static int UPORTAL_CTDCALL_CALLER_INVALID = 0x01;// Caller invalid
    public final static int UPORTAL_CTDCALL_CALLER_NORIGHT = 0x02;// Caller does not have the right to make CTD call
    public final static int UPORTAL_CTDCALL_SYSERROR = 0x03;// System error
    public final static int UPORTAL_CTDCALL_OTHER = 0xFF;// Other

    // prov type
    public final static int PROV_TYPE_MODIFYPWD = 0x00; // Modify password result

    // Returns the configured url for the given key, building and storing a default one if it is empty.
    private static String buildPortalUrl(int configKey) {
        String retPortalUrl = null;
        String serverIp = null;
        String serverPort = null;
        String adminPortalUrl = null;
        String portalProtocol = null;
        int transportType = 0;
        {
            // All four values are read up front, though port, ip and transport type matter only
            // when the stored URL is empty.
            UspCfg uspCfg = new UspCfg(getInitialInstanceId(), MMCONFIG_GROUP);
            adminPortalUrl = uspCfg.getString(configKey);
            serverIp = uspCfg.getString(JEN_CONFIG_SERVER_IP);
            serverPort = uspCfg.getString(JEN_CONFIG_SERVER_PORT);
            transportType = uspCfg.getUint(JEN_CONFIG_TRANSPORT_TYPE);

            // A null or empty stored value triggers building a default; any non-empty value is
            // returned as stored.
            if (null == adminPortalUrl || adminPortalUrl.length() == 0) {
                // Transport type 0 selects http and any other value selects https. The scheme is
                // prepended when serverIp does not already start with it.
                if (0 == transportType) {
                    portalProtocol = "http://";
                } else {
                    portalProtocol = "https://";
                }

                // Only the reset-password key gets the forgot-password page; every other key, such
                // as the admin URL, gets the home page.
                if (CONFIG_UPORTAL_RESET_PWD_URL == configKey) {
                    retPortalUrl = "forgetPasswordMobile.action";
                } else {
                    retPortalUrl = "homePage.action";
                }
                if (serverIp.startsWith(portalProtocol)) {
                    retPortalUrl = serverIp + retPortalUrl;
                } else {
                    retPortalUrl = portalProtocol + serverIp + ":" + serverPort + "/" + retPortalUrl;
                }

                // The built URL is written back, so later calls return it as stored even if the
                // ip, port or transport type change afterwards.
                uspCfg.setString(configKey, retPortalUrl);
            } else {
                retPortalUrl = adminPortalUrl;
            }
        }
        return retPortalUrl;
    }

    public static void destroy() {
        // Frees the login object before SciUportal is torn down and clears the flag last, so a
        // later init call performs the full setup again.
        UspUportal.objFree(loginObjId);
        loginObjId = 0;
        SciUportal.destroy();
        initialized = false;

    }

    /**
     * Sends a cancel on the current login object without freeing it, and returns 0 whatever
     * happens to the send.
     */
    public static int cancelLogin() {
        UspMessage msg;
        SciLog.d(tag, "Uportal cancel login.");
        int instanceId = getInitialInstanceId();

        msg = new UspMessage(instanceId, FID_UPORTAL, MM_UPORTAL, loginObjId, MID_UPORTAL_LOGIN_CANCEL);
        msg.send();
        return 0;
    }

    /**
     * Reuses the current loginObjId and the credentials the last login wrote to config, so it is
     * meant to follow login; its outcome arrives as message 104 in uspCallback.
     */
    public static int grabLogin() {
        UspMessage msgLogin;
        SciLog.d(tag, "Uportal grab login.");
        int instanceId = getInitialInstanceId();
        msgLogin = new UspMessage(instanceId, FID_UPORTAL, MM_UPORTAL, loginObjId, MID_UPORTAL_LOGIN_GRAB);
        msgLogin.send();
        return 0;
    }

    /**
     * A null context only logs, and any exception during setup is caught and logged rather than
     * thrown.
     */
    public static void init(Context context) {
        try {
            if (null == context) {
                Log.e(tag, "init(),ctx = null");
            } else {
                if (false == initialized) {
                    int ret;
                    // The usp layer is initialised before its callback is set, so incoming
                    // messages find uspCallback registered.
                    UspUportal.initial();
                    UspUportal.setCallback(uspCallback);
                    // https req init
                    ret = SciUportal.initial();

                    // A non-zero return is logged but setup continues, and initialized is still
                    // set to true.
                    if (0 != ret) {
                        Log.e(tag, "init() SciUportal.initial failed ");
                    }
                    // register event callback
                    SciUportalCb.setCallback(sciCallback);

                    // Stores the app-wide local manager that both callbacks broadcast through.
                    broadcastManager = LocalBroadcastManager.getInstance(context);
                    initialized = true;
                }
            }
        } catch (Exception e) {
            Log.e(tag, "init(),Exception e is ", e);
        }
    }

    public static void login(String username, String passwd) {
        UspMessage msgLogin;
        // Freeing the previous object first keeps a single login object alive across repeated
        // logins.
        if (loginObjId != 0) {
            UspUportal.objFree(loginObjId);
        }
        loginObjId = UspUportal.objAlloc(getInitialInstanceId(), 0);
        int instanceId = getInitialInstanceId();

        UspCfg mUspCfg = new UspCfg(instanceId, MMCONFIG_GROUP);
        // The user name is written to both the login-name and user-name keys, so getUserName
        // returns it after this call.
        mUspCfg.setString(CONFIG_LOGIN_NAME, username);
        mUspCfg.setString(CONFIG_USER_NAME, username);
        mUspCfg.setString(CONFIG_PASSWORD, passwd);
        // The message carries no fields; the credentials reach the usp layer only through the
        // config writes before the send.
        msgLogin = new UspMessage(instanceId, FID_UPORTAL, MM_UPORTAL, loginObjId, MID_UPORTAL_LOGIN_START);
        msgLogin.send();
    }

    /**
     * Sends on the current login object without freeing it; the result arrives as message 101 and
     * is broadcast as a change from connected to disconnected.
     */
    public static void logout() {
        UspMessage msgLogout;
        int instanceId = getInitialInstanceId();
        msgLogout = new UspMessage(instanceId, FID_UPORTAL, MM_UPORTAL, loginObjId, MID_UPORTAL_LOGOUT);
        msgLogout.send();
    }

    public static int modifyPwd(String oldPwd, String newPwd, String rePwd) {
        // A fresh object per request, whose id uspCallback frees when provision result 102
        // arrives.
        modifyPwdObjId = UspUportal.objAlloc(getInitialInstanceId(), 0);
        UspMessage msgModifyPwd = new UspMessage(getInitialInstanceId(), FID_UPORTAL, MM_UPORTAL, modifyPwdObjId,
                MID_UPORTAL_MODIFYPWD);

        LogApi.i(tag, "modifyPwd JEN_UPORTAL_MSG_MODIFYPWD : " + JEN_UPORTAL_MSG_MODIFYPWD);
        // Only the new password and its confirmation are attached, under field keys 3 and 4.
        msgModifyPwd.addString(JEN_UPORTAL_MSG_MODIFYPWD, newPwd);
        msgModifyPwd.addString(JEN_UPORTAL_MSG_CONFIRMPWD, rePwd);
        msgModifyPwd.send();
        return 0;
    }

    /**
     * Returns null for an unknown major type. The two URL types can also write a default URL into
     * config as a side effect of buildPortalUrl.
     */
    public static String getConfig(int majortType, int minorType) {
        String retVal = null;
        int instanceId = getInitialInstanceId();

        UspCfg uspCfg = new UspCfg(instanceId, MMCONFIG_GROUP);

        switch (majortType) {
        case CONFIG_MAJOR_TYPE_SERVER_IP: {
            retVal = uspCfg.getString(JEN_CONFIG_SERVER_IP);
            break;
        }

        case CONFIG_MAJOR_TYPE_SERVER_PORT: {
            retVal = uspCfg.getString(JEN_CONFIG_SERVER_PORT);
            break;
        }

        case CONFIG_MAJOR_TYPE_RESETPWD_URL: {
            retVal = buildPortalUrl(CONFIG_UPORTAL_RESET_PWD_URL);
            break;
        }

        case CONFIG_MAJOR_TYPE_ADMIN_URL: {
            retVal = buildPortalUrl(CONFIG_ADMIN_SERVER_URL);
            break;
        }

        case CONFIG_MAJOR_TYPE_TRANSPORT_TYPE: {
            retVal = uspCfg.getString(JEN_CONFIG_TRANSPORT_TYPE);
            break;
        }

        default: {
            break;
        }

        }

        return retVal;
    }

    /**
     * Returns 0 in every case, including major types it does not handle, which change nothing.
     */
    public static int setConfig(int majortType, int minorType, String value) {
        int instanceId = getInitialInstanceId();

        UspCfg uspCfg = new UspCfg(instanceId, MMCONFIG_GROUP);

        switch (majortType) {
        case CONFIG_MAJOR_TYPE_SERVER_IP: {
            uspCfg.setString(JEN_CONFIG_SERVER_IP, value);
            break;
        }

        case CONFIG_MAJOR_TYPE_SERVER_PORT: {
            uspCfg.setString(JEN_CONFIG_SERVER_PORT, value);
            break;
        }

        case CONFIG_MAJOR_TYPE_TRANSPORT_TYPE: {
            uspCfg.setString(JEN_CONFIG_TRANSPORT_TYPE, value);
            break;
        }

        default: {
            break;
        }

        }

        return 0;
    }

    /**
     * Returns null in three cases: an unknown service type, a failed parse, or an unknown param
     * type.
     */
    public static String getParam(int serviceType, int paramType) {

        String retVal = null;
        String strValue = null;
        // Four slots, read after a successful parse as scheme (0), address (1), port (2) and URI
        // (3), matching the param type switch below.
        String[] strUrls = {"", "", "", ""};
        int instanceId = getInitialInstanceId();

        UspCfg uspCfg = new UspCfg(instanceId, MMCONFIG_GROUP);

        switch (serviceType) {
        case SERVICE_TYPE_EAB: {
            strValue = uspCfg.getString(CONFIG_UPORTAL_EAB_URL);
            break;
        }

        case SERVICE_TYPE_NAB: {
            strValue = uspCfg.getString(CONFIG_UPORTAL_NAB_URL);
            break;
        }

        case SERVICE_TYPE_CAB: {
            strValue = uspCfg.getString(CONFIG_UPORTAL_CAB_URL);
            break;
        }

        case SERVICE_TYPE_CABCONFIG: {
            strValue = uspCfg.getString(CONFIG_UPORTAL_CABCONFIG_URL);
            break;
        }

        case SERVICE_TYPE_GROUPSERVER: {
            strValue = uspCfg.getString(CONFIG_UPORTAL_GROUPSERVER_URL);
            break;
        }

        case SERVICE_TYPE_PRESENCEPROXY: {
            strValue = uspCfg.getString(CONFIG_UPORTAL_PRESENCEPROXY_URL);
            break;
        }

        case SERVICE_TYPE_PUSH: {
            strValue = uspCfg.getString(CONFIG_UPORTAL_PUSH_URL);
            break;
        }

        case SERVICE_TYPE_MEDIAX: {
            strValue = uspCfg.getString(CONFIG_UPORTAL_MEDIAX_URL);
            break;
        }

        case SERVICE_TYPE_MMLTEL: {
            strValue = uspCfg.getString(CONFIG_UPORTAL_MMLTEL_URL);
            break;
        }

        case SERVICE_TYPE_DMS: {
            strValue = uspCfg.getString(CONFIG_UPORTAL_DMS_URL);
            break;
        }

        default:

            return retVal;
        }

        // A non-zero return counts as failure. For example, SERVICE_TYPE_PUSH with PARAM_TYPE_PORT
        // reads key 17, parses it, and returns slot 2.
        if ((SciUportal.parseHttpUrl(strValue, strUrls)) != 0) {
            SciLog.d(tag, "SciUportal.parseHttpUrl is failed");

            return retVal;
        }

        switch (paramType) {
        case PARAM_TYPE_ADDRESS: {
            retVal = strUrls[1];
            break;
        }

        case PARAM_TYPE_PORT: {
            retVal = strUrls[2];
            break;
        }

        case PARAM_TYPE_URI: {
            retVal = strUrls[3];
            break;
        }

        case PARAM_TYPE_HTTPTYPE: {
            retVal = strUrls[0];
            break;
        }

        case PARAM_TYPE_ALL: {
            retVal = strValue;
            break;
        }

        default: {
            break;
        }

        }

        return retVal;
    }

    /**
     * Sends a click-to-dial call request.
     * @param callerNumber
     * @param calleeNumber
     * @return 0
     */
    public static int sendCtdCallRequest(String callerNumber, String calleeNumber) {
        // uspCallback frees the id held in ctdCallObjId when result message 105 arrives.
        ctdCallObjId = UspUportal.objAlloc(getInitialInstanceId(), 0);
        UspMessage uspMessage = new UspMessage(getInitialInstanceId(), FID_UPORTAL, MM_UPORTAL, ctdCallObjId,
                MID_UPORTAL_CTDCALL);

        LogApi.i(tag, "ctd call JEN_UPORTAL_MSG_CTDCALL : " + JEN_UPORTAL_MSG_CTDCALL);
        uspMessage.addString(JEN_UPORTAL_MSG_CTDCALLER_PHONENUMBER, callerNumber);
        uspMessage.addString(JEN_UPORTAL_MSG_CTDCALLEE_PHONENUMBER, calleeNumber);
        uspMessage.send();
        return 0;
    }

    /**
     * Returns the name that login stored under CONFIG_USER_NAME.
     */
    public static String getUserName() {
        UspCfg uspCfg = new UspCfg(getInitialInstanceId(), MMCONFIG_GROUP);
        return uspCfg.getString(CONFIG_USER_NAME);
    }
    /**
     * No method in this class writes the role, conference or token keys; they are only read here.
     */
    public static String getUserRole() {
        UspCfg uspCfg = new UspCfg(getInitialInstanceId(), MMCONFIG_GROUP);
        return uspCfg.getString(CONFIG_USER_ROLE);
    }

    public static String getConfResList() {
        UspCfg uspCfg = new UspCfg(getInitialInstanceId(), MMCONFIG_GROUP);
        return uspCfg.getString(CONFIG_CONF_RESOURCE);
    }

    public static String getConfFactoryId() {
        UspCfg uspCfg = new UspCfg(getInitialInstanceId(), MMCONFIG_GROUP);
        return uspCfg.getString(CONFIG_CONF_FACTORY);
    }

    public static String getToken() {
        UspCfg uspCfg = new UspCfg(getInitialInstanceId(), MMCONFIG_GROUP);
        return uspCfg.getString(CONFIG_USER_TOKEN);
    }

    /**
     * Re-read on every call, so each config access and message uses the instance id UspSys reports
     * at that moment.
     */
    private static int getInitialInstanceId() {
        return UspSys.getInitialInstanceId();
    }

    /**
     * Receives every incoming usp message once init has registered it, and returns 0 for all ids.
     */
    private static UspSysCb uspCallback = new UspSysCb() {

        @Override
        public int onRecvMsg(UspMessage rcvMsg) {
            // Read once for all cases; the CTD branch reads its own result field instead.
            long statCode = rcvMsg.getUint(JEN_MESSAGE_FIELD_STAT_CODE, 0);
            int eventId = rcvMsg.getMsg();
            switch (eventId) {
                case JEN_UPORTAL_MSG_REPORT_LOGIN_RESULT: {
                    SciLog.d(tag, "Usp handle event server connected ok");

                    Intent intent = new Intent(EVENT_UPORTAL_STATUS_CHANGED);

                    // The old status is fixed as connecting rather than queried.
                    intent.putExtra(PARAM_OLD_STATUS, STATUS_CONNECTING);

                    // Success also records login status 0 in SciUportal before broadcasting;
                    // failure forwards the raw code with a disconnected status.
                    if (statCode == JEN_UPORTAL_STATCODE_SUCCESS) {
                        SciUportal.setLoginStatus(JEN_UPORTAL_STATCODE_SUCCESS);
                        intent.putExtra(PARAM_NEW_STATUS, STATUS_CONNECTED);
                        intent.putExtra(PARAM_STAT_CODE, STATCODE_SUCCESS);

                    } else {
                        intent.putExtra(PARAM_NEW_STATUS, STATUS_DISCONNECTED);
                        intent.putExtra(PARAM_STAT_CODE, statCode);
                    }

                    broadcastManager.sendBroadcast(intent);
                    break;
                }

                case JEN_UPORTAL_MSG_REPORT_LOGOUT_RESULT: {
                    SciLog.d(tag, "Usp handle event server disconnected, dwStatCode = " + statCode);

                    Intent intent = new Intent(EVENT_UPORTAL_STATUS_CHANGED);

                    // Logout always reports connected to disconnected, with the raw stat code.
                    intent.putExtra(PARAM_OLD_STATUS, STATUS_CONNECTED);
                    intent.putExtra(PARAM_NEW_STATUS, STATUS_DISCONNECTED);
                    intent.putExtra(PARAM_STAT_CODE, statCode);
                    broadcastManager.sendBroadcast(intent);

                    break;
                }

                case JEN_UPORTAL_MSG_PROVISION_RESULT: {
                    SciLog.d(tag, "Usp handle event provision result, dwStatCode = " + statCode);
                    Intent intent = new Intent(EVENT_UPORTAL_PROVISION_RESULT);

                    intent.putExtra(PARAM_PROV_TYPE, PROV_TYPE_MODIFYPWD);
                    intent.putExtra(PARAM_PROV_STATUS, statCode);
                    broadcastManager.sendBroadcast(intent);
                    // The object is freed after the broadcast, using whatever id modifyPwdObjId
                    // currently holds.
                    UspUportal.objFree(modifyPwdObjId);

                    break;
                }

                case JEN_UPORTAL_MSG_REPORT_LOGIN_GRAB_RESULT: {
                    Intent intent = new Intent(EVENT_UPORTAL_STATUS_CHANGED);

                    // New status depends on the code. 0 gives connected, 5 stays connecting, and 6
                    // gives disconnected; any other code sends the broadcast without a new_status
                    // extra. For example, code 5 yields old connecting, new connecting, stat 5.
                    intent.putExtra(PARAM_OLD_STATUS, STATUS_CONNECTING);

                    if (statCode == JEN_UPORTAL_STATCODE_SUCCESS) {
                        SciLog.d(tag, "Usp handle event server connected grab login ok");
                        SciUportal.setLoginStatus(JEN_UPORTAL_STATCODE_SUCCESS);
                        intent.putExtra(PARAM_NEW_STATUS, STATUS_CONNECTED);
                    }

                    if (statCode == JEN_UPORTAL_STATCODE_CONN_LOGINED) {
                        intent.putExtra(PARAM_NEW_STATUS, STATUS_CONNECTING);
                    }

                    if (statCode == JEN_UPORTAL_STATCODE_GRAB_TIMEOUT) {
                        intent.putExtra(PARAM_NEW_STATUS, STATUS_DISCONNECTED);
                    }

                    intent.putExtra(PARAM_STAT_CODE, statCode);
                    broadcastManager.sendBroadcast(intent);

                    break;
                }

                case JEN_UPORTAL_MSG_REPORT_CTDCALL_RESULT: {
                    // The result code and both phone numbers come from the incoming message, not
                    // from the values sent with the request.
                    int ctdResultCode = rcvMsg.getUint(JEN_UPORTAL_MSG_CTDCALL_RESULTCODE, UPORTAL_CTDCALL_OTHER);
                    String strCallerPhoneNumber = rcvMsg.getString(JEN_UPORTAL_MSG_CTDCALLER_PHONENUMBER);
                    String strCalleePhoneNumber = rcvMsg.getString(JEN_UPORTAL_MSG_CTDCALLEE_PHONENUMBER);

                    SciLog.d(tag, "Usp handle event ctd call result: iCtdResultCode = " + ctdResultCode);
                    Intent intent = new Intent(EVENT_UPORTAL_CTDCALL_RESULT);
                    intent.putExtra(PARAM_UPORTAL_CTDCALL_RESULT, ctdResultCode);
                    intent.putExtra(PARAM_UPORTAL_CTD_CALLER_NUMBER, strCallerPhoneNumber);
                    intent.putExtra(PARAM_UPORTAL_CTD_CALLEE_NUMBER, strCalleePhoneNumber);
                    broadcastManager.sendBroadcast(intent);

                    UspUportal.objFree(ctdCallObjId);
                    break;
                }

                default: {
                    break;
                }
            }
            return 0;
        }

    };

    /**
     * Receives SciUportal events once init has registered it; each handler broadcasts a status or
     * provision change and returns 0.
     */
    private static SciUportalCb.Callback sciCallback = new SciUportalCb.Callback() {

        @Override
        public int sciServerConnecting(long dwStatCode) {
            SciLog.d(tag, "Handle event server connecting, dwStatCode = " + dwStatCode);
            // The old status is queried from SciUportal, unlike the connected and disconnected
            // handlers, which use fixed old statuses.
            int oldStatus = SciUportal.getStatus();
            Intent intent = new Intent(EVENT_UPORTAL_STATUS_CHANGED);

            intent.putExtra(PARAM_OLD_STATUS, oldStatus);
            intent.putExtra(PARAM_NEW_STATUS, STATUS_CONNECTING);
            intent.putExtra(PARAM_STAT_CODE, dwStatCode);
            broadcastManager.sendBroadcast(intent);
            SciLog.d(tag, "send broadcast intent: " + EVENT_UPORTAL_STATUS_CHANGED + "stat code = " + dwStatCode);
            return 0;
        }

        @Override
        public int sciServerConnected() {
            SciLog.d(tag, "Handle event server connected ok");
            Intent intent = new Intent(EVENT_UPORTAL_STATUS_CHANGED);

            intent.putExtra(PARAM_OLD_STATUS, STATUS_CONNECTING);
            intent.putExtra(PARAM_NEW_STATUS, STATUS_CONNECTED);
            intent.putExtra(PARAM_STAT_CODE, STATCODE_SUCCESS);
            broadcastManager.sendBroadcast(intent);

            return 0;
        }

        @Override
        public int sciServerDisconnected(long dwStatCode) {
            SciLog.d(tag, "Handle event server disconnected, dwStatCode = " + dwStatCode);
            Intent intent = new Intent(EVENT_UPORTAL_STATUS_CHANGED);

            intent.putExtra(PARAM_OLD_STATUS, STATUS_CONNECTED);
            intent.putExtra(PARAM_NEW_STATUS, STATUS_DISCONNECTED);
            intent.putExtra(PARAM_STAT_CODE, dwStatCode);
            broadcastManager.sendBroadcast(intent);
            SciLog.d(tag, "send broadcast intent: " + EVENT_UPORTAL_STATUS_CHANGED + "stat code = " + dwStatCode);
            return 0;
        }

        @Override
        public int sciServerTempUnavailable(long dwStatCode) {
            SciLog.d(tag, "Handle event server temp unavailable, dwStatCode = " + dwStatCode);
            // Temporary unavailability is reported as moving back to connecting, with the old
            // status queried as in sciServerConnecting.
            int oldStatus = SciUportal.getStatus();
            Intent intent = new Intent(EVENT_UPORTAL_STATUS_CHANGED);

            intent.putExtra(PARAM_OLD_STATUS, oldStatus);
            intent.putExtra(PARAM_NEW_STATUS, STATUS_CONNECTING);
            intent.putExtra(PARAM_STAT_CODE, dwStatCode);
            broadcastManager.sendBroadcast(intent);
            SciLog.d(tag, "send broadcast intent: " + EVENT_UPORTAL_STATUS_CHANGED + "stat code = " + dwStatCode);
            return 0;
        }

        @Override
        public int sciNotifyProvisionResult(int iOpType, long dwStatCode) {
            SciLog.d(tag, "Handle event provision result, iOpType = " + iOpType + " dwStatCode = " + dwStatCode);
            Intent intent = new Intent(EVENT_UPORTAL_PROVISION_RESULT);

            // The operation type is forwarded as an int and the stat code as a long.
            intent.putExtra(PARAM_PROV_TYPE, iOpType);
            intent.putExtra(PARAM_PROV_STATUS, dwStatCode);
            broadcastManager.sendBroadcast(intent);
            return 0;
        }
    };
}
