package com.huawei.rcs.sms;

import android.content.Context;

import com.huawei.sci.SciIm;
import com.huawei.sci.SciImCb;

public class SmsCtHelper {
    /**
     * Static, so one callback serves the whole process.
     */
    private static SmsCtCallback callback = null;
    private static boolean initialized = false;
    
    /**
     * get Max Msg Len
     * @return Max Msg Len
     */
    public static int getMaxMsgLen() {
        return SciIm.smsCtGetMaxMsgLen();
    }
    
    /**
     * init Sms callback, registered only once
     * @param context Android context
     * @return 0
     */
    public static int init(Context context) {
        // Only the first call registers a callback; later calls keep the first context and return
        // 0 without touching it.
        if(!initialized) {
            callback = new SmsCtCallback(context);
            SciImCb.setSmsCtCallback(callback);
            initialized = true;
        }
        return 0;
    }
    
    /**
     * send a CT Sms
     * @param to
     * @param body
     * @param receipt
     * @return result of SciIm.smsCtSendMsg
     */
    public static int sendSmsCtMsg(String to, String body, SciIm.SmsCtSendMsg receipt) {
        return SciIm.smsCtSendMsg(to, body, receipt);
    }
    
}
