package com.huawei.rcs.contact;

import android.content.ContentValues;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCapqCb$BUDDY_PRES_DB_INFO;

final class CapabilityApi$2$1 implements Runnable
{
	private CapabilityApi$2 owner = null;
	private SciCapqCb$BUDDY_PRES_DB_INFO[] infos = null;
	CapabilityApi$2$1(CapabilityApi$2 owner, SciCapqCb$BUDDY_PRES_DB_INFO[] infos)
	{
		this.owner = owner;
		this.infos = infos;
	}
	
	@Override
	public final void run(){
		ContentValues cv;
		LogApi.d("Contact_CapabilityApi", "sciCapqDbWriteBuddyInfo enter.");
		// Entries whose URI reduces to null or blank are skipped, so nothing is cached or queued
		// for them.
		for(int i = 0, length = infos.length; i < length; i ++){
			owner.owner.showBuddyInfoInLog("sciCapqDbWriteBuddyInfo", infos[i]);
			String bUri = SysApi.PhoneUtils.getOnlyUri(infos[i].pcBuddyURI);
			if(bUri == null || bUri.trim().equals("")){
				continue;
			}
			cv = owner.owner.getContentValuesWhenBatchWritingBuddyCaps(bUri, infos[i]);
			if(cv != null){
				owner.owner.addBatchCapabilityRQ(CapabilityProvider.CAPABILITY_URI, cv);
			}
			// The cached presence is merged with the new data and put back before the presence row
			// is built from it.
			PresenceInfo pres = (PresenceInfo)owner.owner.pres.get(bUri);
			if(pres == null){
				pres = new PresenceInfo();
			}
			pres.update(bUri, infos[i]);
			owner.owner.pres.put(bUri, pres);
			cv = owner.owner.getContentValuesWhenBatchWritingBuddyPres(bUri, pres);
			if(cv != null){
				owner.owner.addBatchCapabilityRQ(CapabilityProvider.PRESENCE_URI, cv);
			}
		}
	}
}
