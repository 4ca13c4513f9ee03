/*
 * Derives, for a contact or a single number, whether it is an RCS user, a status code and a
 * presence note, using capability and presence records that CapabilityApi keeps keyed by a
 * number's only-URI. createInstance makes the one instance and stores the application context in a
 * static field; getInstance returns null until then, and getBuddyInfo and getRecommendBuddyInfo
 * pass that context to the contacts provider and CapabilityApi. The status methods share one rule:
 * RCS states 0 and 2 consult presence, state 1 has its own fixed handling, and any other state
 * yields 255, the invalid value. getBuddyInfo folds all numbers of one contact into a BuddyInfo,
 * and getRecommendBuddyInfo does the same for one number.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCapq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CapqUtil {
    public static final int PLUGIN_ACTIVITY_ID = 2;
    /**
     * Static, so the context given to the first createInstance call stays for the life of the
     * class; a later call with another context is ignored because instance is already set.
     */
    private static Context appContext;
    private static CapqUtil instance = null;

    private CapqUtil(Context context) {
        appContext = context;
    }

    /**
     * Synchronized with getInstance so that only one instance is ever created; calls after the
     * first do nothing.
     */
    public static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new CapqUtil(context);
        }
    }

    /**
     * Returns null until createInstance has run.
     */
    public static synchronized CapqUtil getInstance() {
        return instance;
    }

    /**
     * Logs the number and forwards it to SciCapq; both removal helpers are static and protected,
     * so code in this package can call them without an instance.
     */
    protected static void rmvOneBuddyForLLT(String pcNumber) {
        LogApi.d("Contact_CapqUtil", "rmvOneBuddyForLLT uri : " + pcNumber);
        SciCapq.rmvOneBuddyForLLT(pcNumber);
    }

    protected static void rmvOneRevokeForLLT(String pcNumber) {
        LogApi.d("Contact_CapqUtil", "rmvOneRevokeForLLT uri : " + pcNumber);
        SciCapq.rmvOneRevokeForLL(pcNumber);
    }

    /**
     * True only when the state is 0 or 2 and the relation equals the active presence constant;
     * state 1 never shows a note.
     */
    protected boolean isNoteDisplay(int rcsState, int relation) {
        if ((rcsState == 0
                || rcsState == 2)
                && relation == CapabilityApi.EN_CAPQ_PRES_ACTIVE) {
            return true;
        }

        return false;
    }

    /**
     * Scans the list in order and returns the note of the first contact that passes isNoteDisplay,
     * even if that note is null. Null entries are logged and skipped, and an empty or null list
     * gives null. Elements are cast to ContactInfo, so any other element type throws
     * ClassCastException.
     */
    public String getNote(List contactList) {
        String note = null;
        if (contactList != null) {
            int noteStatus;
            int size = contactList.size();
            ContactInfo bo;
            for (int i = 0; i < size; i++) {
                bo = (ContactInfo) contactList.get(i);
                if (bo == null) {
                    LogApi.d("Contact_CapqUtil", "getNote contactInfo(" + i + ") is null.");
                    continue;
                } else {
                    noteStatus = bo.getRcsState();
                    if (isNoteDisplay(noteStatus, bo.getRelation())) {
                        note = bo.getNote();
                        break;
                    }
                }
            }
        }
        return note;
    }

    /**
     * Applies the same rule as isNoteDisplay to a capability and presence pair; if either argument
     * is null the result is null.
     */
    public String getNote(CapabilityInfo boCapability, PresenceDetail boPresence) {
        String note = null;
        int rcsState;
        int relation;
        if (boCapability != null && boPresence != null) {
            rcsState = boCapability.getRcsState();
            relation = boPresence.getRelation();
            if ((rcsState == 0
                    || rcsState == 2)
                    && relation == CapabilityApi.EN_CAPQ_PRES_ACTIVE) {
                note = boPresence.getNote();
            }

        }
        return note;
    }

    /**
     * For states 0 and 2, the given status passes through when private status is supported;
     * otherwise it collapses to 0 (active relation and status 0 to 3) or 4. Example: state 2,
     * status 3, active relation gives 3 with private status support and 0 without; status 5 would
     * give 5 or 4. State 1 always gives 0 and any other state gives 255.
     */
    public int getStatus(int rcsState, int status, int relation) {
        int realStatus;
        switch (rcsState) {
            case 0:
            case 2:
                if (relation == CapabilityApi.EN_CAPQ_PRES_ACTIVE
                        && (status == 0
                        || status == 1
                        || status == 3
                        || status == 2)) {
                    realStatus = 0;
                } else {
                    realStatus = 4;
                }
                if (!CapabilityApi.getIsSuptPrvStatus()) {
                    status = realStatus;
                }
                break;
            case 1:
                status = 0;
                break;
            default:
                status = 255;     // 255 means invalid
                break;
        }

        return status;
    }

    /**
     * Same rule as the int version, with two differences. When presence is disabled, states 0 and
     * 2 give 0 outright. The relation is tested against the literal 2, and a missing presence
     * record counts as not active. A null capability gives 255.
     */
    public int getStatus(CapabilityInfo boCapability, PresenceDetail boPresence) {
        if (boCapability != null) {
            int rcsState = boCapability.getRcsState();
            int status = boCapability.getStatus();
            int realStatus;
            switch (rcsState) {
                case 0:
                case 2:
                    if (ContactApi.isPresenceEnable()) {
                        if (boPresence != null
                                && boPresence.getRelation() == 2
                                && (status == 0
                                || status == 1
                                || status == 3
                                || status == 2)) {
                            realStatus = 0;
                        } else {
                            realStatus = 4;
                        }
                        if (!CapabilityApi.getIsSuptPrvStatus()) {
                            status = realStatus;
                        }
                    } else {
                        status = 0;
                    }
                    break;

                case 1:
                    status = 0;
                    break;
                default:
                    status = 255;     // 255 means invalid
                    break;
            }

            return status;
        } else {
            return 255;     // 255 means invalid
        }
    }

    /**
     * Unlike getStatus, states 0 and 2 always collapse to 0 or 4 whether or not private status is
     * supported, and state 1 returns the given status unchanged instead of 0. Example: state 0,
     * status 1, active relation gives 0; state 1, status 3 gives 3.
     */
    public int getStatusByIM(int rcsState, int status, int relation) {
        int realStatus;
        switch (rcsState) {
            case 0:
            case 2:
                if (relation == CapabilityApi.EN_CAPQ_PRES_ACTIVE
                        && (status == 0
                        || status == 1
                        || status == 3
                        || status == 2)) {
                    realStatus = 0;
                } else {
                    realStatus = 4;
                }
                status = realStatus;
                break;
            case 1:
                break;
            default:
                status = 255;     // 255 means invalid
                break;
        }

        return status;
    }

    /**
     * Object form of getStatusByIM: it ignores whether presence is enabled, treats a null presence
     * as inactive, tests the relation against the literal 2, and returns 255 for a null
     * capability.
     */
    public int getStatusByIM(CapabilityInfo boCapability, PresenceDetail boPresence) {
        if (boCapability != null) {
            int rcsState = boCapability.getRcsState();
            int status = boCapability.getStatus();
            int realStatus;
            switch (rcsState) {
                case 0:
                case 2:
                    if (boPresence != null
                            && boPresence.getRelation() == 2
                            && (status == 0
                            || status == 1
                            || status == 3
                            || status == 2)) {
                        realStatus = 0;
                    } else {
                        realStatus = 4;
                    }
                    status = realStatus;
                    break;
                case 1:
                    break;
                default:
                    status = 255;     // 255 means invalid
                    break;
            }

            return status;
        } else {
            return 255;     // 255 means invalid
        }
    }

    /**
     * 255 stands for a missing presence record, matching the invalid value used by the status
     * methods.
     */
    public int getRelation(PresenceDetail boPresence) {
        if (boPresence == null) {
            return 255;     // 255 means invalid
        } else {
            return boPresence.getRelation();
        }
    }

    /**
     * States 0, 1 and 2 count as RCS; a null capability or any other state does not.
     */
    public boolean isRcsUser(CapabilityInfo boCapability) {
        if (boCapability != null) {
            int rcsState = boCapability.getRcsState();
            return 0 == rcsState
                    || 1 == rcsState
                    || 2 == rcsState;
        } else {
            return false;
        }
    }

    public boolean isRcsUser(int rcsState) {
        return 0 == rcsState
                || 1 == rcsState
                || 2 == rcsState;
    }

    /**
     * A fresh BuddyInfo already holds the invalid defaults, so it serves as the answer when
     * nothing is known.
     */
    public BuddyInfo getInvalidBuddyInfo () {
        return new BuddyInfo();
    }

    /**
     * Collects the contact's numbers in one of two ways. If the ContactsManager index has the
     * contact, it uses the phone ids from there; otherwise it reads formatted numbers from the
     * contacts provider. It then checks each number's capability and presence. The result is the
     * invalid default if the numbers can't be read; otherwise rcsUser shows whether any number has
     * state 0, 1 or 2.
     */
    public BuddyInfo getBuddyInfo(long boContactId) {
        BuddyInfo buddyInfo = new BuddyInfo();
        // Never filled, so the returned domains are always an empty map.
        HashMap domainMap = new HashMap();
        List<String> numberList = null;
        ArrayList<Long> soPhoneIdList = null;
        int listSize;
        String rcsNumber;
        String onlyUri;
        int rcsState;
        boolean hasStatus = false;
        boolean hasNote = false;
        boolean isRcsUser = false;
        try {
            ArrayList<Long> phoneIdList = (ArrayList<Long>)
                    ContactsManager.getInstance().getContactIdIndex().get(boContactId);
            if (phoneIdList == null) {
                // not cached yet, read the numbers from the contacts provider
                Cursor cursor = null;
                // The provider query runs under its own try, so a failure only leaves numberList
                // null; the cursor is closed either way.
                try {
                    cursor = appContext.getContentResolver().query(
                            Phone.CONTENT_URI,
                            new String[]{Phone.NUMBER, Phone.CONTACT_ID, "sort_key"},
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + boContactId, null,
                            "sort_key asc");
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int iNumberIndex = cursor.getColumnIndex(Phone.NUMBER);
                            numberList = new ArrayList<String>();

                            do {
                                String rawStr = cursor.getString(iNumberIndex);
                                numberList.add(SysApi.PhoneUtils.phoneNumFomat(rawStr));
                            } while (cursor.moveToNext());
                        }
                    }
                } catch (Exception e) {
                    LogApi.e("Contact_CapqUtil", "getBuddyInfo Exception " + e);
                }finally{
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Null means the query failed or matched no rows, and the contact then gets the
                // invalid default.
                if (numberList == null) {
                    LogApi.d("Contact_CapqUtil", "getBuddyInfo numberList(" + boContactId + ") is null.");
                    return buddyInfo;
                }
                listSize = numberList.size();
            } else {
                // The loop reads this copy rather than the list held in the index.
                soPhoneIdList = new ArrayList<Long>(phoneIdList);
                listSize = soPhoneIdList.size();
            }
        } catch (Exception e) {
            LogApi.e("Contact_CapqUtil", "getBuddyInfo Exception1 " + e);
            return buddyInfo;
        }

        // Labelled so that the first online number can end the whole scan from inside the switch.
        buddyLoop:
        for (int i = 0; i < listSize; i++) {
            if (soPhoneIdList != null) {
                long id;
                try {
                    // Unboxing a null entry throws; the exception is logged and the scan ends with
                    // whatever has been gathered so far.
                    id = soPhoneIdList.get(i);
                } catch (Exception e) {
                    LogApi.e("Contact_CapqUtil", "getBuddyInfo Exception2 " + e);
                    break;
                }
                PhoneRecord boPhone = (PhoneRecord) ContactsManager.getInstance().getPhoneById().get(id);
                // Ids without a phone record are skipped.
                if (boPhone == null) {
                    LogApi.d("Contact_CapqUtil", "getBuddyInfo boPhone(" + i + ") is null.");
                    continue;
                }
                rcsNumber = boPhone.getNumber();
            } else {
                rcsNumber = numberList.get(i);
            }
            onlyUri = SysApi.PhoneUtils.getOnlyUri(rcsNumber);
            // Numbers with no usable URI, and further down those without a capability record, are
            // skipped and don't affect the result.
            if(onlyUri == null || onlyUri.trim().equals(""))
            {
                continue;
            }
            Map capabilities = CapabilityApi.getInstance(appContext).getCapabilities();
            CapabilityInfo boCapability = (CapabilityInfo) capabilities.get(onlyUri);
            if (boCapability != null) {
                rcsState = boCapability.getRcsState();
            } else {
                continue;
            }
            // States other than 0, 1 and 2 match no case and leave the result unchanged.
            switch (rcsState) {
                case 0:
                case 2:
                    buddyInfo.setRcsUser(true);
                    if (ContactApi.isPresenceEnable()) {
                        // Status 4 is set provisionally for every state 0 or 2 number; only an
                        // active presence whose capability status isn't 4 turns it into 0.
                        // Example: number A with state 2, active presence and status 4 leaves
                        // status 4 and supplies A's note. A later number B with state 0, active
                        // presence and status 1 sets 0 and stops the scan, keeping A's note.
                        buddyInfo.setStatus(4);
                        Map pres = CapabilityApi.getInstance(appContext).getPres();
                        PresenceInfo presInfo = (PresenceInfo) pres.get(onlyUri);
                        // A number without presence still counts as having set a status, so the
                        // state 1 fallback after the loop won't overwrite the 4.
                        if (presInfo == null) {
                            hasStatus = true;
                            LogApi.d("Contact_CapqUtil", "getBuddyInfo presInfo(" + rcsNumber + ") is null, pcOnlyUri = " + onlyUri);
                            continue;
                        }
                        if (presInfo.relation == CapabilityApi.EN_CAPQ_PRES_ACTIVE) {
                            // Only the first active number's note is kept, even if later numbers
                            // carry different notes.
                            if (!hasNote) {
                                buddyInfo.setNote(presInfo.note);
                                hasNote = true;
                            }
                            if (boCapability.getStatus() != 4) {
                                buddyInfo.setStatus(0);
                                hasStatus = true;
                                // the first number found online decides the status
                                break buddyLoop;
                            }
                        }
                        hasStatus = true;
                    } else {
                        // Without presence, any state 0 or 2 number makes the contact status 0;
                        // the scan continues, but later numbers can only set the same values.
                        buddyInfo.setStatus(0);
                        hasStatus = true;
                    }
                    break;
                case 1:
                    // Only state 1 numbers set isRcsUser, which feeds the fallback after the loop.
                    isRcsUser = true;
                    buddyInfo.setRcsUser(true);
                    break;
            }
        }

        buddyInfo.setDomains(domainMap);
        // Gives 0 when state 1 numbers were seen but no state 0 or 2 number set a status; with no
        // RCS number at all, the status stays 255.
        if (!hasStatus && isRcsUser) {
            buddyInfo.setStatus(0);
        }

        return buddyInfo;
    }

    /**
     * Applies getBuddyInfo's rule to a single number, without checking whether presence is
     * enabled. An unknown number leaves the invalid default. State 0 or 2 gives status 4, or 0
     * when presence is active and the capability status isn't 4, plus the presence note when
     * active. State 1 copies the capability status and clears the note, and other states leave the
     * defaults.
     */
    public BuddyInfo getRecommendBuddyInfo(String rcsNumber) {
        BuddyInfo buddyInfo = new BuddyInfo();
        String onlyUri;
        int rcsState;
        onlyUri = SysApi.PhoneUtils.getOnlyUri(rcsNumber);
        Map capabilities = CapabilityApi.getInstance(appContext).getCapabilities();
        CapabilityInfo boCapability = (CapabilityInfo) capabilities.get(onlyUri);
        if (boCapability == null) {
            LogApi.d("Contact_CapqUtil", "getRecommendInfo boCapability(" + rcsNumber + ") is null, pcOnlyUri = " + onlyUri);
        } else {
            int status = boCapability.getStatus();
            rcsState = boCapability.getRcsState();
            switch (rcsState) {
                case 0:
                case 2:
                    buddyInfo.setRcsUser(true);
                    buddyInfo.setStatus(4);
                    Map pres = CapabilityApi.getInstance(appContext).getPres();
                    PresenceInfo presInfo = (PresenceInfo) pres.get(onlyUri);
                    if (presInfo != null) {
                        if (presInfo.relation == CapabilityApi.EN_CAPQ_PRES_ACTIVE) {
                            // Writes the package-visible field directly, with the same effect as
                            // setNote.
                            buddyInfo.note = presInfo.note;
                            if (status != 4) {
                                buddyInfo.setStatus(0);
                            }
                        }
                    }
                    break;
                case 1:
                    buddyInfo.setRcsUser(true);
                    buddyInfo.setStatus(status);
                    buddyInfo.setNote(null);
                    break;
            }
        }
        return buddyInfo;
    }

    /**
     * What a contact's numbers say about it as a whole: whether any is an RCS user, its status and
     * note. A fresh one is the invalid answer: not an RCS user, status 255, no note.
     */
    public static class BuddyInfo {
        private boolean rcsUser = false;
        private int status = 255;
        String note = null;
        /**
         * Stays null unless set: getBuddyInfo sets it to an empty map, and getRecommendBuddyInfo
         * leaves it null.
         */
        private HashMap domains = null;

        public boolean isRcsUser() {
            return rcsUser;
        }

        /**
         * The setters are package-private, so only code in this package fills in a BuddyInfo,
         * while other callers can only read it.
         */
        void setRcsUser(boolean rcsUser) {
            this.rcsUser = rcsUser;
        }

        public int getStatus() {
            return status;
        }

        void setStatus(int status) {
            this.status = status;
        }

        public String getNote() {
            return note;
        }

        void setNote(String note) {
            this.note = note;
        }

        public HashMap getDomains() {
            return domains;
        }

        void setDomains(HashMap domains) {
            this.domains = domains;
        }
    }
}
