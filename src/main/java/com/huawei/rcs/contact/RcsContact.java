/*
 * Holds one RCS contact's id, number, display name, sort key and read flag. Capability and
 * presence start null and are stored through their copy methods. toPhoneRecord turns the contact
 * into a PhoneRecord for code that works with phone entries.
 */
package com.huawei.rcs.contact;

import java.io.Serializable;

public final class RcsContact
implements Serializable {
    private long id;
    private String sortKey;
    private String number;
    private String displayName;
    private boolean read;
    private CapabilityInfo capability;
    private PresenceDetail presence;

    public RcsContact(long id, String sortKey, String number, String displayName, boolean read) {
        this.id = id;
        // Kept as given, null included, unlike PhoneRecord. toPhoneRecord does not pass it on.
        this.sortKey = sortKey;
        this.number = number;
        this.displayName = displayName;
        this.read = read;
        this.capability = null;
        this.presence = null;
    }

    public final long getId() {
        return this.id;
    }

    public final String getSortKey() {
        return this.sortKey;
    }

    public final String getNumber() {
        return this.number;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final boolean isRead() {
        return this.read;
    }

    public final CapabilityInfo getCapability() {
        return this.capability;
    }

    public final PresenceDetail getPresence() {
        return this.presence;
    }

    /**
     * A null input gives null. The contact id fills the id, contact id and raw contact id slots;
     * type is 0, sort key is "" and photo id is 1.
     */
    public static PhoneRecord toPhoneRecord(RcsContact contact) {
        if (contact == null) {
            return null;
        }
        return new PhoneRecord(contact.id, contact.id, contact.id, contact.number, contact.displayName, 0, "", 1L);
    }

    public final void setCapability(CapabilityInfo capability) {
        this.capability = CapabilityInfo.copy(capability);
    }

    public final void setRead(boolean read) {
        this.read = read;
    }

    public final void setPresence(PresenceDetail presence) {
        this.presence = PresenceDetail.copy(presence);
    }

    public final void setDisplayName(String newDisplayName) {
        this.displayName = newDisplayName;
    }
}
