/*
 * Holds one phone entry of a contact together with the data the search code reads from it. The
 * constructor turns a null sort key into "". It derives the full-letter and short-letter strings
 * once from the sort key and display name; setDisplayName does not update them. Capability and
 * presence start null, are stored through their copy methods, and feed checkRcsCapable and
 * getStatus2 via CapqUtil. Search match info is set and cleared by the search helpers.
 */
package com.huawei.rcs.contact;

import java.io.Serializable;

public final class PhoneRecord
implements Serializable {
    private long id;
    private long contactId;
    private String number;
    private String displayName;
    private int type;
    private String sortKey;
    private long photoId;
    private boolean hasPhoneNumber;
    private CapabilityInfo capability;
    private PresenceDetail presence;
    private String searchKey;
    private String avatarUrl;
    private String fullLetter;
    private String shortLetter;
    private SearchMatchInfo searchMatchInfo;

    /**
     * rawContactId is accepted but not stored.
     */
    public PhoneRecord(long id, long contactId, long rawContactId, String number, String displayName, int type, String sortKey, long photoId) {
        this.id = id;
        this.contactId = contactId;
        this.number = number;
        this.displayName = displayName;
        this.type = type;
        // Keeps the sort key non-null, because the search code calls equalsIgnoreCase on it.
        this.sortKey = sortKey == null ? "" : sortKey;
        this.photoId = photoId;
        this.capability = null;
        this.presence = null;
        this.fullLetter = SortkeyUtils.parseFullLetter(this.sortKey, displayName);
        this.shortLetter = SortkeyUtils.parseShortLetter(this.sortKey, displayName);
        this.hasPhoneNumber = false;
    }

    public final long getId() {
        return this.id;
    }

    public final long getContactId() {
        return this.contactId;
    }

    public final String getNumber() {
        return this.number;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final int getType() {
        return this.type;
    }

    public final String getSortKey() {
        return this.sortKey;
    }

    public final long getPhotoId() {
        return this.photoId;
    }

    /**
     * Returns the stored flag, which is false until setHasPhoneNumber is called. checkRcsCapable instead
     * derives its answer from the current capability. The phone book loader stores
     * has_phone_number in this flag.
     */
    public final boolean hasPhoneNumber() {
        return this.hasPhoneNumber;
    }

    public final boolean checkRcsCapable() {
        return CapqUtil.getInstance().isRcsUser(this.capability);
    }

    /**
     * Each call recomputes the status from the stored capability and presence.
     */
    public final int getStatus2() {
        return CapqUtil.getInstance().getStatus(this.capability, this.presence);
    }

    public final CapabilityInfo getCapability() {
        return this.capability;
    }

    public final PresenceDetail getPresence() {
        return this.presence;
    }

    public final void setCapability(CapabilityInfo capability) {
        this.capability = CapabilityInfo.copy(capability);
    }

    public final void setPresence(PresenceDetail presence) {
        this.presence = PresenceDetail.copy(presence);
    }

    public final void setHasPhoneNumber(boolean hasPhoneNumber) {
        this.hasPhoneNumber = hasPhoneNumber;
    }

    public final String getFullLetter() {
        return this.fullLetter;
    }

    public final String getShortLetter() {
        return this.shortLetter;
    }

    public final void setDisplayName(String newDisplayName) {
        this.displayName = newDisplayName;
    }

    /**
     * The argument is ignored; the field is always set to null, and so is avatarUrl by
     * clearAvatarUrl.
     */
    public final void clearSearchKey(String searchKey) {
        this.searchKey = null;
    }

    public final String getSearchKey() {
        return this.searchKey;
    }

    public final void clearAvatarUrl(String avatarUrl) {
        this.avatarUrl = null;
    }

    public final String getAvatarUrl() {
        return this.avatarUrl;
    }

    /**
     * Readable only within the package, while setting and clearing are public.
     */
    protected final SearchMatchInfo getSearchMatchInfo() {
        return this.searchMatchInfo;
    }

    public final void setSearchMatchInfo(SearchMatchInfo searchMatchInfo) {
        this.searchMatchInfo = searchMatchInfo;
    }

    public final void clearSearchMatchInfo() {
        this.searchMatchInfo = null;
    }
}
