/* Stand-in for the native RCS stack's SciVcard (the vCard builder); the real class is a JNI bridge that cannot be had here, so the entries of each handle are kept in this class and saveFile writes them as a vCard 3.0 file. */
package com.huawei.sci;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

// setInfo kinds: 0 is a part of the structured name (FIRSTNAME, MIDDLENAME, FAMILYNAME), 1 the
// formatted name, 2 a phone number whose key is its type (HOME, CELL, WORK).
public class SciVcard {
    private static final class Card {
        String first;
        String middle;
        String family;
        String formatted;
        final List<String[]> phones = new ArrayList<>();
    }

    private static final Map<Long, Card> cards = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(0);

    public static int create(long[] handle) {
        long h = nextHandle.incrementAndGet();
        cards.put(h, new Card());
        handle[0] = h;
        return 0;
    }

    public static int setInfo(long handle, int kind, String key, String value) {
        Card card = cards.get(handle);
        if (card == null) {
            return 1;
        }
        if (kind == 0) {
            if ("FIRSTNAME".equals(key)) {
                card.first = value;
            } else if ("MIDDLENAME".equals(key)) {
                card.middle = value;
            } else {
                card.family = value;
            }
        } else if (kind == 1) {
            card.formatted = value;
        } else {
            card.phones.add(new String[] { key, value });
        }
        return 0;
    }

    public static int saveFile(long handle, String path) {
        Card card = cards.get(handle);
        if (card == null) {
            return 1;
        }
        StringBuilder sb = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
        sb.append("N:").append(text(card.family)).append(';').append(text(card.first)).append(';')
                .append(text(card.middle)).append(";;\r\n");
        sb.append("FN:").append(text(card.formatted)).append("\r\n");
        for (String[] phone : card.phones) {
            sb.append("TEL;TYPE=").append(phone[0]).append(':').append(text(phone[1])).append("\r\n");
        }
        sb.append("END:VCARD\r\n");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
            out.write(sb.toString());
        } catch (IOException e) {
            return 1;
        }
        return 0;
    }

    public static int delete(long handle) {
        cards.remove(handle);
        return 0;
    }

    private static String text(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\n", "\\n");
    }
}
