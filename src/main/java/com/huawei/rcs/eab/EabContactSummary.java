/*
 * Holds one contact's account, type, name, sort key and URI. Getters are public and setters
 * protected, so only package code fills a summary; the type is compared with EabApi's CONTACT_TYPE
 * values.
 */
package com.huawei.rcs.eab;

public class EabContactSummary {
    private String account;
    /**
     * 0 for enterprise and 1 for custom; EabApi and EabGroup branch on these values.
     */
    private int contactType;
    private String name;
    private String sortKey;
    private String uri;

    public String getAccount() {
        return this.account;
    }

    public int getContactType() {
        return this.contactType;
    }

    public String getName() {
        return this.name;
    }

    public String getSortKey() {
        return this.sortKey;
    }

    public String getUri() {
        return this.uri;
    }

    protected void setAccount(String account) {
        this.account = account;
    }

    protected void setContactType(int contactType) {
        this.contactType = contactType;
    }

    protected void setName(String name) {
        this.name = name;
    }

    protected void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    protected void setUri(String uri) {
        this.uri = uri;
    }
}
