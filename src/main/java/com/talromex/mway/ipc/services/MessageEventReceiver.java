/*
 * Routes message broadcasts to MessageDispatcher. Incoming messages are dispatched with a
 * timestamp from TimeUtil.nowTimestamp, taken when the broadcast is handled. Status changes are
 * dispatched with the intent alone. Any other action is ignored after its name is printed.
 */
package com.talromex.mway.ipc.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.message.MessagingApi;
import com.talromex.mway.ipc.events.MessageDispatcher;
import com.talromex.mway.ipc.utils.TimeUtil;

class MessageEventReceiver extends BroadcastReceiver {
    final IPCService service;
    MessageEventReceiver(IPCService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        System.out.println("messageReceiver=" + action);
        if (action.equals(MessagingApi.EVENT_MESSAGE_INCOMING)) {
            MessageDispatcher.dispatchIncomingMessage(context, intent, TimeUtil.nowTimestamp());
        } else if (MessagingApi.EVENT_MESSAGE_STATUS_CHANGED.equals(action)) {
            MessageDispatcher.dispatchMessageStatus(context, intent);
        }
    }
}
