package com.huawei.rcs.contact;

import java.io.Serializable;

/**
 * The presence of a number as the API hands it out: the buddy relation, the note and the values
 * of the presence slots (0 free text, 1 device, 2 home page, 3 photo, 7 nick name).
 */
public class PresenceDetail implements Serializable, Cloneable {
    protected int relation;
    protected String note;
    protected String deviceType;
    protected String homePage;
    protected String iconPath;
    protected String nickName;

    /**
     * A separate copy of the same kind; null for null.
     */
    public static PresenceDetail copy(PresenceDetail detail) {
        if (detail == null) {
            return null;
        }
        try {
            return (PresenceDetail) detail.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public int getRelation() {
        return relation;
    }

    public int getFriendRelation() {
        return relation;
    }

    public String getNote() {
        return note;
    }

    public String getPresValueForKey0() {
        return note;
    }

    public String getPresValueForKey1() {
        return deviceType;
    }

    public String getPresValueForKey2() {
        return homePage;
    }

    public String getPresValueForKey3() {
        return iconPath;
    }

    public String getPresValueForKey7() {
        return nickName;
    }
}
