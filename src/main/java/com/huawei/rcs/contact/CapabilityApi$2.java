package com.huawei.rcs.contact;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCapqCb$BUDDY_PRES_DB_INFO;
import com.huawei.sci.SciCapqCb$BUDDY_PRES_NTY_INFO;
import com.huawei.sci.SciCapqCb$CAP_INFO;
import com.huawei.sci.SciCapqCb$Callback;
import com.huawei.sci.SciCapqCb$MY_PRES_DB_INFO;
import com.huawei.sci.SciCapqCb$MY_PRES_NTY_INFO;
import com.huawei.sci.SciCapqCb$USER_INFO;
import com.huawei.sci.SciCfg;

import java.io.File;

/**
 * Receives capability and presence callbacks from the native layer and mirrors them into the
 * CapabilityApi caches, the CapabilityProvider tables and local broadcasts. A return of 0 means
 * handled and 1 means the input was rejected.
 */
final class CapabilityApi$2 implements SciCapqCb$Callback {
	final CapabilityApi this$0;

	CapabilityApi$2(CapabilityApi capabilityapi) {
		super();
		this.this$0 = capabilityapi;
	}

	@Override
	public final int sciCapqCbBatFinishNty() {
		LogApi.d("Contact_CapabilityApi", "sciCapqCbBatFinishNty enter.");
		return 0;
	}

