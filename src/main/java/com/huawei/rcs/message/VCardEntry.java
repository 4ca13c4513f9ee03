package com.huawei.rcs.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One contact of a vCard. It is stored as the message body in the JSON form that toString
 * gives and {@link #parse(String)} reads back.
 */
public class VCardEntry implements Serializable {
    public String familyName;

    public String firstName;

    public String vcardName;

    public List homeTelList = new ArrayList();

    public List mobileTelList = new ArrayList();

    public List workTelList = new ArrayList();

    /**
     * The number to show for the contact: the first mobile, home or work number, in that order.
     */
    public String getVcardNumber() {
        List[] lists = {mobileTelList, homeTelList, workTelList};
        for (List list : lists) {
            if (!list.isEmpty()) {
                return (String) list.get(0);
            }
        }
        return null;
    }

    /**
     * Reads an entry written by toString; null when the text is not such JSON.
     */
    public static VCardEntry parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            VCardEntry entry = new VCardEntry();
            entry.familyName = object.optString("familyName", null);
            entry.firstName = object.optString("firstName", null);
            entry.vcardName = object.optString("vcardName", null);
            readList(object.optJSONArray("homeTelList"), entry.homeTelList);
            readList(object.optJSONArray("mobileTelList"), entry.mobileTelList);
            readList(object.optJSONArray("workTelList"), entry.workTelList);
            return entry;
        } catch (JSONException e) {
            return null;
        }
    }

    private static void readList(JSONArray array, List list) throws JSONException {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        }
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("familyName", familyName);
            object.put("firstName", firstName);
            object.put("vcardName", vcardName);
            object.put("homeTelList", new JSONArray(homeTelList));
            object.put("mobileTelList", new JSONArray(mobileTelList));
            object.put("workTelList", new JSONArray(workTelList));
        } catch (JSONException e) {
            // put fails only for non-finite numbers, which an entry does not hold.
        }
        return object.toString();
    }
}
