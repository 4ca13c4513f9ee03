/*
 * Holds an owner id and display name; both fields are only set here and read back solely through
 * toString.
 */
package com.talromex.mway.ipc.model;

public class CSOwner {
    private String id;
    private String displayName;

    public void setDisplayName(String name) {
        displayName = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "CSOwner [id=" + id + ", displayName=" + displayName + "]";
    }
}