	@Override
	public final boolean sciCapqCbFindIfInContact(String pcUri,
			final String[] strNumberBuf) {
		boolean bFind = false;
		Cursor cursor = null;

		LogApi.d("Contact_CapabilityApi", "sciCapqCbFindIfInContact begin pcUri = "
				+ pcUri);

		// A null or blank uri returns false without querying. A true result always comes with
		// strNumberBuf[0] set, so callers must pass an array with at least one slot.
		if (pcUri == null || pcUri.trim().equals("")) {
			return bFind;
		}

		try {
			// The whole Phone table is scanned with no selection. Each number is normalised before
			// comparison, and the scan stops at the first match. If the query throws, the
			// exception is logged and the result found so far is returned.
			cursor = this.this$0.context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int phoneNumColumn = cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				do {
					String strNumber = SysApi.PhoneUtils.phoneNumFomat(cursor
							.getString(phoneNumColumn));
					if (SysApi.PhoneUtils.compareUri(pcUri, strNumber)) {
						bFind = true;
						strNumberBuf[0] = strNumber;
						LogApi.d("Contact_CapabilityApi",
								"sciCapqCbFindIfInContact:pcUri[" + pcUri
										+ "] is in contact, strNumber is "
										+ strNumber);
						break;
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogApi.e("Contact_CapabilityApi",
					"sciCapqCbFindIfInContact Exception " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return bFind;
	}

	@Override
	public final int sciCapqCbNtyBuddyInfo(SciCapqCb$BUDDY_PRES_NTY_INFO[] pstBuddyPresInfo) {
		// Processing runs on the shared executor. The 0 returned means the work was queued, not
		// that it finished.
		Runnable t = new CapabilityApi$2$2(this, pstBuddyPresInfo);
		CapabilityApi.executor.execute(t);
		return 0;
	}

	@Override
	public final int sciCapqCbNtyClear() {
		LogApi.d("Contact_CapabilityApi", "sciCapqCbNtyClear enter.");
		this.this$0.sciCapqDbClear();
		return 0;
	}

	@Override
	public final int sciCapqCbNtyMyInfo(SciCapqCb$MY_PRES_NTY_INFO pstMyPresInfo) {
		// myInfo is created on demand before any field is set.
		if (this.this$0.myInfo == null) {
			this.this$0.initMyInfo();
		}
		this.this$0.myInfo.setNickName(pstMyPresInfo.pcNickName);
		this.this$0.myInfo.setHomePage(pstMyPresInfo.pcHomePage);
		this.this$0.myInfo.setSocialNetwork(pstMyPresInfo.pcSocialNetwork);
		this.this$0.myInfo.setSelfNote(pstMyPresInfo.pcSelfNote);
		this.this$0.myInfo.setActiveStatus(pstMyPresInfo.iActiveStatus);
		final boolean bIconPathChange = this.this$0
				.updateMyIcon(pstMyPresInfo.pcIconPath);
		// Broadcast only after all fields are set, so receivers see the complete update. The icon
		// flag comes from updateMyIcon.
		this.this$0.broadcastMyChange(bIconPathChange, false);
		return 0;
	}

	@Override
	public final int sciCapqCbNtyPeerCapInfo(long dwCookie, String pcUri,
			SciCapqCb$CAP_INFO pstCapInfo) {
		LogApi.d("Contact_CapabilityApi", "sciCapqCbNtyPeerCapInfo cookie = "
				+ dwCookie + " pcUri = " + pcUri);

		String strOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);
		if (strOnlyUri == null || strOnlyUri.trim().equals("")) {
			return 1;
		}

		// Get-or-create, then put back, so the first notification for a uri inserts a new entry.
		CapabilityInfo capInfo = this.this$0.capabilities.get(strOnlyUri);
		if (capInfo == null) {
			capInfo = new CapabilityInfo();
		}
		capInfo.update(strOnlyUri, pcUri, pstCapInfo);
		this.this$0.capabilities.put(strOnlyUri, capInfo);
		// Known buddies get a composing change broadcast, while unknown uris are announced as
		// strangers.
		if (this.this$0.getBuddyInfo(strOnlyUri) != null) {
			this.this$0.broadcastRTComposingChange(pcUri);
		} else {
			this.this$0.broadcastStrangerChange(pcUri);
		}
		return 0;
	}

	@Override
	public final int sciCapqCbNtyPeerUserInfo(long dwCookie, String pcUri,
			SciCapqCb$USER_INFO userInfo,
			SciCapqCb$CAP_INFO pstCapInfo) {

		String strOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);
		LogApi.d("Contact_CapabilityApi", "sciCapqCbNtyPeerUserInfo pcOnlyUri:"
				+ strOnlyUri);
		if (strOnlyUri == null || strOnlyUri.trim().equals("")) {
			return 1;
		}

		CapabilityInfo capInfo = this.this$0.capabilities.get(strOnlyUri);
		if (capInfo == null) {
			capInfo = new CapabilityInfo();
		}
		capInfo.update(strOnlyUri, pcUri, pstCapInfo);
		this.this$0.capabilities.put(strOnlyUri, capInfo);

		PresenceInfo presInfo = this.this$0.pres.get(strOnlyUri);
		if (presInfo != null) {
			// An existing presence entry with user type 0 stops processing here. The capability
			// cache has already been updated, but the nick name, relation and uri are left
			// unchanged and no broadcast is sent.
			if (presInfo.userType == 0L) {
				return 0;
			}
		} else {
			presInfo = new PresenceInfo();
			// Entries created from a notification are marked as not in the contacts list.
			presInfo.isContact = false;
		}
		presInfo.userType = userInfo.iUserType;
		presInfo.nickName = userInfo.pcNickName;
		presInfo.friendRelation = 0;
		presInfo.onlyUri = strOnlyUri;
		presInfo.uri = pcUri;
		this.this$0.pres.put(strOnlyUri, presInfo);

		// User types 1 and 4 only get a composing change broadcast. Any other type from a peer
		// other than me also becomes a recommendation. My own uri only triggers the stranger
		// broadcast.
		if (1L == userInfo.iUserType
				|| 4L == userInfo.iUserType) {
			this.this$0.broadcastRTComposingChange(pcUri);
		} else if (pcUri == null || !pcUri.equals(this.this$0.myUri)) {
			String strUri = this.this$0.getBuddyUri(pcUri);
			String strNickName = presInfo.nickName;
			// A blank nick name falls back to the buddy uri, so a recommendation always has a
			// display name.
			if (strNickName == null || strNickName.trim().equals("")) {
				strNickName = strUri;
			}
			RcsContact recommend = this.this$0.recommends
					.get(strOnlyUri);
			if (recommend == null) {
				// New recommendations get decreasing temporary ids
				long dwNewId = this.this$0.nextId--;
				// The id is taken before the decrement. strangerId maps it back to the only-uri so
				// the recommendation can be found by id, and sciCapqDbClear empties this mapping.
				recommend = new RcsContact(dwNewId, strOnlyUri, strUri, strNickName, presInfo.isContact);
				this.this$0.strangerId.put(dwNewId, strOnlyUri);
			} else {
				recommend.setNickName(strNickName);
			}
			this.this$0.recommends
					.put(strOnlyUri, recommend);
			this.this$0.broadcastRecommendChange(pcUri);
			this.this$0.broadcastStrangerChange(pcUri);
		} else {
			this.this$0.broadcastStrangerChange(pcUri);
		}
		return 0;
	}

	@Override
	public final int sciCapqCbNtyRefreshOffline() {
		LogApi.d("Contact_CapabilityApi", "sciCapqCbNtyRefreshOffline enter.");

		int refreshCount = 0;
		// Entries whose RCS type is 255 are left alone; every other entry gets RCS type 4 and
		// active status 4. The provider table is refreshed afterwards so memory and storage agree.
		// Cached values are assumed non-null, because every put in this class stores a new or
		// existing object.
		for (final String key : this.this$0.capabilities
				.keySet()) {
			CapabilityInfo capInfo = this.this$0.capabilities.get(key);
			if (capInfo.getRcsType() != 255) {
				capInfo.setRcsType(4);
				capInfo.setActiveStatus(4);
				refreshCount++;
			}
		}
		LogApi.d("Contact_CapabilityApi",
				"sciCapqCbNtyRefreshOffline refreshCount is " + refreshCount);
		this.this$0.sciCapqDbRefreshOffline();
		return 0;

	}

	@Override
	public final int sciCapqCbPresOperRst(long dwCookie, long dwType, String pcUri,
			String pcGrpName, long dwStatCode) {
		long dwNewType;

		LogApi.d("Contact_CapabilityApi", "sciCapqCbPresOperRst:dwCookie:"
				+ dwCookie + " dwType:" + dwType + " pcUri:" + pcUri
				+ " pcGrpName:" + this.this$0.convToPrintFormat(pcGrpName)
				+ " dwStatCode: " + dwStatCode);
		// The native type is mapped to the type used in broadcasts, for example 14 becomes 0 and 6
		// becomes 7. Unmapped types return 1 and send nothing. The cast to int wraps values
		// outside the int range.
		switch ((int) dwType) {
		case 4:
			dwNewType = 10L;
			break;
		case 6:
			dwNewType = 7L;
			break;
		case 7:
			dwNewType = 11L;
			break;
		case 11:
			dwNewType = 1L;
			break;
		case 12:
			dwNewType = 2L;
			break;
		case 13:
			dwNewType = 3L;
			break;
		case 14:
			dwNewType = 0L;
			break;
		case 15:
			dwNewType = 4L;
			break;
		case 16:
			dwNewType = 5L;
			break;
		default:
			LogApi.d("Contact_CapabilityApi",
					"sciCapqCbPresOperRst: unknown type");
			return 1;
		}

		LogApi.d("Contact_CapabilityApi",
				"sciCapqCbPresOperRst: dwNewType = " + dwNewType);

		// Types 0..5 are results of updating my own info, the rest concern contacts
		if (dwNewType >= 0L
				&& dwNewType <= 5L) {
			Intent intent = new Intent(
					"com.huawei.rcs.contact.UPDATE_MYINFO_RESULT");
			intent.putExtra("PARAM_MYINFO_TYPE", dwNewType);
			intent.putExtra("operate_statcode", dwStatCode);
			LocalBroadcastManager.getInstance(this.this$0.context).sendBroadcast(intent);
		} else {
			String personUri = this.this$0.getBuddyUri(pcUri);
			Intent intent2 = new Intent(
					"com.huawei.rcs.contact.CONTACT_OPERATE_RESULT");
			intent2.putExtra("CONTACT_OPERATE_TYPE", dwNewType);
			intent2.putExtra("PARAM_BUDDY_URI", personUri);
			intent2.putExtra("operate_statcode", dwStatCode);
			LocalBroadcastManager.getInstance(this.this$0.context).sendBroadcast(intent2);
		}
		return 0;
	}

	@Override
	public final int sciCapqCbPresenceRulesOperRst(long dwCookie, int iNtyType,
			long dwStatCode, long aBufId) {

		long dwNewType;
		LogApi.d("Contact_CapabilityApi", "sciCapqCbPresenceRulesOperRst:dwCookie:"
				+ dwCookie + " iNtyType:" + iNtyType + " dwStatCode:"
				+ dwStatCode + " aBufId:" + aBufId);

		// Types 18 to 20 pass through unchanged. Anything else returns 1 without a broadcast.
		switch (iNtyType) {
		case 18:
			dwNewType = 18L;
			break;
		case 19:
			dwNewType = 19L;
			break;
		case 20:
			dwNewType = 20L;
			break;
		default:
			LogApi.d("Contact_CapabilityApi",
					"sciCapqCbPresenceRulesOperRst: unknown type");
			return 1;
		}
		LogApi.d("Contact_CapabilityApi",
				"sciCapqCbPresenceRulesOperRst: dwNewType = " + dwNewType);

		Intent intent = new Intent(
				"com.huawei.rcs.contact.RECV_PRESENCE_RULES_RESULT");
		intent.putExtra("PRESENCE_RULES_OPER_TYPE",
				dwNewType);
		intent.putExtra("PRESENCE_RULES_STAT_CODE", dwStatCode);
		intent.putExtra("PARA_COOKIE", dwCookie);
		intent.putExtra("PRESENCE_RULES_BUFFID", aBufId);
		LocalBroadcastManager.getInstance(this.this$0.context).sendBroadcast(intent);
		return 0;
	}

	@Override
	public final int sciCapqCbRcvAddBuddyReq(String pcUri, String pcNickName) {
		LogApi.d("Contact_CapabilityApi",
				"sciCapqCbRcvAddBuddyReq pcUri = "
						+ this.this$0.convToPrintFormat(pcUri)
						+ " pcNickName = "
						+ this.this$0.convToPrintFormat(pcNickName));
		this.this$0.getBuddyUri(pcUri);
		return 0;
	}

	@Override
	public final int sciCapqDbClear() {
		LogApi.d("Contact_CapabilityApi", "sciCapqDbClear enter.");
		this.this$0.pres.clear();
		this.this$0.capabilities.clear();
		this.this$0.recommends.clear();
		this.this$0.stranger.clear();
		this.this$0.strangerId.clear();
		this.this$0.broadcastFriendGroupAllChange(-11L);
		this.this$0.pendingOps.clear();
		this.this$0.batchScheduled = true;
		this.this$0.initMyInfo();
		CapabilityProvider.clearTable(CapabilityProvider.CONTENT_MYINFO_URI);
		CapabilityProvider.clearTable(CapabilityProvider.CONTENT_CAPABILITY_URI);
		CapabilityProvider.clearTable(CapabilityProvider.CONTENT_PRESENCE_URI);
		return 0;
	}

	@Override
	public final int sciCapqDbReadAllBuddyInfo() {
		// Each call starts a new thread and replaces the field. A thread that is already running
		// is neither stopped nor joined here.
		this.this$0.refreshThread = new CapabilityApi$ReadAllBuddyInfoThread(this.this$0);
		this.this$0.refreshThread.start();
		return 0;
	}

	@Override
	public final int sciCapqDbReadAllContactInfo() {
		// Same pattern: a new thread per call, and the previous reference is overwritten.
		this.this$0.pollThread = new CapabilityApi$ReadAllContactInfoThread(this.this$0);
		this.this$0.pollThread.start();
		return 0;
	}

	@Override
	public final int sciCapqDbReadBuddyInfo(
			SciCapqCb$BUDDY_PRES_DB_INFO[] pstBuddyPresDbInfo) {
		// Only element 0 is read and filled, so the array must be non-empty and its first element
		// non-null.
		String curUri = pstBuddyPresDbInfo[0].pcBuddyURI;

		String strOnlyUri = SysApi.PhoneUtils.getOnlyUri(curUri);
		if (strOnlyUri == null || strOnlyUri.trim().equals("")) {
			return 1;
		}

		PresenceInfo presInfo = this.this$0.pres.get(strOnlyUri);
		if (presInfo == null) {
			LogApi.d("Contact_CapabilityApi",
					"sciCapqDbReadBuddyInfo pcUri = " + curUri
							+ " not find in db, pcOnlyUri = " + strOnlyUri);
			return 1;
		}

		CapabilityInfo capInfo = this.this$0.capabilities.get(strOnlyUri);
		// A missing capability entry is reported with the defaults 255, active status 4 and last
		// check time 0 instead of failing. A uri with no presence entry fails above, even if it
		// has a capability.
		pstBuddyPresDbInfo[0].iRCSType = capInfo == null ? 255 : capInfo.getRcsType();
		pstBuddyPresDbInfo[0].iFriendRelation = presInfo.friendRelation;
		pstBuddyPresDbInfo[0].iAutoDiscoveryFlag = presInfo.autoDiscoveryFlag;
		pstBuddyPresDbInfo[0].iActiveStatus = capInfo == null ? 4 : capInfo
				.getActiveStatus();
		pstBuddyPresDbInfo[0].iDeviceType = presInfo.deviceType;
		pstBuddyPresDbInfo[0].pcGrpName = presInfo.groupName;
		pstBuddyPresDbInfo[0].pcNickName = presInfo.nickName;
		pstBuddyPresDbInfo[0].pcLocalNickName = presInfo.localNickName;
		pstBuddyPresDbInfo[0].pcHomePage = presInfo.homePage;
		pstBuddyPresDbInfo[0].pcSocialNetwork = presInfo.socialNetwork;
		pstBuddyPresDbInfo[0].pcSelfNote = presInfo.selfNote;
		pstBuddyPresDbInfo[0].pcIconPath = presInfo.iconPath;
		pstBuddyPresDbInfo[0].pcEtag = presInfo.etag;
		pstBuddyPresDbInfo[0].pcMD5 = presInfo.md5;
		pstBuddyPresDbInfo[0].pcHDIconPath = presInfo.hdIconPath;
		pstBuddyPresDbInfo[0].pcHDEtag = presInfo.hdEtag;
		pstBuddyPresDbInfo[0].stCap = this.this$0.convertSciCapInfo(capInfo);
		pstBuddyPresDbInfo[0].iLastCheckTime = capInfo == null ? 0L
				: capInfo.getLastCheckTime();
		return 0;
	}

	@Override
	public final int sciCapqDbReadCapInfo(long dwCookie, String pcUri,
			SciCapqCb$CAP_INFO[] pstCapInfo) {
		String strOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);
		if (strOnlyUri == null || strOnlyUri.trim().equals("")) {
			return 1;
		}
		// Unlike the buddy read, a missing capability entry here is reported as failure.
		CapabilityInfo capInfo = this.this$0.capabilities.get(strOnlyUri);
		if (capInfo == null) {
			LogApi.d("Contact_CapabilityApi",
					"sciCapqDbReadCapInfo no capability, return failed pcUri = "
							+ pcUri + ", pcOnlyUri = " + strOnlyUri);
			return 1;
		}
		pstCapInfo[0].iRCSType = capInfo.getRcsType();
		pstCapInfo[0].iActiveStatus = capInfo.getActiveStatus();
		pstCapInfo[0].stCap = this.this$0.convertSciCapInfo(capInfo);
		pstCapInfo[0].iLastCheckTime = capInfo.getLastCheckTime();
		LogApi.d("Contact_CapabilityApi", "sciCapqDbReadCapInfo : pcUri ["
				+ pcUri + "]" + " iRCSType [" + pstCapInfo[0].iRCSType + "]"
				+ " iActiveStatus [" + pstCapInfo[0].iActiveStatus + "]"
				+ " iLastCheckTime [" + pstCapInfo[0].iLastCheckTime + "]"
				+ " bIsSuptIm [" + pstCapInfo[0].stCap.bIsSuptIm + "]"
				+ " bIsSuptFt [" + pstCapInfo[0].stCap.bIsSuptFt + "]"
				+ " bIsSuptIs [" + pstCapInfo[0].stCap.bIsSuptIs + "]"
				+ " bIsSuptVs [" + pstCapInfo[0].stCap.bIsSuptVs + "]"
				+ " bIsSuptFTvHTTP [" + pstCapInfo[0].stCap.bIsSuptFTvHTTP
				+ "]" + " bIsSuptBarCycle ["
				+ pstCapInfo[0].stCap.bIsSuptBarCycle + "]");
		return 0;
	}

	@Override
	public final int sciCapqDbReadMyInfo(String pcMyUri,
			SciCapqCb$MY_PRES_DB_INFO[] pstMyPresDbInfo) {
		Cursor cursor = null;

		LogApi.d("Contact_CapabilityApi", "sciCapqDbReadMyInfo begin.");

		// Only the element is checked; the array itself must not be null.
		if (pstMyPresDbInfo[0] == null) {
			LogApi.d("Contact_CapabilityApi",
					"sciCapqDbReadMyInfo stMyInfo is null.");
			return 1;
		}

		if (this.this$0.myInfo == null) {
			this.this$0.initMyInfo();
		}

		// Fields are reset and the active status is taken from the cached myInfo first. An empty
		// table or a failed query still returns 0 with these defaults. Only the first row is read,
		// and its status overrides the cached one.
		pstMyPresDbInfo[0].pcMyURI = this.this$0.myUri;
		pstMyPresDbInfo[0].pcIconPath = null;
		pstMyPresDbInfo[0].pcEtag = null;
		pstMyPresDbInfo[0].pcHDIconPath = null;
		pstMyPresDbInfo[0].pcHDEtag = null;
		pstMyPresDbInfo[0].pcNickName = null;
		pstMyPresDbInfo[0].pcHomePage = null;
		pstMyPresDbInfo[0].pcSocialNetwork = null;
		pstMyPresDbInfo[0].pcSelfNote = null;
		pstMyPresDbInfo[0].iActiveStatus = this.this$0.myInfo.getActiveStatus();

		try {
			cursor = this.this$0.context.getContentResolver().query(
					CapabilityProvider.CONTENT_MYINFO_URI, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int fetchIndex = cursor
						.getColumnIndex("iconPath");
				final int etagIndex = cursor
						.getColumnIndex("iconEtag");
				final int HDfetchIndex = cursor
						.getColumnIndex("HDIconPath");
				final int HDetagIndex = cursor
						.getColumnIndex("HDIconEtag");
				final int nickNameIndex = cursor
						.getColumnIndex("nickName");
				final int homePageIndex = cursor
						.getColumnIndex("homePage");
				final int socialNetworkIndex = cursor
						.getColumnIndex("socialNetwork");
				final int selfNoteIndex = cursor
						.getColumnIndex("note");
				final int activeStatusIndex = cursor
						.getColumnIndex("status");
				pstMyPresDbInfo[0].pcIconPath = cursor.getString(fetchIndex);
				pstMyPresDbInfo[0].pcEtag = cursor.getString(etagIndex);
				pstMyPresDbInfo[0].pcHDIconPath = cursor
						.getString(HDfetchIndex);
				pstMyPresDbInfo[0].pcHDEtag = cursor.getString(HDetagIndex);
				pstMyPresDbInfo[0].pcNickName = cursor
						.getString(nickNameIndex);
				pstMyPresDbInfo[0].pcHomePage = cursor
						.getString(homePageIndex);
				pstMyPresDbInfo[0].pcSocialNetwork = cursor
						.getString(socialNetworkIndex);
				pstMyPresDbInfo[0].pcSelfNote = cursor
						.getString(selfNoteIndex);
				pstMyPresDbInfo[0].iActiveStatus = cursor
						.getInt(activeStatusIndex);
			}
		} catch (Exception e) {
			LogApi.e("Contact_CapabilityApi",
					"sciCapqDbReadMyInfo Exception " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		this.this$0.printMyInfo("sciCapqDbReadMyInfo end", pstMyPresDbInfo[0]);
		return 0;
	}

	@Override
	public final int sciCapqDbRefreshOffline() {
		LogApi.d("Contact_CapabilityApi",
				"sciCapqDbRefreshOffline enter.");
		CapabilityProvider.refreshOffline(CapabilityProvider.CONTENT_CAPABILITY_URI);
		return 0;
	}

	@Override
	public final int sciCapqDbWriteBuddyInfo(
			final SciCapqCb$BUDDY_PRES_DB_INFO[] stBuddyPresDBInfo) {
		// Same as buddy notifications: the write is queued on the executor and 0 returns before it
		// runs.
		Runnable t = new CapabilityApi$2$1(this, stBuddyPresDBInfo);
		CapabilityApi.executor.execute(t);
		return 0;
	}

	@Override
	public final int sciCapqDbWriteCapInfo(long cookie, String pcUri,
			SciCapqCb$CAP_INFO info) {
		LogApi.d("Contact_CapabilityApi",
				"sciCapqDbWriteCapInfo : pcUri ["
						+ pcUri + "]" + " iRCSType [" + info.iRCSType
						+ "]" + " iActiveStatus [" + info.iActiveStatus + "]"
						+ " iLastCheckTime [" + info.iLastCheckTime + "]"
						+ " bIsSuptIm [" + info.stCap.bIsSuptIm + "]"
						+ " bIsSuptFt [" + info.stCap.bIsSuptFt + "]"
						+ " bIsSuptFTvHTTP [" + info.stCap.bIsSuptFTvHTTP
						+ "]" + " bIsSuptIs [" + info.stCap.bIsSuptIs + "]"
						+ " bIsSuptVs [" + info.stCap.bIsSuptVs + "]]"
						+ " bIsSuptBarCycle [" + info.stCap.bIsSuptBarCycle
						+ "]");

		String strOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);
		if (TextUtils.isEmpty(strOnlyUri)) {
			LogApi.e("Contact_CapabilityApi",
					"sciCapqDbWriteCapInfo : pcOnlyUri == null, error");
			return 1;
		}

		CapabilityInfo capInfo = this.this$0.capabilities.get(strOnlyUri);
		if (capInfo == null) {
			capInfo = new CapabilityInfo();
		}
		// The cache is updated before conversion, so a null conversion returns 1 while memory
		// already holds the new values and the provider does not.
		capInfo.update(strOnlyUri, pcUri, info);
		this.this$0.capabilities.put(strOnlyUri, capInfo);

		ContentValues values = this.this$0.convertCapability(strOnlyUri, pcUri, info);
		if (values == null) {
			LogApi.e("Contact_CapabilityApi",
					"sciCapqDbWriteCapInfo : values == null, error");
			return 1;
		}

		this.this$0.insertCapability(CapabilityProvider.CONTENT_CAPABILITY_URI, values);
		return 0;
	}

	@Override
	public final int sciCapqDbWriteMyInfo(String pcUri,
			SciCapqCb$MY_PRES_DB_INFO info) {
		LogApi.d("Contact_CapabilityApi",
				"sciCapqDbWriteMyInfo enter.");

		this.this$0.printMyInfo("sciCapqDbWriteMyInfo", info);
		ContentValues values = this.this$0.convertMyInfo(info);
		if (values == null) {
			return 1;
		}
		this.this$0.context.getContentResolver().insert(
				CapabilityProvider.CONTENT_MYINFO_URI, values);
		// The icon path is stored under the only-uri of the logged-in user name, not under pcUri.
		// For example, "a.jpg" becomes the app path + "/files/a.jpg". commit writes synchronously,
		// and this happens only after the provider insert.
		if (info.pcIconPath != null && info.pcIconPath.length() != 0) {
			String sciPath = FileUtils.getAppPath(this.this$0.context)
					+ File.separator + "files" + File.separator
					+ info.pcIconPath;
			String strOnlyUri = SciCfg.getOnlyUri(LoginApi.getCurUserName());
			SharedPreferences iconPreference = this.this$0.context
					.getSharedPreferences("IconPath",
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = iconPreference.edit();
			editor.putString(strOnlyUri, sciPath);
			editor.commit();
		}
		return 0;
	}

	@Override
	public final int sciCapqDbWriteUserInfo(long cookie, String privUserUrl,
			SciCapqCb$USER_INFO userInfo, SciCapqCb$CAP_INFO capInfo) {
		LogApi.d("Contact_CapabilityApi",
				"sciCapqDbWriteUserInfo begin iUserType [ "
						+ userInfo.iUserType
						+ " ]"
						+ " pcNickName [ "
						+ this.this$0.convToPrintFormat(userInfo.pcNickName)
						+ " ]" + " pcRelNumber1 [ " + userInfo.pcRelNumber1
						+ " ]" + " pcRelNumber2 [ " + userInfo.pcRelNumber2
						+ " ]");

		LogApi.d("Contact_CapabilityApi",
				"sciCapqDbWriteUserInfo pcUri [" + privUserUrl + "]"
						+ " iRCSType [" + capInfo.iRCSType + "]"
						+ " iActiveStatus [" + capInfo.iActiveStatus + "]"
						+ " iLastCheckTime [" + capInfo.iLastCheckTime + "]"
						+ " bIsSuptIm [" + capInfo.stCap.bIsSuptIm + "]"
						+ " bIsSuptFt [" + capInfo.stCap.bIsSuptFt + "]"
						+ " bIsSuptFTvHTTP [" + capInfo.stCap.bIsSuptFTvHTTP
						+ "]" + " bIsSuptIs [" + capInfo.stCap.bIsSuptIs + "]"
						+ " bIsSuptVs [" + capInfo.stCap.bIsSuptVs + "]"
						+ " bIsSuptBarCycle [" + capInfo.stCap.bIsSuptBarCycle
						+ "]");

		String pcPrivAirId = SysApi.PhoneUtils.getOnlyUri(privUserUrl);
		if (pcPrivAirId == null || pcPrivAirId.trim().equals("")) {
			return 1;
		}

		CapabilityInfo cInfo = this.this$0.capabilities.get(pcPrivAirId);
		if (cInfo == null) {
			cInfo = new CapabilityInfo();
		}
		cInfo.update(pcPrivAirId, privUserUrl, capInfo);
		this.this$0.capabilities.put(pcPrivAirId, cInfo);

		ContentValues capabilityContentValues = this.this$0.convertCapability(pcPrivAirId,
				privUserUrl, capInfo);
		if (capabilityContentValues == null) {
			return 1;
		}

		// Provider failures are logged and swallowed, so the method still returns 0 even if
		// nothing was stored.
		try {
			this.this$0.context.getContentResolver().insert(
					CapabilityProvider.CONTENT_CAPABILITY_URI,
					capabilityContentValues);
		} catch (Exception e) {
			LogApi.e("Contact_CapabilityApi",
					"sciCapqDbWriteUserInfo  CONTENT_CAPABILITY_URI Exception "
							+ e);
		}

		PresenceInfo presInfo = this.this$0.pres.get(pcPrivAirId);
		if (presInfo != null) {
			// Same early exit as for peer notifications. The capability row has already been
			// written to the provider, so only the presence part is skipped when the stored user
			// type is 0.
			if (presInfo.userType == 0L) {
				return 0;
			}
		} else {
			presInfo = new PresenceInfo();
			presInfo.isContact = false;
		}

		presInfo.userType = userInfo.iUserType;
		presInfo.nickName = userInfo.pcNickName;
		presInfo.friendRelation = 0;
		presInfo.onlyUri = pcPrivAirId;
		presInfo.uri = privUserUrl;

		this.this$0.pres.put(pcPrivAirId, presInfo);

		ContentValues presenceContentValues = this.this$0.convertPresence(
				pcPrivAirId, presInfo);
		// When the presence conversion yields null, the insert is skipped and 0 is still returned.
		if (presenceContentValues != null) {
			try {
				this.this$0.context.getContentResolver().insert(
						CapabilityProvider.CONTENT_PRESENCE_URI, presenceContentValues);
			} catch (Exception e) {
				LogApi.e("Contact_CapabilityApi",
						"sciCapqDbWriteUserInfo  CONTENT_PRESENCE_URI Exception "
								+ e);
			}
		}
		return 0;
	}
}
