/*
 * Carries one group-membership row, a group name and a contact URI, and converts it to
 * ContentValues whose keys match the columns of EabGroupMappingTable. Static helpers here also
 * serve other EAB code. Time stamps are decimal millisecond strings, made by currentTimeStamp and
 * compared by isExpired. toPinyin turns text into a lowercase, space-free pinyin string.
 */
package com.huawei.rcs.eab;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.PinyinHelper;

@SuppressLint({ "DefaultLocale" })
public class EabGroupMapping {
    private String groupName;
    private String contactUri;

    // Returns null for a null mapping; a null field is stored as SQL NULL.
    protected static ContentValues toContentValues(EabGroupMapping mapping) {
        ContentValues values;
        if (mapping == null) {
            LogApi.i("EAB_EabGroupMapping", "getContentValues group is null.");
            values = null;
        } else {
            values = new ContentValues();
            values.put("GroupName", mapping.groupName);
            values.put("ContactUri", mapping.contactUri);
        }

        return values;
    }

    // Both arguments must be decimal millisecond strings as currentTimeStamp makes them; a
    // non-numeric one throws NumberFormatException. A null argument counts as expired. The limit
    // is inclusive: with capability enabled, last 0 and current 3600000 is not expired, while
    // current 3600001 is.
    public static boolean isExpired(String lastTime, String currentTime) {
        boolean expired = true;

        if ((lastTime != null) && (currentTime != null)) {
            long last = Long.valueOf(lastTime).longValue();
            long current = Long.valueOf(currentTime).longValue();

            // Expiry period is one hour or one day, depending on the manager's setting
            if (EabManager.isCapabilityEnabled()) {
                if (current - last <= 3600000L) {
                    expired = false;
                }
            } else if (current - last <= 86400000L) {
                expired = false;
            }

        }

        return expired;
    }

    public static String currentTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    @SuppressLint({ "DefaultLocale" })
    public static String toPinyin(String text) {
        if (!TextUtils.isEmpty(text)) {
            StringBuffer buffer = new StringBuffer();

            // Spaces are removed first, so "li si" and "lisi" give the same result.
            text = text.replace(" ", "");
            char[] chars = text.toCharArray();

            for (int i = 0; i < chars.length; i++) {
                try {
                    String[] pinyins = PinyinHelper.toPinyinStringArray(chars[i]);

                    if (pinyins != null) {
                        // When a character has several readings, only the first is used.
                        buffer.append(pinyins[0]);
                    } else {
                        buffer.append(String.valueOf(chars[i]));
                    }
                } catch (Exception e) {
                    // On failure it returns the space-stripped input without lowercasing it.
                    return text;
                }
            }

            text = buffer.toString().toLowerCase();
        }

        return text;
    }

    public static String capitalize(String text) {
        // Expects a non-empty string; index 0 must exist.
        char[] chars = text.toCharArray();

        if ((chars[0] >= 'a') && (chars[0] <= 'z')) {
            // Subtracting the space character (32) turns a lowercase ASCII letter into uppercase:
            // 'g' (103) becomes 'G' (71). Any other first character is kept.
            chars[0] = (char) (chars[0] - ' ');
        }

        return new String(chars);
    }

    public final String getGroupName() {
        return this.groupName;
    }

    protected final void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public final String getContactUri() {
        return this.contactUri;
    }

    protected final void setContactUri(String contactUri) {
        this.contactUri = contactUri;
    }
}
