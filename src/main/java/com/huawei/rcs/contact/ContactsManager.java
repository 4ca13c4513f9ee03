/*
 * Keeps an in-memory index of the device's phone-number rows and answers number, photo and
 * favorite lookups from it. The indexes are a PhoneRecord list, a map from phone row id to record,
 * a map from a normalized URI (SysApi.PhoneUtils.getOnlyUri) to phone ids, and a map from contact
 * id to sorted phone ids. init builds the singleton, whose constructor fills the indexes and
 * registers an observer on the phone content URI. Each change schedules a debounced re-read that
 * patches the indexes and, when SciCapq has no capability discovery, a later task that requests
 * capabilities for queued numbers. Lookups attach capability and presence from CapabilityApi and
 * fall back to a provider query or a stranger record. Photos come from two weak caches, a strong
 * map and the provider, and photo writes are batched after a delay.
 */
package com.huawei.rcs.contact;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCapq;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton whose indexes are changed both from callers' threads and from the observer's timer
 * thread, which is why most of them are concurrent maps or a synchronized list.
 */
@SuppressLint({"ParserError"})
public final class ContactsManager {
	// Assigned only inside init, so getInstance returns null until init has run once.
	private static ContactsManager instance = null;

	// Used for every content resolver query, for shared preferences and to reach the CapabilityApi
	// singleton; it is held for the whole life of the singleton.
	Context context;

	// Keyed by getOnlyUri of the formatted number. Two rows with the same number share one key,
	// for example rows 5 and 9 both give [5, 9]. Numbers that are null or blank never get a key,
	// and a key is removed once its list becomes empty.
	ConcurrentHashMap<String, ArrayList<Long>> uriToPhoneIds;

	// Lists are kept in ascending order by sorting after each insert once a list holds two or more
	// ids. initPhones adds only rows with a non-blank number, while the observer adds every row
	// whose number changed.
	ConcurrentHashMap<Long, ArrayList<Long>> contactIdToIds;

	// Starts in sort_key order from initPhones. The observer removes a replaced record and appends
	// its successor at the end, so after the first change the list is no longer sorted.
	List<PhoneRecord> phoneList;

	// Entries are for positive contact ids. A null value records that the provider returned no
	// photo stream. Keys are weak, so entries can disappear, and readers check isRecycled before
	// returning a hit.
	WeakHashMap<Long, Bitmap> photoCache;
	// Holds photos for ids zero or below. updateContactPhoto2 fills it and getPhoto reads it.
	WeakHashMap<Long, Bitmap> strangerPhotoCache;

	// Holds formatted numbers waiting for a capability request. The refresh task appends to it,
	// the fallback task drains up to 30 at a time, and onChange empties it when discovery is
	// supported.
	List<String> pendingUris;

	// Phone row _id to record. Ids found through uriToPhoneIds or contactIdToIds are turned into
	// records here.
	ConcurrentHashMap<Long, PhoneRecord> phoneById;

	// Provider operations that write photo rows. Every access that changes the list synchronizes
	// on the list itself, and the delayed batch task drains it.
	ArrayList<ContentProviderOperation> photoOperations;

	// Strong map written only by updateContactPhoto2 for positive ids. Both photo readers consult
	// it after a photoCache miss, so an uploaded photo is still found after the weak cache loses
	// it.
	ConcurrentHashMap<Long, Bitmap> bitmapCache;

	// True while no delayed batch is scheduled. It is set false when the timer is created and back
	// to true in that task's finally block.
	Boolean photoTimerIdle;

