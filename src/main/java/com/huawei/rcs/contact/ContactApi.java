/*
 * Static entry point over the device contacts provider, a favorites table, the capability/presence
 * engine (SciCapq and CapabilityApi) and a native vCard builder (SciVcard). init must run first:
 * it stores the context that most methods use, binds provider authorities from the package
 * manifest, sets up ContactsManager, CapqUtil and CapabilityApi, and registers a receiver for
 * outgoing calls and phone state changes. Read methods turn internal records (ContactItem,
 * PhoneRecord, RcsContact) into public types (ContactSummary, Phone, Contact) through
 * ContactConverter, often filtered by the LIST_FILTER_* values. makeVcard chains getContact and
 * groupPhonesByType to write a .vcf file, while the config and call-state methods forward values
 * to SciCapq.
 */
package com.huawei.rcs.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import com.huawei.rcs.contact.CapqUtil.BuddyInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.system.SysApi.BitmapUtils;
import com.huawei.sci.SciCapq;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciVcard;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class ContactApi.
 * This class defines all application interfaces supported by Contact
 */
public class ContactApi
{
    /** Messge:modify phone info */
    public static final String EVENT_PHONEINFO_CHANGED = "com.huawei.rcs.contact.PHONEINFO_CHANGED";

    /**
     * Set only by init and null until then, so deleteContact, getContactSummaryList, getUserPhoto
     * and every CapabilityApi lookup need init to have run first.
     */
    private static Context appContext = null;

    /**
     * Holds the receiver that init builds and registers on appContext, keeping a reference to the
     * registered instance.
     */
    private static PhoneStateReceiver phoneStateReceiver = null;

    /**
     * Appended to the creation time in milliseconds in makeVcard, giving file names of the form
     * <millis>.vcf.
     */
    private static String vcfSuffix = ".vcf";

    /** constant define for Contacts filter limit */
    public static final int LIST_FILTER_ALL = 1;

    /**
     * Keeps only entries whose RCS flag or RCS capability check is true.
     */
    public static final int LIST_FILTER_RCS = 2;

    /**
     * Needs both the RCS condition and a status equal to STAT_ONLINE.
     */
    public static final int LIST_FILTER_ONLINE = 3;

    /** Intent para for notify contact operate */
    public static final String PARAM_OPERATE_TYPE = "CONTACT_OPERATE_TYPE";

    public static final String PARAM_OPERATE_STATCODE = "operate_statcode";

    public static final String PARAM_PHONE = "phone";

    public static final String PARAM_BUDDY_URI = "PARAM_BUDDY_URI";

    public static final String TYPE_ADD_BUDDY = "add_buddy";

    public static final String TYPE_RMV_BUDDY = "rmv_buddy";
    
    public static final String TYPE_REFUSE_BUDDY = "refuse_buddy";

    public static final String PARA_COOKIE = "PARA_COOKIE";

    public static final String PRESENCE_RULES_OPER_TYPE = "PRESENCE_RULES_OPER_TYPE";

    public static final String PRESENCE_RULES_STAT_CODE = "PRESENCE_RULES_STAT_CODE";

    public static final String PRESENCE_RULES_BUFFID = "PRESENCE_RULES_BUFFID";

    /** Operate result */
    public static final int OPERATE_SUCCESS = 0;

    public static final int OPERATE_TIMEOUT = 1;

    public static final int OPERATE_NOT_RCSUSER = 2;

    public static final int OPERATE_UNKNOWN = 3;

    /** CS call state */
    public static final int CS_CALL_STATE_IDLE = 0;

    public static final int CS_CALL_STATE_OFFHOOK = 1;

    /** User status */
    public static final int STAT_ONLINE = 0;

    public static final int STAT_BUSY = 1;

    public static final int STAT_AWAY = 2;

    public static final int STAT_CALLING = 3;

    /**
     * getContactSummaryList passes on statuses up to this value (0..4) and reports anything
     * higher, such as STAT_MEETING or STAT_REPAST, as STAT_UNKNOW.
     */
    public static final int STAT_OFFLINE = 4;

    public static final int STAT_MEETING = 5;

    public static final int STAT_NO_DISTURBING = 6;

    public static final int STAT_REPAST = 7;

    /**
     * Substituted in getContactSummaryList for any buddy status greater than STAT_OFFLINE.
     */
    public static final int STAT_UNKNOW = 255;
    
    /** User Type*/
    public static final int USER_TYPE_RCS = 0; 
    
    public static final int USER_TYPE_RCS_E = 1;
    
    /**
     * Shares the value 255 with STAT_UNKNOW, so the two must not be compared across categories.
     */
    public static final int USER_TYPE_NOT_RCS = 255;

    /** Events */
    public static final String EVENT_RECV_ADD_BUDDY_REQ = "com.huawei.rcs.contact.RECV_ADD_BUDDY_REQ";

