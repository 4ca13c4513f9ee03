/*
 * Loads an XML resource once, when the class is first initialized, into a static map keyed by
 * element tag name, with each value a ConfigEntry holding that element's attributes. The feature
 * config classes read entries through get, so parsing has already finished before any lookup. A
 * read or parse error keeps whatever entries were stored before the failure.
 */
package com.talromex.mway.ipc.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class ConfigParser {

    private static final String CONFIG_FILE_RESOURCES = "/assets/config.xml";

    private static HashMap<String, ConfigEntry> configs = new HashMap<String, ConfigEntry>();

    static {
        try {
            // This runs during static initialization, so any exception is printed instead of
            // failing class loading, and configs keeps its empty starting map or partial results.
            parse();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void parse() {
        InputStream in = ConfigParser.class.getResourceAsStream(CONFIG_FILE_RESOURCES);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new InputStreamReader(in));
            int eventType = parser.getEventType();
            while (true) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // The start-document event replaces the map, so only entries from this pass
                    // remain.
                    configs = new HashMap<String, ConfigEntry>();
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    ConfigEntry config = new ConfigEntry();
                    int attrCount = parser.getAttributeCount();
                    for (int i = 0; i < attrCount; i++) {
                        config.setAttribute(parser.getAttributeName(i),
                                parser.getAttributeValue(i));
                    }
                    // Keys are bare tag names, so a later element with the same name, even nested
                    // elsewhere, overwrites an earlier one. End tags and text are ignored.
                    configs.put(name, config);
                    break;
                }
                // The loop fetches the next event before the end check, so END_DOCUMENT is never
                // handed to the switch.
                eventType = parser.next();
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }
        } catch (IOException e) {
            // unreadable config: keep whatever was parsed so far
        } catch (XmlPullParserException e) {
            // malformed config: keep whatever was parsed so far
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when no element had this tag name.
     */
    static ConfigEntry get(String name) {
        return configs.get(name);
    }

    /**
     * Consumes events up to the end tag matching the current start tag, with depth counting open
     * elements; for example, <a><b/></a> moves depth 1→2→1→0.
     */
    private static void skip(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
    }

}
