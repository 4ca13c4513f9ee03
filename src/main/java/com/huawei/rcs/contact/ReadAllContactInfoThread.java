package com.huawei.rcs.contact;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.sci.SciCapq;
import com.huawei.sci.SciCapqCb$CAP_READ_NUMBERS_INFO;

import java.util.HashMap;
import java.util.Map;

final class ReadAllContactInfoThread extends Thread
{
	private CapabilityApi api = null;
	ReadAllContactInfoThread(CapabilityApi api)
	{
		this.api = api;
	}
	
	@Override
	public final void run(){
		LogApi.d("Contact_CapabilityApi", "ReadAllContactInfoThread enter.");
		int count = 0;
		// Keys are buddy URIs used for the capability lookup; values are raw numbers that get a
		// country code added.
		HashMap<String, String> vcards = api.getPhoneBookNumbers();
		SciCapqCb$CAP_READ_NUMBERS_INFO[] contacts = new SciCapqCb$CAP_READ_NUMBERS_INFO[vcards.size()];
		for(Map.Entry<String, String> vcard : vcards.entrySet()){
			String bUri = vcard.getKey();
			String phoneNum = CountryCodeUtil.addCountryCodeToNumber(vcard.getValue());
			CapabilityInfo capInfo = (CapabilityInfo)api.capabilities.get(bUri);
			contacts[count] = new SciCapqCb$CAP_READ_NUMBERS_INFO();
			contacts[count].dwCookie = 0L;
			contacts[count].acNumbers = phoneNum;
			// Contacts with no cached capabilities are sent with RCS type 255 and last check time
			// 0.
			contacts[count].iRCSType = capInfo == null ? 255 : capInfo.getRcsType();
			contacts[count].iLastCheckTime = capInfo == null ? 0L : capInfo.getLastCheckTime();
			count ++;
		}
		SciCapq.batchSetContactInfo(contacts, true);
		// The map is cleared only after the batch has been handed to SciCapq.
		vcards.clear();
	}
}
