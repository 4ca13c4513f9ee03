package com.huawei.rcs.sms;

import android.content.Context;

import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;

/**
 * Receives the delivery reports of CT SMS sends, registered once by SmsCtHelper.init.
 */
public class SmsCtCallback extends SciIm.SmsCtSendMsg {
    private static final String TAG = "SmsCtCallback";

    public SmsCtCallback(Context context) {
    }

    @Override
    public void DeliOra(String msgId, int status) {
        SciLog.i(TAG, "DeliOra msgId:" + msgId + ", status:" + status);
    }
}
