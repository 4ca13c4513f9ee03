package com.talromex.mway.ipc.config;

import java.util.HashMap;

/**
 * The attributes of one element of assets/config.xml, by attribute name.
 */
class ConfigEntry {
    private HashMap<String, String> attributes = new HashMap<String, String>();

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }
}
