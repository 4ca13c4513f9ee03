package com.huawei.rcs.contact;

/**
 * One number of a contact while its details are gathered: the phone row, its RCS state and the
 * presence of the number. setRelation takes the presence relation (CapabilityApi.EN_CAPQ_PRES_*),
 * which getRelation returns.
 */
public class ContactInfo {
    private final String number;
    private final int type;
    private long phoneId;
    private long contactId;
    private long rawContactId;
    private int rcsState = 255;
    private int relation = 255;
    private String note;
    private Capability capability;

    public ContactInfo(String number, int type) {
        this.number = number;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    /**
     * The phone row id.
     */
    public long getId() {
        return phoneId;
    }

    public void setPhoneId(long phoneId) {
        this.phoneId = phoneId;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setRawContactId(long rawContactId) {
        this.rawContactId = rawContactId;
    }

    public int getRcsState() {
        return rcsState;
    }

    public void setRcsState(int rcsState) {
        this.rcsState = rcsState;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCapability(Capability capability) {
        this.capability = capability;
    }
}
