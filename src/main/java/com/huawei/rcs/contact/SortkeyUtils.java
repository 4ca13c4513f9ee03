package com.huawei.rcs.contact;

import com.huawei.rcs.utils.PinyinHelper;

import java.util.HashMap;
import java.util.Locale;

/**
 * Letter forms of a display name for the contact search. The full form spells each character of
 * the name and separates the spellings with '`' ("张三" gives "zhang`san", "Ann" gives "a`n`n");
 * the short form has the first letter of each spelling, one per character ("zs", "ann"), so a
 * match in it has the same range as in the name.
 */
public final class SortkeyUtils {
    private SortkeyUtils() {
    }

    public static String parseFullLetter(String sortKey, String displayName) {
        if (displayName == null) {
            return "";
        }
        HashMap<Character, String> spellings = spellingsOf(sortKey);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < displayName.length(); i++) {
            if (i > 0) {
                sb.append('`');
            }
            sb.append(spell(displayName.charAt(i), spellings));
        }
        return sb.toString();
    }

    public static String parseShortLetter(String sortKey, String displayName) {
        if (displayName == null) {
            return "";
        }
        HashMap<Character, String> spellings = spellingsOf(sortKey);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < displayName.length(); i++) {
            sb.append(spell(displayName.charAt(i), spellings).charAt(0));
        }
        return sb.toString();
    }

    /**
     * A Chinese phone book's sort key puts each character after its spelling, for example
     * "ZHANG 张 SAN 三".
     */
    private static HashMap<Character, String> spellingsOf(String sortKey) {
        HashMap<Character, String> spellings = new HashMap<Character, String>();
        if (sortKey == null) {
            return spellings;
        }
        String[] parts = sortKey.trim().split("\\s+");
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i];
            if (part.length() == 1 && Character.UnicodeScript.of(part.charAt(0)) == Character.UnicodeScript.HAN
                    && parts[i - 1].matches("[A-Za-z]+")) {
                spellings.put(part.charAt(0), parts[i - 1].toLowerCase(Locale.ENGLISH));
            }
        }
        return spellings;
    }

    private static String spell(char c, HashMap<Character, String> spellings) {
        String spelling = spellings.get(c);
        if (spelling == null) {
            String[] pinyin = PinyinHelper.toPinyinStringArray(c);
            spelling = pinyin != null && pinyin[0].length() > 0 ? pinyin[0]
                    : String.valueOf(c).toLowerCase(Locale.ENGLISH);
        }
        return spelling;
    }
}
