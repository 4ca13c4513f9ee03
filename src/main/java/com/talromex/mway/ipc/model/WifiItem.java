/*
 * Pairs an SSID with a key index, both kept as strings. Values are set by the constructor and can
 * be replaced through setters, with no check on either.
 */
package com.talromex.mway.ipc.model;

public class WifiItem {
    private String ssid;

    private String keyIndex;

    public WifiItem(String ssid, String keyIndex) {
        this.ssid = ssid;
        this.keyIndex = keyIndex;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
    }

}
