/*
 * Pairs a group name with an int change type, to be compared with EabApi's CONTACT_GROUP values.
 * Setters are protected for package code.
 */
package com.huawei.rcs.eab;

public class EabGroupChangeInfo {
    private int changeType;
    private String groupName;

    public int getChangeType() {
        return this.changeType;
    }
    public String getGroupName() {
        return this.groupName;
    }
    protected void setChangeType(int changeType2) {
        this.changeType = changeType2;
    }
    protected void setGroupName(String groupName2) {
        this.groupName = groupName2;
    }
}
