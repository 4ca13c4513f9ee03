package com.huawei.rcs.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.huawei.rcs.log.LogApi;

/**
 * Tells the capability query about circuit-switched calls: the number of the call when it goes
 * off hook, and the end of the call when the phone goes idle again.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * The peer of the current call: the dialled number of an outgoing call, the caller of a
     * ringing one.
     */
    private String peerNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            peerNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        LogApi.d("Contact_PhoneStateReceiver", "phone state " + state);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            peerNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            ContactApi.setCsCallState(peerNumber, ContactApi.CS_CALL_STATE_OFFHOOK);
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            ContactApi.setCsCallState(peerNumber, ContactApi.CS_CALL_STATE_IDLE);
            peerNumber = null;
        }
    }
}