    public static final String EVENT_CONTACT_OPERATE_RESULT = "com.huawei.rcs.contact.CONTACT_OPERATE_RESULT";

    public static final String EVENT_MYINFO_CHANGED = "com.huawei.rcs.capability.MYINFO_CHANGED";

    public static final String EVENT_UPDATE_MYINFO_RESULT = "com.huawei.rcs.contact.UPDATE_MYINFO_RESULT";

    public static final String EVENT_REFRESH_OFFLINE = "com.huawei.rcs.contact.REFRESH_OFFLINE";

    public static final String EVENT_RECV_PRESENCE_RULES_RESULT = "com.huawei.rcs.contact.RECV_PRESENCE_RULES_RESULT";

    /** parameter name for MyInfo changed */
    public static final String PARAM_MYINFO_TYPE = "PARAM_MYINFO_TYPE";

    /** config for contacts */
    public static final int CONFIG_MAJOR_SERVICES_NUMBER = 0;

    public static final int CONFIG_MAJOR_BUDDY_DISCOVER_MODE = 1;

    public static final int CONFIG_MAJOR_BUDDY_DISCOVER_TYPE = 3;

    public static final int CONFIG_MAJOR_BUDDY_DISCOVER_USER_SET = 2;

    public static final int CONFIG_MAJOR_BUDDY_DISCOVER_MESSAGE = 4;

    public static final int CONFIG_MAJOR_XCAP_TYPE = 5;

    public static final int CONFIG_MAJOR_GROUP_SERVER_IP = 6;

    public static final int CONFIG_MAJOR_GROUP_SERVER_PORT = 7;

    public static final int CONFIG_MAJOR_AGENT_PROXY_IP = 8;

    public static final int CONFIG_MAJOR_AGENT_PROXY_PORT = 9;

    public static final int CONFIG_MAJOR_PRES_POLLING_PERIOD = 10;

    public static final int CONFIG_MAJOR_FT_ON_2G = 11;

    public static final int CONFIG_MAJOR_OPTION_QUERY_PERIOD = 12;

    public static final int CONFIG_MAJOR_OPTION_POLLING_PERIOD = 13;

    public static final int CONFIG_MAJOR_OPTION_EXPIRES = 14;

    public static final int CONFIG_MAJOR_RVK_DURATION = 15;

    public static final int CONFIG_MAJOR_XCAP_ROOT = 16;

    public static final int CONFIG_MAJOR_QUERY_TIMES_PER_SECOND = 17;

    public static final int CONFIG_MAJOR_SUPPORT_ACTIVE_STATUS = 18;

    public static final int CONFIG_MAJOR_SUPPORT_PRV_ACTIVE_STATUS = 19;

    public static final int CONFIG_MAJOR_SUPPORT_BARCYCLE = 20;

    public static final int CONFIG_MAJOR_SEND_OPTIONS_ONCALL = 21;

    public static final int CONFIG_MAJOR_BATCH_QUERY_SECOND = 22;

    public static final int CONFIG_MAJOR_REFRESH_OFFLINE_IF_DISCED = 23;

    public static final int CONFIG_MINOR_MAIN_ADDR = 0;

    public static final int CONFIG_MINOR_BACKUP_ADDR = 1;

    /**
     * Equals Integer.MAX_VALUE (2^31 - 1).
     */
    public static final int CONFIG_MINOR_TYPE_DEFAULT = 2147483647;

    /*
     * Buddy Discover Mode
     */
    public static final int BUDDY_DISCOVER_MODE_VALUE_MANUAL = 0;

    public static final int BUDDY_DISCOVER_MODE_VALUE_CFG = 1;

    public static final int BUDDY_DISCOVER_MODE_VALUE_AUTO = 2;

    /*
     * Buddy Discover Type
     */
    public static final int BUDDY_DISCOVER_TYPE_VALUE_OPTION = 0;

    public static final int BUDDY_DISCOVER_TYPE_VALUE_MESSAGE = 1;

    public static final int BUDDY_DISCOVER_TYPE_VALUE_CAB = 2;

    public static final int BUDDY_DISCOVER_TYPE_VALUE_NONE = 3;

    public static final int BUDDY_DISCOVER_USER_SET_VALUE_MANUAL = 0;

    public static final int BUDDY_DISCOVER_USER_SET_VALUE_AUTO = 1;

    /*
     * XCAP Type
     */
    public static final int XCAP_TYPE_VALUE_HTTP = 0;

    public static final int XCAP_TYPE_VALUE_HTTPS = 1;

    public static final int XCAP_TYPE_VALUE_SVN = 2;

