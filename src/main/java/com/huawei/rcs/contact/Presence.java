package com.huawei.rcs.contact;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A number's presence as the API hands it out: the presence values by slot (0 free text, 1 device,
 * 2 home page or service list, 3 photo, 7 nick name), the photo values by slot (5 the number) and
 * the buddy relation.
 */
public class Presence implements Serializable {
    private final HashMap<Integer, String> pres = new HashMap<Integer, String>();
    private final HashMap<Integer, String> presPhoto = new HashMap<Integer, String>();
    private int friendRelation;

    public void setPresToHashMap(int key, String value) {
        pres.put(key, value);
    }

    public void setPresPhotoToHashMap(int key, String value) {
        presPhoto.put(key, value);
    }

    public void setFriendRelation(int friendRelation) {
        this.friendRelation = friendRelation;
    }
}
