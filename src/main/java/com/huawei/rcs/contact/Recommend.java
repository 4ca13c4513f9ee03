package com.huawei.rcs.contact;

/**
 * A number the capability query suggests as a buddy; it is not in the phone book.
 */
public class Recommend extends Phone {
    private final boolean read;

    /**
     * read tells whether the user has seen the recommendation.
     */
    public Recommend(long id, String number, String displayName, boolean read) {
        super(number);
        setId(id);
        setDisplayname(displayName);
        this.read = read;
    }

    public void setCapability(CapabilityInfo capability) {
        setCapability(ContactConverter.toCapability(capability));
    }

    public void setPresence(PresenceDetail presence) {
        setPres(ContactConverter.toPresence(presence, getNumber()));
    }
}
