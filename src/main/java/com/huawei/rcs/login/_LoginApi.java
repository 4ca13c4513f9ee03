package com.huawei.rcs.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciLoginCb;
import com.huawei.usp.UspLogin;
import com.huawei.usp.UspSys;

/**
 * The inside of {@link LoginApi}: the application context, the stack's login object and the
 * status the stack last reported, which goes out as com.huawei.rcs.login.STATUS_CHANGED.
 */
public class _LoginApi
{
    public static Context mContext = null;

    static int status = LoginApi.STATUS_DISCONNECTED;

    private static int objectId = 0;

    static final SciLoginCb.Callback callback = new SciLoginCb.Callback()
    {
        @Override
        public void onStatusChanged(int newStatus, int reason)
        {
            SciLog.d("LoginApi", "login status " + status + " -> " + newStatus + ", reason " + reason);
            status = newStatus;
            Intent intent = new Intent(LoginApi.EVENT_LOGIN_STATUS_CHANGED);
            intent.putExtra(LoginApi.PARAM_NEW_STATUS, newStatus);
            intent.putExtra(LoginApi.PARAM_REASON, reason);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    };

    /**
     * The stack's login object, the destination of messages such as the AKA answer.
     */
    public static int getObjectId()
    {
        if (objectId == 0)
        {
            objectId = UspLogin.objAlloc(UspSys.getInitialInstanceId(), 0);
        }
        return objectId;
    }
}
