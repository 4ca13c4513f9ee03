package com.huawei.rcs.call;

import android.net.Uri;

/**
 * CallLog表的uri
 * 
 */
public final class CallLogUri {
	/**
	 * The Uri of all calllog entry.
	 */
	public static final Uri callLogUri = Uri.withAppendedPath(RichAddressBookProvider.CONTENT_URI, "calllog");
}
