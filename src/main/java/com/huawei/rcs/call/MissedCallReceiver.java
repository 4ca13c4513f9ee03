/*
 * Turns a missed-call broadcast into a type-3 call-log entry and a _CallApi notice, and ignores
 * broadcasts that carry no caller.
 */
package com.huawei.rcs.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.log.LogApi;

import java.util.Date;

final class MissedCallReceiver extends BroadcastReceiver {
    // 收到漏接来电广播时，记录该漏接来电
    @Override
    public final void onReceive(Context context, Intent intent) {
    
        String caller = intent.getStringExtra("caller");
        // A missing timesec extra reads as 0, which is then replaced by the current time.
        long time_sec = intent.getLongExtra("timesec", 0);
        if (null == caller) {
            LogApi.d(_CallApi.TAG, "CallApi MissCallReceiver caller is null.");
            return;
        }

        // 未设置时间时使用当前时间
        if (0 == time_sec) {
            time_sec = System.currentTimeMillis();
        }

        // 将漏接来电(类型3)记入通话记录
            CallLogManager.getInstance().addCallLog(caller, caller, 3, 0, time_sec);
            _CallApi.onMissedCall(caller, time_sec);
            LogApi.d(_CallApi.TAG, "CallApi MissCallReceiver caller(" + caller + ") call at " + new Date(time_sec));

        return;
    }
}
