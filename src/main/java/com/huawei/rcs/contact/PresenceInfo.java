package com.huawei.rcs.contact;

import com.huawei.sci.SciCapqCb;

/**
 * The presence record CapabilityApi caches per number (keyed by onlyNumber) and mirrors in the
 * presence table of CapabilityProvider. relation is the buddy relation, one of the
 * CapabilityApi.EN_CAPQ_PRES_* values (2 = active buddy).
 */
public final class PresenceInfo {
    public String onlyNumber;
    public String sipNumber;
    public int relation;
    public String group;
    public int deviceType;
    public int autoDiscoveryFlag;
    public String iconPath;
    public String iconEtag;
    public String iconMD5;
    public String hdIconPath;
    public String hdIconEtag;
    public String nickName;
    public String noteName;
    public String homePage;
    public String socialNetwork;
    public String note;
    /** Whether the user has seen this number as a recommendation. */
    public boolean read;
    /** Non-zero for an entry that belongs to a service instance rather than to the buddy list. */
    public long handle;
    /** The peer's user type from a user-info notification (CapabilityApi.PEER_USER_TYPE_*). */
    public long userType;
    /** Whether the number is known from the phone book; entries made from notifications are not. */
    public boolean isContact;

    /**
     * Takes a buddy record the stack writes to the database.
     */
    public void update(String onlyNumber, SciCapqCb.BUDDY_PRES_DB_INFO info) {
        this.onlyNumber = onlyNumber;
        sipNumber = info.pcBuddyURI;
        relation = info.iFriendRelation;
        group = info.pcGrpName;
        deviceType = info.iDeviceType;
        autoDiscoveryFlag = info.iAutoDiscoveryFlag;
        iconPath = info.pcIconPath;
        iconEtag = info.pcEtag;
        iconMD5 = info.pcMD5;
        hdIconPath = info.pcHDIconPath;
        hdIconEtag = info.pcHDEtag;
        nickName = info.pcNickName;
        noteName = info.pcLocalNickName;
        homePage = info.pcHomePage;
        socialNetwork = info.pcSocialNetwork;
        note = info.pcSelfNote;
    }

    /**
     * Takes a buddy's presence notification. The icon etags and the discovery flag are not part of
     * a notification and keep their values.
     */
    public void update(String onlyNumber, SciCapqCb.BUDDY_PRES_NTY_INFO info) {
        this.onlyNumber = onlyNumber;
        sipNumber = info.pcBuddyURI;
        relation = info.iFriendRelation;
        group = info.pcGrpName;
        deviceType = info.iDeviceType;
        iconPath = info.pcIconPath;
        iconMD5 = info.pcMD5;
        hdIconPath = info.pcHDIconPath;
        nickName = info.pcNickName;
        noteName = info.pcLocalNickName;
        homePage = info.pcHomePage;
        socialNetwork = info.pcSocialNetwork;
        note = info.pcSelfNote;
    }

    /**
     * The part of the record the API hands out; null for null.
     */
    public static CapqPresenceDetail toPresenceDetail(PresenceInfo info) {
        return info == null ? null : new CapqPresenceDetail(info);
    }
}
