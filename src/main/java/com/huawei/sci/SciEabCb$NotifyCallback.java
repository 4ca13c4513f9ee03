package com.huawei.sci;

/**
 * callback for notify.
 */
public interface SciEabCb$NotifyCallback {

	/**
	 * The return value goes straight back through SciEabCb's notify dispatchers.
	 */
	int sciEabCbSyncGroupNty(long ptNtyInfo);

	int sciEabCbSyncCusContactNty(long ptNtyInfo);

	int sciEabCbBuddyInviteNty(long ptNtyInfo);
}