	// Registered on the phone content URI without descendants. new Handler() binds to the Looper
	// of the thread running the constructor, so init must be called on a thread that has one.
	private ContentObserver contactObserver = new ContentObserver(new Handler()) {
		// The most recently scheduled refresh. Cancelling it on every notification makes a burst
		// of changes end in a single refresh.
		private TimerTask debounceTask;

		// The most recently scheduled capability request, replaced the same way on every
		// notification.
		private TimerTask fallbackTask;
		// A daemon timer, so it does not keep the process alive. Both tasks run on its single
		// thread one after another, so the refresh and the fallback never overlap.
		private Timer timer = new Timer(true);

		// Each notification reschedules the refresh 1800 ms later. For example, changes at t=0 and
		// t=1000 cancel the first task, and one refresh runs at t=2800. The capability step then
		// either clears the queue or reschedules the fallback at 4000 ms.
		public final void onChange(boolean selfChange) {
			LogApi.d("Contact_ContactsManager", "onChange enter");
			super.onChange(selfChange);
			if (this.debounceTask != null) {
				this.debounceTask.cancel();
			}
			// Re-reads all phone rows and brings the in-memory indexes up to date.
			this.debounceTask = new TimerTask() {
				public final void run() {
					Cursor phoneCursor = null;
					// Used as a set of the ids seen in this pass. The sweep after the loop treats
					// any indexed id missing from it as deleted in the provider.
					HashMap<Long, Long> phoneHashMap = new HashMap();
					// May be null. Each capability step below is guarded by a null check for that
					// case.
					CapabilityApi capInstance = CapabilityApi.getInstance(ContactsManager.this.context);
					try {
						// Uses the same projection and order as initPhones, so refreshed records
						// are built exactly like the initial ones.
						phoneCursor = ContactsManager.this.context.getContentResolver()
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] { "_id",
										"contact_id", "display_name", "data1", "data2", "raw_contact_id", "photo_id",
										"sort_key" }, null, null, "sort_key asc");
						if ((phoneCursor != null) && (phoneCursor.moveToFirst())) {
							int idIdx = phoneCursor.getColumnIndex("_id");
							int contactIdIdx = phoneCursor.getColumnIndex("contact_id");
							int rawContactIdIdx = phoneCursor.getColumnIndex("raw_contact_id");
							int numberIdx = phoneCursor.getColumnIndex("data1");
							int displayNameIdx = phoneCursor.getColumnIndex("display_name");
							int typeIdx = phoneCursor.getColumnIndex("data2");
							int sortKeyIdx = phoneCursor.getColumnIndex("sort_key");
							int photoIdIdx = phoneCursor.getColumnIndex("photo_id");
							do {
								long id = phoneCursor.getLong(idIdx);
								long contactId = phoneCursor.getLong(contactIdIdx);
								long rawContactId = phoneCursor.getLong(rawContactIdIdx);
								String number = SysApi.PhoneUtils.phoneNumFomat(phoneCursor.getString(numberIdx));
								String displayName = phoneCursor.getString(displayNameIdx);
								int type = phoneCursor.getInt(typeIdx);
								String sortKey = phoneCursor.getString(sortKeyIdx);
								long photoId = phoneCursor.getLong(photoIdIdx);
								LogApi.d("Contact_ContactsManager",
										"phonesChange contactId is " + contactId + ", newNumber is " + number);
								// The previous record for this row is dropped from phoneList
								// because a new object replaces it; the put into phoneById below
								// overwrites the map entry in place.
								PhoneRecord oldPhone = ContactsManager.this.phoneById.get(id);
								String oldNumber = null;
								if (oldPhone != null) {
									oldNumber = oldPhone.getNumber();
									ContactsManager.this.phoneList.remove(oldPhone);
								}
								PhoneRecord boPhone = new PhoneRecord(id, contactId, rawContactId, number,
										displayName, type, sortKey, photoId);
								// These two calls match initPhones, so a refreshed record starts
								// in the same state as one built at startup.
								boPhone.clearAvatarUrl(null);
								boPhone.clearSearchKey(null);
								ContactsManager.this.phoneList.add(boPhone);
								ContactsManager.this.phoneById.put(Long.valueOf(id), boPhone);
								phoneHashMap.put(Long.valueOf(id), Long.valueOf(id));
								// The indexes are touched only when the number changed or either
								// side is null. Renaming a contact without changing its number
								// rebuilds the record with the new name but leaves both index maps
								// as they are. A row seen for the first time has oldNumber null
								// and always enters this branch.
								if ((oldNumber == null) || (number == null) || (!oldNumber.equals(number))) {
									// The photo of the row's contact is evicted, so the next
									// getPhoto reloads it.
									ContactsManager.this.removePhotoCache(contactId);
									String newOnlyUri = null;
									// For a blank new number newOnlyUri stays null and the row
									// gets no URI entry.
									if ((number != null) && (!number.trim().equals(""))) {
										newOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
										// The number is queued before this id is added to
										// uriToPhoneIds below. Reversing the two steps would
										// make the "not yet indexed" test always false.
										if ((capInstance != null)
												&& ((ContactsManager.this.uriToPhoneIds.get(newOnlyUri) == null)
														|| (capInstance.getCapabilities().get(newOnlyUri) == null))) {
											ContactsManager.this.pendingUris.add(number);
										}
										// The put is needed only for a newly created list, but it
										// is harmless when the list already exists.
										ArrayList<Long> phoneIds = ContactsManager.this.uriToPhoneIds
												.get(newOnlyUri);
										if (phoneIds == null) {
											phoneIds = new ArrayList();
										}
										phoneIds.add(Long.valueOf(id));
										ContactsManager.this.uriToPhoneIds.put(newOnlyUri, phoneIds);
									}
									// Detaches the id from the URI of its previous number, if
									// there was one.
									String oldOnlyUri = null;
									if ((oldNumber != null) && (!oldNumber.trim().equals(""))) {
										oldOnlyUri = SysApi.PhoneUtils.getOnlyUri(oldNumber);
										ArrayList<Long> oldPhoneIds = ContactsManager.this.uriToPhoneIds
												.get(oldOnlyUri);
										if (oldPhoneIds != null) {
											// Only the first matching id is removed. The loop
											// breaks right after the removal, so the cached size
											// is never used on the shortened list.
											int i = 0;
											int size = oldPhoneIds.size();
											while (i < size) {
												if (oldPhoneIds.get(i).longValue() == id) {
													oldPhoneIds.remove(i);
													break;
												}
												i++;
											}
											// An emptied list is dropped. getPhoneInfoByNumber
											// then takes its provider-query path for that URI
											// instead of finding an empty list.
											if (oldPhoneIds.size() == 0) {
												ContactsManager.this.uriToPhoneIds.remove(oldOnlyUri);
											}
										}
									}
									// newOnlyUri goes to rmvRecommend and oldOnlyUri to
									// addRecommend. Either can be null when the matching number is
									// absent or blank.
									if (capInstance != null) {
										capInstance.rmvRecommend(newOnlyUri);
										capInstance.addRecommend(oldOnlyUri);
									}
									// The id is removed first and then re-added, so it appears
									// once per list. For example, with [12, 40], row 12 changing
									// its number gives [40], then [40, 12], then sorted [12, 40].
									ArrayList<Long> list = ContactsManager.this.contactIdToIds
											.get(Long.valueOf(contactId));
									if (list != null) {
										int i = 0;
										int size = list.size();
										while (i < size) {
											if (list.get(i).longValue() == id) {
												list.remove(i);
												break;
											}
											i++;
										}
									}
									if (list == null) {
										list = new ArrayList();
									}
									list.add(Long.valueOf(id));
									if (list.size() > 1) {
										Collections.sort(list);
									}
									ContactsManager.this.contactIdToIds.put(Long.valueOf(contactId), list);
								}
							} while (phoneCursor.moveToNext());
						}
					} catch (Exception e) {
						LogApi.e("Contact_ContactsManager", "phonesChange Exception " + e);
						return;
					} finally {
						if (phoneCursor != null) {
							phoneCursor.close();
						}
					}
					// Phones that no longer exist in the provider are dropped from the indexes.
					Iterator<Map.Entry<Long, PhoneRecord>> iter = ContactsManager.this.phoneById.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						long key = ((Long) entry.getKey()).longValue();
						// A missing id means the row no longer exists in the provider.
						if (phoneHashMap.get(Long.valueOf(key)) == null) {
							PhoneRecord boPhone = (PhoneRecord) entry.getValue();
							if (boPhone == null) {
								LogApi.d("Contact_ContactsManager", "phonesChange boPhone is null");
							} else {
								// The teardown mirrors the number-change branch: remove the
								// record, evict the photo, detach from the URI and contact lists,
								// and drop emptied keys.
								long contactId = boPhone.getContactId();
								String oldNumber = boPhone.getNumber();
								ContactsManager.this.phoneList.remove(boPhone);
								ContactsManager.this.phoneById.remove(Long.valueOf(key));
								ContactsManager.this.removePhotoCache(contactId);
								String oldOnlyUri = null;
								if ((oldNumber != null) && (!oldNumber.trim().equals(""))) {
									oldOnlyUri = SysApi.PhoneUtils.getOnlyUri(oldNumber);
									ArrayList<Long> oldPhoneIds = (oldOnlyUri == null) ? null
											: ContactsManager.this.uriToPhoneIds.get(oldOnlyUri);
									if (oldPhoneIds != null) {
										int i = 0;
										int size = oldPhoneIds.size();
										while (i < size) {
											if (oldPhoneIds.get(i).longValue() == key) {
												oldPhoneIds.remove(i);
												break;
											}
											i++;
										}
										// When the last phone for a URI goes, its number also
										// leaves pendingUris so no capability request is sent for
										// it. pendingUris holds formatted numbers, and oldNumber
										// is formatted too, so remove(Object) can match it.
										if (oldPhoneIds.size() == 0) {
											ContactsManager.this.uriToPhoneIds.remove(oldOnlyUri);

											ContactsManager.this.pendingUris.remove(oldNumber);
										}
									}
									if (capInstance != null) {
										capInstance.addRecommend(oldOnlyUri);
									}
								}
								ArrayList<Long> list = ContactsManager.this.contactIdToIds.get(contactId);
								if (list != null) {
									int i = 0;
									int size = list.size();
									while (i < size) {
										if (list.get(i).longValue() == key) {
											list.remove(i);
											break;
										}
										i++;
									}
									// An emptied contact list is removed, so contactIdToIds never
									// holds empty lists for deleted contacts.
									if (list.size() == 0) {
										ContactsManager.this.contactIdToIds.remove(Long.valueOf(contactId));
									}
								}
							}
						}
					}
					phoneHashMap.clear();
				}
			};
			this.timer.schedule(this.debounceTask, 1800L);
			// The queue is cleared at notification time, before the refresh scheduled above runs.
			// Numbers that refresh queues stay in the list until a later notification handles
			// them.
			if (SciCapq.supportCabDiscovery()) {
				ContactsManager.this.pendingUris.clear();
			} else {
				if (this.fallbackTask != null) {
					this.fallbackTask.cancel();
				}
				// Scheduled at 4000 ms on the same single-thread timer. It therefore starts after
				// the 1800 ms refresh has finished and sees the numbers that refresh queued.
				this.fallbackTask = new TimerTask() {

					public final void run() {
						if (!ContactsManager.this.pendingUris.isEmpty()) {
							int subSize;
							// At most 30 numbers go out per run. For example, with 75 queued, this
							// run requests 30 and leaves 45 for the run scheduled by the next
							// change.
							if (ContactsManager.this.pendingUris.size() >= 30) {
								subSize = 30;
							} else {
								subSize = ContactsManager.this.pendingUris.size();
							}
							// subList is a view over pendingUris, so clearing it below removes
							// exactly these entries from the head of the queue.
							List<String> subPendingUris = ContactsManager.this.pendingUris.subList(0, subSize);
							String[] strUriList = new String[subSize];
							int index = 0;
							for (String newUri : subPendingUris) {
								// Numbers whose URI is null or blank are skipped, and index counts
								// only the usable ones.
								String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(newUri);
								if ((pcOnlyUri != null) && (!pcOnlyUri.trim().equals(""))) {
									strUriList[index] = pcOnlyUri.trim();
									index++;
								}
							}
							if (index > 0) {
								subPendingUris.clear();
								// Trims the unused tail. For example, 30 numbers of which 2 give
								// no URI produce an array of 28.
								strUriList = java.util.Arrays.copyOf(strUriList, index);
								for (String uri : strUriList) {
									CapabilityApi.getInstance(ContactsManager.this.context).requestCapabilities(uri);
								}
							}
						}
					}
				};
				this.timer.schedule(this.fallbackTask, 4000L);
			}
		}
	};

	// The observer is registered only after initPhones has filled the indexes, so every refresh
	// works against a loaded state. FavoriteDbManager is initialized first so the favorite queries
	// have a store.
	private ContactsManager(Context context) {
		// Initial capacity 50 for each weak photo cache.
		this.photoCache = new WeakHashMap(50);
		this.strangerPhotoCache = new WeakHashMap(50);

		this.bitmapCache = new ConcurrentHashMap();

		this.uriToPhoneIds = new ConcurrentHashMap();

		this.contactIdToIds = new ConcurrentHashMap();

		this.phoneById = new ConcurrentHashMap();

		this.phoneList = Collections.synchronizedList(new ArrayList());

		this.pendingUris = new ArrayList();

		this.photoTimerIdle = Boolean.valueOf(true);

		this.photoOperations = new ArrayList();

		this.context = context;
		FavoriteDbManager.init(context);
		initPhones();

		context.getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, false,
				this.contactObserver);
	}

	public static ContactsManager getInstance() {
		return instance;
	}

	// Synchronized, so concurrent callers construct at most one manager. The Context of any later
	// call is ignored.
	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new ContactsManager(context);
		}
	}

	// Adds one ContactInfo per non-empty number of the contact, with capability and presence
	// looked up by URI. Does nothing unless getContactId is positive.
	private void addPhones(ContactConverter boContact) {
		if ((boContact == null) || (boContact.getContactId() <= 0L)) {
			LogApi.d("Contact_ContactsManager", "HRCS , addPhones boContact is null or contact id is invalid.");
			return;
		}
		Cursor phoneCursor = null;
		try {
			// The selection is built by concatenating the numeric contact id, which was already
			// checked to be positive.
			phoneCursor = this.context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null, "contact_id=" + boContact.getContactId(), null, null);
			if (phoneCursor != null) {
				if (phoneCursor.moveToFirst()) {
					int numberIdx = phoneCursor.getColumnIndex("data1");
					int typeIdx = phoneCursor.getColumnIndex("data2");
					int rawContactIdx = phoneCursor.getColumnIndex("raw_contact_id");

					int idIdx = phoneCursor.getColumnIndex("_id");
					do {
						String strNumber = phoneCursor.getString(numberIdx);
						if (TextUtils.isEmpty(strNumber)) {
							LogApi.d("Contact_ContactsManager", "HRCS , addPhones  strNumber is null, CONTACT_ID = "
									+ boContact.getContactId());
						} else {
							long id = phoneCursor.getLong(idIdx);
							String format = SysApi.PhoneUtils.phoneNumFomat(strNumber);
							ContactInfo contactInfo = new ContactInfo(format, phoneCursor.getInt(typeIdx));
							contactInfo.setContactId(boContact.getContactId());
							contactInfo.setRawContactId(phoneCursor.getLong(rawContactIdx));
							contactInfo.setPhoneId(id);

							// Capability and presence are keyed by the same URI form as
							// uriToPhoneIds, so indexed and detail views agree.
							String strUri = SysApi.PhoneUtils.getOnlyUri(format);
							CapabilityInfo capInfo = (CapabilityInfo) CapabilityApi.getInstance(this.context)
									.getCapabilities().get(strUri);
							if (capInfo != null) {
								contactInfo.setCapability(capInfo.getCapability());
								contactInfo.setRcsState(capInfo.getRcsState());
							}
							PresenceInfo presInfo = (PresenceInfo) CapabilityApi.getInstance(this.context).getPres()
									.get(strUri);
							if (presInfo != null) {
								contactInfo.setRelation(presInfo.relation);
								contactInfo.setNote(presInfo.note);
							}
							boContact.getPhones().add(contactInfo);
						}
					} while (phoneCursor.moveToNext());
				}
			}
		} catch (Exception e) {
			LogApi.e("Contact_ContactsManager", "addPhones Exception " + e);
		} finally {
			if (phoneCursor != null) {
				phoneCursor.close();
			}
		}
	}

	// Resolves a number that is not in the address book. A recommended contact from getRecommends
	// is converted with toPhoneRecord; otherwise addStranger registers the number and getStranger
	// is read back. bName false blanks the name only in the recommended case. The method returns
	// null for blank input or when no stranger record appears; otherwise capability and presence
	// are attached.
	private PhoneRecord getStrangeInfoByNumber(String strNumber, boolean bName) {
		PhoneRecord boPhone = null;
		if ((strNumber != null) && (!strNumber.trim().equals(""))) {
			String strFomat = SysApi.PhoneUtils.phoneNumFomat(strNumber);
			String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strFomat);
			RcsContact tempContact = (RcsContact) CapabilityApi.getInstance(this.context).getRecommends()
					.get(pcOnlyUri);
			if (tempContact == null) {
				CapabilityApi.getInstance(this.context).addStranger(strFomat);
				boPhone = (PhoneRecord) CapabilityApi.getInstance(this.context).getStranger().get(pcOnlyUri);
				if (boPhone == null) {
					LogApi.d("Contact_ContactsManager", "getStrangeInfoByNumber boPhone is null, number = " + strFomat
							+ ", pcOnlyUri = " + pcOnlyUri);
					return boPhone;
				}
			} else {
				boPhone = RcsContact.toPhoneRecord(tempContact);
				if (!bName) {
					boPhone.setDisplayName("");
				}
			}
			CapabilityInfo CapqCapability = (CapabilityInfo) CapabilityApi.getInstance(this.context).getCapabilities()
					.get(pcOnlyUri);
			CapqPresenceDetail boCapqPresence = PresenceInfo
					.toPresenceDetail((PresenceInfo) CapabilityApi.getInstance(this.context).getPres().get(pcOnlyUri));
			boPhone.setCapability(CapqCapability);
			boPhone.setPresence(boCapqPresence);
		}
		return boPhone;
	}

	// Looks in photoCache, then bitmapCache, then the provider. A photoCache key holding null (no
	// photo recorded) still falls through to the later sources. A recycled bitmap is evicted, and
	// a bitmapCache hit is returned without being copied into photoCache.
	private Bitmap getContactPhoto(long contactId) {
		Bitmap contactPhotoCache = null;
		if (this.photoCache.containsKey(Long.valueOf(contactId))) {
			contactPhotoCache = this.photoCache.get(Long.valueOf(contactId));
			if (contactPhotoCache != null) {
				if (!contactPhotoCache.isRecycled()) {
					return contactPhotoCache;
				}
				this.photoCache.remove(Long.valueOf(contactId));
			}
		}
		contactPhotoCache = this.bitmapCache.get(Long.valueOf(contactId));
		if (contactPhotoCache == null) {
			Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(this.context.getContentResolver(),
					photoUri);
			if (in != null) {
				try {
					// First pass reads only the bounds to pick a sample size.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// The first pass reads the image size only, so nothing is allocated for pixels
					// yet.
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(in, null, opts);
					try {
						in.close();
					} catch (IOException e) {
						LogApi.e("Contact_ContactsManager", "getContactPhoto Exception " + e);
					}
					in = ContactsContract.Contacts.openContactPhotoInputStream(this.context.getContentResolver(),
							photoUri);
					opts.inJustDecodeBounds = false;
					// The sample size comes from SysApi for a 90 by 90 target, so large photos
					// decode at reduced resolution.
					opts.inSampleSize = SysApi.BitmapUtils.calculateInSampleSize(opts, 90, 90);
					contactPhotoCache = BitmapFactory.decodeStream(in, null, opts);
				} catch (OutOfMemoryError e) {
					LogApi.e("Contact_ContactsManager", "getContactPhoto Exception2 " + e);
				} catch (Exception e) {
					LogApi.e("Contact_ContactsManager", "getContactPhoto Exception3 " + e);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							LogApi.e("Contact_ContactsManager", "getContactPhoto Exception4 " + e);
						}
					}
				}
				this.photoCache.put(Long.valueOf(contactId), contactPhotoCache);
			} else {
				this.photoCache.put(Long.valueOf(contactId), null);
			}
		}
		return contactPhotoCache;
	}

	// Scans every favorites row and returns 1 if any ContactId equals contactId, otherwise 0. A
	// failed query also yields 0. The whole table is read even after a match is found.
	private static int isStarred(long contactId) {
		Cursor favoriteCursor = null;
		int rcsType = 0;
		try {
			favoriteCursor = FavoriteDbManager.query(FavoriteDbManager.CONTENT_URI, null, null, null, null);
			if ((favoriteCursor != null) && (favoriteCursor.moveToFirst())) {
				do {
					long favoriteContactId = favoriteCursor
							.getLong(favoriteCursor.getColumnIndex("ContactId"));
					if (favoriteContactId == contactId) {
						rcsType = 1;
					}
				} while (favoriteCursor.moveToNext());
			}
		} catch (Exception e) {
			LogApi.e("Contact_ContactsManager", "isStarred Exception " + e);
		} finally {
			if (favoriteCursor != null) {
				favoriteCursor.close();
			}
		}
		return rcsType;
	}

	// The count(0) projection returns the row count in column 0. The result is 0 when the query
	// fails or returns no row.
	public static int getFavoriteCount() {
		Cursor boCursor = null;
		int ret = 0;
		try {
			boCursor = FavoriteDbManager.query(FavoriteDbManager.CONTENT_URI, new String[] { "count(0)" }, null, null,
					null);
			if ((boCursor != null) && (boCursor.moveToFirst())) {
				ret = boCursor.getInt(0);
			}
			return ret;
		} catch (Exception e) {
			LogApi.e("Contact_ContactsManager", "getFavoriteCount Exception " + e);
		} finally {
			if (boCursor != null)
				boCursor.close();
		}
		return ret;
	}

	// SciCapq fills the one-element array. A return code of 0 yields that element; any other code
	// yields null.
	public static String getServiceNumber() {
		String[] strNumberList = new String[1];
		int nRet = SciCapq.getServicesNumber(strNumberList);
		if (nRet == 0) {
			return strNumberList[0];
		}
		return null;
	}

	// Clears the four indexes and photoCache but not bitmapCache or strangerPhotoCache. Rows with
	// blank numbers go into phoneList and phoneById only. For example, rows 5 and 9 with one
	// number give uriToPhoneIds[uri] = [5, 9] and, under contact 3, contactIdToIds[3] = [5, 9].
	void initPhones() {
		this.phoneList.clear();
		this.phoneById.clear();

		this.uriToPhoneIds.clear();

		this.contactIdToIds.clear();

		this.photoCache.clear();

		Cursor phoneCursor = null;
		try {
			phoneCursor = this.context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { "_id", "contact_id", "display_name", "data1", "data2", "raw_contact_id", "photo_id",
							"sort_key" },
					null, null, "sort_key asc");

			if ((phoneCursor != null) && (phoneCursor.moveToFirst())) {
				int idIdx = phoneCursor.getColumnIndex("_id");
				int contactIdIdx = phoneCursor.getColumnIndex("contact_id");
				int rawContactIdIdx = phoneCursor.getColumnIndex("raw_contact_id");
				int numberIdx = phoneCursor.getColumnIndex("data1");
				int displayNameIdx = phoneCursor.getColumnIndex("display_name");
				int typeIdx = phoneCursor.getColumnIndex("data2");
				int sortKeyIdx = phoneCursor.getColumnIndex("sort_key");
				int photoIdIdx = phoneCursor.getColumnIndex("photo_id");
				do {
					long id = phoneCursor.getLong(idIdx);
					long contactId = phoneCursor.getLong(contactIdIdx);
					long rawContactId = phoneCursor.getLong(rawContactIdIdx);
					String number = SysApi.PhoneUtils.phoneNumFomat(phoneCursor.getString(numberIdx));
					String displayName = phoneCursor.getString(displayNameIdx);
					int type = phoneCursor.getInt(typeIdx);
					String sortKey = phoneCursor.getString(sortKeyIdx);
					long photoId = phoneCursor.getLong(photoIdIdx);

					PhoneRecord boPhone = new PhoneRecord(id, contactId, rawContactId, number, displayName, type,
							sortKey, photoId);

					boPhone.clearAvatarUrl(null);
					boPhone.clearSearchKey(null);
					this.phoneList.add(boPhone);
					this.phoneById.put(Long.valueOf(id), boPhone);
					// The URI index and the contact index are filled only inside this non-blank
					// check.
					if ((number != null) && (!number.trim().equals(""))) {
						String strUri = SysApi.PhoneUtils.getOnlyUri(number);
						ArrayList<Long> list = this.uriToPhoneIds.get(strUri);
						if (list == null) {
							list = new ArrayList();
						}
						list.add(Long.valueOf(id));
						this.uriToPhoneIds.put(strUri, list);

						list = this.contactIdToIds.get(contactId);
						if (list == null) {
							list = new ArrayList();
						}
						list.add(Long.valueOf(id));
						// Sorting keeps each contact's ids ascending, the same rule the observer
						// keeps.
						if (list.size() > 1) {
							Collections.sort(list);
						}
						this.contactIdToIds.put(Long.valueOf(contactId), list);
					}
				} while (phoneCursor.moveToNext());
			}
		} catch (Exception e) {
			LogApi.e("Contact_ContactsManager", "initPhones Exception " + e);
		} finally {
			if (phoneCursor != null) {
				phoneCursor.close();
			}
		}
	}

	// Builds one ContactItem per contact in sort_key order. Empty names and sort keys become "".
	// Only contacts with has_phone_number 1 query CapqUtil for buddy info; the rest get the
	// invalid buddy info.
	private List getAllContactList() {
		List<ContactItem> contactList = new ArrayList();

		ContentResolver resolver = this.context.getContentResolver();

		Cursor boCursor = null;
		try {
			boCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { "_id", "photo_id", "has_phone_number", "display_name",
							"sort_key" },
					null, null, "sort_key asc");
			if ((boCursor != null) && (boCursor.moveToFirst())) {
				int idIdx = boCursor.getColumnIndex("_id");
				int photoIdIdx = boCursor.getColumnIndex("photo_id");
				int nameIdx = boCursor.getColumnIndex("display_name");
				int sortKeyIdx = boCursor.getColumnIndex("sort_key");
				int numPhoneIdx = boCursor.getColumnIndex("has_phone_number");
				do {
					ContactItem contactItem = new ContactItem();

					Long contactId = Long.valueOf(boCursor.getLong(idIdx));
					contactItem.setContactId(contactId.longValue());
					contactItem.setPhotoId(boCursor.getLong(photoIdIdx));

					String strDisplayname = boCursor.getString(nameIdx);
					if (TextUtils.isEmpty(strDisplayname)) {
						strDisplayname = "";
					}
					contactItem.setDisplayName(strDisplayname);

					String strSortKey = boCursor.getString(sortKeyIdx);
					if (TextUtils.isEmpty(strSortKey)) {
						strSortKey = "";
					}
					contactItem.setSortKey(strSortKey);
					boolean hasNumber = 1 == boCursor.getInt(numPhoneIdx);
					CapqUtil.BuddyInfo capqBuddyInfo = null;
					if (hasNumber) {
						capqBuddyInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
					} else {
						capqBuddyInfo = CapqUtil.getInstance().getInvalidBuddyInfo();
					}
					contactItem.setRcsUser(capqBuddyInfo.isRcsUser());
					contactItem.setStatus(capqBuddyInfo.getStatus());
					contactItem.setNote(capqBuddyInfo.getNote());

					capqBuddyInfo.getDomains();
					contactList.add(contactItem);
				} while (boCursor.moveToNext());
			}
		} catch (Exception e) {
			LogApi.e("Contact_ContactsManager", "getAllContactList Exception " + e);
		} finally {
			if (boCursor != null) {
				boCursor.close();
			}
		}
		return contactList;
	}

	// Returns 0 on success and 1 on failure. Only the last path segment of newPhotoDir is used,
	// looked up under the app's files directory. For positive ids the photo is queued for the
	// provider and cached at once; for other ids it goes only into strangerPhotoCache.
	public final int updateContactPhoto2(long contactId, String newPhotoDir) {
		if ((newPhotoDir == null) || (newPhotoDir.trim().equals(""))) {
			LogApi.d("Contact_ContactsManager", "updateContactPhoto(" + contactId + ") newPhotoDir is null");

			return 1;
		}
		LogApi.d("Contact_ContactsManager",
				"updateContactPhoto:contactId = " + contactId + " newPhotoDir = " + newPhotoDir);
		String photoName = newPhotoDir;
		// For example, "/a/b/pic.png" becomes "pic.png". A name with no slash, or whose only slash
		// is at index 0, is used unchanged.
		if (newPhotoDir.lastIndexOf("/") > 0) {
			photoName = newPhotoDir.substring(newPhotoDir.lastIndexOf("/") + 1);
		}
		String filename = FileUtils.getAppPath(this.context) + "/files/" + photoName;
		LogApi.d("Contact_ContactsManager", "updateContactPhoto:filename:" + filename);
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// A bounds-only pass by file path feeds the sample size, then the real decode reads a
			// stream with it.
			BitmapFactory.decodeFile(filename, opts);
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = SysApi.BitmapUtils.calculateInSampleSize(opts, 90, 90);
			FileInputStream fileInputStream = new FileInputStream(filename);
			try {
				bitmap = BitmapFactory.decodeStream(fileInputStream, null, opts);
			} finally {
				fileInputStream.close();
			}
			LogApi.d("Contact_ContactsManager", "updateContactPhoto decodeStream bitmap:" + bitmap);
		} catch (OutOfMemoryError e) {
			LogApi.e("Contact_ContactsManager", "updateContactPhoto OutOfMemoryError Exception " + e.getMessage());
		} catch (FileNotFoundException e) {
			LogApi.e("Contact_ContactsManager",
					"updateContactPhoto FileNotFoundException Exception " + e.getMessage());
		} catch (IOException e) {
			LogApi.e("Contact_ContactsManager", "updateContactPhoto IOException Exception " + e.getMessage());
		}
		// A missing file, an I/O error or a decode failure all end here with 1.
		if (bitmap == null) {
			LogApi.d("Contact_ContactsManager", "updateContactPhone contactPhotoCache failed:" + contactId);

			return 1;
		}
		if (contactId > 0L) {
			try {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] photoData = stream.toByteArray();

				ContentValues values = new ContentValues();
				// data15 is the blob column of a photo data row, and the same values serve both
				// updates and inserts.
				values.put("data15", photoData);

				Cursor cursor = null;
				try {
					cursor = this.context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							new String[] { "raw_contact_id", "photo_id" }, "contact_id=" + contactId, null, null);
					if ((cursor != null) && (cursor.moveToFirst())) {
						int photoIdIdx = cursor.getColumnIndex("photo_id");
						int rawContactIdIdx = cursor.getColumnIndex("raw_contact_id");
						do {
							long photoId = cursor.getLong(photoIdIdx);
							// A positive photo_id means a photo row exists, so it is updated;
							// otherwise a new photo row is inserted under the row's raw contact.
							if (photoId > 0L) {
								Uri photoUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
								synchronized (this.photoOperations) {
									this.photoOperations.add(ContentProviderOperation.newUpdate(photoUri)
											.withValues(values).build());
								}
							} else {
								long rawContactId = cursor.getLong(rawContactIdIdx);
								ContentValues insertValues = new ContentValues(values);
								insertValues.put("mimetype", "vnd.android.cursor.item/photo");
								insertValues.put("raw_contact_id", Long.valueOf(rawContactId));
								synchronized (this.photoOperations) {
									this.photoOperations.add(ContentProviderOperation
											.newInsert(ContactsContract.Data.CONTENT_URI).withValues(insertValues).build());
								}
							}
						} while (cursor.moveToNext());
						// Collected photo operations are applied together after a delay.
						if (this.photoTimerIdle.booleanValue()) {
							this.photoTimerIdle = Boolean.valueOf(false);
							final Timer photoTimer = new Timer();
							photoTimer.schedule(new TimerTask() {

								public void run() {
									try {
										if ((ContactsManager.this.photoOperations != null)
												&& (!ContactsManager.this.photoOperations.isEmpty())) {
											ArrayList<ContentProviderOperation> batch;
											synchronized (ContactsManager.this.photoOperations) {
												// The operations are copied and cleared under the
												// lock, so applyBatch runs without holding it and
												// any new operations go to the next batch.
												batch = new ArrayList<ContentProviderOperation>(
														ContactsManager.this.photoOperations);
												ContactsManager.this.photoOperations.clear();
											}
											LogApi.d("Contact_ContactsManager", "applyBatch");
											ContactsManager.this.context.getContentResolver().applyBatch(
													ContactsContract.AUTHORITY_URI.getAuthority(),
													batch);
										}
									} catch (OperationApplicationException e) {
										LogApi.e("Contact_ContactsManager", "applyBatch OperationApplicationException:"
												+ e.getMessage());
									} catch (RemoteException e) {
										LogApi.e("Contact_ContactsManager",
												"applyBatch RemoteException:" + e.getMessage());
									} finally {
										// The flag is reset even when applyBatch throws, so a
										// later call can schedule a new batch. Cancelling ends
										// this one-shot non-daemon timer's thread.
										ContactsManager.this.photoTimerIdle = Boolean.valueOf(true);
										photoTimer.cancel();
									}
								}
							}, 10000L);
						}
					}
				} catch (Exception e) {
					LogApi.e("Contact_ContactsManager", "updateContactPhoto Exception5 " + e);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// The caches are updated after the inner try, whether or not the provider query
				// succeeded.
				this.photoCache.put(Long.valueOf(contactId), bitmap);
				this.bitmapCache.put(Long.valueOf(contactId), bitmap);
			} catch (Exception e) {
				LogApi.e("Contact_ContactsManager", "updateContactPhoto Exception6 " + e);

				return 1;
			}
		} else {
			this.strangerPhotoCache.put(Long.valueOf(contactId), bitmap);
		}
		LogApi.d("Contact_ContactsManager", "updateContactPhoto success:contactId:" + contactId + " newPhotoDir:"
				+ newPhotoDir + " Bitmap:" + bitmap);

		return 0;
	}

	// Uses the same cache order as getContactPhoto, but on a miss it reads the photo blob from the
	// data row named by photoId. It does not downsample and does not store the result in any
	// cache. A photoId of zero or below returns null once both caches miss.
	protected final Bitmap getCachedPhoto(long contactId, long photoId) {
		Bitmap contactPhotoCache = null;
		if (this.photoCache.containsKey(Long.valueOf(contactId))) {
			contactPhotoCache = this.photoCache.get(Long.valueOf(contactId));
			if (contactPhotoCache != null) {
				if (!contactPhotoCache.isRecycled()) {
					return contactPhotoCache;
				}
				this.photoCache.remove(Long.valueOf(contactId));
			}
		}
		contactPhotoCache = this.bitmapCache.get(Long.valueOf(contactId));
		if (contactPhotoCache == null) {
			if (photoId <= 0L) {
				return contactPhotoCache;
			}
			Uri photoUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
			Cursor cursor = null;
			try {
				cursor = this.context.getContentResolver().query(photoUri, new String[] { "data15" }, null, null,
						null);
				// On a fresh cursor moveToNext moves to the first row.
				if ((cursor != null) && (cursor.moveToNext())) {
					byte[] photoBytes = cursor.getBlob(0);
					if (photoBytes != null) {
						contactPhotoCache = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
					}
				}
			} catch (Exception e) {
				LogApi.e("Contact_ContactsManager", "getContactPhoto Exception " + e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return contactPhotoCache;
	}

	// The contact id is kept through setContactId, and addPhones reads it back.
	public final ContactConverter getContactDetails(long contactId) {
		ContactConverter boContact = new ContactConverter();
		boContact.setContactId(contactId);
		String strDisplayname = null;
		Cursor cursor = null;
		try {
			cursor = this.context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { "_id", "display_name", "sort_key" },
					"_id = " + contactId, null, "sort_key asc");
			// The display name becomes "" when the contact row has an empty name and stays null
			// when no row matches. The name-row test below relies on this value.
			if ((cursor != null) && (cursor.moveToFirst())) {
				strDisplayname = cursor.getString(cursor.getColumnIndex("display_name"));
				if (TextUtils.isEmpty(strDisplayname)) {
					strDisplayname = "";
				}
			} else {
				strDisplayname = null;
			}
		} catch (Exception e) {
			LogApi.e("Contact_ContactsManager", "getContactDetails Exception " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		boContact.setDisplayName(strDisplayname);
		cursor = null;
		try {
			cursor = this.context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, "contact_id=?",
					new String[] { "" + contactId }, "contact_id");
			if ((cursor != null) && (cursor.moveToFirst())) {
				do {
					// The starred flag is recomputed for every data row, and each pass sets the
					// same value.
					int rcsType = isStarred(contactId);
					boContact.setStarred(rcsType);

					String type = cursor.getString(cursor.getColumnIndex("mimetype"));
					if ("vnd.android.cursor.item/name".equals(type)) {
						String name = cursor.getString(cursor.getColumnIndex("data1"));
						// A structured-name row is used only when its data1 equals the display
						// name found above.
						if ((strDisplayname != null) && (strDisplayname.equals(name))) {
							String sortKey = cursor.getString(cursor.getColumnIndex("sort_key"));
							String givenName = cursor.getString(cursor.getColumnIndex("data2"));
							String familyName = cursor.getString(cursor.getColumnIndex("data3"));
							String middleName = cursor.getString(cursor.getColumnIndex("data5"));

							if (TextUtils.isEmpty(sortKey)) {
								sortKey = "";
							}
							boContact.setSortKey(sortKey);
							boContact.setGivenName(givenName);
							boContact.setFamilyName(familyName);
							boContact.setMiddleName(middleName);
						}
					} else if ("vnd.android.cursor.item/email_v2".equals(type)) {
						Map<String, String> map = boContact.getEmails();
						Object key = cursor.getString(cursor.getColumnIndex("data2"));
						Object value = cursor.getString(cursor.getColumnIndex("data1"));
						// Emails are keyed by their type value, so two addresses of one type keep
						// only the last one read.
						map.put((String) key, (String) value);
					} else if ("vnd.android.cursor.item/postal-address_v2".equals(type)) {
						boContact.setStreet(cursor.getString(cursor.getColumnIndex("data4")));
						boContact.setCity(cursor.getString(cursor.getColumnIndex("data7")));
						boContact.setRegion(cursor.getString(cursor.getColumnIndex("data8")));

						cursor.getString(cursor.getColumnIndex("data9"));
						boContact.setCountry(cursor.getString(cursor.getColumnIndex("data10")));
					} else if ("vnd.android.cursor.item/organization".equals(type)) {
						boContact.setCompany(cursor.getString(cursor.getColumnIndex("data1")));
						boContact.setJobTitle(cursor.getString(cursor.getColumnIndex("data4")));
					} else if ("vnd.android.cursor.item/note".equals(type)) {
						boContact.setNote(cursor.getString(cursor.getColumnIndex("data1")));
					} else if ("vnd.android.cursor.item/photo".equals(type)) {
						boContact.setPhotoId(cursor.getString(cursor.getColumnIndex("photo_id")));
					}
				} while (cursor.moveToNext());
			}
			// Runs inside the same try block, so an exception while reading data rows skips the
			// phone list.
			addPhones(boContact);
		} catch (Exception e) {
			LogApi.e("Contact_ContactsManager", "getContactDetails Exception2 " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return boContact;
	}

	// Returns null for blank input or a blank URI. An indexed URI resolves through its first phone
	// id, and a stale id returns null without any fallback. On an index miss the provider is
	// queried and its first row is returned without being indexed. If that also finds nothing, the
	// stranger lookup runs.
	public final PhoneRecord getPhoneInfoByNumber(String strNumber, boolean bName) {
		PhoneRecord boPhone = null;
		if ((strNumber == null) || (strNumber.trim().equals(""))) {
			return boPhone;
		}
		String strFomat = SysApi.PhoneUtils.phoneNumFomat(strNumber);
		String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strFomat);
		if ((pcOnlyUri == null) || (pcOnlyUri.trim().equals(""))) {
			LogApi.d("Contact_ContactsManager",
					"getPhoneInfoByNumber number is null, number = " + strFomat + ", pcOnlyUri = " + pcOnlyUri);
			return boPhone;
		}
		LogApi.i("Contact_ContactsManager",
				"getPhoneInfoByNumber pcOnlyUri : " + pcOnlyUri + ", number: " + strFomat);

		ArrayList<Long> uriHash = this.uriToPhoneIds.get(pcOnlyUri);
		// The ids are copied to an array, so the length check and the read use one snapshot of the
		// list.
		Object[] uriIds = (uriHash == null) ? null : uriHash.toArray();
		if ((uriIds != null) && (uriIds.length > 0) && (uriIds[0] != null)) {
			long phoneId = ((Long) uriIds[0]).longValue();
			boPhone = this.phoneById.get(Long.valueOf(phoneId));
			if (boPhone == null) {
				LogApi.d("Contact_ContactsManager", "getPhoneInfoByNumber from uriHash failed, number = " + strFomat
						+ ", pcOnlyUri = " + pcOnlyUri);

				return null;
			}
		} else {
			Cursor cursor = null;
			try {
				cursor = this.context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[] { "_id", "contact_id", "display_name", "data1", "data2",
								"raw_contact_id", "photo_id", "sort_key" },
						"data1 = ?", new String[] { strNumber }, "sort_key asc");
				if ((cursor != null) && (cursor.moveToFirst())) {
					int idIdx = cursor.getColumnIndex("_id");
					int contactIdIdx = cursor.getColumnIndex("contact_id");
					int rawContactIdIdx = cursor.getColumnIndex("raw_contact_id");
					int displayNameIdx = cursor.getColumnIndex("display_name");
					int numberIdx = cursor.getColumnIndex("data1");
					int typeIdx = cursor.getColumnIndex("data2");
					int sortKeyIdx = cursor.getColumnIndex("sort_key");
					int photoIdIdx = cursor.getColumnIndex("photo_id");

					long id = cursor.getLong(idIdx);
					long contactId = cursor.getLong(contactIdIdx);
					long rawContactId = cursor.getLong(rawContactIdIdx);
					String displayName = cursor.getString(displayNameIdx);

					String number = SysApi.PhoneUtils.phoneNumFomat(cursor.getString(numberIdx));
					int type = cursor.getInt(typeIdx);
					String sortKey = cursor.getString(sortKeyIdx);
					long photoId = cursor.getLong(photoIdIdx);
					boPhone = new PhoneRecord(id, contactId, rawContactId, number, displayName, type, sortKey,
							photoId);
				}
			} catch (Exception e) {
				LogApi.e("Contact_ContactsManager", "getPhoneInfoByNumber Exception " + e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// Capability and presence are set on the returned record. For an indexed hit that is the
		// shared instance held in phoneById.
		if (boPhone != null) {
			CapabilityInfo CapqCapability = (CapabilityInfo) CapabilityApi.getInstance(this.context).getCapabilities()
					.get(pcOnlyUri);
			CapqPresenceDetail boCapqPresence = PresenceInfo
					.toPresenceDetail((PresenceInfo) CapabilityApi.getInstance(this.context).getPres().get(pcOnlyUri));
			boPhone.setCapability(CapqCapability);
			boPhone.setPresence(boCapqPresence);
		} else {
			boPhone = getStrangeInfoByNumber(strFomat, true);
		}
		return boPhone;
	}

	// Works on a snapshot of phoneList. For each number the first record accepted by compareUri
	// supplies the name, and numbers with no match are absent from the map. An exception affects
	// only the number being checked.
	public final HashMap lookupPhonesName(List phoneNumbers) {
		HashMap phoneNames = new HashMap();

		List<PhoneRecord> locPhoneList = new ArrayList(this.phoneList);

		for (String number : (List<String>) phoneNumbers) {
			try {
				Iterator<PhoneRecord> iter = locPhoneList.iterator();
				while (iter.hasNext()) {
					PhoneRecord boPhone = iter.next();
					if (SysApi.PhoneUtils.compareUri(number, boPhone.getNumber())) {
						phoneNames.put(number, boPhone.getDisplayName());
						break;
					}
				}
			} catch (Exception e) {
				LogApi.e("Contact_ContactsManager", "lookupPhonesName Exception " + e);
			}
		}
		locPhoneList.clear();
		return phoneNames;
	}

	// size limits only the first-time seeding. The do-while inserts before checking, so 8 starred
	// contacts with size 5 insert 5, and size 0 still inserts 1. The returned list follows the
	// favorites table order.
	public final List getAllFavoriteContactList(int size) {
		SharedPreferences sp = this.context.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
		boolean isInitFavorites = sp.getBoolean("IS_NEED_INIT_FAVORITES", true);
		if (isInitFavorites) {
			// On first use the starred contacts of the system seed the favorites table.
			ContentResolver resolver = this.context.getContentResolver();
			Cursor boCursor = null;
			try {
				boCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, "starred=?",
						new String[] { "1" }, "display_name COLLATE LOCALIZED ASC");
				if ((boCursor != null) && (boCursor.moveToFirst())) {
					int count = 0;
					do {
						int idIdx = boCursor.getColumnIndex("_id");
						long contact_Id = boCursor.getLong(idIdx);
						ContentValues values = new ContentValues();
						values.put("ContactId", Long.valueOf(contact_Id));
						FavoriteDbManager.insert(FavoriteDbManager.CONTENT_URI, values);
						count++;
					} while ((boCursor.moveToNext()) && (count < size));
				}
			} catch (Exception e) {
				LogApi.e("Contact_ContactsManager", "initFavoriteContact Exception " + e);
			} finally {
				if (boCursor != null) {
					boCursor.close();
				}
			}
			// The flag is written even when seeding threw, so seeding is attempted at most once.
			sp.edit().putBoolean("IS_NEED_INIT_FAVORITES", false).commit();
		}
		List<ContactItem> contactItems = new ArrayList();

		ContentResolver resolver = this.context.getContentResolver();

		Cursor boCursor = null;
		try {
			boCursor = FavoriteDbManager.query(FavoriteDbManager.CONTENT_URI, null, null, null, null);
			if ((boCursor != null) && (boCursor.moveToFirst())) {
				do {
					int contactIdIdx = boCursor.getColumnIndex("ContactId");
					Long contactId = Long.valueOf(boCursor.getLong(contactIdIdx));

					Cursor innerCursor = null;
					try {
						innerCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
								null, "_id=?", new String[] { Long.toString(contactId.longValue()) },
								"sort_key asc");
						boolean hasNumber;
						// A favorite whose contact no longer exists is deleted from the favorites
						// table while the outer cursor is still open.
						if ((innerCursor != null) && (innerCursor.getCount() > 0)) {
							innerCursor.moveToFirst();
							ContactItem contactItem = new ContactItem();

							contactItem.setContactId(contactId.longValue());
							contactItem.setPhotoId(innerCursor.getLong(innerCursor.getColumnIndex("photo_id")));
							String strDisplayname = innerCursor.getString(innerCursor.getColumnIndex("display_name"));
							hasNumber = 1 == innerCursor.getInt(innerCursor.getColumnIndex("has_phone_number"));
							if (TextUtils.isEmpty(strDisplayname)) {
								strDisplayname = "";
							}
							contactItem.setDisplayName(strDisplayname);

							String strSortKey = innerCursor.getString(innerCursor.getColumnIndex("sort_key"));
							if (!TextUtils.isEmpty(strSortKey)) {
								contactItem.setSortKey(strSortKey);
							} else {
								contactItem.setSortKey("");
							}
							CapqUtil.BuddyInfo capqBuddyInfo = null;
							if (hasNumber) {
								capqBuddyInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
							} else {
								capqBuddyInfo = CapqUtil.getInstance().getInvalidBuddyInfo();
							}
							contactItem.setRcsUser(capqBuddyInfo.isRcsUser());
							contactItem.setStatus(capqBuddyInfo.getStatus());
							contactItem.setNote(capqBuddyInfo.getNote());
							contactItems.add(contactItem);
						} else {
							FavoriteDbManager.delete(FavoriteDbManager.CONTENT_URI, "ContactId=?",
									new String[] { Long.toString(contactId.longValue()) });
							LogApi.d("Contact_ContactsManager",
									"HRCS , getAllFavoriteContactList delete contactId = " + Long.toString(contactId.longValue()));
						}
					} catch (Exception e) {
						LogApi.e("Contact_ContactsManager", "getAllFavoriteContactList Exception1 " + e);
					} finally {
						if (innerCursor != null) {
							innerCursor.close();
						}
					}
				} while (boCursor.moveToNext());
			}
		} catch (Exception e) {
			LogApi.e("Contact_ContactsManager", "getAllFavoriteContactList Exception2 " + e);
		} finally {
			if (boCursor != null) {
				boCursor.close();
			}
		}
		return contactItems;
	}

	// Returns null for blank input or a blank URI. Every record under the URI gets the same
	// capability and presence objects, set on the live instances in phoneById. With no match the
	// stranger record is used, and if that is null the list is empty.
	public final List getPhoneList(String number) {
		if ((number == null) || (number.trim().equals(""))) {
			return null;
		}
		List<PhoneRecord> phoneList = new ArrayList();
		String strFomat = SysApi.PhoneUtils.phoneNumFomat(number);
		String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strFomat);
		if ((pcOnlyUri == null) || (pcOnlyUri.trim().equals(""))) {
			LogApi.d("Contact_ContactsManager", "getPhoneList pcOnlyUri is null, number = " + strFomat);
			return null;
		}
		ArrayList<Long> phoneIds = this.uriToPhoneIds.get(pcOnlyUri);
		if (phoneIds != null) {
			CapabilityInfo CapqCapability = (CapabilityInfo) CapabilityApi.getInstance(this.context).getCapabilities()
					.get(pcOnlyUri);
			CapqPresenceDetail boCapqPresence = PresenceInfo
					.toPresenceDetail((PresenceInfo) CapabilityApi.getInstance(this.context).getPres().get(pcOnlyUri));
			for (int i = 0; i < phoneIds.size(); i++) {
				long phoneId = phoneIds.get(i).longValue();
				PhoneRecord boPhone = this.phoneById.get(Long.valueOf(phoneId));
				if (boPhone != null) {
					boPhone.setCapability(CapqCapability);
					boPhone.setPresence(boCapqPresence);
					LogApi.d("Contact_ContactsManager", "getPhoneList contactId = " + boPhone.getContactId()
							+ ", name = " + boPhone.getDisplayName());
					phoneList.add(boPhone);
				}
			}
		}
		if (phoneList.size() == 0) {
			PhoneRecord boPhone = getStrangeInfoByNumber(strFomat, true);
			if (boPhone != null) {
				phoneList.add(boPhone);
			}
		}
		return phoneList;
	}

	// Positive ids go to getContactPhoto. Other ids use a valid strangerPhotoCache bitmap when
	// present. Otherwise the id is mapped to a URI and the presence is checked; only an active
	// relation with an icon path is decoded by updateContactPhoto2 and read back from the stranger
	// cache. All other cases return null.
	public final Bitmap getPhoto(long contactId) {
		Bitmap bitmap = null;
		if (contactId > 0L) {
			bitmap = getContactPhoto(contactId);
		} else if (!this.strangerPhotoCache.containsKey(Long.valueOf(contactId))
				|| (bitmap = this.strangerPhotoCache.get(Long.valueOf(contactId))) == null
				|| bitmap.isRecycled()) {
			// Strangers take their photo from the icon of their presence information.
			String pcOnlyUri = (String) CapabilityApi.getInstance(this.context).getStrangerId()
					.get(contactId);
			if ((pcOnlyUri == null) || (pcOnlyUri.trim().equals(""))) {
				LogApi.d("Contact_ContactsManager", "getStrangerPhoto strNumber is null, contactId = " + contactId);
				bitmap = null;
			} else {
				PresenceInfo presInfo = (PresenceInfo) CapabilityApi.getInstance(this.context).getPres()
						.get(pcOnlyUri);
				if (presInfo == null) {
					LogApi.d("Contact_ContactsManager", "getStrangerPhoto presInfo is null, pcOnlyUri = " + pcOnlyUri
							+ ", contactId = " + contactId);
					bitmap = null;
				} else {
					LogApi.d("Contact_ContactsManager", "getStrangerPhoto contactId = " + contactId + " pcOnlyUri "
							+ pcOnlyUri + " strIconPath = " + presInfo.iconPath + ".");
					if (presInfo.relation != CapabilityApi.EN_CAPQ_PRES_ACTIVE) {
						bitmap = null;
					} else if ((presInfo.iconPath != null) && (!presInfo.iconPath.trim().equals(""))) {
						int nRet = updateContactPhoto2(contactId, presInfo.iconPath);
						if (nRet != 0) {
							// A failed decode clears the buddy icon for the URI.
							CapabilityApi.getInstance(this.context).clearBuddyIcon(pcOnlyUri);

							LogApi.d("Contact_ContactsManager", "getStrangerPhoto update photo failed, contactId = "
									+ contactId + " pcOnlyUri = " + pcOnlyUri);
							bitmap = null;
						} else {
							bitmap = this.strangerPhotoCache.get(Long.valueOf(contactId));
						}
					} else {
						bitmap = null;
					}
				}
			}
		}
		LogApi.d("Contact_ContactsManager", "getPhoto contactId = " + contactId + " bitmap = " + bitmap);
		return bitmap;
	}

	// Delegates matching to ContactSearchHelper.searchContactsFiltered, skips null entries and
	// attaches capability and presence to each record by its URI.
	public final List searchPhone(String strPattern) {
		List<PhoneRecord> locPhoneList = new ArrayList();

		ContactSearchHelper contactHelper = new ContactSearchHelper(this.context);
		List<PhoneRecord> contacts = contactHelper.searchContactsFiltered(strPattern);
		for (PhoneRecord boPhone : contacts) {
			if (boPhone == null) {
				LogApi.e("Contact_ContactsManager", "searchPhone phone is null tag one");
			} else {
				String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(boPhone.getNumber());
				CapabilityInfo CapqCapability = (CapabilityInfo) CapabilityApi.getInstance(this.context)
						.getCapabilities().get(pcOnlyUri);
				CapqPresenceDetail boCapqPresence = PresenceInfo
						.toPresenceDetail((PresenceInfo) CapabilityApi.getInstance(this.context).getPres().get(pcOnlyUri));
				boPhone.setCapability(CapqCapability);
				boPhone.setPresence(boCapqPresence);
				locPhoneList.add(boPhone);
			}
		}
		return locPhoneList;
	}

	// Returns the live map, so callers see later refreshes and any change they make alters the
	// shared index.
	public final ConcurrentHashMap getPhoneById() {
		return this.phoneById;
	}

	// Keeps only items whose isRcsUser is true, for the pattern or, when blank, for all contacts.
	public final List getRcsContacts(String strPattern) {
		List<ContactItem> list = getContactList(strPattern);
		List<ContactItem> rcsContactList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isRcsUser()) {
				rcsContactList.add(list.get(i));
			}
		}
		return rcsContactList;
	}

	// Returns the live URI index, not a copy.
	public final ConcurrentHashMap getUriIndex() {
		return this.uriToPhoneIds;
	}

	// For positive ids only photoCache is cleared; bitmapCache keeps its entry, so getContactPhoto
	// can still return an uploaded bitmap.
	public final void removePhotoCache(long contactId) {
		if (contactId > 0L) {
			this.photoCache.remove(Long.valueOf(contactId));
		} else {
			this.strangerPhotoCache.remove(Long.valueOf(contactId));
		}
	}

	// Also requires the item status to be ContactApi.STAT_ONLINE.
	public final List getValidRcsContacts(String strPattern) {
		List<ContactItem> list = getContactList(strPattern);
		List<ContactItem> rcsContactList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			if ((list.get(i).isRcsUser()) && (list.get(i).getStatus() == ContactApi.STAT_ONLINE)) {
				rcsContactList.add(list.get(i));
			}
		}
		return rcsContactList;
	}

	// Returns the live contact index, not a copy.
	public final ConcurrentHashMap getContactIdIndex() {
		return this.contactIdToIds;
	}

	// A blank or null pattern returns the full contact list read from the provider; otherwise
	// searchCached handles the pattern.
	public final List getContactList(String pattern) {
		if ((pattern != null) && (!pattern.trim().equals(""))) {
			ContactSearchHelper contactHelper = new ContactSearchHelper(this.context);
			return contactHelper.searchCached(pattern);
		}

		return getAllContactList();
	}

	public final void clearStrangerPhotos() {
		this.strangerPhotoCache.clear();
	}

	// The copy is taken through the synchronized wrapper's toArray, so it is one consistent
	// snapshot. The records themselves are still shared.
	public final List getPhoneListCopy() {
		return new ArrayList(this.phoneList);
	}
}
