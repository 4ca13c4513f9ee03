/*
 * Turns login status broadcasts into calls on the registered login listeners. handlerStatus reads
 * the integer status extra and picks a private fan-out method: 0 error, 1 connected, 2
 * disconnected with a reason, 3 connecting, 4 disconnecting; each calls every listener in list
 * order. getReasonByCode is a separate static helper that turns a disconnect reason code into a
 * localized message for display.
 */
package com.talromex.mway.ipc.handlers;

import android.content.Context;
import android.content.Intent;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.interfaces.OnLoginListener;
import com.talromex.mway.ipc.utils.LogHelper;

import java.util.ArrayList;

public class LoginHandler {

    private static LoginHandler instance = new LoginHandler();
    
    private ArrayList<OnLoginListener> listeners = new ArrayList<OnLoginListener>();
    
    public static LoginHandler get() {
        return instance;
    }
    
    public void add(OnLoginListener listener) {
        this.listeners.add(listener);
    }
    
    public void remove(OnLoginListener listener) {
        this.listeners.remove(listener);
    }

    public void handlerStatus(Intent intent) {
        // A missing status yields -1, which matches no case, so nothing is dispatched; any other
        // unlisted value is ignored the same way.
        int new_status = intent.getIntExtra("new_status", -1);
        LogHelper.trace("on login status changed:" + new_status);
        switch (new_status) {
        case 0:
            onConnectError();
            break;
        case 1:
            onConnected();
            break;
        case 3:
            onConnecting();
            break;
        case 2:
            // The reason extra is read only for disconnection; when absent it is -1, which
            // getReasonByCode turns into an empty string.
            int reason = intent.getIntExtra("reason", -1);
            onDisConnected(reason);
            break;
        case 4:
            onDisConnecting();
            break;
        }
    }
    
    private void onConnecting() {
        // The size is captured before the loop, so listeners must not be removed during dispatch:
        // a shrinking list makes get(i) throw IndexOutOfBoundsException, and a listener added
        // meanwhile is only reached on the next event.
        for(int i = 0, size = listeners.size(); i < size; i++) {
            listeners.get(i).onConnecting();
        }
    }
    
    private void onConnected() {
        int size = listeners.size();
        for(int i = 0; i < size; i++) {
            listeners.get(i).onConnected();
        }
    }
    
    private void onDisConnecting() {
        int size = listeners.size();
        for(int i = 0; i < size; i++) {
            listeners.get(i).onDisConnecting();
        }
    }
    
    private void onDisConnected(int reasonCode) {
        int size = listeners.size();
        for(int i = 0; i < size; i ++) {
            listeners.get(i).onDisConnected(reasonCode);
        }
    }
    
    private void onConnectError() {
        for(int i = 0, size = listeners.size(); i < size; i++) {
            listeners.get(i).onConnectError();
        }
    }
    
    public static String getReasonByCode(Context context, int reason) {
        // Codes with no case, such as 7, 9 or anything above 10, return this empty string.
        String reasonStr = "";
        switch (reason) {
        case 0:
            reasonStr = context.getString(R.string.reason_auth_failed);
            break;
        case 1:
            reasonStr = context.getString(R.string.reason_connect_error);
            break;
        case 2:
            reasonStr = context.getString(R.string.reason_server_busy);
            break;
        case 3:
            reasonStr = context.getString(R.string.reason_wrong_local_time);
            break;
        case 4:
            reasonStr = context.getString(R.string.reason_deacted);
            break;
        case 5:
            reasonStr = context.getString(R.string.reason_force_logout);
            break;
        case 6:
            // Only the unknown-reason text takes the code as a format argument, which here is
            // always 6.
            reasonStr = context.getString(R.string.reason_unknown, reason);
            break;
        case 10:
            reasonStr = context.getString(R.string.reason_no_netowork);
            break;
        case 8:
            reasonStr = context.getString(R.string.reason_user_cancel);
            break;
        case -1:
            break;
        }
        return reasonStr;
    }
    
}
