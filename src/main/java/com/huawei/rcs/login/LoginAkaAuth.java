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
    private static AkaCallback callback = null;

    protected static AkaCallback getCallback() {
        return callback;
    }

    public static int setAkaAuthResponse(AkaResult akaResult) {
        int errorCode = AKA_FAILED;
        if (akaResult == null) {
            SciLog.logApi("AKA", "setAkaAuthRespnse akaResult is null");
        } else {
            switch (AKA_OK) {
                case AKA_OK /*0*/:
                    if (null == null) {
                        SciLog.logApi("AKA", "procAkaAuthSuccess bRes is null");
                        break;
                    }
                    errorCode = SciLogin.sendAkaAuthResponse(AKA_OK, null, null);
                    break;
                case AKA_FAILED /*1*/:
                    if (null == null) {
                        SciLog.logApi("AKA", "procAkaAuthSyncFail bAuts is null");
                        break;
                    }
                    errorCode = SciLogin.sendAkaAuthResponse(AKA_OK, null, null);
                    break;
                default:
                    errorCode = new UspMessage(UspSys.getInitialInstanceId(), 50, AKA_OK, _LoginApi.getObjectId(), AKA_FAILED).send();
                    break;
            }
            SciLog.logApi("AKA", "setAkaAuthRespnse iResult: " + AKA_OK + ", errorCode: " + errorCode);
        }
        return errorCode;
    }

    public static void setAkaCallback(AkaCallback akaCallback) {
        callback = akaCallback;
    }
}
