/*
 * Relays the outcome of an AKA computation to the login layer and keeps one process-wide
 * AkaCallback. setAkaAuthResponse chooses what to send from akaResult.result. On success it sends
 * res; on sync failure it sends auts; for any other code it posts a UspMessage to the login
 * object. It returns the send call's error code, or AKA_FAILED when the result or its required
 * array is null.
 */
package com.huawei.rcs.login;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

public class LoginAkaAuth {
    public static final int AKA_ALGORITHM_FAILURE = 2;
    public static final int AKA_ALGORITHM_SUCCESS = 0;
    public static final int AKA_ALGORITHM_SYNC_FAILURE = 1;
    public static final int AKA_FAILED = 1;
    public static final int AKA_OK = 0;
    /**
     * Shared static slot, null until setAkaCallback runs; getCallback returns whatever was set
     * last.
     */
    private static AkaCallback callback = null;

    protected static AkaCallback getCallback() {
        return callback;
    }

    public static int setAkaAuthResponse(AkaResult akaResult) {
        // Preset to AKA_FAILED so a null akaResult, or a null res/auts array, returns failure
        // without sending anything.
        int errorCode = AKA_FAILED;
        if (akaResult == null) {
            SciLog.logApi("AKA", "setAkaAuthRespnse akaResult is null");
        } else {
            switch (akaResult.result) {
                case AKA_ALGORITHM_SUCCESS /*0*/:
                    if (akaResult.res == null) {
                        SciLog.logApi("AKA", "procAkaAuthSuccess bRes is null");
                        break;
                    }
                    errorCode = SciLogin.sendAkaAuthResponse(AKA_ALGORITHM_SUCCESS, akaResult.res, null);
                    break;
                case AKA_ALGORITHM_SYNC_FAILURE /*1*/:
                    if (akaResult.auts == null) {
                        SciLog.logApi("AKA", "procAkaAuthSyncFail bAuts is null");
                        break;
                    }
                    errorCode = SciLogin.sendAkaAuthResponse(AKA_ALGORITHM_SYNC_FAILURE, null, akaResult.auts);
                    break;
                default:
                    // Any other code, such as AKA_ALGORITHM_FAILURE (2), goes through a UspMessage
                    // to _LoginApi's object instead of sendAkaAuthResponse, and its send result
                    // becomes the return value.
                    errorCode = new UspMessage(UspSys.getInitialInstanceId(), 50, AKA_OK, _LoginApi.getObjectId(), AKA_FAILED).send();
                    break;
            }
            SciLog.logApi("AKA", "setAkaAuthRespnse iResult: " + akaResult.result + ", errorCode: " + errorCode);
        }
        return errorCode;
    }

    public static void setAkaCallback(AkaCallback akaCallback) {
        callback = akaCallback;
    }
}
