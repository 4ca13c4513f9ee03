package com.huawei.rcs.contact;

/**
 * The user's own presence as the API hands it out.
 */
public class MyInfo {
    private Presence myPresence;

    public void setMyPresence(Presence myPresence) {
        this.myPresence = myPresence;
    }
}
