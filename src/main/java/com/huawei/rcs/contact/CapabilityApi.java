/*
 * Keeps in-memory caches of buddy capabilities, presence, recommendations and strangers, loads
 * them from CapabilityProvider tables when an instance is built, and keeps them current through
 * SciCapqCb callbacks. It also wraps SciCapq calls for buddies, groups, the block list, presence
 * rules and the user's own profile. At most one instance is live: createInstance or getInstance
 * builds it for the logged-in user after selecting that user's database, and close drops it.
 * Callbacks update the caches first and then persist, either at once or through enqueueInsert,
 * which gathers inserts into one applyBatch 30 seconds after the first queued one. Buddy
 * notifications and buddy writes run in order on a single-thread executor, and listeners learn of
 * changes through local broadcasts built from the caches.
 */
package com.huawei.rcs.contact;

import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCapq;
import com.huawei.sci.SciCapqCb;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciLoginUserInfo;
import com.huawei.sci.SciSys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * contact module interface class.
 */
public class CapabilityApi
{
	private final static String LOG_TAG = "Contact_CapabilityApi";
	/**
	 * Context used for every content resolver query, private-file access and local broadcast in
	 * this class; set once by the constructor and shared with CapqCallback and the reader threads.
	 */
	Context context;
	/**
	 * The single live instance; set by initInstance or createInstance, cleared by close, and read
	 * by getInstance and by the static receivers.
	 */
	private static CapabilityApi instance = null;
	/**
	 * User part of the URI of the user the current instance was built for. initInstance compares
	 * against it to avoid rebuilding for the same user, and resetMyInfo uses it as the own number
	 * when it is non-empty.
	 */
	private static String currentUser = null;

	public final static String Broadcast_Phone_Change = "com.huawei.rcs.capability.CONTACT_CAPABILITIES";
	public final static String Broadcast_Recommend_Change = "com.huawei.rcs.capability.RECOMMEND_CAPABILITIES";
	public final static String Broadcast_Stranger_Change = "com.huawei.rcs.capability.STRANGER_CAPABILITIES";
	public final static String Broadcast_MyInfo = "com.huawei.rcs.capability.CONTACT_MYINFO";
	public final static String Broadcast_UpLoad_ADD_BUDDY_REQ = "com.huawei.rcs.capability.UPLOAD_MYINFO_RST";
	/**
	 * Sent by sciCapqDbClear after all five caches are emptied, so listeners can drop anything
	 * they built from them.
	 */
	public final static String Broadcast_Data_Clear= "com.huawei.rcs.capability.DATA_CLEAR";
	public final static String Broadcast_Pres_Oper_Rst = "com.huawei.rcs.capability.PRES_OPER_RST";
	
