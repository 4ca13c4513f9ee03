/*
 * Background RCS service that, when created, subscribes three receivers to the app-local broadcast
 * bus: one for login status, one for ten call events, and one for incoming or changed messages. It
 * then starts DMManager. Each receiver is created once along with the service and keeps it as a
 * back reference. onDestroy undoes both steps by unregistering the same three instances and
 * stopping DMManager. Start commands are handled by RCSService, and binding is not supported.
 */
package com.talromex.mway.ipc.services;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.RCSService;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.MessagingApi;
import com.talromex.mway.ipc.dm.DMManager;

public class IPCService extends RCSService {

    /**
     * These are kept in final fields because LocalBroadcastManager unregisters by instance, so
     * onDestroy must pass the very objects that onCreate registered.
     */
    private final BroadcastReceiver loginReceiver = new LoginStatusReceiver(this);
    private final BroadcastReceiver callReceiver = new CallEventReceiver(this);
    private final BroadcastReceiver messageReceiver = new MessageEventReceiver(this);

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction(LoginApi.EVENT_LOGIN_STATUS_CHANGED);
        // LocalBroadcastManager only delivers intents sent within this process, so these receivers
        // get no system-wide broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, loginFilter);

        IntentFilter callFilter = new IntentFilter();
        callFilter.addAction(CallApi.EVENT_CAMERA_STARTED);
        callFilter.addAction(CallApi.EVENT_CAMERA_SWITCHED);
        callFilter.addAction(CallApi.EVENT_CONFERENCE_ENTERED);
        callFilter.addAction(CallApi.EVENT_CALL_INVITATION);
        callFilter.addAction(CallApi.EVENT_CALL_QOS_REPORT);
        callFilter.addAction(CallApi.EVENT_CALL_STATUS_CHANGED);
        callFilter.addAction(CallApi.EVENT_CALL_TYPE_CHANGED);
        callFilter.addAction(CallApi.EVENT_CALL_TYPE_CHANGE_INVITATION);
        callFilter.addAction(CallApi.EVENT_CALL_TYPE_CHANGE_REJECTED);
        callFilter.addAction(CallApi.EVENT_CALL_VIDEO_STREAM_ARRIVED);
        LocalBroadcastManager.getInstance(this).registerReceiver(callReceiver, callFilter);

        IntentFilter msgFilter = new IntentFilter();
        msgFilter.addAction(MessagingApi.EVENT_MESSAGE_INCOMING);
        msgFilter.addAction(MessagingApi.EVENT_MESSAGE_STATUS_CHANGED);
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, msgFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("load_dm_finish");
        DMManager.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        DMManager.stop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives clients that bind no interface to call.
        return null;
    }
}
