package com.huawei.rcs.contact;

/**
 * The user's own presence as CapabilityApi keeps it: number, status (CapabilityApi.STAT_*), nick
 * name, home page, social network and note.
 */
public class MyInfoEntry {
    private String number;
    private int status;
    private String nickName;
    private String homePage;
    private String socialNetwork;
    private String note;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHomePage(String homePage) {
        this.homePage = homePage;
    }

    public void setSocialNetwork(String socialNetwork) {
        this.socialNetwork = socialNetwork;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Presence slot 0: the note.
     */
    public String getFreeText() {
        return note;
    }

    /**
     * Presence slot 2: the home page.
     */
    public String getServiceList() {
        return homePage;
    }

    /**
     * Presence slot 1: the own device list is not kept here, so this is null.
     */
    public String getDeviceList() {
        return null;
    }

    /**
     * Presence slot 3: the own photo is kept as CapabilityApi.getMyIcon, not as a URL, so this is
     * null.
     */
    public String getPhotoUrl() {
        return null;
    }
}
