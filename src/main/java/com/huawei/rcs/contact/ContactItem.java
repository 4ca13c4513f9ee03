/*
 * Mutable list entry for one contact. It is built either empty or from its id, name, photo id and
 * sort key, and setters add the RCS state, status, note and match info afterwards.
 */
package com.huawei.rcs.contact;

/**
 * One contact in a contact list: who it is, whether it is an RCS user, its status, note and, for a
 * search result, where the search matched.
 */
public class ContactItem {
    private long contactId;
    private String displayName;
    private long photoId;
    private String sortKey;
    private boolean rcsUser;
    /**
     * Starts at 255 rather than 0, so getStatus returns 255 for an item whose status was never
     * set.
     */
    private int status = 255;
    private String note;
    private SearchMatchInfo searchMatchInfo;

    /**
     * Leaves both ids at 0, the strings null and rcsUser false; the setters fill the item.
     */
    public ContactItem() {
    }

    /**
     * Sets only the four identity fields; rcsUser stays false, status stays 255, and note and
     * searchMatchInfo stay null.
     */
    public ContactItem(long contactId, String displayName, long photoId, String sortKey) {
        this.contactId = contactId;
        this.displayName = displayName;
        this.photoId = photoId;
        this.sortKey = sortKey;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public boolean isRcsUser() {
        return rcsUser;
    }

    public void setRcsUser(boolean rcsUser) {
        this.rcsUser = rcsUser;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public SearchMatchInfo getSearchMatchInfo() {
        return searchMatchInfo;
    }

    /**
     * Accepts null, which getSearchMatchInfo then returns.
     */
    public void setSearchMatchInfo(SearchMatchInfo searchMatchInfo) {
        this.searchMatchInfo = searchMatchInfo;
    }
}
