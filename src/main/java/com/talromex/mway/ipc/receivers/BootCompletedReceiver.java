package com.talromex.mway.ipc.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talromex.mway.ipc.services.IPCService;

/**
 * "Auto run" (SettingsGeneralActivity): MainApplication.setBootReceiverEnabled switches this
 * manifest receiver on and off. On boot it starts IPCService, so login status, camera calls and
 * alarm messages are received without the user opening the app.
 */
public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            context.startService(new Intent(context, IPCService.class));
        }
    }
}
