/* Stand-in for the native RCS stack's SciLogin (sign-in and its config store); the real class is a JNI bridge that cannot be had here. */
package com.huawei.sci;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.accountserver.AccountServer;

public class SciLogin {
    static final int STATUS_ERROR = 0;
    static final int STATUS_CONNECTED = 1;
    static final int STATUS_DISCONNECTED = 2;
    static final int STATUS_CONNECTING = 3;
    static final int STATUS_DISCONNECTING = 4;
    static final int REASON_NONE = 0;
    /** A wrong password or an unknown account ("auth failed" to the app's LoginStatusManager). */
    static final int REASON_AUTH_FAILED = 0;
    /** The user's own sign-out ("user cancel" to the app's LoginStatusManager). */
    static final int REASON_USER_CANCEL = 8;
    /** The account signed in on another device ("force logout" to the app's LoginStatusManager). */
    static final int REASON_OTHER_ONLINE = 5;

    private static final Map<String, String> cfg = new ConcurrentHashMap<>();

    private static volatile SciLoginUserInfo curUser;
    private static volatile SciLoginUserInfo lastUser;
    private static volatile int status = STATUS_DISCONNECTED;

    public static String getCfgValue(int major, int minor) {
        String value = cfg.get(key(major, minor));
        return value == null ? "" : value;
    }

    public static int setCfgValue(int major, int minor, String value) {
        if (value == null) {
            cfg.remove(key(major, minor));
        } else {
            cfg.put(key(major, minor), value);
        }
        return 0;
    }

    public static SciLoginUserInfo getLastUserInfo() {
        SciLoginUserInfo user = lastUser;
        return user == null ? null : new SciLoginUserInfo(user.userName);
    }

    public static int sendAkaAuthResponse(int result, byte[] res, byte[] auts) {
        return 0;
    }

    /**
     * Any non-empty account and password sign in, unless the account server's replacement runs:
     * then they must be one of its accounts.
     */
    public static int login(String userName, String password, String countryCode) {
        AccountServer server = AccountServer.running();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)
                || (server != null && !server.store().checkPassword(userName, password))) {
            report(STATUS_DISCONNECTED, REASON_AUTH_FAILED);
            return 0;
        }
        SciLoginUserInfo user = new SciLoginUserInfo(userName);
        curUser = user;
        lastUser = user;
        report(STATUS_CONNECTING, REASON_NONE);
        report(STATUS_CONNECTED, REASON_NONE);
        return 0;
    }

    public static int logout() {
        curUser = null;
        report(STATUS_DISCONNECTING, REASON_USER_CANCEL);
        report(STATUS_DISCONNECTED, REASON_USER_CANCEL);
        return 0;
    }

    /**
     * The signed-in account signs in on another device (what a test hands in): the stack signs
     * this side out and reports it, 2 with reason 5.
     */
    public static void signInElsewhere() {
        curUser = null;
        report(STATUS_DISCONNECTED, REASON_OTHER_ONLINE);
    }

    static SciLoginUserInfo getCurUserInfo() {
        SciLoginUserInfo user = curUser;
        return user == null ? null : new SciLoginUserInfo(user.userName);
    }

    static int getStatus() {
        return status;
    }

    private static String key(int major, int minor) {
        return major + "/" + minor;
    }

    private static void report(final int newStatus, final int reason) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                status = newStatus;
                SciLog.d("SciLogin", "status " + newStatus + ", reason " + reason);
                SciLoginCb.Callback cb = SciLoginCb.getCallback();
                if (cb != null) {
                    cb.onStatusChanged(newStatus, reason);
                }
            }
        });
    }
}
