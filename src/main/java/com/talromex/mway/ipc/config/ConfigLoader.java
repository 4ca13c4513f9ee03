/*
 * Parses assets/config.xml from the class path once, when the class is first used, into a map from
 * element name to a ConfigEntry holding that element's attributes. The config classes in this
 * package read their settings through getEntry. A failure part way through keeps the entries
 * stored before it and is only printed, so getEntry returns null for the names it never reached.
 */
package com.talromex.mway.ipc.config;

import com.talromex.mway.ipc.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The Class ConfigLoader.
 */
class ConfigLoader {

    /** The config map. */
    private static HashMap configMap = new HashMap();

    static {
        try {
            loadConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the entry.
     * 
     * @param name the name
     * @return the entry
     */
    static ConfigEntry getEntry(String name) {
        // Returns null for any element name that is absent from the file.
        return (ConfigEntry) configMap.get(name);
    }

    /**
     * Load config.
     */
    private static void loadConfig() {
        InputStream in = null;
        // The leading slash in the resource path resolves from the class path root, not from this
        // package.
        try {
            in = ConfigLoader.class.getResourceAsStream("/" + "assets/config.xml");
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser parser = factory.newPullParser();
            parser.setInput(new InputStreamReader(in));
            String element = "";
            int eventType = parser.getEventType();
            do {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // Starts from an empty map, so only this document's elements are kept.
                        configMap = new HashMap();
                        break;
                    case XmlPullParser.START_TAG:
                        // Nesting is ignored and each element is stored by its local name. A later
                        // element with the same name replaces an earlier one: with two debug_mode
                        // tags, the second one's attributes win.
                        element = parser.getName();
                        ConfigEntry entry = new ConfigEntry();
                        int attrCount = parser.getAttributeCount();
                        for (int i = 0; i < attrCount; i++) {
                            entry.setAttribute(parser.getAttributeName(i),
                                    parser.getAttributeValue(i));
                        }
                        configMap.put(element, entry);
                        break;
                }
                eventType = parser.next();
            } while (eventType != XmlPullParser.END_DOCUMENT);
        } catch (XmlPullParserException e) {
            closeAfterError(in);
            // already closed, nothing left for the finally block
            in = null;
        } catch (IOException e) {
            closeAfterError(in);
            in = null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * Closes the stream after a failed parse.
     * 
     * @param in the stream
     */
    private static void closeAfterError(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
