package com.huawei.rcs.contact;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCapq;
import com.huawei.sci.SciCapqCb$BUDDY_PRES_DB_INFO;

import java.util.Iterator;
import java.util.Map;

final class ReadAllBuddyInfoThread extends Thread
{
	private CapabilityApi api = null;
	ReadAllBuddyInfoThread(CapabilityApi api)
	{
		this.api = api;
	}
	
	@Override
	public final void run(){
		int count = 0;
		PresenceInfo presInfo;
		CapabilityInfo capInfo;
		String bUri;
		// The array is sized from a snapshot of the cache size. The count guard below stops
		// writing past it if the map grows during iteration.
		int presCount = api.pres.size();
		SciCapqCb$BUDDY_PRES_DB_INFO[] tmpInfos = new SciCapqCb$BUDDY_PRES_DB_INFO[presCount];
		Iterator i = api.pres.entrySet().iterator();
		while(i.hasNext() && count < presCount){
			Map.Entry me = (Map.Entry)i.next();
			presInfo = (PresenceInfo)me.getValue();
			// Null presence entries are skipped without advancing count.
			if(presInfo == null){
				LogApi.d("Contact_CapabilityApi", "sciCapqDbReadAllBuddyInfo presInfo is null.");
				continue;
			}
			bUri = presInfo.uri;
			capInfo = (CapabilityInfo)api.capabilities.get(bUri);
			tmpInfos[count] = new SciCapqCb$BUDDY_PRES_DB_INFO();
			// Without a capability entry, RCS type and active status are sent as 255 and the last
			// check time as 0.
			tmpInfos[count].iRCSType = capInfo == null ? 255 : capInfo.getRcsType();
			tmpInfos[count].iFriendRelation = presInfo.friendRelation;
			tmpInfos[count].iAutoDiscoveryFlag = presInfo.firstTryDiscoveryFlag;
			tmpInfos[count].iActiveStatus = capInfo == null ? 255 : capInfo.getActiveStatus();
			tmpInfos[count].iDeviceType = presInfo.deviceType;
			
			tmpInfos[count].pcBuddyURI = presInfo.buddyUri;
			tmpInfos[count].pcGrpName = presInfo.groupName;
			tmpInfos[count].pcNickName = presInfo.buddyNickName;
			tmpInfos[count].pcLocalNickName = presInfo.localName;
			tmpInfos[count].pcHomePage = presInfo.pcHomePage;
			tmpInfos[count].pcSocialNetwork = presInfo.pcSocialNetwork;
			tmpInfos[count].pcSelfNote = presInfo.selfNote;
			tmpInfos[count].pcIconPath = presInfo.iconPath;
			tmpInfos[count].pcEtag = presInfo.etag;
			tmpInfos[count].pcMD5 = presInfo.md5;
			tmpInfos[count].pcHDIconPath = presInfo.hdIconPath;
			tmpInfos[count].pcHDEtag = presInfo.hdEtag;
			tmpInfos[count].stCap = api.getCapabilities(capInfo);
			tmpInfos[count].iLastCheckTime = capInfo == null ? 0L : capInfo.getLastCheckTime();
			
			// count is advanced only after this entry has been logged.
			api.showBuddyInfoInLog("sciCapqDbReadAllBuddyInfo", tmpInfos[count ++]);
		}
		SciCapq.batchSetBuddyInfo(tmpInfos, true);
	}
}
