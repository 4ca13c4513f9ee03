/*
 * Mutable holder for one contact entry of a list. Setters store values as given, and only the RCS
 * flag and the status can be read back.
 */
package com.huawei.rcs.contact;

import java.util.HashMap;

/**
 * One contact as ContactApi's list calls hand it out.
 */
public class ContactSummary {
    private long contactId;
    private long photoId;
    private String displayName;
    private String sortkey;
    private boolean rcsUser;
    /**
     * Stays 0 until setStatus runs, unlike ContactItem, whose status starts at 255.
     */
    private int status;
    private String note;
    /**
     * Raw map: keys and values are untyped, and setDomains keeps the caller's map itself.
     */
    private HashMap domains;
    /**
     * Holds the range a search matched; it stays null when none is set.
     */
    private SearchMatchInfo searchMatchInfo;

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    public boolean isRcsUser() {
        return rcsUser;
    }

    public void setRcsUser(boolean rcsUser) {
        this.rcsUser = rcsUser;
    }

    /**
     * ContactApi.STAT_ONLINE to STAT_OFFLINE, or STAT_UNKNOW.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setDomains(HashMap domains) {
        this.domains = domains;
    }

    public void setSearchMatchInfo(SearchMatchInfo searchMatchInfo) {
        this.searchMatchInfo = searchMatchInfo;
    }
}
