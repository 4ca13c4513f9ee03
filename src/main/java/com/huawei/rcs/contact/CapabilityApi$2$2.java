package com.huawei.rcs.contact;

import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCapqCb$BUDDY_PRES_NTY_INFO;

final class CapabilityApi$2$2 implements Runnable
{
	private CapabilityApi$2 owner = null;
	private SciCapqCb$BUDDY_PRES_NTY_INFO[] infos = null;
	CapabilityApi$2$2(CapabilityApi$2 owner, SciCapqCb$BUDDY_PRES_NTY_INFO[] infos)
	{
		this.owner = owner;
		this.infos = infos;
	}
	
	@Override
	public final void run(){
		for(int i = 0, length = infos.length; i < length; i ++){
			String bUri = SysApi.PhoneUtils.getOnlyUri(infos[i].pcBuddyURI);
			if(bUri == null || bUri.trim().equals("")){
				continue;
			}
			// Capabilities are updated first so the RCS type passed to the callback comes from
			// this notification.
			CapabilityInfo caps = (CapabilityInfo)owner.owner.capabilities.get(bUri);
			if(caps == null){
				caps = new CapabilityInfo();
			}
			caps.update(bUri, infos[i]);
			owner.owner.capabilities.put(bUri, caps);
			PresenceInfo pres = (PresenceInfo)owner.owner.pres.get(bUri);
			if(pres == null){
				pres = new PresenceInfo();
			}
			// The old MD5 is read before the update so the callback can compare it with the new
			// one.
			String oldMD5 = pres.md5;
			pres.update(bUri, infos[i]);
			owner.owner.pres.put(bUri, pres);
			owner.owner.sciCapqCbPresNty(bUri, oldMD5, caps.getRcsType(), pres);
		}
	}
}