	public final static String EXTRA_KEY_MYINFO = "myInfo";
	public final static String EXTRA_KEY_UP_ICON_FLAG = "myUpIconFlag";
	public final static String EXTRA_KEY_UP_HDICON_FLAG = "myUpHDIconFlag";
	public final static String EXTRA_KEY_OPER_RST_TYPE = "OperRstType";
	public final static String EXTRA_KEY_OPER_RST_URI = "OperRstUri";
	public final static String EXTRA_KEY_OPER_RST_STATCODE = "OperRstStatCode";
	public final static String EXTRA_KEY_OPER_RST_GRP_NAME = "OperRstGrpName";
	public final static String EXTRA_KEY_BUDDY_NUMBER = "BuddyNumber";
	public final static String EXTRA_KEY_BUDDY_NICKNAME = "BuddyNickName";
	/**
	 * RCS group name.
	 */
	public final static String RCS_GRP = "rcs";
	/**
	 * Set by setSAConfig when the matching config key arrives and read through getIsSuptPrvStatus;
	 * it stays false until that config is seen.
	 */
	private static boolean suptPrvStatus = false;
	/**
	 * Static single worker thread shared by every instance, so BuddyNotifyTask and
	 * BuddyDbWriteTask jobs run one at a time, in the order the callbacks submit them, away from
	 * the callback thread.
	 */
	static ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Registered in createInstance and unregistered in close; being static it outlives any one
	 * instance and reaches the current one through getInstance, which may build it on demand.
	 */
	private static BroadcastReceiver messageFailedReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			LogApi.d(LOG_TAG,"messageFailedReceiver message failed.");
			// The failure details arrive as a ContentValues parcelable nested in the "extras"
			// bundle, with the type under faildType and the id under messageID.
			ContentValues failReason = intent.getBundleExtra("extras").getParcelable("MessageFaildReson");
			int failedType = failReason.getAsInteger("faildType");
			String messageId = failReason.getAsString("messageID");
			// Only failure type 1 is acted on; any other type leaves the presence cache as it is.
			switch (failedType)
			{
			case 1:
				// The messageID is looked up as a key of pres. The inner test repeats the outer
				// one, so a matching entry's relation becomes EN_CAPQ_PRES_WAITING.
				if (getInstance(context).getPres().containsKey(messageId))
				{
					((PresenceInfo)getInstance(context).getPres().get(messageId)).relation = (getInstance(context).getPres().containsKey(messageId)?EN_CAPQ_PRES_WAITING:0);
				}
			}
		}
	};

	/**
	 * capqcb callback
	 */
	private SciCapqCb.Callback callback = new CapqCallback(this);
	

	/**
	 * Rebuilds the instance when login reaches STATUS_CONNECTED; initInstance returns early when
	 * the connected user is the one the instance was already built for.
	 */
	private static BroadcastReceiver loginStatusReceiver = new BroadcastReceiver() {						
		@Override
		public void onReceive(Context context, Intent intent) {					
			// A missing status extra reads as 1. The connected case has no break, so after
			// initInstance the default log line runs as well.
			switch (intent.getIntExtra(LoginApi.PARAM_NEW_STATUS, 1)) {
			case LoginApi.STATUS_CONNECTED:
				initInstance(context);		
			default:				
				LogApi.d(LOG_TAG,"LoginApi.LOGIN_FINISHED default");
			}						
		}			
	};
	
	/**
	 * Presence per buddy keyed by the value SysApi.PhoneUtils.getOnlyUri returns for its number;
	 * relation, icon fields, handle and read flag here drive recommendations, photo updates and
	 * the unread count.
	 */
	ConcurrentHashMap<String, PresenceInfo> pres = new ConcurrentHashMap<String, PresenceInfo>();
	/**
	 * Capabilities keyed the same way as pres; read by getRecommendList, getWhoCanSeeMeList,
	 * addRecommend and the read callbacks that report back to SciCapq.
	 */
	ConcurrentHashMap<String, CapabilityInfo> capabilities = new ConcurrentHashMap<String, CapabilityInfo>();
	/**
	 * Buddies outside the phone book that are shown as recommendations, keyed like pres; each
	 * entry's id is also a key in strangerId.
	 */
	ConcurrentHashMap<String, RcsContact> recommends = new ConcurrentHashMap<String, RcsContact>();
	/**
	 * Unknown numbers registered by addStranger, keyed like pres, each with a PhoneRecord whose
	 * id, raw contact id and contact id all equal its strangerId key.
	 */
	ConcurrentHashMap<String, PhoneRecord> stranger = new ConcurrentHashMap<String, PhoneRecord>();
	/**
	 * Reverse index from the negative temporary id of a recommend or stranger back to its key;
	 * entries are added and removed together with the recommends and stranger maps.
	 */
	ConcurrentHashMap<Long, String> strangerId = new ConcurrentHashMap<Long, String>();
	/**
	 * Next temporary id, handed out by post-decrement: the first recommend or stranger gets -11,
	 * the next -12, then -13 and so on; reset to -11 whenever recommends are rebuilt.
	 */
	long nextId = -11L;
	/**
	 * Insert operations waiting for the batch timer; the list also serves as the lock guarding
	 * itself and batchTimerIdle.
	 */
	ArrayList pendingOps = new ArrayList();
	/**
	 * True while no batch timer is scheduled; read and flipped only while holding the pendingOps
	 * lock.
	 */
	Boolean batchTimerIdle = Boolean.valueOf(true);
	MyInfoEntry myInfo = null;
	/**
	 * Own URI from SciCfg.adjustNumberToUriX; used to keep the user out of recommendations and
	 * reported back by sciCapqDbReadMyInfo.
	 */
	String myUri = null;
	/**
	 * Decoded own icon; null until updateMyIcon or uploadMyIcon sets it, and reset to null by
	 * resetMyInfo.
	 */
	private Bitmap myIcon = null;
	/**
	 * Hold the last threads started by sciCapqDbReadAllContactInfo and sciCapqDbReadAllBuddyInfo;
	 * each call replaces the reference without waiting for an earlier thread.
	 */
	Thread backgroundThread = null;
	Thread refreshThread = null;

	/**
	 * Rebuilds every cache for the current user. The order matters: capabilities and presence must
	 * be loaded before initRecommends, because addRecommend reads both maps, and the callback is
	 * registered only after all caches are filled.
	 */
	private CapabilityApi(Context context)
	{
		this.context = context;
		nextId = -11L;
		recommends.clear();
		stranger.clear();
		strangerId.clear();
		pres.clear();
		capabilities.clear();
		pendingOps.clear();
		batchTimerIdle = Boolean.valueOf(true);
		myInfo = null;
		myIcon = null;
		// Starts from a blank MyInfoEntry numbered for the current user; the stored row read below
		// then overwrites its profile fields.
		resetMyInfo();
		
		Cursor cursor = null;
		try
		{
			// Only the first row of the my-info table is used; an empty table leaves the blank
			// values set by resetMyInfo.
			cursor = this.context.getContentResolver().query(CapabilityProvider.MY_INFO_URI, null, null, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				int indColIconPath = cursor.getColumnIndex("iconPath");
				int indColHDIconPath = cursor.getColumnIndex("HDIconPath");
				int indColNickName = cursor.getColumnIndex("nickName");
				int indColHomePage = cursor.getColumnIndex("homePage");
				int indColSocialNetwork = cursor.getColumnIndex("socialNetwork");
				int indColNote = cursor.getColumnIndex("note");
				int indColStatus = cursor.getColumnIndex("status");
				String iconPath = cursor.getString(indColIconPath);
				cursor.getString(indColHDIconPath);
				myInfo.setNickName(cursor.getString(indColNickName));
				myInfo.setHomePage(cursor.getString(indColHomePage));
				myInfo.setSocialNetwork(cursor.getString(indColSocialNetwork));
				myInfo.setNote(cursor.getString(indColNote));
				myInfo.setStatus(cursor.getInt(indColStatus));
				// Loads the saved icon bitmap from the app's private files by the file name at the
				// end of the stored path; a missing file only leaves myIcon null.
				updateMyIcon(iconPath);
			}
		}
		catch (Exception e)
		{
			// A failed read is logged and construction goes on with whatever was set so far, so
			// the caches below still load.
			LogApi.e(LOG_TAG, "initMyInfos Exception " + e);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		
		initCapabilities();
		initPresAll();
		initRecommends();
		SciCapqCb.setCallback(callback);
	}

	/**
	 * All three broadcast helpers send the same PHONEINFO_CHANGED intent through
	 * sendPhoneInfoChange; they differ only in their log line.
	 */
	private void broadcastPhoneChange(String pcOnlyUri)
	{
		LogApi.d(LOG_TAG, "sendBroadcastPhoneChange " + pcOnlyUri);
		sendPhoneInfoChange(pcOnlyUri);
	}

	final void broadcastRecommendChange(String pcOnlyUri) {
		LogApi.d(LOG_TAG, "sendBroadcastRecommendChange " + pcOnlyUri);
		sendPhoneInfoChange(pcOnlyUri);
	}

	final void broadcastStrangerChange(String pcOnlyUri){
		LogApi.d(LOG_TAG, "sendBroadcastStrangerChange " + pcOnlyUri);
		sendPhoneInfoChange(pcOnlyUri);
	}

	
	/**
	 * Writes the bitmap as PNG into the app's private files under fileName, replacing any earlier
	 * file. Errors are only logged and the result is always 0, so uploadMyIcon checks the written
	 * file's size instead.
	 */
	private int writeMyIcon(Bitmap bmp, String fileName)
	{
		try
        {
            FileOutputStream fStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fStream); 
            fStream.close();
        }
        catch (Exception e)
        {
            LogApi.e(LOG_TAG, "writeMyIcon Exception " + e);
        }
        return 0;
	}

	/**
	 * update the recommend, stranger or contact entries of a buddy after its presence info changed.
	 */
	private int sendBuddyInfo(String pcOnlyUri, String oldIconMD5, int userType, PresenceInfo presInfo)
	{
		// Returns 1 only for a missing presence; every other path returns 0 after at least one
		// broadcast.
		if (presInfo == null)
		{
			LogApi.d(LOG_TAG, "sendBuddyInfo presInfo is null.");
			return 1;
		}
		
		String sipNumber = presInfo.sipNumber;
		LogApi.d(LOG_TAG, "sendBuddyInfo pcUri:" + sipNumber);
		// A null list means the key has no entry in ContactsManager's uri index, so the buddy is
		// not a phone-book number; that branch maintains the recommend list instead of contact
		// photos.
		ArrayList phoneIds = getContactPhoneIds(pcOnlyUri);
		if (phoneIds == null)
		{
			// Recommendations exclude the user's own URI and every RCS type other than
			// USER_TYPE_RCS and USER_TYPE_RCS_RCSE; those buddies still get the stranger broadcast
			// below.
			if (!SysApi.PhoneUtils.compareUri(sipNumber, myUri) && (userType == USER_TYPE_RCS || USER_TYPE_RCS_RCSE == userType))
			{
				int iFriendRelation = presInfo.relation;
				// Other relations get no recommend entry but still trigger the stranger broadcast below.
				if (EN_CAPQ_PRES_PENDING == iFriendRelation || EN_CAPQ_PRES_ACTIVE == iFriendRelation || EN_CAPQ_PRES_WAITING == iFriendRelation)
				{
					String userPart = toUriUserPart(sipNumber);
					String dispName = presInfo.nickName;
					// A null, empty or blank nickname falls back to the URI user part, so a buddy
					// whose nickname is only spaces is listed under its number.
					if (dispName == null || dispName.trim().equals(""))
					{
						dispName = userPart;
					}
					
					// An existing recommend keeps its id and only takes the new display name; a
					// new one takes the next temporary id, which is also recorded in strangerId.
					RcsContact boRecommend = recommends.get(pcOnlyUri);
					long id;
					if (boRecommend == null)
					{
						id = nextId--;
						boRecommend = new RcsContact(id, pcOnlyUri, userPart, dispName, presInfo.read);
						strangerId.put(id, pcOnlyUri);
					}
					else
					{
						id = boRecommend.getId();
						boRecommend.setDisplayName(dispName);
					}
					recommends.put(pcOnlyUri, boRecommend);
					
					// The recommend's photo is synced only for relation 2, the value of
					// EN_CAPQ_PRES_ACTIVE.
					if (2 == iFriendRelation)
					{
						String iconMD5 = presInfo.iconMD5;
						// The icon counts as changed unless both MD5 values are empty or they are
						// equal: old "x" and new "x" skip the update, while old "x" and new null
						// do not. A non-zero result from updateContactPhoto2 drops the cached icon
						// through clearBuddyIcon, which empties the stored MD5 so the next
						// notification with an MD5 counts as a change and tries again.
						if ((!TextUtils.isEmpty(iconMD5) || !TextUtils.isEmpty(oldIconMD5)) && (iconMD5 == null || !iconMD5.equals(oldIconMD5))
								&& ContactsManager.getInstance().updateContactPhoto2(id, presInfo.iconPath) != 0)
						{
							clearBuddyIcon(pcOnlyUri);
							LogApi.d(LOG_TAG, "sentToStranger update photo failed, id = " + id + ", pcUri = " + sipNumber
									+ ", pcOnlyUri = " + pcOnlyUri);
						}
					}
					broadcastRecommendChange(sipNumber);
				}
			}
			// Reached for every buddy outside the phone book, including the user's own URI and
			// non-RCS types, so stranger listeners always hear of the change.
			broadcastStrangerChange(sipNumber);
			return 0;
		}
		
		// For phone-book numbers, photos are revisited only for active buddies whose icon MD5
		// changed; every other case falls through to the phone broadcast.
		if (presInfo.relation == EN_CAPQ_PRES_ACTIVE)
		{
			String iconMD5 = presInfo.iconMD5;
			// Same change test as for recommends: both empty, or equal, counts as unchanged, and
			// the method broadcasts and returns without touching photos.
			if (TextUtils.isEmpty(iconMD5) && TextUtils.isEmpty(oldIconMD5) || iconMD5 != null && iconMD5.equals(oldIconMD5))
			{
				broadcastPhoneChange(sipNumber);
				return 0;
			}
			
			ConcurrentHashMap phones = ContactsManager.getInstance().getPhoneById();
			ConcurrentHashMap contactPhoneIds = ContactsManager.getInstance().getContactIdIndex();
			int size = phoneIds.size();
			// Each phone id of this number leads to its contact, and all phone ids of that contact
			// go to multiPhoneOnContact, so a contact with several numbers gets one photo decision
			// per matching phone id.
			for (int i = 0; i < size; i++)
			{
				PhoneRecord boPhone = (PhoneRecord)phones.get(((Long)phoneIds.get(i)).longValue());
				if (boPhone == null)
				{
					LogApi.d(LOG_TAG, "sendBuddyInfo phone is null.");
					continue;
				}
				
				ArrayList phoneIdsOfContact = (ArrayList)contactPhoneIds.get(boPhone.getContactId());
				if (phoneIdsOfContact == null)
				{
					LogApi.d(LOG_TAG, "sendBuddyInfo phoneIdsOfContact is null.");
				}
				else
				{
					multiPhoneOnContact(sipNumber, phoneIdsOfContact);
				}
			}
		}
		broadcastPhoneChange(sipNumber);
		return 0;
	}

	/**
	 * Maps a SciCapqCb own-profile record to my-info table columns for sciCapqDbWriteMyInfo;
	 * returns null only for a null record.
	 */
	private ContentValues getMyInfoValues(SciCapqCb.MY_PRES_DB_INFO stMyInfo)
	{
		if (stMyInfo == null)
		{
			LogApi.d(LOG_TAG, "getMyInfoValues stMyInfo is null.");
			return null;
		}
		
		ContentValues loContentValues = new ContentValues();
		loContentValues.put("sip_number", stMyInfo.pcMyURI);
		loContentValues.put("iconPath", stMyInfo.pcIconPath);
		loContentValues.put("iconEtag", stMyInfo.pcEtag);
		loContentValues.put("HDIconPath", stMyInfo.pcHDIconPath);
		loContentValues.put("HDIconEtag", stMyInfo.pcHDEtag);
		loContentValues.put("nickName", stMyInfo.pcNickName);
		loContentValues.put("homePage", stMyInfo.pcHomePage);
		loContentValues.put("SocialNetwork", stMyInfo.pcSocialNetwork);
		loContentValues.put("note", stMyInfo.pcSelfNote);
		loContentValues.put("status", Integer.valueOf(stMyInfo.iActiveStatus));
		return loContentValues;
	}

	/**
	 * Builds a capability table row from a CAP_INFO plus the caller's key and SIP URI; returns
	 * null for a null record. The flags go in as Boolean values, and initCapabilities reads them
	 * back as int, treating any non-zero value as true.
	 */
	private ContentValues getCapabilityValuesByCapInfo(String pcOnlyUri, String sipNumber, SciCapqCb.CAP_INFO capability)
	{
		if (capability == null)
		{
			LogApi.d(LOG_TAG, "getCapabilityValuesByCapInfo capability is null.");
			return null;
		}
		
		ContentValues loContentValues = new ContentValues();
		loContentValues.put("only_number", pcOnlyUri);
		loContentValues.put("sip_number", sipNumber);
		loContentValues.put("iActiveStatus", Integer.valueOf(capability.iActiveStatus));
		loContentValues.put("iRCSType", Integer.valueOf(capability.iRCSType));
		loContentValues.put("iLastCheckTime", Long.valueOf(capability.iLastCheckTime));
		loContentValues.put("bIsSuptIm", Boolean.valueOf(capability.stCap.bIsSuptIm));
		loContentValues.put("bIsSuptFt", Boolean.valueOf(capability.stCap.bIsSuptFt));
		loContentValues.put("bIsSuptFTvHTTP", Boolean.valueOf(capability.stCap.bIsSuptFTvHTTP));
		loContentValues.put("bIsSuptIs", Boolean.valueOf(capability.stCap.bIsSuptIs));
		loContentValues.put("bIsSuptVs", Boolean.valueOf(capability.stCap.bIsSuptVs));
		loContentValues.put("bIsSuptSp", Boolean.valueOf(capability.stCap.bIsSuptSp));
		loContentValues.put("bIsSuptDp", Boolean.valueOf(capability.stCap.bIsSuptDp));
		loContentValues.put("bIsSuptMt", Boolean.valueOf(capability.stCap.bIsSuptMt));
		loContentValues.put("bIsSuptCs", Boolean.valueOf(capability.stCap.bIsSuptCs));
		loContentValues.put("bIsSuptAc", Boolean.valueOf(capability.stCap.bIsSuptAc));
		loContentValues.put("bIsSuptVc", Boolean.valueOf(capability.stCap.bIsSuptVc));
		loContentValues.put("bIsSuptSms", Boolean.valueOf(capability.stCap.bIsSuptSms));
		loContentValues.put("bIsSuptLs", Boolean.valueOf(capability.stCap.bIsSuptLs));
		loContentValues.put("bIsSuptNab", Boolean.valueOf(capability.stCap.bIsSuptNab));
		loContentValues.put("bIsSuptPs", Boolean.valueOf(capability.stCap.bIsSuptPs));
		loContentValues.put("bIsSuptBarCycle", Boolean.valueOf(capability.stCap.bIsSuptBarCycle));
		return loContentValues;
	}

	/**
	 * Same row layout as getCapabilityValuesByCapInfo, but the SIP URI, status, type and flags
	 * come from a buddy presence record; BuddyDbWriteTask queues the result.
	 */
	private ContentValues getCapabilityValuesByPres(String pcOnlyUri, SciCapqCb.BUDDY_PRES_DB_INFO buddyInfo)
	{
		if (buddyInfo == null)
		{
			LogApi.d(LOG_TAG, "getCapabilityValuesByPres buddyInfo is null.");
			return null;
		}
		
		ContentValues loContentValues = new ContentValues();
		loContentValues.put("only_number", pcOnlyUri);
		loContentValues.put("sip_number", buddyInfo.pcBuddyURI);
		loContentValues.put("iActiveStatus", Integer.valueOf(buddyInfo.iActiveStatus));
		loContentValues.put("iRCSType", Integer.valueOf(buddyInfo.iRCSType));
		loContentValues.put("iLastCheckTime", Long.valueOf(buddyInfo.iLastCheckTime));
		loContentValues.put("bIsSuptIm", Boolean.valueOf(buddyInfo.stCap.bIsSuptIm));
		loContentValues.put("bIsSuptFt", Boolean.valueOf(buddyInfo.stCap.bIsSuptFt));
		loContentValues.put("bIsSuptFTvHTTP", Boolean.valueOf(buddyInfo.stCap.bIsSuptFTvHTTP));
		loContentValues.put("bIsSuptIs", Boolean.valueOf(buddyInfo.stCap.bIsSuptIs));
		loContentValues.put("bIsSuptVs", Boolean.valueOf(buddyInfo.stCap.bIsSuptVs));
		loContentValues.put("bIsSuptSp", Boolean.valueOf(buddyInfo.stCap.bIsSuptSp));
		loContentValues.put("bIsSuptDp", Boolean.valueOf(buddyInfo.stCap.bIsSuptDp));
		loContentValues.put("bIsSuptMt", Boolean.valueOf(buddyInfo.stCap.bIsSuptMt));
		loContentValues.put("bIsSuptCs", Boolean.valueOf(buddyInfo.stCap.bIsSuptCs));
		loContentValues.put("bIsSuptAc", Boolean.valueOf(buddyInfo.stCap.bIsSuptAc));
		loContentValues.put("bIsSuptVc", Boolean.valueOf(buddyInfo.stCap.bIsSuptVc));
		loContentValues.put("bIsSuptSms", Boolean.valueOf(buddyInfo.stCap.bIsSuptSms));
		loContentValues.put("bIsSuptLs", Boolean.valueOf(buddyInfo.stCap.bIsSuptLs));
		loContentValues.put("bIsSuptNab", Boolean.valueOf(buddyInfo.stCap.bIsSuptNab));
		loContentValues.put("bIsSuptPs", Boolean.valueOf(buddyInfo.stCap.bIsSuptPs));
		loContentValues.put("bIsSuptBarCycle", Boolean.valueOf(buddyInfo.stCap.bIsSuptBarCycle));
		return loContentValues;
	}

	/**
	 * Copies a cached CapabilityInfo into a new SciCapqCb.CAP for reporting back to SciCapq; a
	 * null input gives a CAP with every flag false, which is how buddies without a cached
	 * capability are reported.
	 */
	private SciCapqCb.CAP getCapByCapability(CapabilityInfo boCapability)
	{
		SciCapqCb.CAP cap = new SciCapqCb.CAP();
		if (boCapability == null)
		{
			cap.bIsSuptIm = false;
			cap.bIsSuptFt = false;
			cap.bIsSuptIs = false;
			cap.bIsSuptVs = false;
			cap.bIsSuptSp = false;
			cap.bIsSuptDp = false;
			cap.bIsSuptMt = false;
			cap.bIsSuptCs = false;
			cap.bIsSuptAc = false;
			cap.bIsSuptVc = false;
			cap.bIsSuptSms = false;
			cap.bIsSuptLs = false;
			cap.bIsSuptNab = false;
			cap.bIsSuptPs = false;
			cap.bIsSuptFTvHTTP = false;
			cap.bIsSuptBarCycle = false;
		}
		else
		{
			cap.bIsSuptIm = boCapability.isSuptIm();
			cap.bIsSuptFt = boCapability.isSuptFt();
			cap.bIsSuptIs = boCapability.isSuptIs();
			cap.bIsSuptVs = boCapability.isSuptVs();
			cap.bIsSuptSp = boCapability.isSuptSp();
			cap.bIsSuptDp = boCapability.isSuptDp();
			cap.bIsSuptMt = boCapability.isSuptMt();
			cap.bIsSuptCs = boCapability.isSuptCs();
			cap.bIsSuptAc = boCapability.isSuptAc();
			cap.bIsSuptVc = boCapability.isSuptVc();
			cap.bIsSuptSms = boCapability.isSuptSms();
			cap.bIsSuptLs = boCapability.isSuptLs();
			cap.bIsSuptNab = boCapability.isSuptNab();
			cap.bIsSuptPs = boCapability.isSuptPs();
			cap.bIsSuptFTvHTTP = boCapability.isSuptFTvHTTP();
			cap.bIsSuptBarCycle = boCapability.isSuptBarCycle();
		}
		return cap;
	}

	/**
	 * Debug dump of a buddy record; group, names, home page, social network and note pass through
	 * encryptText before logging, while URIs, paths, tags and flags are logged as they are.
	 */
	private void logBuddyDbInfo(String prefix, SciCapqCb.BUDDY_PRES_DB_INFO info)
	{
		LogApi.d(LOG_TAG, "BuddyDbInfo:" + prefix + " pcBuddyURI:" + info.pcBuddyURI + " iRCSType:" + info.iRCSType
				+ " iFriendRelation:" + info.iFriendRelation + " iAutoDiscoveryFlag:" + info.iAutoDiscoveryFlag
				+ " iActiveStatus:" + info.iActiveStatus + " iDeviceType:" + info.iDeviceType + " pcGrpName:"
				+ encryptText(info.pcGrpName) + " pcNickName:" + encryptText(info.pcNickName) + " pcNoteName:" + encryptText(info.pcLocalNickName)
				+ " pcHomePage:" + encryptText(info.pcHomePage) + " pcSocialNetwork:" + encryptText(info.pcSocialNetwork) + " pcSelfNote:"
				+ encryptText(info.pcSelfNote) + " pcIconPath:" + info.pcIconPath + " pcEtag:" + info.pcEtag + " pcMD5:"
				+ info.pcMD5 + " pcHDIconPath:" + info.pcHDIconPath + " pcHDEtag:" + info.pcHDEtag + " IM:"
				+ info.stCap.bIsSuptIm + "FTvHTTP:" + info.stCap.bIsSuptFTvHTTP + " FT:" + info.stCap.bIsSuptFt + " IS:"
				+ info.stCap.bIsSuptIs + "  VS:" + info.stCap.bIsSuptVs + " Time:" + info.iLastCheckTime + " BarCycle:"
				+ info.stCap.bIsSuptBarCycle);
	}

	/**
	 * Debug dump of an own-profile record, with the same split as logBuddyDbInfo between encrypted
	 * personal text and plain URIs, paths and tags.
	 */
	private void logMyPresDbInfo(String prefix, SciCapqCb.MY_PRES_DB_INFO info)
	{
		LogApi.d(LOG_TAG, "MyPresDbInfo:" + prefix + ":1 pcMyURI[" + info.pcMyURI + "]pcNickName[" + encryptText(info.pcNickName)
				+ "]pcHomePage[" + encryptText(info.pcHomePage) + "]pcSocialNetwork[" + encryptText(info.pcSocialNetwork) + "]pcSelfNote["
				+ encryptText(info.pcSelfNote) + "]pcIconPath[" + info.pcIconPath + "]pcEtag[" + info.pcEtag + "] pcHDIconPath["
				+ info.pcHDIconPath + "] pcHDEtag[" + info.pcHDEtag + "] iActiveStatus[" + info.iActiveStatus + "]");
	}

	/**
	 * The intent carries no extras; listeners read the new profile and icon from this instance
	 * after receiving it.
	 */
	private void sendBroadcastMyInfo(boolean bUpIconFlag, boolean bUpHDIconFlag)
	{
		LogApi.d("HRCS", "sendBroadcastMyInfo bUpIconFlag:" + bUpIconFlag + " bUpHDIconFlag:false");
		Intent intent = new Intent("com.huawei.rcs.capability.MYINFO_CHANGED");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Tells listeners through a REFRESH_OFFLINE local broadcast to show every buddy as offline.
	 */
	private void sendBroadcastRefreshOffline()
	{
		SciLog.logNty(LOG_TAG, "EVENT_REFRESH_OFFLINE notify UI to refresh all buddys' status to offline");
		Intent intent = new Intent("com.huawei.rcs.contact.REFRESH_OFFLINE");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Walks the phone ids of one contact and stops at the first number whose presence relation is
	 * active. The photo is updated from that number's icon only if it is also the number that
	 * changed, so a contact's photo follows the first active number in its list: with A then B
	 * both active, a change on A updates the photo from A, and a change on B leaves it alone.
	 */
	private void multiPhoneOnContact(String sipNumber, ArrayList phoneIds)
	{
		ConcurrentHashMap phones = ContactsManager.getInstance().getPhoneById();
		int size = phoneIds.size();
		for (int i = 0; i < size; i++)
		{
			PhoneRecord boPhone = (PhoneRecord)phones.get(((Long)phoneIds.get(i)).longValue());
			if (boPhone == null)
			{
				LogApi.d(LOG_TAG, "multiPhoneOnContact boPhone is null.");
				continue;
			}
			
			String strNumber = boPhone.getNumber();
			String pcOnlyNumber = SysApi.PhoneUtils.getOnlyUri(strNumber);
			// Numbers for which getOnlyUri gives nothing usable are skipped and cannot stop the
			// walk.
			if (pcOnlyNumber == null || pcOnlyNumber.trim().equals(""))
			{
				continue;
			}
			
			PresenceInfo lpresInfo = pres.get(pcOnlyNumber);
			if (lpresInfo != null && lpresInfo.relation == EN_CAPQ_PRES_ACTIVE)
			{
				// A non-zero result from updateContactPhoto2 clears the cached icon, so the next
				// notification carrying an MD5 is seen as a change and retries the photo.
				if (SysApi.PhoneUtils.compareUri(sipNumber, strNumber)
						&& ContactsManager.getInstance().updateContactPhoto2(boPhone.getContactId(), lpresInfo.iconPath) != 0)
				{
					clearBuddyIcon(pcOnlyNumber);
					LogApi.d(LOG_TAG, "multiPhoneOnContact update photo failed, contactId = " + boPhone.getContactId()
							+ ", strNumber = " + strNumber + ", pcOnlyNumber = " + pcOnlyNumber);
				}
				return;
			}
		}
	}

	/**
	 * Returns true when the file named by the last path segment opens and closes; the decoded
	 * bitmap replaces myIcon even if decoding yields null. The file is always looked up in the
	 * app's private files directory, never at the full path.
	 */
	final boolean updateMyIcon(String iconPath)
	{
		LogApi.d(LOG_TAG, "updateMyIcon:newMyIconDir = " + iconPath);
		if (iconPath == null || iconPath.trim().equals(""))
		{
			LogApi.d(LOG_TAG, "newMyIconDir is null.");
			return false;
		}
		
		String fileName = iconPath;
		// Only the part after the last slash is kept, so "/a/b/icon.png" becomes "icon.png".
		if (fileName.lastIndexOf("/") > 0)
		{
			fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
		}
		LogApi.d(LOG_TAG, "filename:" + fileName);
		
		FileInputStream fStream;
		try
		{
			fStream = context.openFileInput(fileName);
		}
		catch (FileNotFoundException e)
		{
			LogApi.e(LOG_TAG, "updateMyIcon Exception " + e);
			return false;
		}
		
		if (fStream == null)
		{
			LogApi.d(LOG_TAG, "open input is null.");
			return false;
		}
		
		myIcon = BitmapFactory.decodeStream(fStream);
		try
		{
			fStream.close();
		}
		catch (IOException e)
		{
			LogApi.e(LOG_TAG, "updateMyIcon close file failed, Exception " + e);
			return false;
		}
		LogApi.d(LOG_TAG, "updateMyIcon success.");
		return true;
	}

	/**
	 * Replaces myInfo with a blank entry and clears myIcon. The number comes from currentUser when
	 * set, otherwise from the login config; myUri is recomputed only for a non-empty number and
	 * otherwise keeps its earlier value.
	 */
	final void resetMyInfo()
	{
		myInfo = null;
		myIcon = null;
		myInfo = new MyInfoEntry();
		if (currentUser != null && !currentUser.trim().equals(""))
		{
			myInfo.setNumber(currentUser);
		}
		else
		{
			myInfo.setNumber(getCurrentUserUri());
		}
		myInfo.setStatus(0);
		myInfo.setHomePage(null);
		myInfo.setSocialNetwork(null);
		myInfo.setNickName(null);
		myInfo.setNote(null);
		myIcon = null;
		if (!TextUtils.isEmpty(myInfo.getNumber()))
		{
			myUri = SciCfg.adjustNumberToUriX(myInfo.getNumber());
		}
	}

	/**
	 * Reloads pres from the presence table, one PresenceInfo per row keyed by the row's only
	 * number; a later row with the same key replaces an earlier one.
	 */
	private void initPresAll()
	{
		pres.clear();
		Cursor cursor = null;
		try
		{
			cursor = context.getContentResolver().query(CapabilityProvider.PRESENCE_URI, null, null, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				int indColOnlyNumber = cursor.getColumnIndex("only_number");
				int indColSipNumber = cursor.getColumnIndex("sip_number");
				int indColRelation = cursor.getColumnIndex("relation");
				int indColGroup = cursor.getColumnIndex("sGroup");
				int indColDeviceType = cursor.getColumnIndex("ideviceType");
				int indColAutoDiscoveryFlag = cursor.getColumnIndex("autoDiscoveryFlag");
				int indColIconPath = cursor.getColumnIndex("iconPath");
				int indColIconEtag = cursor.getColumnIndex("iconEtag");
				int indColIconMD5 = cursor.getColumnIndex("iconMD5");
				int indColHDIconPath = cursor.getColumnIndex("HDIconPath");
				int indColHDIconEtag = cursor.getColumnIndex("HDIconEtag");
				int indColNickName = cursor.getColumnIndex("nickName");
				int indColNoteName = cursor.getColumnIndex("noteName");
				int indColHomePage = cursor.getColumnIndex("homePage");
				int indColSocialNetwork = cursor.getColumnIndex("socialNetwork");
				int indColNote = cursor.getColumnIndex("note");
				int indColRead = cursor.getColumnIndex("bRead");
				do
				{
					String onlyNumber = cursor.getString(indColOnlyNumber);
					String sipNumber = cursor.getString(indColSipNumber);
					// An empty only_number column is rebuilt from sip_number; if that is empty too
					// the row is skipped. A continue inside do-while still evaluates moveToNext,
					// so the scan goes on with the next row.
					if (onlyNumber.equals("") && (onlyNumber = SysApi.PhoneUtils.getOnlyUri(sipNumber)).equals(""))
					{
						LogApi.e("HRCS", "initPresAll onlyNumber is empty, sipNumber = " + sipNumber);
						continue;
					}
					
					PresenceInfo lpresInfo = new PresenceInfo();
					lpresInfo.onlyNumber = onlyNumber;
					lpresInfo.sipNumber = sipNumber;
					lpresInfo.relation = cursor.getInt(indColRelation);
					lpresInfo.group = cursor.getString(indColGroup);
					lpresInfo.deviceType = cursor.getInt(indColDeviceType);
					lpresInfo.autoDiscoveryFlag = cursor.getInt(indColAutoDiscoveryFlag);
					lpresInfo.iconPath = cursor.getString(indColIconPath);
					lpresInfo.iconEtag = cursor.getString(indColIconEtag);
					lpresInfo.iconMD5 = cursor.getString(indColIconMD5);
					lpresInfo.hdIconPath = cursor.getString(indColHDIconPath);
					lpresInfo.hdIconEtag = cursor.getString(indColHDIconEtag);
					lpresInfo.nickName = cursor.getString(indColNickName);
					lpresInfo.noteName = cursor.getString(indColNoteName);
					lpresInfo.homePage = cursor.getString(indColHomePage);
					lpresInfo.socialNetwork = cursor.getString(indColSocialNetwork);
					lpresInfo.note = cursor.getString(indColNote);
					// The read flag is stored as an integer column; any non-zero value means read.
					lpresInfo.read = cursor.getInt(indColRead) != 0;
					pres.put(onlyNumber, lpresInfo);
				} while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			LogApi.e(LOG_TAG, "initPresAll Exception " + e);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Reloads capabilities from the capability table with the same key rules as initPresAll; an
	 * exception ends the load and keeps the entries read before it.
	 */
	private void initCapabilities()
	{
		capabilities.clear();
		Cursor cursor = null;
		try
		{
			cursor = context.getContentResolver().query(CapabilityProvider.CAPABILITY_URI, null, null, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				int indColOnlyNumber = cursor.getColumnIndex("only_number");
				int indColSipNumber = cursor.getColumnIndex("sip_number");
				int indColActiveStatus = cursor.getColumnIndex("iActiveStatus");
				int indColRCSType = cursor.getColumnIndex("iRCSType");
				int indColLastCheckTime = cursor.getColumnIndex("iLastCheckTime");
				int indColIm = cursor.getColumnIndex("bIsSuptIm");
				int indColFt = cursor.getColumnIndex("bIsSuptFt");
				int indColIs = cursor.getColumnIndex("bIsSuptIs");
				int indColVs = cursor.getColumnIndex("bIsSuptVs");
				int indColSp = cursor.getColumnIndex("bIsSuptSp");
				int indColDp = cursor.getColumnIndex("bIsSuptDp");
				int indColMt = cursor.getColumnIndex("bIsSuptMt");
				int indColCs = cursor.getColumnIndex("bIsSuptCs");
				int indColAc = cursor.getColumnIndex("bIsSuptAc");
				int indColVc = cursor.getColumnIndex("bIsSuptVc");
				int indColSms = cursor.getColumnIndex("bIsSuptSms");
				int indColLs = cursor.getColumnIndex("bIsSuptLs");
				int indColNab = cursor.getColumnIndex("bIsSuptNab");
				int indColPs = cursor.getColumnIndex("bIsSuptPs");
				int indColFTvHTTP = cursor.getColumnIndex("bIsSuptFTvHTTP");
				int indColBarCycle = cursor.getColumnIndex("bIsSuptBarCycle");
				do
				{
					String onlyNumber = cursor.getString(indColOnlyNumber);
					String sipNumber = cursor.getString(indColSipNumber);
					if (onlyNumber.equals("") && (onlyNumber = SysApi.PhoneUtils.getOnlyUri(sipNumber)).equals(""))
					{
						LogApi.e("HRCS", "initCapabilities onlyNumber is empty, sipNumber = " + sipNumber);
						continue;
					}
					
					CapabilityInfo boCapability = new CapabilityInfo();
					boCapability.setState(4);
					boCapability.setOnlyNumber(onlyNumber);
					boCapability.setSipNumber(sipNumber);
					boCapability.setActiveStatus(cursor.getInt(indColActiveStatus));
					boCapability.setUserType(cursor.getInt(indColRCSType));
					boCapability.setLastCheckTime(cursor.getLong(indColLastCheckTime));
					boCapability.setSuptIm(cursor.getInt(indColIm) != 0);
					boCapability.setSuptFt(cursor.getInt(indColFt) != 0);
					boCapability.setSuptIs(cursor.getInt(indColIs) != 0);
					boCapability.setSuptVs(cursor.getInt(indColVs) != 0);
					boCapability.setSuptSp(cursor.getInt(indColSp) != 0);
					boCapability.setSuptDp(cursor.getInt(indColDp) != 0);
					boCapability.setSuptMt(cursor.getInt(indColMt) != 0);
					boCapability.setSuptCs(cursor.getInt(indColCs) != 0);
					boCapability.setSuptAc(cursor.getInt(indColAc) != 0);
					boCapability.setSuptVc(cursor.getInt(indColVc) != 0);
					boCapability.setSuptSms(cursor.getInt(indColSms) != 0);
					boCapability.setSuptLs(cursor.getInt(indColLs) != 0);
					boCapability.setSuptNab(cursor.getInt(indColNab) != 0);
					boCapability.setSuptPs(cursor.getInt(indColPs) != 0);
					boCapability.setSuptFTvHTTP(cursor.getInt(indColFTvHTTP) != 0);
					boCapability.setSuptBarCycle(cursor.getInt(indColBarCycle) != 0);
					capabilities.put(onlyNumber, boCapability);
				} while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			LogApi.e(LOG_TAG, "initCapabilities Exception " + e);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Rebuilds recommends from the presence cache, so it must run after initPresAll and
	 * initCapabilities. initPhones first refreshes ContactsManager's indexes, which addRecommend
	 * uses to skip phone-book numbers; strangers are dropped and ids restart at -11.
	 */
	private void initRecommends()
	{
		ContactsManager.getInstance().initPhones();
		nextId = -11L;
		recommends.clear();
		stranger.clear();
		strangerId.clear();
		for (Object pcOnlyUri : pres.keySet())
		{
			addRecommend((String)pcOnlyUri);
		}
	}

	/**
	 * Returns the user part of the configured user name in URI form, or null when no user name is
	 * configured.
	 */
	private static String getCurrentUserUri()
	{
		SciLoginUserInfo curUserInfo = SciCfg.getCurUserInfo();
		if (curUserInfo == null || curUserInfo.userName == null || curUserInfo.userName.trim().equals(""))
		{
			LogApi.d(LOG_TAG, "getCurUserName scUserInfo is null");
			return null;
		}
		return SciCfg.getUriUserPart(SciCfg.adjustNumberToUriX(curUserInfo.userName));
	}

	/**
	 * Falls back to the whole input when SciCfg finds no user part, so an input without one is
	 * returned as it came.
	 */
	static String toUriUserPart(String uri)
	{
		String userPart = SciCfg.getUriUserPart(uri);
		return !TextUtils.isEmpty(userPart) ? userPart : uri;
	}

	/**
	 * Scans every phone row in the system contacts and maps each only-uri to its formatted number.
	 * Numbers sharing an only-uri keep the last row's number, numbers without one are left out,
	 * and a query error returns what was collected so far.
	 */
	final HashMap getPhoneBookNumbers()
	{
		HashMap phoneBookNumbers = new HashMap();
		Cursor cursor = null;
		try
		{
			cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] { "data1" }, null, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				int indColData = cursor.getColumnIndex("data1");
				do
				{
					String strNumber = SysApi.PhoneUtils.phoneNumFomat(cursor.getString(indColData));
					String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
					if (pcOnlyUri != null && !pcOnlyUri.trim().equals(""))
					{
						phoneBookNumbers.put(pcOnlyUri, strNumber);
					}
				} while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			LogApi.e(LOG_TAG, "getPhoneBookNumbers Exception " + e);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return phoneBookNumbers;
	}

	/**
	 * Builds a presence table row from a cached PresenceInfo; null input gives null. Static so the
	 * callback tasks can call it through the class.
	 */
	private static ContentValues presenceToValues(String pcOnlyUri, PresenceInfo boPresence)
	{
		if (boPresence == null)
		{
			LogApi.d(LOG_TAG, "getPresenceValues presInfo is null.");
			return null;
		}
		
		ContentValues loContentValues = new ContentValues();
		loContentValues.put("only_number", pcOnlyUri);
		loContentValues.put("sip_number", boPresence.sipNumber);
		loContentValues.put("relation", Integer.valueOf(boPresence.relation));
		loContentValues.put("sGroup", boPresence.group);
		loContentValues.put("ideviceType", Integer.valueOf(boPresence.deviceType));
		loContentValues.put("autoDiscoveryFlag", Integer.valueOf(boPresence.autoDiscoveryFlag));
		loContentValues.put("iconPath", boPresence.iconPath);
		loContentValues.put("iconEtag", boPresence.iconEtag);
		loContentValues.put("iconMD5", boPresence.iconMD5);
		loContentValues.put("HDIconPath", boPresence.hdIconPath);
		loContentValues.put("HDIconEtag", boPresence.hdIconEtag);
		loContentValues.put("nickName", boPresence.nickName);
		loContentValues.put("noteName", boPresence.noteName);
		loContentValues.put("homePage", boPresence.homePage);
		loContentValues.put("SocialNetwork", boPresence.socialNetwork);
		loContentValues.put("note", boPresence.note);
		loContentValues.put("bRead", Boolean.valueOf(boPresence.read));
		return loContentValues;
	}

	/**
	 * Adds a recommend for one key only when every check passes: not in the phone book, a cached
	 * capability with a SIP number, not the user's own URI, RCS type USER_TYPE_RCS or
	 * USER_TYPE_RCS_RCSE, and a presence entry. Any failed check returns without a change.
	 */
	public void addRecommend(String pcOnlyUri)
	{
		if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) return;
		ArrayList contactIds = getContactPhoneIds(pcOnlyUri);
		if (contactIds != null) return; 
		
		CapabilityInfo boCapability = capabilities.get(pcOnlyUri);
		if (boCapability == null)
		{
			LogApi.d(LOG_TAG,"addRecommend boCapability is null, only_number = " + pcOnlyUri);
			return;
		}
		
		String sipNumber = boCapability.getSipNumber();
		if (sipNumber == null)
		{
			LogApi.d(LOG_TAG, "addRecommend sip_number is null, only_number = " + pcOnlyUri);
			return;
		}
		
		if (SysApi.PhoneUtils.compareUri(sipNumber, myUri))
		{
			/**
			 * if recommend is myself, do not show recommend list.
			 */
			return;
		}
		
		int iCapType = boCapability.getUserType();
		if ((iCapType != USER_TYPE_RCS) && (iCapType != USER_TYPE_RCS_RCSE))
		{
			return;
		}
		
		PresenceInfo lpresInfo = pres.get(pcOnlyUri);
		if (lpresInfo == null)
		{
			LogApi.d(LOG_TAG, "addRecommend presInfo is null, only_number = " + pcOnlyUri + " uri = " + sipNumber);
			return;
		}
		
		int iFriendRelation = lpresInfo.relation;
		long handle = lpresInfo.handle;
		// Qualifies on relation pending, active or waiting, or on any non-zero handle. It always
		// takes a fresh id and replaces any existing entry, and initRecommends clears the maps
		// before calling it.
		if (EN_CAPQ_PRES_PENDING == iFriendRelation || EN_CAPQ_PRES_ACTIVE == iFriendRelation || EN_CAPQ_PRES_WAITING == iFriendRelation || 0L != handle)
		{
			String userPart = toUriUserPart(sipNumber);
			String dispName = lpresInfo.nickName;
			if (dispName == null || dispName.trim().equals(""))
			{
				dispName = userPart;
			}
			
			long newID = nextId--;
			RcsContact boPhoneTmp = new RcsContact(newID, pcOnlyUri, userPart, dispName, lpresInfo.read);					
			recommends.put(pcOnlyUri, boPhoneTmp);
			strangerId.put(newID, pcOnlyUri);
			
			LogApi.d(LOG_TAG, "addRecommend uri = " + sipNumber + ", only_number = " + pcOnlyUri);
		}
	}
	
	/**
	 * Registers a number found in neither the recommend nor the stranger map as a stranger with a
	 * fresh temporary id; duplicates and numbers without an only-uri are ignored.
	 */
	public void addStranger(String strNumber){
		/**
		 * add a unidentified number stranger!
		 */
		String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
		if (pcOnlyUri == null || pcOnlyUri.trim().equals(""))
		{
			return;
		}
		if ((this.recommends.get(pcOnlyUri) != null)||(this.stranger.get(pcOnlyUri) != null)) 
		{
			return;
		}
		
		long newID = nextId--;
		long newRawContactId = newID;
		long newContactId = newRawContactId;
		strNumber = toUriUserPart(strNumber);
		// Id, raw contact id and contact id are all the temporary id, so rmvRecommend finds the
		// strangerId key through getContactId. Name and sort key are empty, type is 0 and photo id
		// is 1L.
		PhoneRecord boPhone = new PhoneRecord(newID, newContactId, newRawContactId, strNumber, "", 0, "", 1L);
		
		this.strangerId.put(newID, pcOnlyUri);
		this.stranger.put(pcOnlyUri, boPhone);
	}
	
	/**
	 * Returns NO_NET_ACCESS (2) when SysApi reports network type 4, CONNECT_SERVER_FAILED (3) when
	 * the server login status is not 1, and ZOK (0) otherwise; the network check wins when both
	 * apply.
	 */
	public int checkNetStaus()
	{
		if (4 == SysApi.NetUtils.getNetworkType(context))
		{
			return NO_NET_ACCESS;
		}
		return SciSys.getServerLoginStatus() != 1 ? CONNECT_SERVER_FAILED : ZOK;
	}

	/**
	 * Deletes the buddy's normal and HD icon files, blanks the five icon fields in the cache and
	 * queues the blanked row for the presence table. Unknown keys are only logged.
	 */
	public void clearBuddyIcon(String pcOnlyUri)
	{
		LogApi.d(LOG_TAG, "clearIcon enter, pcOnlyUri = " + pcOnlyUri);
		
		PresenceInfo lpresInfo = pres.get(pcOnlyUri);
		if (lpresInfo == null)
		{
			LogApi.d(LOG_TAG, "clearIcon presInfo = null, pcOnlyUri = " + pcOnlyUri);
			return;
		}
		
		FileUtils.deleteFile(lpresInfo.iconPath);
		FileUtils.deleteFile(lpresInfo.hdIconPath);
		
		lpresInfo.iconPath = "";
		lpresInfo.iconEtag = "";
		lpresInfo.iconMD5 = "";
		lpresInfo.hdIconPath = "";
		lpresInfo.hdIconEtag = "";
		
		pres.put(pcOnlyUri, lpresInfo);
		ContentValues values = presenceToValues(pcOnlyUri, lpresInfo);
		if (values != null)
		{
			enqueueInsert(CapabilityProvider.PRESENCE_URI, values);
		}
	}

	/**
	 * close the instance
	 */
	public void close()
	{
		// With both instance and currentUser cleared, the next getInstance builds a fresh
		// instance; the receivers stay off until createInstance registers them again.
		instance = null;
		currentUser = null;
		LocalBroadcastManager.getInstance(context).unregisterReceiver(loginStatusReceiver);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(messageFailedReceiver);
	}

	/**
	 * Passes the caller's handle through and formats the number first; any non-zero SciCapq result
	 * becomes 1.
	 */
	public int delPresenceRules(long handle, String remoteParty)
	{
		return SciCapq.delPresenceRules(handle, SysApi.PhoneUtils.phoneNumFomat(remoteParty))==0?0:1;
	}

	/**
	 * Atomic test-and-set: while no timer is pending it returns true to one caller and leaves the
	 * flag false, so every later caller gets false until the timer task resets it.
	 */
	private boolean claimBatchTimer()
	{
		synchronized (pendingOps)
		{
			boolean idle = batchTimerIdle.booleanValue();
			batchTimerIdle = Boolean.valueOf(false);
			return idle;
		}
	}

	/**
	 * queue an insert and write the queued operations in one batch 30 seconds later.
	 */
	private void enqueueInsert(Uri loUri, ContentValues values){
		synchronized (pendingOps)
		{
			pendingOps.add(ContentProviderOperation.newInsert(loUri).withValues(values).build());
		}
		 
		// batchTimerIdle is true while no timer is pending. The first insert sets it false and
		// starts the timer; later inserts within the 30 s only append to pendingOps.
		if (claimBatchTimer())
		{
			// Each batch gets its own java.util.Timer, whose thread runs the task once after 30000
			// ms.
			new Timer().schedule(new TimerTask()
			{
				public void run(){
						ArrayList ops;
						synchronized (pendingOps)
						{
							// The list is copied and emptied under the lock, so inserts made while
							// applyBatch runs go into the next batch rather than this one.
							ops = new ArrayList(pendingOps);
							pendingOps.clear();
							// This is reset before the batch is applied, so an insert arriving
							// after this point starts a new 30 s timer.
							batchTimerIdle = Boolean.valueOf(true);
						}
						if(ops.size() > 0){
							try{
								// All queued operations go out in one applyBatch. On
								// RemoteException or OperationApplicationException the error is
								// logged and the operations taken from the list are dropped, not
								// retried.
								context.getContentResolver().applyBatch(CapabilityProvider.AUTHORITY, ops);
							}catch (RemoteException e){
								LogApi.e(LOG_TAG, "enqueueInsert Exception " + e);
							}catch (OperationApplicationException e){
								LogApi.e(LOG_TAG, "enqueueInsert Exception " + e);
							}
						}
					}
			}, 30000L);
		}
	}

	/**
	 * Looks the key up in ContactsManager's uri index; a null result means the number is not in
	 * the phone book, which several methods use as their contact test.
	 */
	static ArrayList getContactPhoneIds(String uri)
	{
		ContactsManager boContactsManager = ContactsManager.getInstance();
		ConcurrentHashMap uriIndex = boContactsManager.getUriIndex();
		
		ArrayList pcPhoneIds = (ArrayList)uriIndex.get(uri);
		return pcPhoneIds;
	}
	
	/**
	 * Null and empty strings are returned unchanged; anything else goes through
	 * SciSys.encryptData, which the log lines use for personal text.
	 */
	static String encryptText(String inStr){
		if(inStr != null && inStr.length() > 0){
			return SciSys.encryptData(inStr);
		}else{			
			return inStr;
		}			
	}
	
	/**
	 * Returns the live map itself, so callers see later updates and their changes reach the cache.
	 */
	public ConcurrentHashMap getCapabilities(){
		return this.capabilities;
	}

	public boolean getDispControl(long type){
		return SciCapq.getDispControl(type);
	}
	
	/**
	 * Deletes matching rows at once through a one-operation applyBatch, unlike inserts, which wait
	 * for the batch timer; errors are logged and ignored.
	 */
	private void deleteFromDb(Uri tableUri,String where,String[] whereArgs){
		ArrayList dbOps = new ArrayList();
		ContentProviderOperation.Builder dbOp = ContentProviderOperation.newDelete(tableUri);
		dbOp.withSelection(where, whereArgs);
		dbOps.add(dbOp.build());
		try{
			ContentProviderResult[] results = context.getContentResolver().applyBatch(CapabilityProvider.AUTHORITY, dbOps); 
			LogApi.d(LOG_TAG, "deleteFromDB end applyBatch refuseBuddyforCAB, there are ops delete success!---CAB " 
					+ results.length + "/" + dbOps.size());
		}catch (RemoteException e){
			LogApi.e(LOG_TAG, "deleteFromDB Exception " + e);
		}catch (OperationApplicationException e){
			LogApi.e(LOG_TAG, "deleteFromDB Exception2 " + e);
		}
	}

	protected static boolean getIsSuptPrvStatus()
	{
		return suptPrvStatus;
	}
	
	/**
	 * Null when no icon file has been loaded or set yet.
	 */
	public Bitmap getMyIcon()
	{
		return this.myIcon;
	}
	
	/**
	 * get my information class instance.
	 * 
	 * @return my information class instance.
	 */
	public MyInfoEntry getMyInfo()
	{
		return this.myInfo;
	}

	/**
	 * Counts recommends whose read flag is false; null values are skipped.
	 */
	public int getNotReadNum()
	{
		int notReadNum = 0;
		for (Iterator it = recommends.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry)it.next();
			RcsContact boRecommend = (RcsContact)entry.getValue();
			if(boRecommend != null){
				if (boRecommend.isRead()){
					continue;
				}
				notReadNum++;
			}
		}
		LogApi.d(LOG_TAG, "getNotReadNum notReadNum is " + notReadNum);
		return notReadNum;
	}
	
	/**
	 * Returns the live presence map; messageFailedReceiver writes through it.
	 */
	public ConcurrentHashMap getPres()
	{
		return pres; 
	}

	/**
	 * Always asks with handle 0 and a formatted number; the result is 0 on success, otherwise 1.
	 */
	public int getPresenceRules(String remoteParty)
	{
		return SciCapq.getPresenceRules(0L, SysApi.PhoneUtils.phoneNumFomat(remoteParty))==0?0:1;
	}
	
	/**
	 * get my recommend contacts list.
	 * 
	 * @return recommend contacts list.
	 */
	public List getRecommendList()
	{
		// Phone-book numbers are read fresh on each call, so a buddy saved to contacts since it
		// was recommended is filtered out here before recommends is rebuilt.
		HashMap phoneBookNumbers = getPhoneBookNumbers();
		List recommendList = new ArrayList();
		
		for (Iterator it = recommends.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry)it.next();
			RcsContact boRecommend = (RcsContact)entry.getValue();
			if(boRecommend == null){
				LogApi.d(LOG_TAG, "getRecommendList boRecommend is null.");
				continue;
			}
			
			// The recommend's sort key is used as the key into capabilities and pres; entries
			// missing from either map are left out of the list.
			String only_number = boRecommend.getSortKey();
			CapabilityInfo capability = capabilities.get(only_number);
			if (capability == null)
			{
				LogApi.d(LOG_TAG, "getRecommendList boCapability is null, pcOnlyUri = " + only_number);
				continue;
			}
			PresenceInfo presInfo = pres.get(only_number);
			if (presInfo == null)
			{
				LogApi.d(LOG_TAG, "getRecommendList presInfo is null, pcOnlyUri = " + only_number);
				continue;
			}
			
			if (phoneBookNumbers.containsKey(only_number))
			{
				LogApi.d(LOG_TAG, "getRecommendList strNumber in contact, pcOnlyUri = " + only_number);
				continue;
			}
			
			// Entries that pass get the current capability and presence attached before they are
			// listed.
			PresenceDetail pd = PresenceInfo.toPresenceDetail(presInfo);			
			boRecommend.setCapability(capability);
			boRecommend.setPresence(pd);			
			
			recommendList.add(boRecommend);
		}
		
		// Sorted by sort key in natural String order through RecommendComparator.
		Collections.sort(recommendList, new RecommendComparator());
		phoneBookNumbers.clear();
		return recommendList;
	}
	
	public int getRecommendNum()
	{
		return recommends.size();
	}

	public ConcurrentHashMap getRecommends()
	{
		return recommends;
	}


	public ConcurrentHashMap getStranger()
	{
		return stranger;
	}
	
	public ConcurrentHashMap getStrangerId()
	{
		return strangerId;
	}
	
	/**
	 * Synchronized lazy access that builds the instance on first use. It can return null:
	 * initInstance leaves instance unset when the user equals currentUser.
	 */
	public static synchronized CapabilityApi getInstance(Context context)
	{
		if (instance == null)
		{
			initInstance(context);
		}
		return instance;
	}	
	
	/**
	 * Lists phone-book numbers in sort_key order that belong to RCS buddies of type USER_TYPE_RCS
	 * or USER_TYPE_RCS_RCSE and are not blocked; each only-uri appears once, taken from its first
	 * row.
	 */
	public List getWhoCanSeeMeList(){
		List wcsmList = new ArrayList();
		
		Cursor cursor = null;
		
		String selection = null;
		String[] selectionArgs = null;
		String order = "sort_key asc";
		
		HashMap tmp = new HashMap();
		try{
			cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, selection, selectionArgs, order);
			if (cursor != null && cursor.moveToFirst()){
				int indColId = cursor.getColumnIndex("_id");
				int indColContactId = cursor.getColumnIndex("contact_id");
				int indColRawContactId = cursor.getColumnIndex("raw_contact_id");
				int indColData  = cursor.getColumnIndex("data1");
				int indColName = cursor.getColumnIndex ("display_name");
				int indColType = cursor.getColumnIndex("data2");
				int indColSortKey = cursor.getColumnIndex("sort_key");
				int indColPhotoId = cursor.getColumnIndex("photo_id");
				do{
					String strNumber = cursor.getString(indColData);
					strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
					String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);	
					{
						// tmp records the keys already listed, so a second phone row with the same
						// number is skipped.
						if ((pcOnlyUri == null) || (pcOnlyUri.trim().equals("")) || tmp.get(pcOnlyUri) != null)
							continue;						
					}
					
					CapabilityInfo capability = capabilities.get(pcOnlyUri);
					{
						if (capability == null)
						{
							LogApi.d(LOG_TAG, "getWhoCanSeeMeList boCapability is null , strNumber = " + strNumber + ", pcOnlyUri = " + pcOnlyUri);
							continue;
						}
						int type = capability.getUserType();
						if (type != USER_TYPE_RCS && type != USER_TYPE_RCS_RCSE)
						{
							LogApi.d(LOG_TAG, "getWhoCanSeeMeList type != USER_TYPE_RCS , strNumber = " + strNumber + ", pcOnlyUri = " + pcOnlyUri);
							continue;
						}
					}
					
					PresenceInfo lpresInfo = pres.get(pcOnlyUri);
					{
						// Numbers with no presence entry still qualify; only relation
						// EN_CAPQ_PRES_BLOCK excludes a number.
						if ((lpresInfo != null) && (lpresInfo.relation == EN_CAPQ_PRES_BLOCK))
						{
							LogApi.d(LOG_TAG, "getWhoCanSeeMeList iFriendRelation =  EN_CAPQ_PRES_BLOCK, strNumber = " + strNumber + ", pcOnlyUri = " + pcOnlyUri);
							continue;
						}
					}

					long id = cursor.getLong(indColId);
					long contactId = cursor.getLong(indColContactId);
					long rawContactId = cursor.getLong(indColRawContactId);
					String name = cursor.getString(indColName);
					int type = cursor.getInt(indColType);
					String sortKey = cursor.getString(indColSortKey);
					long photoId = cursor.getLong(indColPhotoId);
					PhoneRecord boPhone = new PhoneRecord(id, contactId, rawContactId, strNumber, name, type, sortKey, photoId);					
					boPhone.setCapability(capability);
					boPhone.setPresence(PresenceInfo.toPresenceDetail(lpresInfo));
					
					wcsmList.add(boPhone);	
					tmp.put(pcOnlyUri, pcOnlyUri);
					} while (cursor.moveToNext());				
			}
		}catch (Exception e){
			LogApi.e(LOG_TAG, "getWhoCanSeeMeList Exception " + e);
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
		tmp.clear();
		
		return wcsmList;
	}
	
	/**
	 * Looks the phone up through ContactApi by the given number and broadcasts it as the "phone"
	 * extra; when no phone is found, nothing is sent.
	 */
	private void sendPhoneInfoChange(String pcOnlyUri)
	{
		Intent intent = new Intent("com.huawei.rcs.contact.PHONEINFO_CHANGED");
		Phone phone = ContactApi.getPhone(pcOnlyUri);
		if (phone == null)
		{
			LogApi.e("HRCS", "sendNewInterfaceBroadcast phone is null, number = " + pcOnlyUri);
			return;
		}

		intent.putExtra("phone", phone);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * set read flag
	 */
	public int setReadFlag(String strNumber, boolean bReadFlag)
	{
		LogApi.d(LOG_TAG, "phoneNumber = " + strNumber + ", bReadFlag = " + bReadFlag);
		// Returns 1 for a number without an only-uri or a presence entry, and 0 when the flag
		// already matches or has been changed and queued.
		int iResult = 1;
		strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
		String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
		{
			if ((pcOnlyUri == null) || (pcOnlyUri.trim().equals("")))
			{
				return iResult;
			}
		}

		PresenceInfo lpresInfo = pres.get(pcOnlyUri);
		if (lpresInfo == null)
		{
			LogApi.d(LOG_TAG, "setReadFlag presInfo is null, phoneNumber = " + strNumber + ", pcOnlyNumber = " + pcOnlyUri);
			return iResult;
		}
		
		if (lpresInfo.read == bReadFlag)
		{
			return 0;
		}

		lpresInfo.read = bReadFlag;
		pres.put(pcOnlyUri, lpresInfo);
		
		
		// The recommend's own copy of the flag is kept in step, so getNotReadNum reflects the
		// change at once.
		RcsContact lboRecommendItem = this.recommends.get(pcOnlyUri);		
		if (lboRecommendItem != null) {
			lboRecommendItem.setRead(bReadFlag);
			this.recommends.put(pcOnlyUri, lboRecommendItem);
		}

		ContentValues values = presenceToValues(pcOnlyUri, lpresInfo);
		if (values == null)
		{
			return iResult;
		}

		// Persisted through the 30-second batch, so the table lags behind the cache until the
		// timer fires.
		enqueueInsert(CapabilityProvider.PRESENCE_URI, values);
		return 0;
	}

	/**
	 * create the instance for the current user.
	 */
	private static void initInstance(Context context)
	{
		// Skips rebuilding when the logged-in user equals currentUser. For a new user it records
		// the name and points CapabilityProvider at that user's database before the constructor
		// reads it; with no user name the instance is still built, without calling initDatabase.
		String uriName = getCurrentUserUri();
		if (uriName != null && !uriName.trim().equals("")) 
		{
			if (uriName.equals(currentUser))
			{
				return;
			}
			
			currentUser = uriName;
			CapabilityProvider.initDatabase(context, uriName);
		}
		instance = new CapabilityApi(context);
	}
	
	/**
	 * check if support CAB(collaboration address book) discovery function.
	 */
	public static boolean supportCabDiscovery()
	{
		return SciCapq.supportCabDiscovery();
	}
	
	/**
	 * add black list buddy on IF(interface) server.
	 * 
	 * @param phoneNumber : phone number
	 * @param noteName : note name
	 * @return 0 : success
	 * 		   1 : fail
	 * 		   2 or 3 : network status
	 */
	public int addBlkBuddy(String phoneNumber, String noteName)
	{
		phoneNumber = SysApi.PhoneUtils.phoneNumFomat(phoneNumber);
		// A network problem returns the checkNetStaus code itself, 2 or 3, before any server call
		// is made.
		int result = this.checkNetStaus();
		if (result != ZOK)
		{
			return result;
		}
		
		// Handle 0, the formatted number and the note name go straight to SciCapq; any non-zero
		// result becomes ZFAILED.
		int loResult = SciCapq.addBlkBuddy(0L, phoneNumber, noteName);
		if (loResult == 0)
		{
			return 0;
		}
		
		return ZFAILED;
	}
	
	/**
	 * add buddy on IF(interface) server.
	 * 
	 * @param phoneNumber : phone number. 
	 * @return 0 : success
	 * 		   1 : fail
	 * 		   2 or 3 : network status
	 */
	public int addBuddy(String phoneNumber)
	{
		phoneNumber = SysApi.PhoneUtils.phoneNumFomat(phoneNumber);
		int result = this.checkNetStaus();
		if (result != ZOK)
		{
			return result;
		}
		// The buddy goes into RCS_GRP, with the formatted number passed for both of the last two
		// arguments.
		int loResult = SciCapq.addBuddy(0L, RCS_GRP, phoneNumber, phoneNumber);
		if (loResult == 0)
		{
			return 0;
		}
		
		return ZFAILED;
	}

	/**
	 * add a group on IF(interface) server.
	 * 
	 * @param szGroup : group name.
	 * @param szGroupName : group name. 
	 * @return 0 : success
	 * 		   1 : fail
	 * 		   2 or 3 : network status
	 */
	public int addGrp(String szGroup, String szGroupName)
	{
		int result = this.checkNetStaus();
		if (result != ZOK)
		{
			return result;
		}
		
		// Group id and name go unchanged to SciCapq with handle 0; any non-zero result becomes
		// ZFAILED.
		int loResult = SciCapq.addGrp(0L, szGroup, szGroupName);
		if (loResult == 0)
		{
			return 0;
		}
		
		return ZFAILED;
	}
	
	/**
	 * create RCS SA instance.
	 * 
	 * @param context : the context.
	 */
	public static synchronized void createInstance(Context context){
		// Initialises SciCapq and CapqUtil, registers both static receivers, then builds the
		// instance for the last logged-in user. A failed capqInital is only logged; with no last
		// user, no instance is built here and getInstance or a later connected status builds it.
		int iResult = SciCapq.capqInital();
		if (iResult != 0)
		{
			LogApi.d(LOG_TAG, "createInstance capqInital failed.");
		}
		
		CapqUtil.createInstance(context);

		LocalBroadcastManager.getInstance(context).registerReceiver(loginStatusReceiver, new IntentFilter(LoginApi.EVENT_LOGIN_STATUS_CHANGED));
		LocalBroadcastManager.getInstance(context).registerReceiver(messageFailedReceiver,new IntentFilter("com.huawei.rcs.MESSAGE_FAILED_OPTION"));

		SciLoginUserInfo curUserInfo = SciLogin.getLastUserInfo();
		String uriName = null;
		if (curUserInfo == null || curUserInfo.userName == null || curUserInfo.userName.trim().equals(""))
	    {
			LogApi.d(LOG_TAG, "getLastUserName scUserInfo is null");
	    }
	    else
	    {
	    	String userNumber = SciCfg.adjustNumberToUriX(curUserInfo.userName);
	    	uriName = SciCfg.getUriUserPart(userNumber);
	    }
	    
	    // currentUser is set even when it is null, so a later initInstance for any real user does
	    // not take the early return.
	    currentUser = uriName;
	    if (currentUser != null && !currentUser.trim().equals("")) 
	    {
	    	CapabilityProvider.initDatabase(context, currentUser);
	    	instance = new CapabilityApi(context);
	    }
	}
	
	/**
	 * Only the CONFIG_MAJOR_SUPPORT_PRV_ACTIVE_STATUS key is handled: "1" turns the flag on, any
	 * other non-null value turns it off, and null leaves it as it was.
	 */
	protected static void setSAConfig(int majorType, int minorType, String value)
	{
		SciLog.logApi(LOG_TAG, "setSAConfig majorType:" + majorType + " minorType:" + minorType + " value:" + value);
		switch(majorType)
		{
		case ContactApi.CONFIG_MAJOR_SUPPORT_PRV_ACTIVE_STATUS:
			if (value == null)
			{
				break;
			}
			
			suptPrvStatus = value.equals("1");
			break;
		}
	}

	/**
	 * optional query a buddy is RCS user or not on IF(interface) server.
	 * 
	 * @param phoneNumber : query number.
	 */
	public void optionQuery(String phoneNumber)
	{
		LogApi.d(LOG_TAG, "optionQuery input phoneNumber:" + phoneNumber);
		phoneNumber = SysApi.PhoneUtils.phoneNumFomat(phoneNumber);
		
		ContactsManager.getInstance();
		String secretaryNumber = ContactsManager.getServiceNumber();
		// Numbers matching ContactsManager's service number are never queried; the check runs on
		// the formatted number before it is cut to its user part.
		if ((secretaryNumber != null) && SysApi.PhoneUtils.compareUri(secretaryNumber, phoneNumber))
		{
			LogApi.d(LOG_TAG, "optionQuery secretary number, no need to send capability query.");
			return;
		}
		
		// The query uses the URI user part, with the country code added only when LoginApi reports
		// that numbers carry one.
		phoneNumber = SciCfg.getUriUserPart(phoneNumber);
		long handle = 0L;
		String name = phoneNumber;
		if (LoginApi.getIsSuptTelNumberWithCountryCode())
        {
			name = CountryCodeUtil.addCountryCodeToNumber(phoneNumber);
        }
		SciCapq.optionQuery(handle, name);
	}

	/**
	 * put buddy Presence rules.
	 * 
	 * @param handle : instance handle.
	 * @param remoteParty : phone number.
	 * @param action : action.
	 */
	public int putPresenceRules(long handle, String remoteParty, int action)
	{
		return SciCapq.putPresenceRules(handle, SysApi.PhoneUtils.phoneNumFomat(remoteParty), action)==0?0:1;
	}
	
	/**
	 * refuse a buddy.
	 * 
	 * @param remoteParty : phone number.
	 * @return 0 : success
	 * 		   1 : fail
	 */
	public int refuseBuddy(String remoteParty)
	{
		remoteParty = SysApi.PhoneUtils.phoneNumFomat(remoteParty);
		
		int loResult = 1;
		String only_number = SysApi.PhoneUtils.getOnlyUri(remoteParty);	
		{
			if ((only_number == null) || (only_number.trim().equals("")))
			{
				return loResult;
			}
		}
	
		// A presence entry with a non-zero handle is dropped locally, its table row deleted at
		// once and its cache entry removed, and counts as success with no server call; otherwise
		// SciCapq.refuseBuddy decides the result. With no presence entry the result stays 1.
		PresenceInfo presInfo = this.pres.get(only_number);		
		if (presInfo != null)
		{
			if (0L != presInfo.handle)
			{
				deleteFromDb(CapabilityProvider.PRESENCE_URI, "only_number =? ", new String[] { only_number });
				pres.remove(only_number);
				loResult = 0;
			}
			else
			{
				long handle = 0L;
				loResult = SciCapq.refuseBuddy(handle, remoteParty);
			}
		}			
			
		// The recommend is removed whatever the outcome above, together with its strangerId entry.
		RcsContact boPhone = this.recommends.get(only_number);
		if (boPhone != null)
		{
			this.strangerId.remove(Long.valueOf(boPhone.getId()));
			this.recommends.remove(only_number);
		}
		
		if (loResult == 0)
		{
			return 0;
		}
		
		return ZFAILED;
	}
	
	/**
	 * request a buddy capabilities.
	 * 
	 * @param phoneNumber : the number.
	 */
	public void requestCapabilities(String phoneNumber)
	{
		LogApi.d(LOG_TAG, "requestCapabilities:" +phoneNumber);
		String number = phoneNumber;
		number = SysApi.PhoneUtils.phoneNumFomat(number);
		
        if (LoginApi.getIsSuptTelNumberWithCountryCode())
        {
            // The country code is added to the formatted number from the line above.
            number = CountryCodeUtil.addCountryCodeToNumber(number);
        }
        LogApi.d("addCountryCodeToNumber", "phoneNumber= " +phoneNumber + "Number= " +number);
		
		ContactsManager.getInstance();
		String secretaryNumber = ContactsManager.getServiceNumber();
		// Here the service-number check runs after the country code is added, while optionQuery
		// checks before changing the number.
		if ((secretaryNumber != null) && SysApi.PhoneUtils.compareUri(secretaryNumber, number))
		{
			LogApi.d(LOG_TAG, "requestCapabilities secretary number, no need to send capability query.");
			return;
		}
		
		long handle = 0L;
		// The query always uses handle 0 and the number in its formatted, possibly country-coded
		// form.
		SciCapq.query(handle, number, true);
	}
	
	/**
	 * remove block list buddy on IF(interface) server.
	 * 
	 * @param remoteParty : phone number.
	 * @return 0 : success
	 * 		   1 : fail
	 * 		   2 or 3 : network status
	 */
	public int rmvBlkBuddy(String remoteParty)
	{
		remoteParty = SysApi.PhoneUtils.phoneNumFomat(remoteParty);
		
		int result = this.checkNetStaus();
		if (result != ZOK)
		{
			return result;
		}
			
		int loResult = SciCapq.rmvBlkBuddy(0L, remoteParty);
		
		if (loResult == 0)
		{
			return 0;
		}
		
		return ZFAILED;
	}
	
	/**
	 * remove a buddy on IF(interface) server.
	 * 
	 * @param remoteParty : phone number.
	 * @return 0 : success
	 * 		   1 : fail
	 * 		   2 or 3 : network status
	 */
	public int rmvBuddy(String remoteParty)
	{
		remoteParty = SysApi.PhoneUtils.phoneNumFomat(remoteParty);	
		
		int result = this.checkNetStaus();
		if (result != ZOK)
		{
			return result;
		}
		int loResult = SciCapq.rmvBuddy(0L, RCS_GRP, remoteParty);
	
		if (loResult == 0)
		{
			return 0;
		}
		
		return ZFAILED;
	}
	
	/**
	 * remove a group on IF(interface) server.
	 * 
	 * @param szGroup : group name.
	 * @return 0 : success
	 * 		   1 : fail
	 * 		   2 or 3 : network status
	 */
	public int rmvGrp(String szGroup)
	{
		int result = this.checkNetStaus();
		if (result != ZOK) 
        {
			return result;
        }
	
		int loResult = SciCapq.rmvGrp(0L, szGroup);
		if(loResult == 0)
		{
			return 0;
		}
		
		return ZFAILED;
	}

	/**
	 * remove recommend.
	 * 
	 * @param strNumber: the number need to the removed recommend.
	 */
	public void rmvRecommend(String strNumber)
	{
		// Removes the key from both the stranger and recommend maps, together with the matching
		// strangerId and photo-cache entries; the argument is used directly as the map key, with
		// no formatting.
		if (strNumber == null || strNumber.trim().equals(""))
		{
			return;
		}
		
		PhoneRecord boStranger = this.stranger.get(strNumber);
		if (boStranger != null)
		{
			ContactsManager.getInstance().removePhotoCache(boStranger.getContactId());
			
			// For strangers the contact id equals the temporary id, as set in addStranger, so this
			// removes the matching strangerId key.
			this.strangerId.remove(Long.valueOf(boStranger.getContactId()));
			this.stranger.remove(strNumber);
		}
		
		RcsContact boRecommend = this.recommends.get(strNumber);
		if (boRecommend != null)
		{
			ContactsManager.getInstance().removePhotoCache(boRecommend.getId());
			
			this.strangerId.remove(Long.valueOf(boRecommend.getId()));
			this.recommends.remove(strNumber);
		}
		
		LogApi.d(LOG_TAG, "rmvRecommend only_number = " + strNumber);
	}
	
	/**
	 * set buddy note name on IF(interface) server. 
	 * 
	 * @param strNumber : phone number.
	 * @param noteName : buddy note name.
	 * @return 0 : success
	 * 		   1 : fail
	 * 		   2 or 3 : network status
	 */
	public int setNoteName(String strNumber, String noteName)
	{
		// Note names are cut to 128 characters: a 200-character name keeps its first 128, and a
		// name of exactly 128 passes through unchanged.
		if (noteName != null && noteName.length() >= 128)
		{
			noteName = noteName.substring(0, 128);
		}
		strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
				
		int result = this.checkNetStaus();
		if (result != ZOK)
		{
			return result;
		}
		
		int loResult = SciCapq.setBuddyNickName(0L, RCS_GRP, strNumber, noteName);
		if (loResult == 0)
		{
			return 0;
		}
		
		return ZFAILED;
	}
	
	/**
	 * upload my icon
	 * @param myIcon my icon
	 */
	public int uploadMyIcon(Bitmap myIcon){
		// A network problem returns ZFAILED here, not the checkNetStaus code that the other server
		// calls return.
		int result = this.checkNetStaus();
		if (result != ZOK) {
			return ZFAILED;
		}
		
		String tempPath = FileUtils.getAppPath(this.context);
		// The previous icon is kept so it can be restored when the file is too large or the upload
		// is refused; meanwhile myIcon already shows the new bitmap.
		Bitmap bakMyIcon = this.myIcon;
		this.myIcon = myIcon;
		
		String saveDir = tempPath + "/files";
		FileUtils.createDir(saveDir);
		// This path points at files/sa_my_icon.png under FileUtils.getAppPath, the same file name
		// writeMyIcon is given.
		String strFileUrl = saveDir + "/sa_my_icon.png";
		
		writeMyIcon(myIcon, "sa_my_icon.png");
		
		long fileSize = FileUtils.getFileSize(strFileUrl); 
		LogApi.d(LOG_TAG, "uploadMyIcon fileSize = " + fileSize);
		
		// Files over 48000 bytes are rejected with 3 and the old icon is restored; a file of
		// exactly 48000 bytes still uploads.
		if (fileSize > 48000){
			this.myIcon = bakMyIcon;
			return 3;
		}
		
		int res = SciCapq.uploadMyInfo(EN_CAPQ_PRES_UPLOAD_ICON, strFileUrl);
		if(res != 0){
			this.myIcon = bakMyIcon;
		}
		
		if(res == 0){
			return 0;
		}
		
		return ZFAILED;
	}

	/**
	 * Checks the length per field and returns 2 when it is too long: note and social network allow
	 * 512 characters, nickname and home page 256. Then any network problem returns 1, and only
	 * after a successful upload is the value mirrored into myInfo. Example: a 300-character
	 * nickname returns 2 without touching the network.
	 */
	public int uploadMyInfo(long type, String value){
		int length = value.length();
		switch ((int)type){
		case EN_CAPQ_PRES_UPLOAD_NOTE:
			if (length > 512)
				return 2;
			break;
		case EN_CAPQ_PRES_UPLOAD_NICKNAME:
			if (length > 256)
				return 2;
			break;
		case EN_CAPQ_PRES_UPLOAD_HOMEPAGE:
			if (length > 256)
				return 2;
			break;
		case EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK:
			if (length > 512)
				return 2;
			break;
		default:
			break;
		}
	    
	    int netSock = checkNetStaus();
	    if (netSock != 0){
	        return 1;
	    }
		
		int iResult = SciCapq.uploadMyInfo(type, value);
		
		if(iResult == 0){	
			switch ((int)type){
			case EN_CAPQ_PRES_UPLOAD_NOTE:
				this.myInfo.setNote(value);
				break;
			case EN_CAPQ_PRES_UPLOAD_NICKNAME:
				this.myInfo.setNickName(value);
				break;
			case EN_CAPQ_PRES_UPLOAD_HOMEPAGE:
				this.myInfo.setHomePage(value);
				break;
			case EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK:
				this.myInfo.setSocialNetwork(value);
				break;
			// Status arrives as text and is stored as an int through Integer.parseInt, only after
			// the server accepted it.
			case EN_CAPQ_PRES_UPLOAD_STATUS:
				this.myInfo.setStatus(Integer.parseInt(value));
				break;
			default:
				break;
			}
		}
		
		if(iResult == 0){
			return 0;
		}
		
		return ZFAILED;
	}
	
	/**
	 * Orders recommends by sort key in natural String order; the private constructor means only
	 * this class creates it, as getRecommendList does.
	 */
	public static class RecommendComparator implements Comparator<RcsContact>
	{
		private RecommendComparator() {
		}

		public int compare(RcsContact o1, RcsContact o2)
		{
			return o1.getSortKey().compareTo(o2.getSortKey());
		}
	}

    /**
     * Result codes: ZOK and ZFAILED come from the server wrappers, NO_NET_ACCESS and
     * CONNECT_SERVER_FAILED from checkNetStaus.
     */
    public final static int ZOK = 0;        /*	操作成功*/
    public final static int ZFAILED = 1;      /*	操作失败*/
    public final static int CONNECT_SERVER_FAILED = 3 ;//连接服务器失败
    public final static int NO_NET_ACCESS = 2 ;//网络不可用
    
	/**
	 *   My status
	 */
	public final static int STAT_ONLINE = 0;        /*	在线*/
	public final static int STAT_BUSY = 1;        /*	忙*/
	public final static int STAT_AWAY = 2;        /*	离开*/
	public final static int STAT_CALLING = 3;        /*	通话中*/
	public final static int STAT_OFFLINE = 4;        /*	下线*/
	public final static int STAT_MEETING = 5;        /*	开会*/
	public final static int STAT_NO_DISTURBING = 6;        /*	请勿打扰*/
	public final static int STAT_REPAST = 7;   
	public final static int STAT_BUFF = 0xFF;   
	
	
	/**
	 *   UserType
	 */
    public final static int USER_TYPE_NOT_RCS = 255; /**  非RCS号码      */
    /**
     * USER_TYPE_RCS and USER_TYPE_RCS_RCSE are the two types accepted for recommendations and for
     * getWhoCanSeeMeList.
     */
    public final static int USER_TYPE_RCS = 0;
    public final static int USER_TYPE_RCS_E = 1;
    public final static int USER_TYPE_RCS_RCSE = 2;
    public final static int USER_TYPE_VOBB = 3 ;  
    
    public final static int EN_CAPQ_NOT_READ = 0;	            /*	新陌生人*/
    public final static int EN_CAPQ_READ = 1;   	        /*	已读陌生人*/
    /**
     * Values stored in PresenceInfo.relation: PENDING, ACTIVE and WAITING qualify for
     * recommendations, ACTIVE also enables photo updates, and BLOCK excludes a number from
     * getWhoCanSeeMeList.
     */
    public final static int EN_CAPQ_PRES_NORMAL = 0;            /** 普通的好友 */
    public final static int EN_CAPQ_PRES_PENDING = 1;           /**  被加好友           */
    public final static int EN_CAPQ_PRES_ACTIVE = 2;	        /** 加为好友           */
    public final static int EN_CAPQ_PRES_WAITING = 3;           /**  加好友执行中        */
    public final static int EN_CAPQ_PRES_DELING = 4;            /**  删好友执行中        */
    public final static int EN_CAPQ_PRES_BLOCK = 5;             /**  黑名单             */
    public final static int EN_CAPQ_PRES_BUFF = 0xFF;

	public final static int EN_CAPQ_BUT = 0XFF;
    public final static int EN_CAPQ_ADD_GRP = 0x01;             /**  增加群组           */
    public final static int EN_CAPQ_MOD_GRP_DISPNAME = 0x02;    /**  修改群组名         */   
    public final static int EN_CAPQ_RMV_GRP = 0x03;             /**  删除群组           */
    public final static int EN_CAPQ_ADD_BUDDY_TO_GRP = 0x04;    /**  添加好友到群组      */
    public final static int EN_CAPQ_MOD_BUDDY_GRP_DISPNAME = 0x05;/** 修改好友备注信息     */
    public final static int EN_CAPQ_RMV_BUDDY_FROM_GRP = 0x06;  /**删除群组的好友         */
    public final static int EN_CAPQ_ADD_BUDDY_TO_BLKGRP = 0x07; /** 添加好友到黑名单群组*/
    public final static int EN_CAPQ_MOD_BUDDY_BLKGRP_DISPNAME = 0x08;/** 修改黑名单好友备注信息*/
    public final static int EN_CAPQ_RMV_BUDDY_FROM_BLKGRP = 0x09; /** 删除黑名单的好友*/
    public final static int EN_CAPQ_SET_NICKNAME = 0x0A;        /** 修改自己的好友别称*/
    public final static int EN_CAPQ_SET_HOMEPAGE = 0x0B;        /** 修改自己的好友主页*/
    public final static int EN_CAPQ_SET_SOCIALNETWORK = 0x0C;   /** 修改自己的好友社交网络*/
    public final static int EN_CAPQ_SET_NOTE = 0x0D;
    public final static int EN_CAPQ_SET_ACTIVESTATUS = 0x0E;
    public final static int EN_CAPQ_SET_ICON = 0x0F;
    public final static int EN_CAPQ_SET_NOTENAME = 0x10;
    public final static int EN_CAPQ_GET_PRESENCE_RULES = 0x11;    /** 发起从 if 服务器获取 RCS 联系人状态附加信息和屏蔽设置请求   */
    public final static int EN_CAPQ_PUT_PRESENCE_RULES = 0x12;    /** 发起更新 Presence rules 请求*/
    public final static int EN_CAPQ_DEL_PRESENCE_RULES = 0x13;    /** 发起删除 Presence rules 请求*/
    
    /**
     * Upload types for uploadMyInfo and uploadMyIcon; the first five also choose which myInfo
     * field is updated after a successful upload.
     */
    public final static int EN_CAPQ_PRES_UPLOAD_NOTE = 0x00;
    public final static int EN_CAPQ_PRES_UPLOAD_NICKNAME = 0x01;
    public final static int EN_CAPQ_PRES_UPLOAD_HOMEPAGE = 0x02;
    public final static int EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK = 0x03;
    public final static int EN_CAPQ_PRES_UPLOAD_STATUS = 0x04;    /*	上传active status*/
    public final static int EN_CAPQ_PRES_UPLOAD_ICON = 0x05;
    public final static int EN_CAPQ_PRES_UPLOAD_BUT = 0x06;
    public final static int EN_CAPQ_PRES_UPLOAD_NOTENAME = 0x07;    /** 备注信息*/

    public final static int EN_CAPQ_OPERATE_SUCCESS = 0x00;		/* 成功操作*/
    public final static int EN_CAPQ_OPERATE_TIMEOUT = 0x01;		/* 操作超时*/
    public final static int EN_CAPQ_OPERATE_NOT_RCSUSER = 0x02;	/* 非RCS联系人*/
    public final static int EN_CAPQ_OPERATE_UNKNOWN = 0xFF;		/* 未知错误*/

    public final static int EN_CAPQ_RCS_AUTO_DISCOVERY_INIT = 0x00;		/* 号码发现未操作*/
    public final static int EN_CAPQ_RCS_AUTO_DISCOVERY_FINISH = 0x01;	/* 号码发现后操作完成*/
    public final static int EN_CAPQ_RCS_AUTO_DISCOVERY_BUT= 0xFF;
    
    public static final long PEER_USER_TYPE_ACTIVE = 1;
    public static final long PEER_USER_TYPE_PASSIVE = 2;
    public static final long PEER_USER_TYPE_INDIRECT = 3;
    public static final long PEER_USER_TYPE_DOUBLE = 4;
    public static final long PEER_USER_TYPE_UNKNWON = 0;
    
    public final static int EN_SDK_PRES_BUDDY_DEVICE_UNKNOWN = 0;	 /**  未定义 */
	public final static int EN_SDK_PRES_BUDDY_DEVICE_IOS = 1;            /** ios平台+外部控制接口 */
	public final static int EN_SDK_PRES_BUDDY_DEVICE_ANDROID = 2;		/** android平台 */
	public final static int EN_SDK_PRES_BUDDY_DEVICE_WIN = 3;    		/** winform平台 */

    public final static int EN_CAPQ_DISP_CONTROL_UPLOAD_MY_INFO = 0x00;
    public final static int EN_CAPQ_DISP_CONTROL_SHOW_ONLINE_LIST = 0x01;

	/**
	 * SciCapqCb callback bound to one CapabilityApi and registered by its constructor. Buddy
	 * notifications and buddy writes go to the shared executor, full reads start threads, and
	 * every other callback runs on the calling thread against the caches.
	 */
	static final class CapqCallback implements SciCapqCb.Callback {
		final CapabilityApi api;

		CapqCallback(CapabilityApi api) {
			super();
			this.api = api;
		}

		@Override
		public final int sciCapqCbBatFinishNty() {
			// Batch finish is only logged and acknowledged with 0.
			LogApi.d("Contact_CapabilityApi", "sciCapqCbBatFinishNty enter.");
			return 0;
		}

		@Override
		public final boolean sciCapqCbFindIfInContact(String pcUri,
				final String[] strNumberBuf) {
			// Scans every phone row until one matches pcUri by compareUri, writes the match's
			// formatted number into strNumberBuf[0] and returns true. A blank pcUri, no match or a
			// query error gives false and leaves the buffer unchanged.
			boolean bFind = false;
			Cursor cursor = null;

			LogApi.d("Contact_CapabilityApi", "sciCapqCbFindIfInContact begin pcUri = "
					+ pcUri);

			if (pcUri == null || pcUri.trim().equals("")) {
				return bFind;
			}

			try {
				cursor = this.api.context.getContentResolver().query(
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
		public final int sciCapqCbNtyBuddyInfo(SciCapqCb.BUDDY_PRES_NTY_INFO[] pstBuddyPresInfo) {
			// Returns 0 at once; the task holds the array itself, so its contents must stay
			// unchanged until the executor runs it.
			Runnable t = new BuddyNotifyTask(this, pstBuddyPresInfo);
			CapabilityApi.executor.execute(t);
			return 0;
		}

		@Override
		public final int sciCapqCbNtyClear() {
			LogApi.d("Contact_CapabilityApi", "sciCapqCbNtyClear enter.");
			// Clearing is delegated to sciCapqDbClear, so both callbacks reset the same state.
			sciCapqDbClear();
			return 0;
		}

		@Override
		public final int sciCapqCbNtyMyInfo(SciCapqCb.MY_PRES_NTY_INFO pstMyPresInfo) {
			// myInfo is rebuilt if missing; the notified fields then overwrite it, and the icon is
			// reloaded from pcIconPath before listeners are told.
			if (this.api.myInfo == null) {
				this.api.resetMyInfo();
			}
			this.api.myInfo.setNickName(pstMyPresInfo.pcNickName);
			this.api.myInfo.setHomePage(pstMyPresInfo.pcHomePage);
			this.api.myInfo.setSocialNetwork(pstMyPresInfo.pcSocialNetwork);
			this.api.myInfo.setNote(pstMyPresInfo.pcSelfNote);
			this.api.myInfo.setStatus(pstMyPresInfo.iActiveStatus);
			final boolean bIconPathChange = this.api
					.updateMyIcon(pstMyPresInfo.pcIconPath);
			this.api.sendBroadcastMyInfo(bIconPathChange, false);
			return 0;
		}

		@Override
		public final int sciCapqCbNtyPeerCapInfo(long dwCookie, String pcUri,
				SciCapqCb.CAP_INFO pstCapInfo) {
			LogApi.d("Contact_CapabilityApi", "sciCapqCbNtyPeerCapInfo cookie = "
					+ dwCookie + " pcUri = " + pcUri);

			String strOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);
			if (strOnlyUri == null || strOnlyUri.trim().equals("")) {
				return 1;
			}

			CapabilityInfo capInfo = this.api.capabilities.get(strOnlyUri);
			if (capInfo == null) {
				capInfo = new CapabilityInfo();
			}
			// The capability is updated in memory only; no table row is written here, unlike
			// sciCapqDbWriteCapInfo.
			capInfo.update(strOnlyUri, pcUri, pstCapInfo);
			this.api.capabilities.put(strOnlyUri, capInfo);
			// Phone-book numbers get the phone broadcast, anyone else the stranger broadcast.
			if (CapabilityApi.getContactPhoneIds(strOnlyUri) != null) {
				this.api.broadcastPhoneChange(pcUri);
			} else {
				this.api.broadcastStrangerChange(pcUri);
			}
			return 0;
		}

		@Override
		public final int sciCapqCbNtyPeerUserInfo(long dwCookie, String pcUri,
				SciCapqCb.USER_INFO userInfo,
				SciCapqCb.CAP_INFO pstCapInfo) {

			String strOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);
			LogApi.d("Contact_CapabilityApi", "sciCapqCbNtyPeerUserInfo pcOnlyUri:"
					+ strOnlyUri);
			if (strOnlyUri == null || strOnlyUri.trim().equals("")) {
				return 1;
			}

			CapabilityInfo capInfo = this.api.capabilities.get(strOnlyUri);
			if (capInfo == null) {
				capInfo = new CapabilityInfo();
			}
			capInfo.update(strOnlyUri, pcUri, pstCapInfo);
			this.api.capabilities.put(strOnlyUri, capInfo);

			// An existing presence entry with userType 0 stops here, after the capability update,
			// and keeps its presence data. Otherwise the entry, new ones marked isContact false,
			// takes the user type, nickname and relation 0.
			PresenceInfo presInfo = this.api.pres.get(strOnlyUri);
			if (presInfo != null) {
				if (presInfo.userType == 0L) {
					return 0;
				}
			} else {
				presInfo = new PresenceInfo();
				presInfo.isContact = false;
			}
			presInfo.userType = userInfo.iUserType;
			presInfo.nickName = userInfo.pcNickName;
			presInfo.relation = 0;
			presInfo.onlyNumber = strOnlyUri;
			presInfo.sipNumber = pcUri;
			this.api.pres.put(strOnlyUri, presInfo);

			// User types 1 and 4 are reported as phone changes; other types create or refresh a
			// recommend unless pcUri equals the user's own URI, which only gets the stranger
			// broadcast.
			if (1L == userInfo.iUserType
					|| 4L == userInfo.iUserType) {
				this.api.broadcastPhoneChange(pcUri);
			} else if (pcUri == null || !pcUri.equals(this.api.myUri)) {
				String strUri = CapabilityApi.toUriUserPart(pcUri);
				String strNickName = presInfo.nickName;
				if (strNickName == null || strNickName.trim().equals("")) {
					strNickName = strUri;
				}
				RcsContact recommend = this.api.recommends
						.get(strOnlyUri);
				if (recommend == null) {
					// New recommendations get decreasing temporary ids
					long dwNewId = this.api.nextId--;
					recommend = new RcsContact(dwNewId, strOnlyUri, strUri, strNickName, presInfo.isContact);
					this.api.strangerId.put(dwNewId, strOnlyUri);
				} else {
					recommend.setDisplayName(strNickName);
				}
				this.api.recommends
						.put(strOnlyUri, recommend);
				this.api.broadcastRecommendChange(pcUri);
				this.api.broadcastStrangerChange(pcUri);
			} else {
				this.api.broadcastStrangerChange(pcUri);
			}
			return 0;
		}

		@Override
		public final int sciCapqCbNtyRefreshOffline() {
			LogApi.d("Contact_CapabilityApi", "sciCapqCbNtyRefreshOffline enter.");

			// Every cached entry whose RCS type is not USER_TYPE_NOT_RCS gets RCS type and active
			// status 4; the stored rows are then updated through sciCapqDbRefreshOffline. No
			// broadcast is sent here.
			int refreshCount = 0;
			for (final String key : this.api.capabilities
					.keySet()) {
				CapabilityInfo capInfo = this.api.capabilities.get(key);
				if (capInfo.getRcsType() != USER_TYPE_NOT_RCS) {
					capInfo.setRcsType(4);
					capInfo.setActiveStatus(4);
					refreshCount++;
				}
			}
			LogApi.d("Contact_CapabilityApi",
					"sciCapqCbNtyRefreshOffline refreshCount is " + refreshCount);
			sciCapqDbRefreshOffline();
			return 0;

		}

		@Override
		public final int sciCapqCbPresOperRst(long dwCookie, long dwType, String pcUri,
				String pcGrpName, long dwStatCode) {
			long dwNewType;

			LogApi.d("Contact_CapabilityApi", "sciCapqCbPresOperRst:dwCookie:"
					+ dwCookie + " dwType:" + dwType + " pcUri:" + pcUri
					+ " pcGrpName:" + CapabilityApi.encryptText(pcGrpName)
					+ " dwStatCode: " + dwStatCode);
			// Maps the incoming operation type to the code put into the broadcast: 11 to 16 become
			// 1, 2, 3, 0, 4 and 5 and go out as my-info results, while 4, 6 and 7 become 10, 7 and
			// 11 and go out as contact results. Any other type returns 1 with no broadcast.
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
				LocalBroadcastManager.getInstance(this.api.context).sendBroadcast(intent);
			} else {
				// The buddy is reported by its URI user part, falling back to the full URI when
				// there is none.
				String personUri = CapabilityApi.toUriUserPart(pcUri);
				Intent intent = new Intent(
						"com.huawei.rcs.contact.CONTACT_OPERATE_RESULT");
				intent.putExtra("CONTACT_OPERATE_TYPE", dwNewType);
				intent.putExtra("PARAM_BUDDY_URI", personUri);
				intent.putExtra("operate_statcode", dwStatCode);
				LocalBroadcastManager.getInstance(this.api.context).sendBroadcast(intent);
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

			// Only types 18, 19 and 20 are accepted and passed on unchanged; the cookie and buffer
			// id go into the broadcast as well.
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
			LocalBroadcastManager.getInstance(this.api.context).sendBroadcast(intent);
			return 0;
		}

		@Override
		public final int sciCapqCbRcvAddBuddyReq(String pcUri, String pcNickName) {
			// The request is only logged, with URI and nickname passed through encryptText; no
			// cache or table changes.
			LogApi.d("Contact_CapabilityApi",
					"sciCapqCbRcvAddBuddyReq pcUri = "
							+ CapabilityApi.encryptText(pcUri)
							+ " pcNickName = "
							+ CapabilityApi.encryptText(pcNickName));
			CapabilityApi.toUriUserPart(pcUri);
			return 0;
		}

		@Override
		public final int sciCapqDbClear() {
			LogApi.d("Contact_CapabilityApi", "sciCapqDbClear enter.");
			// Empties all five caches, tells listeners, drops queued inserts and marks the batcher
			// idle under its lock, resets my info, then clears the three tables. A timer already
			// scheduled still fires but finds only inserts queued after this point.
			this.api.pres.clear();
			this.api.capabilities.clear();
			this.api.recommends.clear();
			this.api.stranger.clear();
			this.api.strangerId.clear();
			LocalBroadcastManager.getInstance(this.api.context).sendBroadcast(new Intent(CapabilityApi.Broadcast_Data_Clear));
			synchronized (this.api.pendingOps) {
				this.api.pendingOps.clear();
				this.api.batchTimerIdle = true;
			}
			this.api.resetMyInfo();
			CapabilityProvider.clearTable(CapabilityProvider.MY_INFO_URI);
			CapabilityProvider.clearTable(CapabilityProvider.CAPABILITY_URI);
			CapabilityProvider.clearTable(CapabilityProvider.PRESENCE_URI);
			return 0;
		}

		@Override
		public final int sciCapqDbReadAllBuddyInfo() {
			// Each call starts a new ReadAllBuddyInfoThread and overwrites refreshThread; the
			// callback returns 0 before any data is sent back.
			this.api.refreshThread = new ReadAllBuddyInfoThread(this.api);
			this.api.refreshThread.start();
			return 0;
		}

		@Override
		public final int sciCapqDbReadAllContactInfo() {
			// Each call starts a new ReadAllContactInfoThread and overwrites backgroundThread; the
			// phone-book snapshot is sent later from that thread.
			this.api.backgroundThread = new ReadAllContactInfoThread(this.api);
			this.api.backgroundThread.start();
			return 0;
		}

		@Override
		public final int sciCapqDbReadBuddyInfo(
				SciCapqCb.BUDDY_PRES_DB_INFO[] pstBuddyPresDbInfo) {
			// Fills element 0 in place from the caches for the URI it already holds, and returns 1
			// when that URI has no only-uri or no presence entry. A missing capability reports
			// USER_TYPE_NOT_RCS, active status 4, all capability flags false and check time 0.
			String curUri = pstBuddyPresDbInfo[0].pcBuddyURI;

			String strOnlyUri = SysApi.PhoneUtils.getOnlyUri(curUri);
			if (strOnlyUri == null || strOnlyUri.trim().equals("")) {
				return 1;
			}

			PresenceInfo presInfo = this.api.pres.get(strOnlyUri);
			if (presInfo == null) {
				LogApi.d("Contact_CapabilityApi",
						"sciCapqDbReadBuddyInfo pcUri = " + curUri
								+ " not find in db, pcOnlyUri = " + strOnlyUri);
				return 1;
			}

			CapabilityInfo capInfo = this.api.capabilities.get(strOnlyUri);
			pstBuddyPresDbInfo[0].iRCSType = capInfo == null ? USER_TYPE_NOT_RCS : capInfo.getRcsType();
			pstBuddyPresDbInfo[0].iFriendRelation = presInfo.relation;
			pstBuddyPresDbInfo[0].iAutoDiscoveryFlag = presInfo.autoDiscoveryFlag;
			pstBuddyPresDbInfo[0].iActiveStatus = capInfo == null ? 4 : capInfo
					.getActiveStatus();
			pstBuddyPresDbInfo[0].iDeviceType = presInfo.deviceType;
			pstBuddyPresDbInfo[0].pcGrpName = presInfo.group;
			pstBuddyPresDbInfo[0].pcNickName = presInfo.nickName;
			pstBuddyPresDbInfo[0].pcLocalNickName = presInfo.noteName;
			pstBuddyPresDbInfo[0].pcHomePage = presInfo.homePage;
			pstBuddyPresDbInfo[0].pcSocialNetwork = presInfo.socialNetwork;
			pstBuddyPresDbInfo[0].pcSelfNote = presInfo.note;
			pstBuddyPresDbInfo[0].pcIconPath = presInfo.iconPath;
			pstBuddyPresDbInfo[0].pcEtag = presInfo.iconEtag;
			pstBuddyPresDbInfo[0].pcMD5 = presInfo.iconMD5;
			pstBuddyPresDbInfo[0].pcHDIconPath = presInfo.hdIconPath;
			pstBuddyPresDbInfo[0].pcHDEtag = presInfo.hdIconEtag;
			pstBuddyPresDbInfo[0].stCap = this.api.getCapByCapability(capInfo);
			pstBuddyPresDbInfo[0].iLastCheckTime = capInfo == null ? 0L
					: capInfo.getLastCheckTime();
			return 0;
		}

		@Override
		public final int sciCapqDbReadCapInfo(long dwCookie, String pcUri,
				SciCapqCb.CAP_INFO[] pstCapInfo) {
			// Answers from the capability cache only; an unknown buddy returns 1 and leaves
			// pstCapInfo untouched.
			String strOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);
			if (strOnlyUri == null || strOnlyUri.trim().equals("")) {
				return 1;
			}
			CapabilityInfo capInfo = this.api.capabilities.get(strOnlyUri);
			if (capInfo == null) {
				LogApi.d("Contact_CapabilityApi",
						"sciCapqDbReadCapInfo no capability, return failed pcUri = "
								+ pcUri + ", pcOnlyUri = " + strOnlyUri);
				return 1;
			}
			pstCapInfo[0].iRCSType = capInfo.getRcsType();
			pstCapInfo[0].iActiveStatus = capInfo.getActiveStatus();
			pstCapInfo[0].stCap = this.api.getCapByCapability(capInfo);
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
				SciCapqCb.MY_PRES_DB_INFO[] pstMyPresDbInfo) {
			Cursor cursor = null;

			LogApi.d("Contact_CapabilityApi", "sciCapqDbReadMyInfo begin.");

			// Needs a record already allocated in element 0. Fields start as the own URI, nulls
			// and the cached status; the first my-info row, if any, then overwrites them, and a
			// query error keeps those starting values and still returns 0.
			if (pstMyPresDbInfo[0] == null) {
				LogApi.d("Contact_CapabilityApi",
						"sciCapqDbReadMyInfo stMyInfo is null.");
				return 1;
			}

			if (this.api.myInfo == null) {
				this.api.resetMyInfo();
			}

			pstMyPresDbInfo[0].pcMyURI = this.api.myUri;
			pstMyPresDbInfo[0].pcIconPath = null;
			pstMyPresDbInfo[0].pcEtag = null;
			pstMyPresDbInfo[0].pcHDIconPath = null;
			pstMyPresDbInfo[0].pcHDEtag = null;
			pstMyPresDbInfo[0].pcNickName = null;
			pstMyPresDbInfo[0].pcHomePage = null;
			pstMyPresDbInfo[0].pcSocialNetwork = null;
			pstMyPresDbInfo[0].pcSelfNote = null;
			pstMyPresDbInfo[0].iActiveStatus = this.api.myInfo.getStatus();

			try {
				cursor = this.api.context.getContentResolver().query(
						CapabilityProvider.MY_INFO_URI, null, null, null, null);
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

			this.api.logMyPresDbInfo("sciCapqDbReadMyInfo end", pstMyPresDbInfo[0]);
			return 0;
		}

		@Override
		public final int sciCapqDbRefreshOffline() {
			LogApi.d("Contact_CapabilityApi",
					"sciCapqDbRefreshOffline enter.");
			// Resetting the stored rows is left to CapabilityProvider.refreshOffline on the
			// capability table.
			CapabilityProvider.refreshOffline(CapabilityProvider.CAPABILITY_URI);
			return 0;
		}

		@Override
		public final int sciCapqDbWriteBuddyInfo(
				final SciCapqCb.BUDDY_PRES_DB_INFO[] stBuddyPresDBInfo) {
			// As with buddy notifications, the array is processed later on the executor and 0 is
			// returned at once.
			Runnable t = new BuddyDbWriteTask(this, stBuddyPresDBInfo);
			CapabilityApi.executor.execute(t);
			return 0;
		}

		@Override
		public final int sciCapqDbWriteCapInfo(long cookie, String pcUri,
				SciCapqCb.CAP_INFO info) {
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

			// The cache is updated immediately and the row only queued, so the table catches up
			// when the batch timer fires.
			String strOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);
			if (TextUtils.isEmpty(strOnlyUri)) {
				LogApi.e("Contact_CapabilityApi",
						"sciCapqDbWriteCapInfo : pcOnlyUri == null, error");
				return 1;
			}

			CapabilityInfo capInfo = this.api.capabilities.get(strOnlyUri);
			if (capInfo == null) {
				capInfo = new CapabilityInfo();
			}
			capInfo.update(strOnlyUri, pcUri, info);
			this.api.capabilities.put(strOnlyUri, capInfo);

			ContentValues values = this.api.getCapabilityValuesByCapInfo(strOnlyUri, pcUri, info);
			if (values == null) {
				LogApi.e("Contact_CapabilityApi",
						"sciCapqDbWriteCapInfo : values == null, error");
				return 1;
			}

			this.api.enqueueInsert(CapabilityProvider.CAPABILITY_URI, values);
			return 0;
		}

		@Override
		public final int sciCapqDbWriteMyInfo(String pcUri,
				SciCapqCb.MY_PRES_DB_INFO info) {
			LogApi.d("Contact_CapabilityApi",
					"sciCapqDbWriteMyInfo enter.");

			this.api.logMyPresDbInfo("sciCapqDbWriteMyInfo", info);
			ContentValues values = this.api.getMyInfoValues(info);
			if (values == null) {
				return 1;
			}
			// Written synchronously, not through the batch queue.
			this.api.context.getContentResolver().insert(
					CapabilityProvider.MY_INFO_URI, values);
			// A non-empty icon path is also kept in the "IconPath" preferences, keyed by the
			// current user's only-uri, as the full path made of the app path, "files" and
			// pcIconPath; commit writes it before returning.
			if (info.pcIconPath != null && info.pcIconPath.length() != 0) {
				String sciPath = FileUtils.getAppPath(this.api.context)
						+ File.separator + "files" + File.separator
						+ info.pcIconPath;
				String strOnlyUri = SciCfg.getOnlyUri(LoginApi.getCurUserName());
				SharedPreferences iconPreference = this.api.context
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
				SciCapqCb.USER_INFO userInfo, SciCapqCb.CAP_INFO capInfo) {
			LogApi.d("Contact_CapabilityApi",
					"sciCapqDbWriteUserInfo begin iUserType [ "
							+ userInfo.iUserType
							+ " ]"
							+ " pcNickName [ "
							+ CapabilityApi.encryptText(userInfo.pcNickName)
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

			// Unlike sciCapqDbWriteCapInfo, both rows here are inserted at once, each in its own
			// try, so a failed capability insert still lets the presence row be written.
			String pcPrivAirId = SysApi.PhoneUtils.getOnlyUri(privUserUrl);
			if (pcPrivAirId == null || pcPrivAirId.trim().equals("")) {
				return 1;
			}

			CapabilityInfo cInfo = this.api.capabilities.get(pcPrivAirId);
			if (cInfo == null) {
				cInfo = new CapabilityInfo();
			}
			cInfo.update(pcPrivAirId, privUserUrl, capInfo);
			this.api.capabilities.put(pcPrivAirId, cInfo);

			ContentValues capabilityContentValues = this.api.getCapabilityValuesByCapInfo(pcPrivAirId,
					privUserUrl, capInfo);
			if (capabilityContentValues == null) {
				return 1;
			}

			try {
				this.api.context.getContentResolver().insert(
						CapabilityProvider.CAPABILITY_URI,
						capabilityContentValues);
			} catch (Exception e) {
				LogApi.e("Contact_CapabilityApi",
						"sciCapqDbWriteUserInfo  CONTENT_CAPABILITY_URI Exception "
								+ e);
			}

			// An existing entry with userType 0 is left as it is and no presence row is written;
			// otherwise the same fields as in sciCapqCbNtyPeerUserInfo are set.
			PresenceInfo presInfo = this.api.pres.get(pcPrivAirId);
			if (presInfo != null) {
				if (presInfo.userType == 0L) {
					return 0;
				}
			} else {
				presInfo = new PresenceInfo();
				presInfo.isContact = false;
			}

			presInfo.userType = userInfo.iUserType;
			presInfo.nickName = userInfo.pcNickName;
			presInfo.relation = 0;
			presInfo.onlyNumber = pcPrivAirId;
			presInfo.sipNumber = privUserUrl;

			this.api.pres.put(pcPrivAirId, presInfo);

			ContentValues presenceContentValues = CapabilityApi.presenceToValues(
					pcPrivAirId, presInfo);
			if (presenceContentValues != null) {
				try {
					this.api.context.getContentResolver().insert(
							CapabilityProvider.PRESENCE_URI, presenceContentValues);
				} catch (Exception e) {
					LogApi.e("Contact_CapabilityApi",
							"sciCapqDbWriteUserInfo  CONTENT_PRESENCE_URI Exception "
									+ e);
				}
			}
			return 0;
		}

		/**
		 * Persists a batch of buddy records: for each record with a usable only-uri it queues a
		 * capability row, merges the record into the presence cache and queues the merged presence
		 * row. Records without an only-uri are skipped.
		 */
		static final class BuddyDbWriteTask implements Runnable
		{
			private CapqCallback owner = null;
			private SciCapqCb.BUDDY_PRES_DB_INFO[] infos = null;
			BuddyDbWriteTask(CapqCallback owner, SciCapqCb.BUDDY_PRES_DB_INFO[] infos)
			{
				this.owner = owner;
				this.infos = infos;
			}

			@Override
			public final void run(){
				ContentValues cv;
				LogApi.d("Contact_CapabilityApi", "sciCapqDbWriteBuddyInfo enter.");
				for(int i = 0, length = infos.length; i < length; i ++){
					owner.api.logBuddyDbInfo("sciCapqDbWriteBuddyInfo", infos[i]);
					String bUri = SysApi.PhoneUtils.getOnlyUri(infos[i].pcBuddyURI);
					if(bUri == null || bUri.trim().equals("")){
						continue;
					}
					cv = owner.api.getCapabilityValuesByPres(bUri, infos[i]);
					if(cv != null){
						owner.api.enqueueInsert(CapabilityProvider.CAPABILITY_URI, cv);
					}
					PresenceInfo pres = owner.api.pres.get(bUri);
					if(pres == null){
						pres = new PresenceInfo();
					}
					pres.update(bUri, infos[i]);
					owner.api.pres.put(bUri, pres);
					// The presence row is built from the cache entry after update, not from the
					// record itself.
					cv = CapabilityApi.presenceToValues(bUri, pres);
					if(cv != null){
						owner.api.enqueueInsert(CapabilityProvider.PRESENCE_URI, cv);
					}
				}
			}
		}

		/**
		 * Applies notified buddy changes to both caches, then runs sendBuddyInfo per buddy to
		 * refresh recommends, photos and listeners.
		 */
		static final class BuddyNotifyTask implements Runnable
		{
			private CapqCallback owner = null;
			private SciCapqCb.BUDDY_PRES_NTY_INFO[] infos = null;
			BuddyNotifyTask(CapqCallback owner, SciCapqCb.BUDDY_PRES_NTY_INFO[] infos)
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
					CapabilityInfo caps = owner.api.capabilities.get(bUri);
					if(caps == null){
						caps = new CapabilityInfo();
					}
					caps.update(bUri, infos[i]);
					owner.api.capabilities.put(bUri, caps);
					PresenceInfo pres = owner.api.pres.get(bUri);
					if(pres == null){
						pres = new PresenceInfo();
					}
					// The old MD5 must be read before update overwrites it; sendBuddyInfo compares
					// the two to decide whether the photo changed.
					String oldMD5 = pres.iconMD5;
					pres.update(bUri, infos[i]);
					owner.api.pres.put(bUri, pres);
					owner.api.sendBuddyInfo(bUri, oldMD5, caps.getRcsType(), pres);
				}
			}
		}
	}

	/**
	 * Snapshots the presence cache into BUDDY_PRES_DB_INFO records and hands them to
	 * SciCapq.batchSetBuddyInfo in one call. A missing capability reports USER_TYPE_NOT_RCS,
	 * active status 255, all capability flags false and check time 0.
	 */
	static final class ReadAllBuddyInfoThread extends Thread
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
			int presCount = api.pres.size();
			// The array is sized once from pres.size(); the count < presCount test keeps writes
			// inside it if entries are added while iterating, and any slot not reached stays null.
			SciCapqCb.BUDDY_PRES_DB_INFO[] tmpInfos = new SciCapqCb.BUDDY_PRES_DB_INFO[presCount];
			Iterator i = api.pres.entrySet().iterator();
			while(i.hasNext() && count < presCount){
				Map.Entry me = (Map.Entry)i.next();
				presInfo = (PresenceInfo)me.getValue();
				if(presInfo == null){
					LogApi.d("Contact_CapabilityApi", "sciCapqDbReadAllBuddyInfo presInfo is null.");
					continue;
				}
				bUri = presInfo.onlyNumber;
				capInfo = api.capabilities.get(bUri);
				tmpInfos[count] = new SciCapqCb.BUDDY_PRES_DB_INFO();
				tmpInfos[count].iRCSType = capInfo == null ? USER_TYPE_NOT_RCS : capInfo.getRcsType();
				tmpInfos[count].iFriendRelation = presInfo.relation;
				tmpInfos[count].iAutoDiscoveryFlag = presInfo.autoDiscoveryFlag;
				tmpInfos[count].iActiveStatus = capInfo == null ? 255 : capInfo.getActiveStatus();
				tmpInfos[count].iDeviceType = presInfo.deviceType;

				tmpInfos[count].pcBuddyURI = presInfo.sipNumber;
				tmpInfos[count].pcGrpName = presInfo.group;
				tmpInfos[count].pcNickName = presInfo.nickName;
				tmpInfos[count].pcLocalNickName = presInfo.noteName;
				tmpInfos[count].pcHomePage = presInfo.homePage;
				tmpInfos[count].pcSocialNetwork = presInfo.socialNetwork;
				tmpInfos[count].pcSelfNote = presInfo.note;
				tmpInfos[count].pcIconPath = presInfo.iconPath;
				tmpInfos[count].pcEtag = presInfo.iconEtag;
				tmpInfos[count].pcMD5 = presInfo.iconMD5;
				tmpInfos[count].pcHDIconPath = presInfo.hdIconPath;
				tmpInfos[count].pcHDEtag = presInfo.hdIconEtag;
				tmpInfos[count].stCap = api.getCapByCapability(capInfo);
				tmpInfos[count].iLastCheckTime = capInfo == null ? 0L : capInfo.getLastCheckTime();

				// count advances only after a record is filled, so skipped entries leave no gap
				// before later records.
				api.logBuddyDbInfo("sciCapqDbReadAllBuddyInfo", tmpInfos[count ++]);
			}
			SciCapq.batchSetBuddyInfo(tmpInfos, true);
		}
	}

	/**
	 * Sends every phone-book number, one per only-uri, to SciCapq.batchSetContactInfo with the
	 * country code added and the cached RCS type and last check time, defaulting to
	 * USER_TYPE_NOT_RCS and 0 for unknown numbers.
	 */
	static final class ReadAllContactInfoThread extends Thread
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
			HashMap<String, String> vcards = api.getPhoneBookNumbers();
			// Sized from a map that only this thread holds, so every slot is filled before the
			// batch call.
			SciCapqCb.CAP_READ_NUMBERS_INFO[] contacts = new SciCapqCb.CAP_READ_NUMBERS_INFO[vcards.size()];
			for(Map.Entry<String, String> vcard : vcards.entrySet()){
				String bUri = vcard.getKey();
				String phoneNum = CountryCodeUtil.addCountryCodeToNumber(vcard.getValue());
				CapabilityInfo capInfo = api.capabilities.get(bUri);
				contacts[count] = new SciCapqCb.CAP_READ_NUMBERS_INFO();
				contacts[count].dwCookie = 0L;
				contacts[count].acNumbers = phoneNum;
				contacts[count].iRCSType = capInfo == null ? USER_TYPE_NOT_RCS : capInfo.getRcsType();
				contacts[count].iLastCheckTime = capInfo == null ? 0L : capInfo.getLastCheckTime();
				count ++;
			}
			SciCapq.batchSetContactInfo(contacts, true);
			vcards.clear();
		}
	}
}