    /**
     * Sorts a contact's non-empty numbers into three lists keyed "HomeList", "WorkList" and
     * "MobileList". Type 1 goes to home, type 3 to work, and any other type to mobile. For
     * example, phones (1,"111"), (2,"222"), (3,""), (7,"333") give HomeList [111], WorkList [] and
     * MobileList [222, 333]. All three keys are put even when their lists are empty, and makeVcard
     * relies on this.
     */
    private static HashMap groupPhonesByType(Contact contact)
    {
        HashMap hmap = new HashMap();
        String[] nums = new String[3];

        List<String> homeList = new ArrayList<String>();
        List<String> workList = new ArrayList<String>();
        List<String> mobileList = new ArrayList<String>();

        // getPhones() is read on every pass, so the contact must hold a non-null phone list or
        // this loop throws.
        for (int index = 0; index < contact.getPhones().size(); index++)
        {
            Phone phone = contact.getPhones().get(index);
            switch (phone.getType())
            {
                case 1: // home
                    if (!TextUtils.isEmpty(phone.getNumber()))
                    {
                        nums[0] = phone.getNumber();
                        homeList.add(phone.getNumber());
                    }
                    break;
                case 3: // work
                    if (!TextUtils.isEmpty(phone.getNumber()))
                    {
                        nums[2] = phone.getNumber();
                        workList.add(phone.getNumber());
                    }
                    break;
                default:
                    if (!TextUtils.isEmpty(phone.getNumber()))
                    {
                        nums[1] = phone.getNumber();
                        mobileList.add(phone.getNumber());
                    }
                    break;
            }
        }

        hmap.put("HomeList", homeList);
        hmap.put("WorkList", workList);
        hmap.put("MobileList", mobileList);
        return hmap;
    }

    /**
     * Add a contact to the contact list
     * 
     * @param id the contact id will be add to favorite
     * 
     * @return the Uri of the added item
     */
    public static Uri addFavoriteContact(long id)
    {
        // Inserts a row keyed by the ContactId column. Nothing here checks for an existing row, so
        // adding the same id twice can leave two rows.
        ContentValues cv = new ContentValues();
        cv.put("ContactId", id);
        return FavoriteDbManager.insert(FavoriteDbManager.CONTENT_URI, cv);
    }

    public static Phone constructPhone(ContactInfo contactInfo, Contact contact)
    {
        return ContactConverter.toPhoneFromNumber(contactInfo, contact);
    }

    /**
     * Delete the contact from provider
     * 
     * @param id the contact id will be deleted
     * 
     * @return the number of rows deleted
     */
    public static int deleteContact(long id)
    {
        // Builds the contacts URI with the id as its last path segment and deletes through the
        // application's resolver. The returned row count comes straight from the provider.
        Uri uri = Uri.withAppendedPath(Contacts.CONTENT_URI, id + "");
        return appContext.getContentResolver().delete(uri, null, null);
    }

    /**
     * Delete a contact from the contact list
     * 
     * @param id the contact id will be remove from favorite
     * 
     * @return the number of rows deleted
     */
    public static int deleteFavoriteContact(long id)
    {
        ContentValues cv = new ContentValues();
        cv.put("ContactId", id);
        // Selects by ContactId, so every favorite row with this id is removed in one call,
        // duplicates included.
        return FavoriteDbManager.delete(FavoriteDbManager.CONTENT_URI,
                "ContactId" + "=?", new String[]
                {
                    Long.toString(id)
                });
    }

    /**
     * Get configure item
     * 
     * @param majorType
     * @param minorType
     * 
     * @return configure value
     */
    public static String getConfig(int majorType, int minorType)
    {
        // Reads straight from the native capability config. Pair majorType with a CONFIG_MAJOR_*
        // value and minorType with a CONFIG_MINOR_* value.
        return SciCapq.getCfgValue(majorType, minorType);
    }

    /**
     * Get contact detail info
     * 
     * @param id the contact id
     * 
     * @return information of this contact
     */
    public static Contact getContact(long id)
    {
        // Copies each detail field from ContactsManager into a fresh Contact, then rebuilds the
        // phone list so that each Phone is tied to this Contact.
        ContactConverter contactInfo = ContactsManager.getInstance().getContactDetails(id);
        Contact contact = new Contact();
        contact.setId(id);
        contact.setFirstName(contactInfo.getGivenName());
        contact.setMiddleName(contactInfo.getMiddleName());
        contact.setLastName(contactInfo.getFamilyName());
        contact.setDisplayName(contactInfo.getDisplayName());
        contact.setCity(contactInfo.getCity());
        contact.setCountry(contactInfo.getCountry());
        contact.setEmails(contactInfo.getEmails());
        contact.setOrganise(contactInfo.getCompany());
        contact.setOrganise_title(contactInfo.getJobTitle());
        contact.setRemarks(contactInfo.getNote());
        contact.setSortkey(contactInfo.getSortKey());
        contact.setStarred(contactInfo.getStarred());
        contact.setState(contactInfo.getRegion());
        contact.setStreet(contactInfo.getStreet());
        // The photo id is parsed only when present. A non-numeric string would throw
        // NumberFormatException out of this method.
        if (!TextUtils.isEmpty(contactInfo.getPhotoId()))
        {
            contact.setPhotoId(Integer.parseInt(contactInfo.getPhotoId()));
        }

        List<ContactInfo> phones = contactInfo.getPhones();

        List<Phone> contactPhones = new ArrayList<Phone>();
        for (ContactInfo phoneInfo : phones)
        {
            // The contact is passed in so that each converted Phone can be linked back to the
            // Contact being built.
            Phone phone = constructPhone(phoneInfo, contact);
            contactPhones.add(phone);
        }
        contact.setPhones(contactPhones);

        return contact;
    }

