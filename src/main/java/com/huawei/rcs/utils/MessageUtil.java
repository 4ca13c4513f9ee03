package com.huawei.rcs.utils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.VCardEntry;
import com.huawei.sci.SciCfg;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for the messages' peers and attached contact cards.
 */
public class MessageUtil {
    private static final String TAG = "MessageUtil";

    /**
     * The user part of a URI, e.g. "+8613800000000" of "sip:+8613800000000@host;user=phone".
     */
    public static String getUriUserPart(String uri) {
        return SciCfg.getUriUserPart(uri);
    }

    /**
     * Reads the first contact of a vCard file: N gives the family and first names, FN the display
     * name, and each TEL goes to the home, work or mobile numbers by its type (mobile when it has
     * none). Returns null when the file cannot be read or holds no vCard.
     */
    public static VCardEntry readVCard(String filePath) {
        List<String> lines = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(filePath), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A line starting with a space or tab continues the one before it.
                if (!lines.isEmpty() && (line.startsWith(" ") || line.startsWith("\t"))) {
                    lines.set(lines.size() - 1, lines.get(lines.size() - 1) + line.substring(1));
                } else {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            LogApi.e(TAG, "readVCard cannot read " + filePath, e);
            return null;
        }

        VCardEntry entry = null;
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            // The name with its parameters, e.g. "TEL;TYPE=CELL".
            String name = line.substring(0, colon).toUpperCase(Locale.ROOT);
            String property = name.split(";")[0];
            String value = line.substring(colon + 1).trim();
            if ("BEGIN".equals(property) && "VCARD".equalsIgnoreCase(value)) {
                entry = new VCardEntry();
            } else if (entry == null) {
                continue;
            } else if ("END".equals(property)) {
                break;
            } else if ("N".equals(property)) {
                String[] names = value.split(";", -1);
                entry.familyName = names[0];
                entry.firstName = (names.length > 1) ? names[1] : "";
            } else if ("FN".equals(property)) {
                entry.vcardName = value;
            } else if ("TEL".equals(property)) {
                if (name.contains("HOME")) {
                    entry.homeTelList.add(value);
                } else if (name.contains("WORK")) {
                    entry.workTelList.add(value);
                } else {
                    entry.mobileTelList.add(value);
                }
            }
        }
        return entry;
    }
}
