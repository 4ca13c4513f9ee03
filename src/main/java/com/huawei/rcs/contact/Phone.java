/*
 * Serializable value object for one number: the number is fixed at construction, and setters fill
 * everything else. Serializing a Phone also serializes its capability, presence and match info, so
 * each of them that is non-null must itself be serializable at that time.
 */
package com.huawei.rcs.contact;

import java.io.Serializable;

/**
 * One number as the API hands it out, for example as the "phone" extra of
 * ContactApi.EVENT_PHONEINFO_CHANGED: who it belongs to, its capability, presence and statuses.
 */
public class Phone implements Serializable {
    /**
     * Final and set only by the constructor, which accepts null.
     */
    private final String number;
    private String displayname;
    /**
     * The phone row id; Recommend passes its own id here through setId.
     */
    private long id;
    private long contactId;
    private long photoid;
    private String sortkey;
    private int type;
    private int rcsType;
    /**
     * status, realStatus and serviceStatus each stay 0 until their setter runs.
     */
    private int status;
    private int realStatus;
    private int serviceStatus;
    private Capability capability;
    /**
     * Recommend.setPresence fills this through ContactConverter.toPresence, using this phone's
     * number.
     */
    private Presence pres;
    private SearchMatchInfo searchMatchInfo;

    public Phone(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setPhotoid(long photoid) {
        this.photoid = photoid;
    }

    public void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    /**
     * The phone type of the contacts provider (1 home, 2 mobile, 3 work, ...).
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRCSType(int rcsType) {
        this.rcsType = rcsType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRealStatus(int realStatus) {
        this.realStatus = realStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    /**
     * Replaces any capability set before; Recommend's overload converts a CapabilityInfo and then
     * calls this.
     */
    public void setCapability(Capability capability) {
        this.capability = capability;
    }

    public void setPres(Presence pres) {
        this.pres = pres;
    }

    public void setSearchMatchInfo(SearchMatchInfo searchMatchInfo) {
        this.searchMatchInfo = searchMatchInfo;
    }
}
