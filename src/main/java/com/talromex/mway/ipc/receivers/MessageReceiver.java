/*
 * Broadcast receiver whose onReceive returns at once and ignores every intent delivered to it.
 */
package com.talromex.mway.ipc.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
