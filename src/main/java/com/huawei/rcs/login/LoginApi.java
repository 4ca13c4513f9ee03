package com.huawei.rcs.login;

import android.content.Context;

import com.huawei.rcs.client.ClientApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciLoginCb;
import com.huawei.sci.SciLoginUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the stack and signs the user in to the IMS network. Each change of the sign-in state is
 * sent as the local broadcast {@link #EVENT_LOGIN_STATUS_CHANGED} with the new status in
 * {@link #PARAM_NEW_STATUS} and the reason in {@link #PARAM_REASON}.
 */
public class LoginApi
{
    public static final String EVENT_LOGIN_STATUS_CHANGED = "com.huawei.rcs.login.STATUS_CHANGED";

    public static final String PARAM_NEW_STATUS = "new_status";

    public static final String PARAM_REASON = "reason";

    public static final int STATUS_ERROR = 0;

    public static final int STATUS_CONNECTED = 1;

    public static final int STATUS_DISCONNECTED = 2;

    public static final int STATUS_CONNECTING = 3;

    public static final int STATUS_DISCONNECTING = 4;

    private static boolean initialized = false;

    /**
     * Starts every component of the stack; a second call does nothing.
     *
     * @param version the client version, as "1.2.88.21-02230000"
     */
    public static void init(Context context, String version)
    {
        if (initialized)
        {
            return;
        }
        _LoginApi.mContext = context.getApplicationContext();
        ClientApi.initiateApi(_LoginApi.mContext, version);
        SciLoginCb.setCallback(_LoginApi.callback);
        initialized = true;
        SciLog.logApi("LoginApi", "init " + version);
    }

    public static boolean isInit()
    {
        return initialized;
    }

    public static void close()
    {
        if (initialized)
        {
            ClientApi.closeApi();
            initialized = false;
        }
    }

    /**
     * Starts signing in; the result comes as status broadcasts (3 connecting, then 1 connected or
     * 0 error).
     */
    public static int login(UserInfo userInfo, LoginCfg loginCfg)
    {
        SciLog.logApi("LoginApi", "login " + userInfo.username);
        return SciLogin.login(userInfo.username, userInfo.password, userInfo.countryCode);
    }

    /**
     * Signs out; the result comes as status broadcasts (4 disconnecting, then 2 disconnected).
     */
    public static int logout()
    {
        SciLog.logApi("LoginApi", "logout");
        return SciLogin.logout();
    }

    public static boolean isImsConnected()
    {
        return _LoginApi.status == STATUS_CONNECTED;
    }

    /**
     * The signed-in user, or null when nobody is.
     */
    public static String getCurUserName()
    {
        SciLoginUserInfo info = SciCfg.getCurUserInfo();
        return (info == null) ? null : info.userName;
    }

    /**
     * The user who signed in last, also after a sign-out.
     */
    public static String getLastUserName()
    {
        SciLoginUserInfo info = SciLogin.getLastUserInfo();
        return (info == null) ? null : info.userName;
    }

    /**
     * The user's number as the DM configuration gives it; the signed-in user's name here.
     */
    public static String getMsisdnFromDm()
    {
        return getCurUserName();
    }

    /**
     * The URIs the network associates with the signed-in user; empty when nobody is signed in.
     */
    public static List getAssoUri()
    {
        List uris = new ArrayList();
        String user = getCurUserName();
        if (user != null)
        {
            uris.add(SciCfg.getOnlyUri(user));
        }
        return uris;
    }

    /**
     * Whether numbers need the user's country code added before they are sent; they are sent as
     * given.
     */
    public static boolean getIsSuptTelNumberWithCountryCode()
    {
        return false;
    }

    /**
     * A value of the stack's config store; keys 1 and 2 hold the server's address and port.
     */
    public static String getConfig(int major, int minor)
    {
        return SciLogin.getCfgValue(major, minor);
    }

    public static int setConfig(int major, int minor, String value)
    {
        return SciLogin.setCfgValue(major, minor, value);
    }
}
