/*
 * Joins contact, stranger and group-mapping lookups into one EabContact, and sends queries and
 * profile edits through SciEab. It also keeps two in-memory maps: a state per name and a member
 * count per group. initialize creates the singleton and both maps, then fills the count map by
 * counting contact URIs per group name, so EabGroupTable and EabGroupMappingDao must be
 * initialized first. The maps and the capability flag are static, so all callers share them until
 * clearAll. Only the creation of the maps happens under the class lock; reads and writes to them
 * do not.
 */
package com.huawei.rcs.eab;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciEab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class EabManager {

    private static EabManager instance = null;

    /**
     * Set to true only by setCapability with the private address book type and state "1". Nothing
     * here sets it back to false, clearAll included.
     */
    private static boolean capabilityEnabled = false;

    private EabManager() {
    }

    protected static EabManager getInstance() {
        return instance;
    }

    /**
     * Each call recounts every group from the mapping table. A group whose mapping list comes back
     * null keeps its old count, or gets none.
     */
    protected synchronized static void initialize(Context context) {
        if (EabManager.instance == null) {
            EabManager.instance = new EabManager();
        }

        if (stateMap == null) {
            EabManager.stateMap = new HashMap();
        }

        if (EabManager.memberCountMap == null) {
            EabManager.memberCountMap = new HashMap();
        }

        // get group member count from database
        List groupNameList = EabGroupTable.getInstance().getGroupNameList();

        if (groupNameList != null) {
            Iterator groupNameIterator = groupNameList.iterator();
            while (groupNameIterator.hasNext()) {
                String groupName = (String) groupNameIterator.next();
                EabGroupMappingDao eabGroupMappingDao = EabGroupMappingDao.getInstance();

                List contactUriList = eabGroupMappingDao.getContactUriList(groupName);
                if (contactUriList != null) {
                    // Example: three contact URIs mapped to "Friends" store 3 under "Friends".
                    int memberCount = contactUriList.size();
                    // put groupName and member count into
                    // EabManager.memberCountMap
                    setMemberCount(groupName, memberCount);
                }
            }
        }
    }

    /**
     * Maps a name to an Integer state; getState returns 2 for names never set.
     */
    private static HashMap stateMap = null;

    protected static synchronized HashMap getStateMap() {
        if (EabManager.stateMap == null) {
            EabManager.stateMap = new HashMap();
        }

        return EabManager.stateMap;
    }

    /**
     * Maps a group name to its member count. EabGroupTable.getGroupList reads it in place of the
     * stored MemberCount column.
     */
    private static HashMap memberCountMap = null;

    private static synchronized HashMap getMemberCountMap() {
        if (EabManager.memberCountMap == null) {
            EabManager.memberCountMap = new HashMap();
        }
        return EabManager.memberCountMap;
    }

    /**
     * Tries the contact table first and falls back to the stranger table, recording which one
     * matched through setIsStranger. The group list comes from the mapping table and is attached
     * in both cases. A null group name, or a name with no URI in EabGroupTable, still adds a null
     * entry, so callers must expect nulls in the list. When nothing is found, or the contact has
     * the enterprise type, queryContact runs with type 0, which sends only if the cached timestamp
     * has expired.
     */
    protected final EabContact getContactInfo(String uri) {
        LogApi.i("EAB_EabManager", "getContactInfo contactUri : " + uri);

        EabContact contact = null;
        // query EabContactTable
        EabContactTable eabContactTable = EabContactTable.getInstance();
        contact = eabContactTable.getContactInfo(uri);
        // query EabGroup
        List groupList = null;
        List groupNameList = null;
        EabGroupMappingDao eabGroupMappingDao = EabGroupMappingDao.getInstance();
        groupNameList = eabGroupMappingDao.getGroupNameList(uri);

        if (groupNameList != null) {
            groupList = new ArrayList();
            Iterator groupNameIterator = groupNameList.iterator();
            while (groupNameIterator.hasNext()) {
                EabGroup eabGroup = null;
                String groupName = (String) groupNameIterator.next();

                if (groupName == null) {
                    LogApi.e("EAB_EabManager", "getEabGroup groupName is null");
                } else {
                    EabGroupTable eabGroupTable = EabGroupTable.getInstance();
                    String groupUri = eabGroupTable.getGroupUri(groupName);

                    eabGroup = new EabGroup();
                    // both set group name and group URI
                    eabGroup.setGroupName(groupName);

                    if (groupUri == null) {
                        LogApi.e("EAB_EabManager", "getEabGroup groupName does not exist");
                        eabGroup = null;
                    } else {
                        eabGroup.setGroupUri(groupUri);
                    }
                }

                groupList.add(eabGroup);
            }
        }

        if (contact == null) {
            EabStrangerDao strangerDao = EabStrangerDao.getInstance();
            contact = strangerDao.getContactInfo(uri);

            if (contact != null) {
                LogApi.i("EAB_EabManager", "getContactInfo get info from EabStrangerTable");
                // set group list
                contact.setIsStranger(true);
                contact.setGroupList(groupList);
            }
        } else {
            LogApi.i("EAB_EabManager", "getContactInfo get info from EabContactTable");
            // set group list
            contact.setIsStranger(false);
            contact.setGroupList(groupList);
        }

        if (contact == null || contact.getContactType() == EabApi.CONTACT_TYPE_ENTERPRISE) {
            // trigger a query for this uri
            queryContact(uri, 0);
        }

        return contact;
    }

    /**
     * Unlike queryContact, it sends no etag, skips the expiry check and passes 3 as the last
     * argument where queryContact passes 0.
     */
    protected static void refreshEab(String uri) {
        getTimeStamp();
        SciEab.queryEab(0l, SciEabAdapter.createQueryBufId(uri, null), 1, 3);
    }

    /**
     * Takes the etag and timestamp from the contact table and falls back to the stranger table
     * only for whichever value is empty. queryType 1 always sends, without the etag. Any other
     * type sends with the etag, and only when EabGroupMapping.isExpired judges the stored
     * timestamp stale against the current one. A null URI sends nothing, and the result is 0 in
     * every case.
     */
    protected static int queryContact(String uri, int queryType) {
        if (uri != null) {
            // get etag and timestamp from EabContact
            EabContactTable eabContactTable = EabContactTable.getInstance();
            String contactEtag = eabContactTable.getEtag(uri);
            String contactTimeStamp = eabContactTable.getTimeStamp(uri);

            // fall back to etag and timestamp from EabStranger
            String strangerEtag = "";
            String strangerTimeStamp = "";

            EabStrangerDao eabStrangerDao = EabStrangerDao.getInstance();
            if (TextUtils.isEmpty(contactEtag)) {
                strangerEtag = eabStrangerDao.getEtag(uri);
                contactEtag = strangerEtag;
            }

            if (TextUtils.isEmpty(contactTimeStamp)) {
                strangerTimeStamp = eabStrangerDao.getTimeStamp(uri);
                contactTimeStamp = strangerTimeStamp;
            }

            String currentTimeStamp = EabGroupMapping.currentTimeStamp();
            String etag = contactEtag;

            if (queryType == 1) {
                getTimeStamp();
                SciEab.queryEab(0l, SciEabAdapter.createQueryBufId(uri, null), 1, 0);
            } else if (EabGroupMapping.isExpired(contactTimeStamp, currentTimeStamp)) {
                getTimeStamp();
                SciEab.queryEab(0l, SciEabAdapter.createQueryBufId(uri, etag), 1, 0);
            }
        }

        return 0;
    }

    /**
     * Contact table first, stranger table second; returns null when neither has the URI.
     */
    protected static EabContactSummary getSummary(String contactUri) {
        EabContactTable eabContactTable = EabContactTable.getInstance();

        EabContactSummary contactSummary;
        contactSummary = eabContactTable.getContactSummary(contactUri);

        if (contactSummary == null) {
            EabStrangerDao strangerDao = EabStrangerDao.getInstance();
            contactSummary = strangerDao.getContactSummary(contactUri);
        }

        return contactSummary;
    }

    /**
     * Returns 1 for null input, otherwise the result of SciEab.modifyEab. The etag stored in the
     * contact table for the same URI replaces any etag the caller set on myInfo.
     */
    protected static int modifyMyInfo(EabContact myInfo) {
        int errCode = 0;
        if (myInfo == null) {
            LogApi.e("EAB_EabManager", "modifyMyInfo myInfo is null");
            errCode = 1;
        } else {
            // set etag
            EabContactTable eabContactTable = EabContactTable.getInstance();
            String contactUri = myInfo.getUri();

            String etag = eabContactTable.getEtag(contactUri);
            myInfo.setEtag(etag);

            errCode = SciEab.modifyEab(0l, SciEabAdapter.getInstance().buildContactBuf(myInfo));
        }

        return errCode;
    }

    protected static int setState(String name, int state) {
        EabManager.getStateMap().put(name, Integer.valueOf(state));
        return 0;
    }

    /**
     * 2 is the answer for unknown names, so it cannot be told apart from a stored 2.
     */
    protected static int getState(String name) {
        Integer state = (Integer) EabManager.getStateMap().get(name);

        if (state != null) {
            return state.intValue();
        }

        return 2;
    }

    protected static int setMemberCount(String groupName, int memberCount) {

        EabManager.getMemberCountMap().put(groupName, Integer.valueOf(memberCount));
        return 0;
    }

    protected static int getMemberCount(String groupName) {

        HashMap memberCountMap = EabManager.getMemberCountMap();

        Integer memberCount = (Integer) memberCountMap.get(groupName);

        if (memberCount != null) {
            return memberCount.intValue();
        }
        return 0;
    }

    /**
     * A missing entry counts as 0, so the first increment for a group stores 1.
     */
    protected static int incrementMemberCount(String groupName) {
        HashMap memberCountMap = EabManager.getMemberCountMap();
        if (memberCountMap != null) {
            LogApi.e("EAB_EabManager", "GroupMemberCountTable groupName is already exists ");
        } else {
            LogApi.e("EAB_EabManager", "GroupMemberCountTable groupName does not exists");
        }

        Integer memberCount = (Integer) memberCountMap.get(groupName);

        int count = 0;
        if (memberCount != null) {
            count = memberCount.intValue();
        }

        count++;
        memberCountMap.put(groupName, Integer.valueOf(count));
        return 0;
    }

    /**
     * A missing entry counts as 0, so decrementing an unknown group stores -1; no lower bound is
     * applied.
     */
    protected static int decrementMemberCount(String groupName) {
        HashMap memberCountMap = EabManager.getMemberCountMap();

        if (memberCountMap != null) {
            LogApi.i("EAB_EabManager", "GroupMemberCountTable groupName is already exists ");
        } else {
            LogApi.e("EAB_EabManager", "GroupMemberCountTable groupName does not exists");
        }
        Integer memberCount = (Integer) memberCountMap.get(groupName);

        int count = 0;

        if (memberCount != null) {
            count = memberCount.intValue();
        }
        count--;
        memberCountMap.put(groupName, Integer.valueOf(count));
        return 0;
    }

    /**
     * After removal, getMemberCount reports 0 for the group.
     */
    protected static int removeMemberCount(String groupName) {
        HashMap memberCountMap = EabManager.getMemberCountMap();
        memberCountMap.remove(groupName);
        return 0;
    }

    /**
     * Returns 0 and touches no state; the callers that run it before SciEab.queryEab ignore the
     * value.
     */
    protected static synchronized long getTimeStamp() {
        return 0L;
    }

    /**
     * Empties both maps but keeps them allocated, and leaves the singleton and the capability flag
     * unchanged.
     */
    protected static int clearAll() {
        if (EabManager.stateMap != null) {
            EabManager.stateMap.clear();
        }

        if (EabManager.memberCountMap != null) {
            EabManager.memberCountMap.clear();
        }
        return 0;
    }

    /**
     * Other capability types and a null state are ignored. Any state other than "1" leaves the
     * flag as it was.
     */
    protected static void setCapability(int eabCapType, String state) {
        if (state != null) {
            switch (eabCapType) {
                case EabApi.EAB_CFG_MAJOR_SUPPORT_PRIVATE_EAB:
                    if (state.equals("1")) {
                        capabilityEnabled = true;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    protected static boolean isCapabilityEnabled() {
        return capabilityEnabled;
    }

    /**
     * Drops the first four characters, so "xyz:42" gives "42". Null or empty input, and input of
     * four characters or fewer, comes back unchanged.
     */
    protected static String getAccountFromUri(String uri) {
        String number = uri;
        if (TextUtils.isEmpty(uri)) {
            LogApi.e("EAB_EabManager", "getAccountFromUri uri is empty");
        } else if (uri.length() <= 4) {
            LogApi.e("EAB_EabManager", "getAccountFromUri uri length is less than 4");
        } else {
            number = uri.substring(4);
        }
        return number;
    }

    /**
     * Copies the profile fields one by one; the group list, stranger flag, etag and contact type
     * are not carried over. A null contact gives null.
     */
    protected static EabMyInfo transferContactToMyInfo(EabContact contact) {
        EabMyInfo myInfo = null;
        if (contact == null) {
            LogApi.e("EAB_EabManager", "transferContatcToMyInfo contact is null");
        } else {
            myInfo = new EabMyInfo();

            myInfo.setUri(contact.getUri());
            myInfo.setName(contact.getName());
            myInfo.setGender(contact.getGender());
            myInfo.setTitle(contact.getTitle());
            myInfo.setFax(contact.getFax());
            myInfo.setEmail(contact.getEmail());
            myInfo.setPocNum(contact.getPocNum());
            myInfo.setMsgNum(contact.getMsgNum());
            myInfo.setAutoTel(contact.getAutoTel());
            myInfo.setOfficeTel(contact.getOfficeTel());
            myInfo.setHomeTel(contact.getHomeTel());
            myInfo.setMobilePhone(contact.getMobilePhone());
            myInfo.setSecondHomeTel(contact.getSecondHomeTel());
            myInfo.setSecondOfficeTel(contact.getSecondOfficeTel());
            myInfo.setSecondMobileTel(contact.getSecondMobileTel());
            myInfo.setHomeAddress(contact.getHomeAddress());
            myInfo.setOfficeAddress(contact.getOfficeAddress());
            myInfo.setOtherAddress(contact.getOtherAddress());
            myInfo.setAge(contact.getAge());
            myInfo.setBirthday(contact.getBirthday());
            myInfo.setInterest(contact.getInterest());
            myInfo.setCountry(contact.getCountry());
            myInfo.setZone(contact.getZone());
            myInfo.setCity(contact.getCity());
        }
        return myInfo;
    }
}
