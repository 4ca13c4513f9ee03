package com.huawei.rcs.eab;

/**
 * The setters are protected, so outside this package a summary is read-only.
 */
public class EabContactSummary {
    private String account;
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

    protected void setAccount(String account1) {
        this.account = account1;
    }

    protected void setContactType(int contactType1) {
        this.contactType = contactType1;
    }

    protected void setName(String name1) {
        this.name = name1;
    }

    protected void setSortKey(String sortKey1) {
        this.sortKey = sortKey1;
    }

    protected void setUri(String uri1) {
        this.uri = uri1;
    }
}
