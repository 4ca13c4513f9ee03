package com.huawei.rcs.utils;

import android.icu.text.Transliterator;

/**
 * Spells Chinese characters in pinyin, without tone marks, through ICU's Han-Latin transliterator.
 */
public class PinyinHelper {
    private static Transliterator transliterator;

    /**
     * Building the transliterator loads ICU's Han tables and takes a while, so callers run this on
     * a worker thread ahead of the first lookup. A lookup that comes first builds it itself.
     */
    public static void init() {
        transliterator();
    }

    /**
     * The pinyin of a Han character as a one-element array, for example "zhang" for '张'; null
     * for any other character.
     */
    public static String[] toPinyinStringArray(char c) {
        if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
            return null;
        }
        String pinyin = transliterator().transliterate(String.valueOf(c));
        return new String[] { pinyin };
    }

    private static synchronized Transliterator transliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator;
    }
}