    /**
     * Get contact detail info
     * 
     * @param phone the phone number
     * 
     * @return information of the phone
     */
    public static Contact getContact(String phone)
    {
        Contact contact = null;
        // Resolves the number to a phone record first. A record linked to a contact id above 0
        // gets the full contact. Otherwise the method builds a minimal Contact holding that
        // non-positive id, the phone's display name and that single phone. It returns null when no
        // record is found or the conversion yields null.
        PhoneRecord pr = ContactsManager.getInstance().getPhoneInfoByNumber(phone, true);
        if (pr != null)
        {
            if (pr.getContactId() > 0)
            {
                contact = getContact(pr.getContactId());
            }
            else
            {
                Phone p = ContactConverter.toPhone(pr);
                if (p != null)
                {
                    contact = new Contact();
                    contact.setId(pr.getContactId());
                    contact.setDisplayName(p.getDisplayname());
                    List<Phone> phones = new ArrayList<Phone>();
                    phones.add(p);
                    contact.setPhones(phones);
                }
            }
        }

        return contact;
    }

    /**
     * Get a list of ContactSummary
     * 
     * @return ContactSummary list
     */
    public static List<ContactSummary> getContactSummaryList(int listType)
    {
        // Start of the total timing that is logged together with the capability lookup time at the
        // end.
        long startTime = System.currentTimeMillis();

        List<ContactSummary> lstContact = new ArrayList<ContactSummary>();
        Cursor contactIdCursor = null;
        long prestartTime = 0;
        try
        {
            Uri uri = Contacts.CONTENT_URI;
            // Asks only for the columns the summary needs, sorted by sort_key so the list comes
            // back in display order.
            String[] contactIdProjection = new String[] { "_id", "photo_id", "has_phone_number", "display_name", "sort_key" };
            String orderBy = "sort_key asc";

            ContentResolver resolver = appContext.getContentResolver();
            contactIdCursor = resolver.query(uri, contactIdProjection, null, null, orderBy);

            if (contactIdCursor != null && contactIdCursor.moveToFirst())
            {
                int contactId_index = contactIdCursor.getColumnIndex("_id");
                int photoId_index = contactIdCursor.getColumnIndex("photo_id");
                int name_index = contactIdCursor.getColumnIndex("display_name");
                int sortkey_index = contactIdCursor.getColumnIndex("sort_key");
                int has_number = contactIdCursor.getColumnIndex("has_phone_number");

                BuddyInfo info;
                do
                {
                    ContactSummary contactsmall = new ContactSummary();

                    long contactId = contactIdCursor.getLong(contactId_index);
                    String name = contactIdCursor.getString(name_index);
                    String sortkey = contactIdCursor.getString(sortkey_index);
                    // Contacts without a phone number get the placeholder from getInvalidBuddyInfo
                    // and skip the per-contact capability lookup.
                    boolean hasNumber = 1 == contactIdCursor.getInt(has_number);
                    contactsmall.setContactId(contactId);
                    contactsmall.setPhotoId(contactIdCursor.getLong(photoId_index));
                    contactsmall.setDisplayName(TextUtils.isEmpty(name) ? "" : name);
                    contactsmall.setSortkey(TextUtils.isEmpty(sortkey) ? "" : sortkey);

                    // Only the time spent in the CapqUtil lookups is added to prestartTime. It
                    // shows how much of the total time the capability queries take.
                    long presT = System.currentTimeMillis();
                    if (hasNumber)
                    {
                        info = CapqUtil.getInstance().getBuddyInfo(contactId);
                    }
                    else
                    {
                        info = CapqUtil.getInstance().getInvalidBuddyInfo();
                    }

                    prestartTime += (System.currentTimeMillis() - presT);

                    contactsmall.setDomains(info.getDomains());
                    contactsmall.setRcsUser(info.isRcsUser());
                    contactsmall.setNote(info.getNote());

                    // Example: a status of 2 (away) is kept, while 5 (meeting) is stored as 255.
                    if (info.getStatus() <= ContactApi.STAT_OFFLINE)
                    {
                        contactsmall.setStatus(info.getStatus());
                    }
                    else
                    {
                        contactsmall.setStatus(STAT_UNKNOW);
                    }

                    // Any listType other than the three LIST_FILTER_* values adds nothing, so the
                    // method returns an empty list.
                    if (ContactApi.LIST_FILTER_ALL == listType)
                    {
                        lstContact.add(contactsmall);
                    }
                    else if (ContactApi.LIST_FILTER_RCS == listType)
                    {
                        if (contactsmall.isRcsUser() == true)
                        {
                            lstContact.add(contactsmall);
                        }
                    }
                    else if (ContactApi.LIST_FILTER_ONLINE == listType)
                    {
                        if (contactsmall.isRcsUser() == true && contactsmall.getStatus() == ContactApi.STAT_ONLINE)
                        {
                            lstContact.add(contactsmall);
                        }
                    }
                }
                while (contactIdCursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            // A failure part way through is only logged. The caller receives the summaries
            // collected before the failure, not an exception.
            LogApi.e("Contact_ContactApi", "getContactSummaryList Exception " + e);
        }
        finally
        {
            // The cursor is closed in finally, so it is released on both the success path and the
            // exception path.
            if (contactIdCursor != null)
            {
                contactIdCursor.close();
            }
        }

        long endTime = System.currentTimeMillis();
        LogApi.d("ContactApi", "getContactSummaryList spent: " + (endTime - startTime) + ", prest_time : " + prestartTime);

        return lstContact;
    }

    /**
     * Get the favorite contact count.
     * 
     * @return favorite contact size
     */
    public static int getFavoriteContactCount()
    {
        ContactsManager.getInstance();
        // The instance returned on the line above is discarded, and the count comes from the
        // static getFavoriteCount.
        return ContactsManager.getFavoriteCount();
    }

    /**
     * Get all favorite contact list
     * 
     * @param listType the filter type(LIST_FILTER_ALL/LIST_FILTER_RCS)
     * @return the contact list
     */
    public static List<ContactSummary> getFavoriteContactList(int listType)
    {
        List<ContactSummary> lstContact = new ArrayList<ContactSummary>();
        // listType is passed through unchanged, so the filtering itself happens inside
        // ContactsManager.
        List<ContactItem> list = ContactsManager.getInstance().getAllFavoriteContactList(listType);
        if (list != null)
        {
            for (ContactItem cc : list)
            {
                lstContact.add(ContactConverter.toContactSummary(cc));
            }
        }

        return lstContact;
    }

    /**
     * Get myinfo cached in local
     * 
     * @return myinfo
     */
    public static MyInfo getMyInfo()
    {
        // Copies the cached own-profile entry into a Presence map under keys 0 (free text), 1
        // (devices), 2 (services) and 3 (photo URL).
        MyInfoEntry myInfo = CapabilityApi.getInstance(appContext).getMyInfo();
        MyInfo result = new MyInfo();
        Presence myPresence = new Presence();
        myPresence.setPresToHashMap(2, myInfo.getServiceList()); // 个人服务列表
        myPresence.setPresToHashMap(1, myInfo.getDeviceList()); // 个人设备列表
        myPresence.setPresToHashMap(0, myInfo.getFreeText());
        myPresence.setPresToHashMap(3, myInfo.getPhotoUrl());
        result.setMyPresence(myPresence);
        return result;
    }

    public static Phone getPhone(String phone)
    {
        return ContactConverter.findPhone(phone);
    }

    /**
     * Get all of phonerecord of special number
     * 
     * @param number
     * @return PhoneRecord list
     */
    public static List<Phone> getPhoneList(String number)
    {
        List<Phone> phoneList = new ArrayList<Phone>();
        // Every record that matches the number is converted, with no RCS or status filter. A null
        // result from ContactsManager gives an empty list.
        List<PhoneRecord> list = ContactsManager.getInstance().getPhoneList(number);
        if (list != null)
        {
            for (PhoneRecord pi : list)
            {
                phoneList.add(ContactConverter.toPhone(pi));
            }
        }

        return phoneList;
    }

    /**
     * Get recommendation
     * 
     * @return Contact list
     */
    public static List<Phone> getRecommendList()
    {
        List<Phone> phones = new ArrayList<Phone>();
        // Recommendations come from the capability module and are converted one by one. A null
        // list yields an empty result.
        List<RcsContact> rcslist = CapabilityApi.getInstance(appContext).getRecommendList();
        if (rcslist != null)
        {
            for (RcsContact rr : rcslist)
            {
                phones.add(ContactConverter.toRecommend(rr));
            }
        }

        return phones;
    }

    /**
     * get services number
     * 
     * @return the services number, or null on failure
     */
    public static String getServicesNumber()
    {
        // A one-element array serves as an output parameter for the native call. Its value is
        // returned only when the call reports 0.
        String[] servicesNum = new String[1];
        int ret = SciCapq.getServicesNumber(servicesNum);
        if (ret == 0)
        {
            return servicesNum[0];
        }
        else
        {
            return null;
        }
    }

    /**
     * 
     * get user photo
     * 
     * @param uri
     * @return the photo, or null if none is stored
     */
    public static Bitmap getUserPhoto(String uri)
    {
        // The URI is normalized by SciCfg.getOnlyUri before it is used as the key into the
        // "IconPath" preferences. Uris that normalize the same way therefore share one stored
        // path.
        String user_uri = SciCfg.getOnlyUri(uri);
        SharedPreferences preferences = appContext.getSharedPreferences("IconPath", Context.MODE_PRIVATE);
        String path = preferences.getString(user_uri, null);
        Bitmap bmp = null;
        // A missing key, an empty path or a file no longer on disk all lead to a null return
        // without an attempt to decode.
        if (path != null && path.length() != 0)
        {
            File file = new File(path);
            if (file.exists())
            {
                bmp = BitmapUtils.createBitMap(appContext, path);
            }
        }

        return bmp;
    }

    /**
     * Get who can see me list.
     * 
     * @return the contact list.
     */
    public static List<Phone> getWhoCanSeeMeList()
    {
        List<Phone> phones = new ArrayList<Phone>();
        // Each record from the capability module is converted to a Phone, with no filtering
        // applied.
        List<PhoneRecord> list = CapabilityApi.getInstance(appContext).getWhoCanSeeMeList();

        if (list != null)
        {
            for (PhoneRecord pi : list)
            {
                phones.add(ContactConverter.toPhone(pi));
            }
        }

        return phones;
    }

    /**
     * Init contact provider before use
     * 
     * @param context
     */
    public static void init(Context context)
    {
        // Must be the first call into this class. The order below is provider authorities, then
        // ContactsManager, CapqUtil and CapabilityApi, then receiver registration.
        appContext = context;

        try
        {
            ProviderInfo[] lpi = null;
            PackageManager crPk = appContext.getPackageManager();
            // GET_PROVIDERS lists the content providers declared by this application's own
            // package. Each provider class can then take its authority from the manifest.
            PackageInfo pkInfo = crPk.getPackageInfo(appContext.getApplicationContext().getPackageName(), PackageManager.GET_PROVIDERS);
            lpi = pkInfo.providers;

            if (lpi != null)
            {
                for (ProviderInfo pi : lpi)
                {
                    // Class names are compared ignoring case, and each matching provider's
                    // declared authority is copied into that class.
                    if ("com.huawei.rcs.contact.CapabilityProvider".equalsIgnoreCase(pi.name))
                    {
                        CapabilityProvider.setAuth(pi.authority);
                    }
                    else if ("com.huawei.rcs.contact.CABContactProvider".equalsIgnoreCase(pi.name))
                    {
                        CABContactProvider.setAuth(pi.authority);
                    }
                    else if (ContactProvider.class.getName().equalsIgnoreCase(pi.name))
                    {
                        ContactProvider.setAuth(pi.authority);
                    }
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // If the package lookup fails, the error is logged, no authority is set, and init
            // still continues with the manager setup below.
            LogApi.e("Contact_ContactApi", "setProviderAuth Exception " + e);
        }
        
        /** Init ContactsManager */
        ContactsManager.init(context);

        /** Init CapqUtil */
        CapqUtil.createInstance(context);

        /** Init for Capability module */
        CapabilityApi.createInstance(context);

    	/** Receiver for outgoing calls and phone state changes */
    	phoneStateReceiver = new PhoneStateReceiver();
        // The filter covers outgoing-call broadcasts and the PHONE_STATE action. The receiver is
        // registered on the context passed to init.
        IntentFilter phoneIntentFilter = new IntentFilter();
        phoneIntentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        phoneIntentFilter.addAction("android.intent.action.PHONE_STATE");
    	appContext.registerReceiver(phoneStateReceiver, phoneIntentFilter);
    }

    /**
     * Check if a contact is a favorite contact.
     * 
     * @param id the contact ID
     */
    public static boolean isFavoriteContact(long id)
    {
        Cursor cursor = null;
        try
        {
            // Reads every favorite row and compares ids in Java rather than selecting by id, so
            // the cost grows with the size of the favorites table.
            cursor = FavoriteDbManager.query(FavoriteDbManager.CONTENT_URI, null, null, null, null);

            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    // The column index is looked up again on each row. The first row whose
                    // ContactId matches returns true.
                    int idcolumn = cursor.getColumnIndex("ContactId");
                    long contactId = cursor.getLong(idcolumn);
                    if (contactId == id)
                    {
                        return true;
                    }
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            LogApi.e("Contact_ContactApi", "isFavoriteContact Exception " + e);
            // Any query failure counts as not a favorite. The finally block still closes the
            // cursor, even after the early return inside the loop.
            return false;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * is Presence Enable
     */
    public static boolean isPresenceEnable()
    {
        // The answer comes from CapabilityApi, so init must have created that instance.
        return CapabilityApi.getInstance(appContext).getDispControl(0L);
    }

    /**
     * is SupportCabDiscovery
     * 
     * @return true if support
     */
    public static boolean isSupportCabDiscovery()
    {
        return SciCapq.supportCabDiscovery();
    }

    public static HashMap lookupPhonesName(List<String> list)
    {
        // Returns ContactsManager's raw HashMap as is. Its key and value types are decided there.
        return ContactsManager.getInstance().lookupPhonesName(list);
    }

    /**
     * make vcard here
     * 
     * @param id contact id
     * @return the vcard path
     */
    public static String makeVcard(long id)
    {
        // Returns null without writing anything when the id is not positive, when external storage
        // is not mounted, or when no contact is found. Otherwise it writes the vCard and returns
        // the file path.
        String path = null;
        if (id <= 0)
        {
            LogApi.d("Contact_ContactApi", "makeVcard contactId:" + id + ", return null");
            return path;
        }
        else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return path;
        }

        Contact contact = getContact(id);
        if (contact == null)
        {
            return path;
        }

        HashMap type = groupPhonesByType(contact);
        // One-element array filled by SciVcard.create with the native handle that every later
        // setInfo, saveFile and delete call uses.
        long phandle[] = new long[1];
        phandle[0] = 0;

        SciVcard.create(phandle);

        String firstname = contact.getFirstName();
        // Each name part is written only when it is non-empty, so the vCard holds only the fields
        // the contact has.
        if (!TextUtils.isEmpty(firstname))
        {
            SciVcard.setInfo(phandle[0], 0, "FIRSTNAME", firstname);
        }

        String middlename = contact.getMiddleName();
        if (!TextUtils.isEmpty(middlename))
        {
            SciVcard.setInfo(phandle[0], 0, "MIDDLENAME", middlename);
        }

        String lastname = contact.getLastName();
        if (!TextUtils.isEmpty(lastname))
        {
            SciVcard.setInfo(phandle[0], 0, "FAMILYNAME", lastname);
        }

        String pformatedName = contact.getDisplayName();
        if (!TextUtils.isEmpty(pformatedName))
        {
            SciVcard.setInfo(phandle[0], 1, "FAMILYNAME", pformatedName);
        }



        List<String> crlisthome = null; // home Phone
        List<String> crlistMobile = null; // mobile Phone
        List<String> crlistwork = null; // work Phone
        // groupPhonesByType always puts its three keys, so this branch runs and the lists are
        // non-null, though any of them may be empty.
        if (type.size() > 0)
        {
            crlistwork = (List<String>) type.get("WorkList");
            crlisthome = (List<String>) type.get("HomeList");
            crlistMobile = (List<String>) type.get("MobileList");
        }
        // set home phone
        if (crlisthome != null && crlisthome.size() > 0)
        {
            for (int i = 0; i < crlisthome.size(); i++)
            {
                SciVcard.setInfo(phandle[0], 2, "HOME", crlisthome.get(i));
            }
        }
        // set cell phone
        if (crlistMobile != null && crlistMobile.size() > 0)
        {
            for (int i = 0; i < crlistMobile.size(); i++)
            {
                SciVcard.setInfo(phandle[0], 2, "CELL", crlistMobile.get(i));
            }
        }
        // set work phone
        if (crlistwork != null && crlistwork.size() > 0)
        {
            for (int i = 0; i < crlistwork.size(); i++)
            {
                SciVcard.setInfo(phandle[0], 2, "WORK", crlistwork.get(i));
            }
        }

        long sTime = System.currentTimeMillis();
        // The current time in milliseconds makes the name, so the path is unique per millisecond.
        String filename = sTime + vcfSuffix;

        path = SysApi.DEFAULT_FILE_STORED_LOCATION + "/sentVcard/" + filename;
        File file = new File(path);
        // The parent directory is created only when the file does not yet exist. mkdirs also
        // returns false when the directory is already there, so that log line records no failure.
        if (!file.exists())
        {
            File dirPath = file.getParentFile();
            if (!dirPath.mkdirs())
            {
                LogApi.i("ContactApi", "makeVcard mkdirs");
            }
        }
        // The native handle is freed right after saving and must not be used after delete.
        SciVcard.saveFile(phandle[0], path);
        SciVcard.delete(phandle[0]);
        return path;
    }

    /**
     * Refresh contact photo in memory cache.
     * 
     * @param id contact id
     */
    public static void refreshContactPhoto(long id)
    {
        // Drops only the cached photo for this id, so the next photo load reads it again from
        // storage.
        ContactsManager.getInstance().removePhotoCache(id);
    }

    /**
     * Search contact from all contact list
     * 
     * @param keyword the keyword filter
     * @param listType the contact list to be filtered(LIST_FILTER_ALL/LIST_FILTER_RCS)
     * @return the searched items
     */
    public static List<ContactSummary> searchContact(String keyword, int listType)
    {
        List<ContactSummary> lstContact = new ArrayList<ContactSummary>();
        List<ContactItem> searchedList = null;
        // Surrounding spaces are trimmed, so "  ann " searches as "ann". A null keyword is passed
        // on unchanged.
        if (keyword != null)
        {
            keyword = keyword.trim();
        }

        // Each filter goes to its own ContactsManager query. Any other listType leaves
        // searchedList null and returns an empty list.
        if (listType == LIST_FILTER_ALL)
        {
            searchedList = ContactsManager.getInstance().getContactList(keyword);
        }
        else if (LIST_FILTER_RCS == listType)
        {
            searchedList = ContactsManager.getInstance().getRcsContacts(keyword);
        }
        else if (LIST_FILTER_ONLINE == listType)
        {
            searchedList = ContactsManager.getInstance().getValidRcsContacts(keyword);
        }

        // convert the results to ContactSummary
        if (searchedList != null)
        {
            for (ContactItem cc : searchedList)
            {
                lstContact.add(ContactConverter.toContactSummary(cc));
            }
        }

        return lstContact;
    }

    /**
     * Search contact with condition in the master
     * 
     * @param keyword
     * @return PhoneRecord list
     */
    public static List<Phone> searchPhone(String keyword, int listType, boolean getHeader)
    {
        List<Phone> phonelist = new ArrayList<Phone>();
        List<PhoneRecord> list;
        // With getHeader set, a new ContactSearchHelper built on appContext does the search.
        // Otherwise ContactsManager does it. Both give PhoneRecords that are filtered the same way
        // below.
        if (getHeader)
        {
            ContactSearchHelper helper = new ContactSearchHelper(appContext);
            list = helper.searchContacts(keyword);
        }
        else
        {
            list = ContactsManager.getInstance().searchPhone(keyword);
        }

        if (list != null)
        {
            for (PhoneRecord pi : list)
            {
                if (LIST_FILTER_ALL == listType)
                {
                    phonelist.add(ContactConverter.toPhone(pi));
                }
                else if (LIST_FILTER_RCS == listType)
                {
                    if (pi.checkRcsCapable())
                    {
                        phonelist.add(ContactConverter.toPhone(pi));
                    }
                }
                else if (LIST_FILTER_ONLINE == listType)
                {
                    // Online filtering needs RCS capability first, and then getStatus2 must equal
                    // STAT_ONLINE.
                    if (pi.checkRcsCapable())
                    {
                        if (pi.getStatus2() == STAT_ONLINE)
                        {
                            phonelist.add(ContactConverter.toPhone(pi));
                        }
                    }
                }
            }

            // The source list is emptied once its entries are converted. Callers receive only the
            // new phonelist.
            list.clear();
        }

        return phonelist;
    }

    /**
     * Set configure item
     * 
     * @param majorType
     * @param minorType
     * @param value
     * @return configure value
     */
    public static int setConfig(int majorType, int minorType, String value)
    {
        // The value is logged in full. It is then applied to CapabilityApi and the native config
        // in that order, and only the native result is returned.
        SciLog.logApi("Contact_ContactApi", "setConfig majorType:" + majorType + " minorType:" + minorType + " value:" + value);
        CapabilityApi.setSAConfig(majorType, minorType, value);
        return SciCapq.setCfgValue(majorType, minorType, value);
    }

    /**
     * Report CS call state
     */
    public static int setCsCallState(String phone, int iState)
    {
        // 1 is the failure value returned on the early exits. Off-hook needs a number: state 3
        // (outgoing, per the comment below) must succeed with 0 before iState itself is reported.
        // For example, iState 1 with "123" calls notifyCsCallState("123", 3) and then returns
        // notifyCsCallState("123", 1). For idle, iState is sent directly, even with a null phone.
        int result = 1;
        LogApi.d("Contact_ContactApi", "setCsCallState iState = " + iState);
        if (iState == CS_CALL_STATE_OFFHOOK)
        {
        	if(phone == null)
        	{
        		LogApi.d("Contact_ContactApi", "setCsCallState no peer num in offhook state");
                return result;
        	}
        	
            // 3: outgoing call state
            if (0 != SciCapq.notifyCsCallState(phone, 3))
            {
                LogApi.d("Contact_ContactApi", "setCsCallState set outgoing fail");
                return result;
            }
        }
        result = SciCapq.notifyCsCallState(phone, iState);
        return result;
    }
}
