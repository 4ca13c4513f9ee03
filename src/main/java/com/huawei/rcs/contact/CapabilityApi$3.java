package com.huawei.rcs.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.log.LogApi;

final class CapabilityApi$3 extends BroadcastReceiver
{
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		LogApi.d("Contact_CapabilityApi", "imsConnectStatusChangeReceiver receive broadcast.");
		int newStatus = intent.getIntExtra("new_status", -1);
		// Only statuses 1 and 3 trigger a full reread. A missing extra reads as -1 and is ignored.
		if(newStatus == 1 || newStatus == 3){
			CapabilityApi.readAllContactInfo(context);
		}
	}
}
