/*
 * Static entry point for the EAB. init derives a per-user database name from the last logged-in
 * user and gives one database helper to the contact, stranger, group and group-mapping stores. It
 * then starts the native engine and listens for login status changes, which reopen that database.
 * Group and contact edits check the local stores first and return 1 on a rejected request;
 * otherwise they return the control id from the SciEab call. Reads go to the local tables or to
 * EabManager. init must run before the other calls, and destroy unregisters the receiver and stops
 * the engine.
 */
package com.huawei.rcs.eab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.PinyinHelper;
import com.huawei.sci.SciEab;
import com.huawei.sci.SciEabCb;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciXBuffer;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EabApi {

    /**
     * The value of each event and parameter key below is identical to its constant name.
     */
    public static final String EVENT_EAB_GROUP_CONTACT_SUMMARY_CHANGED = "EVENT_EAB_GROUP_CONTACT_SUMMARY_CHANGED";
    public static final String EVENT_EAB_BE_ADDED_CONTACT = "EVENT_EAB_BE_ADDED_CONTACT";
    public static final String EVENT_EAB_ADD_CONTACT_RESULT = "EVENT_EAB_ADD_CONTACT_RESULT";
    public static final String EVENT_EAB_DELETE_CONTACT_RESULT = "EVENT_EAB_DELETE_CONTACT_RESULT";
    public static final String EVENT_EAB_DELETE_CONTACT_IN_ALL_GROUP_RESULT = "EVENT_EAB_DELETE_CONTACT_IN_ALL_GROUP_RESULT";
    public static final String EVENT_EAB_MOVE_CONTACT_RESULT = "EVENT_EAB_MOVE_CONTACT_RESULT";

    public static final String EVENT_EAB_GROUP_LIST_CHANGED = "EVENT_EAB_GROUP_LIST_CHANGED";
    public static final String EVENT_EAB_CREATE_GROUP_RESULT = "EVENT_EAB_CREATE_GROUP_RESULT";
    public static final String EVENT_EAB_DELETE_GROUP_RESULT = "EVENT_EAB_DELETE_GROUP_RESULT";
    public static final String EVENT_EAB_MOD_GROUP_NAME_RESULT = "EVENT_EAB_MOD_GROUP_NAME_RESULT";

    public static final String EVENT_EAB_CONTACT_INFO_CHANGED = "EVENT_EAB_CONTACT_INFO_CHANGED";
    public static final String EVENT_EAB_GET_CONTACT_INFO_FROM_SERVER_RSP = "EVENT_EAB_GET_CONTACT_INFO_FROM_SERVER_RSP";
    public static final String EVENT_EAB_ADD_CUSTOM_CONTACT_RESULT = "EVENT_EAB_ADD_CUSTOM_CONTACT_RESULT";
    public static final String EVENT_EAB_UPDATE_CUSTOM_CONTACT_RESULT = "EVENT_EAB_UPDATE_CUSTOM_CONTACT_RESULT";
    public static final String EVENT_EAB_MODIFY_MY_INFO_RESULT = "EVENT_EAB_MODIFY_MY_INFO_RESULT";
    public static final String EVENT_EAB_SEARCH_SERVER_CONTACT_RESULT = "EVENT_EAB_SEARCH_SERVER_CONTACT_RESULT";
    public static final String EVENT_EAB_SEARCH_STRUCTURE_RESULT = "EVENT_EAB_SEARCH_STRUCTURE_RESULT";

    public static final String PARAM_EAB_COOKIE = "PARAM_EAB_COOKIE";
    public static final String PARAM_EAB_RESULT_CODE = "PARAM_EAB_RESULT_CODE";
    public static final String PARAM_EAB_GROUP_NAME = "PARAM_EAB_GROUP_NAME";
    public static final String PARAM_EAB_OLD_GROUP_NAME = "PARAM_EAB_OLD_GROUP_NAME";
    public static final String PARAM_EAB_NEW_GROUP_NAME = "PARAM_EAB_NEW_GROUP_NAME";
    public static final String PARAM_EAB_GROUP_NAME_LIST = "PARAM_EAB_GROUP_NAME_LIST";
    public static final String PARAM_EAB_MOVE_TO_GROUP_NAME = "PARAM_EAB_MOVE_TO_GROUP_NAME";
    public static final String PARAM_EAB_CONTACT_URI = "PARAM_EAB_CONTACT_URI";
    public static final String PARAM_EAB_CONTACT_LIST = "PARAM_EAB_CONTACT_LIST";
    public static final String PARAM_EAB_TOTAL_COUNT = "PARAM_EAB_TOTAL_COUNT";
    public static final String PARAM_EAB_TOTAL_PAGE = "PARAM_EAB_TOTAL_PAGE";
    public static final String PARAM_EAB_DEPT_LIST = "PARAM_EAB_DEPT_LIST";
    public static final String PARAM_EAB_GROUP_CHANGE_LIST = "PARAM_EAB_GROUP_CHANGE_LIST";

    public static final String PARAM_EAB_START_PAGE = "PARAM_EAB_START_PAGE";
    public static final String PARAM_EAB_PAGE_SIZE = "PARAM_EAB_PAGE_SIZE";

    /**
     * Values 0 to 2 name the group change kinds, and 3 follows them under the _BUTT name;
     * EabGroupChangeInfo carries one of these as an int.
     */
    public static final int CONTACT_GROUP_ADD = 0;
    public static final int CONTACT_GROUP_UPDATE = 1;
    public static final int CONTACT_GROUP_DELETE = 2;
    public static final int CONTACT_GROUP_CHANGE_BUTT = 3;

    /**
     * EabGroup.deleteContact switches on the literal values 0 and 1, so these two numbers must
     * stay as they are.
     */
    public static final int CONTACT_TYPE_ENTERPRISE = 0;
    public static final int CONTACT_TYPE_CUSTOM = 1;
    public static final int CONTACT_TYPE_BUTT = 255;

    /**
     * Only RESULT_CODE_OK is 0; every failure code is a distinct positive value from 1 to 6.
     */
    public static final int RESULT_CODE_OK = 0;
    public static final int RESULT_CODE_SERVER_ERROR = 1;
    public static final int RESULT_CODE_CONTACT_SEARCH_OVER_MAX_NUM = 2;
    public static final int RESULT_CODE_INFO_NOT_MODIFIED = 3;
    public static final int RESULT_CODE_INFO_UNAUTHORIZED = 4;
    public static final int RESULT_CODE_INFO_NOT_FOUND = 5;
    public static final int RESULT_CODE_INFO_NOT_LATEST = 6;

    /**
     * Equal to Integer.MAX_VALUE.
     */
    public static final int EAB_CFG_MINOR_BUTT = 0x7fffffff;

    /**
     * Major keys for getConfig and setConfig; setConfig also passes the major key on to
     * EabManager.setCapability.
     */
    public static final int EAB_CFG_MAJOR_EAB_IP = 0;
    public static final int EAB_CFG_MAJOR_PGM_IP = 1;
    public static final int EAB_CFG_MAJOR_SUPPORT_PRIVATE_EAB = 2;

    /**
     * Set by init and null until then, which is why destroy checks it before unregistering and why
     * getContext returns null before init.
     */
    private static Context context;

    // Reopens the per-user database when the login status changes.
    private static BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Yields -1 when the extra is missing. A status other than connected or connecting
            // leaves the current database in place.
            int status = intent.getIntExtra(LoginApi.PARAM_NEW_STATUS, -1);
            // When connected, the name comes from getLastUserName, while connecting uses
            // getCurUserName. Both branches then build the name the same way: user "u1" gives
            // encryptData("u1_EabDatabase") followed by ".db".
            if (status == LoginApi.STATUS_CONNECTED) {
                String userName = LoginApi.getLastUserName();
                String dbName = SciSys.encryptData(userName + "_EabDatabase");
                dbName += ".db";
                // The cached helper is cleared before getInstance. The new helper is then given to
                // all four stores, so they read and write the same database.
                EabDatabaseHelper.clearInstance();
                EabDatabaseHelper databaseHelper = EabDatabaseHelper.getInstance(context, dbName);
                EabContactTable.getInstance().setDatabaseHelper(databaseHelper);
                EabStrangerDao.getInstance().setDatabaseHelper(databaseHelper);
                EabGroupTable.getInstance().setDatabaseHelper(databaseHelper);
                EabGroupMappingDao.getInstance().setDatabaseHelper(databaseHelper);
            } else if (status == LoginApi.STATUS_CONNECTING) {
                String userName = LoginApi.getCurUserName();
                String dbName = SciSys.encryptData(userName + "_EabDatabase");
                dbName += ".db";
                EabDatabaseHelper.clearInstance();
                EabDatabaseHelper databaseHelper = EabDatabaseHelper.getInstance(context, dbName);
                EabContactTable.getInstance().setDatabaseHelper(databaseHelper);
                EabStrangerDao.getInstance().setDatabaseHelper(databaseHelper);
                EabGroupTable.getInstance().setDatabaseHelper(databaseHelper);
                EabGroupMappingDao.getInstance().setDatabaseHelper(databaseHelper);
            }
        }
    };

    /**
     * Rejects a null, empty or already existing name with 1, without an engine call. Otherwise it
     * asks the engine to add the group under a fresh id from SciEabAdapter.newGroupId and returns
     * the control id.
     */
    public static int createGroup(String groupName) {
        int ctrlID;
        if (groupName == null) {
            LogApi.e("EAB_EabApi", "createGroup groupName is null");
            return 1;
        }
        if (groupName.length() == 0) {
            LogApi.e("EAB_EabApi", "createGroup groupName is null");
            return 1;
        }
        if (EabGroupTable.getInstance().isGroupExist(groupName)) {
            LogApi.e("EAB_EabApi", "createGroup groupName is already exist");
            return 1;
        }
        EabManager.getTimeStamp();
        SciEabAdapter.getInstance();
        ctrlID = SciEab.addContactGroup(0, SciEabAdapter.newGroupId(), groupName);
        return ctrlID;
    }

    /**
     * Reads the contact's type from the local table, then asks the engine to drop the contact and
     * its group relations. The group argument is null and the last flag is 1, whereas
     * EabGroup.deleteContact names one group and passes 0. A null, empty or unknown URI gives 1,
     * and so does a type other than enterprise or custom.
     */
    public static int deleteContactInAllGroups(String contactUri) {
        int ctrlID = 0;
        LogApi.i("EAB_EabApi", "deleteContactInAllGroups enter. contactUri is " + contactUri);
        if (contactUri == null) {
            LogApi.e("EAB_EabApi", "deleteContactInAllGroups contactUri is null");
            return 1;
        }
        if (contactUri.length() == 0) {
            LogApi.e("EAB_EabApi", "deleteContactInAllGroups contactUri is null");
            return 1;
        }
        EabContactSummary contact = EabContactTable.getInstance().getContactSummary(contactUri);
        if (contact == null) {
            LogApi.e("EAB_EabApi", "deleteContactInAllGroups contact is null");
            return 1;
        }
        int contactType = contact.getContactType();
        if (contactType == CONTACT_TYPE_ENTERPRISE) {
            ctrlID = SciEab.contactGroupDelMemberAndRelation(0, contactUri, null, CONTACT_TYPE_ENTERPRISE, 1);
        } else if (contactType == CONTACT_TYPE_CUSTOM) {
            ctrlID = SciEab.contactGroupDelMemberAndRelation(0, contactUri, null, CONTACT_TYPE_CUSTOM, 1);
        } else {
            LogApi.e("EAB_EabApi", "deleteContactInAllGroups contact.getContactType() is " + contact.getContactType());
            ctrlID = 1;
        }
        return ctrlID;
    }

    /**
     * Sends one buffer that holds the group URI, then a URI and type entry for each member found
     * in no other group, then their count. Example: a group of three contacts, two of which belong
     * to no other group, gets two URI/type entries and MEMBER_COUNT 2.
     */
    public static int deleteGroup(String groupName) {
        int ctrlID = 0;
        if (groupName == null) {
            LogApi.e("EAB_EabApi", "deleteGroup groupName is null");
            return 1;
        }
        if (groupName.length() == 0) {
            LogApi.e("EAB_EabApi", "deleteGroup groupName is null");
            return 1;
        } else if (EabGroupTable.getInstance().isGroupExist(groupName)) {
            String groupUri = EabGroupTable.getInstance().getGroupUri(groupName);
            List<String> contactUriList = EabGroupMappingDao.getInstance().getContactUriList(groupName);
            long xbuffer = SciXBuffer.XBufCreate("deleteGroup");
            SciXBuffer.XBufAddStr(xbuffer, SciEabCb.EN_EAB_NTY_PARA_GRP_ID, groupUri);
            int deleteContactNum = 0;
            // Contacts that belong only to this group are deleted together with it.
            for (String contactUri : contactUriList) {
                // A contact with no summary in the table is skipped and not counted, so the count
                // always matches the entries added.
                if (EabGroupMappingDao.getInstance().getGroupNameList(contactUri).size() == 1) {
                    EabContactSummary contact = EabContactTable.getInstance().getContactSummary(contactUri);
                    if (contact != null) {
                        SciXBuffer.XBufAddStr(xbuffer, SciEabCb.EN_EAB_NTY_PARA_URI, contactUri);
                        SciXBuffer.XBufAddLong(xbuffer, SciEabCb.EN_EAB_NTY_PARA_TYPE, contact.getContactType());
                        deleteContactNum++;
                    }
                }
            }
            SciXBuffer.XBufAddInt(xbuffer, SciEabCb.EN_EAB_NTY_PARA_MEMBER_COUNT, deleteContactNum);
            EabManager.getTimeStamp();
            ctrlID = SciEab.delContactGroup(0, xbuffer);
            return ctrlID;
        } else {
            LogApi.e("EAB_EabApi", "deleteGroup groupName does not exist");
            return 1;
        }
    }

    /**
     * The receiver is unregistered only after init has stored a context; the engine is destroyed
     * in either case.
     */
    public static void destroy() {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver);
        }
        SciEab.eabDestroy();
    }

    /**
     * Passes straight through to the engine.
     */
    public static String getConfig(int major, int minor) {
        return SciEab.getConfigValue(major, minor);
    }

    /**
     * A null or empty URI gives null; otherwise the full contact comes from EabManager.
     */
    public static EabContact getContactInfo(String contactUri) {
        if (contactUri == null) {
            LogApi.e("EAB_EabApi", "getContactInfo contactUri is null");
            return null;
        } else if (contactUri.length() != 0) {
            return EabManager.getInstance().getContactInfo(contactUri);
        } else {
            LogApi.e("EAB_EabApi", "getContactInfo contactUri is null");
            return null;
        }
    }

    /**
     * Returns 0 as soon as the refresh is requested, so the result does not say whether the server
     * lookup succeeded. TextUtils.isEmpty rejects both null and empty with 1.
     */
    public static int getContactInfoFromServer(String contactUri) {
        LogApi.i("EAB_EabApi", "getContactInfoFromServer contactUri : " + contactUri);
        if (TextUtils.isEmpty(contactUri)) {
            LogApi.e("EAB_EabApi", "getContactInfoFromServer contactUri is empty");
            return 1;
        }
        EabManager.getInstance();
        EabManager.refreshEab(contactUri);
        return 0;
    }

    /**
     * A null or empty URI gives null; otherwise the summary comes from EabManager.getSummary.
     */
    public static EabContactSummary getContactSummary(String contactUri) {
        if (contactUri == null) {
            LogApi.e("EAB_EabApi", "getContactSummary contactUri is null");
            return null;
        } else if (contactUri.length() != 0) {
            EabManager.getInstance();
            return EabManager.getSummary(contactUri);
        } else {
            LogApi.e("EAB_EabApi", "getContactSummary contactUri is null");
            return null;
        }
    }

    /**
     * Returns all contact summaries from the local table; searchContact falls back to this for an
     * empty key.
     */
    public static List<EabContactSummary> getContactSummaryList(int startPage) {
        return EabContactTable.getInstance().getContactSummaryList();
    }

    protected static Context getContext() {
        return context;
    }

    /**
     * A null or empty name gives null rather than an empty list, so callers must check for null.
     */
    public static List<EabContactSummary> getGroupContactSummaryList(String groupName, int startPage) {
        List<EabContactSummary> contactSummaryList;
        if (groupName == null) {
            LogApi.e("EAB_EabApi", "getGroupContactSummaryList groupName is null");
            contactSummaryList = null;
            return contactSummaryList;
        }
        if (groupName.length() == 0) {
            LogApi.e("EAB_EabApi", "getGroupContactSummaryList groupName is null");
            contactSummaryList = null;
        } else {
            contactSummaryList = EabContactTable.getInstance().getGroupContactSummaryList(groupName);
        }
        return contactSummaryList;
    }

    public static List<EabGroup> getGroupList() {
        return EabGroupTable.getInstance().getGroupList();
    }

    /**
     * Builds the user's own URI from the current user name with adjustNumberToUri and reads that
     * contact's record through EabManager. The record is converted to EabMyInfo. Returns null if
     * the URI is null or empty or no record exists.
     */
    public static EabMyInfo getMyInfo() {
        LogApi.i("EAB_EabApi", "getMyInfo");
        String userName = LoginApi.getCurUserName();
        String myUri = SysApi.PhoneUtils.adjustNumberToUri(userName);
        LogApi.i("EAB_EabApi", "getMyInfo myUri : " + myUri);
        if (myUri == null) {
            LogApi.e("EAB_EabApi", "getMyInfo myUri is null");
            return null;
        } else if (myUri.length() != 0) {
            EabContact eabContact = EabManager.getInstance().getContactInfo(myUri);
            if (eabContact != null) {
                EabManager.getInstance();
                return EabManager.transferContactToMyInfo(eabContact);
            }
            LogApi.e("EAB_EabApi", "getMyInfo contact is null");
            return null;
        } else {
            LogApi.e("EAB_EabApi", "getMyInfo myUri is null");
            return null;
        }
    }

    /**
     * The context is stored first, for destroy and getContext. The database and its four stores
     * are set up before the engine starts, and the status receiver is registered only after the
     * stores, EabCallbacks and EabManager are initialized. An engine start failure is only logged,
     * and setup continues.
     */
    public static void init(Context appContext) {
        context = appContext;
        String userName = LoginApi.getLastUserName();
        String dbName = SciSys.encryptData(userName + "_EabDatabase");
        dbName += ".db";
        EabDatabaseHelper.clearInstance();
        EabDatabaseHelper databaseHelper = EabDatabaseHelper.getInstance(appContext, dbName);
        EabContactTable.init(databaseHelper);
        EabStrangerDao.init(databaseHelper);
        EabGroupTable.initialize(databaseHelper);
        EabGroupMappingDao.initialize(databaseHelper);
        SciEabAdapter.init();
        int result = SciEab.eabInital();
        if (result != 0) {
            LogApi.e("EAB_EabApi", "init failed");
        }
        EabCallbacks.initialize(appContext);
        EabManager.initialize(appContext);
        LocalBroadcastManager.getInstance(appContext).registerReceiver(statusReceiver, new IntentFilter(LoginApi.EVENT_LOGIN_STATUS_CHANGED));
        // PinyinHelper.init runs on its own thread, so init returns without waiting for it.
        // shutdown lets that one queued task finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            public void run() {
                PinyinHelper.init();
            }
        });
        executor.shutdown();
    }

    /**
     * A null argument gives 1; otherwise the result of EabManager.modifyMyInfo is returned
     * unchanged.
     */
    public static int modifyMyInfo(EabMyInfo myInfo) {
        int ctrlID;
        if (myInfo == null) {
            LogApi.e("EAB_EabApi", "modifyMyInfo myInfo is null");
            return 1;
        }
        EabManager.getInstance();
        ctrlID = EabManager.modifyMyInfo(myInfo);
        return ctrlID;
    }

    /**
     * A null or empty key returns every local summary instead of a filtered list.
     */
    public static List<EabContactSummary> searchContact(String searchKey) {
        return (searchKey == null || searchKey.length() == 0)
                ? getContactSummaryList(0)
                : EabContactTable.getInstance().searchContact(searchKey);
    }

    /**
     * Arguments are reordered for the engine, which takes cookie, start page, page size, contact
     * type and then parentDn. The type is always CONTACT_TYPE_ENTERPRISE.
     */
    public static int searchEnterpriseStructure(int cookie, String parentDn, int startPage, int pageSize) {
        LogApi.i("EAB_EabApi", "searchEnterpriseStructure enter");
        return SciEab.searchEnterpriseStructure(cookie, startPage, pageSize, CONTACT_TYPE_ENTERPRISE, parentDn);
    }

    /**
     * Uses the same engine argument order as searchEnterpriseStructure, with the search key last,
     * and searches enterprise contacts only.
     */
    public static int searchServerContact(int cookie, String searchKey, int startPage, int pageSize) {
        LogApi.i("EAB_EabApi", "searchServerContact enter");
        return SciEab.searchEab(cookie, startPage, pageSize, CONTACT_TYPE_ENTERPRISE, searchKey);
    }

    /**
     * EabManager gets the major key and value before the engine does. minor reaches only the
     * engine, whose result is returned.
     */
    public static int setConfig(int major, int minor, String configValue) {
        EabManager.setCapability(major, configValue);
        return SciEab.setConfigValue(major, minor, configValue);
    }

    public EabApi() {
    }
}
