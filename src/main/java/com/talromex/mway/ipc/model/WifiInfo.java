/*
 * Holds one set of Wi-Fi settings and state as mutable fields with plain getters and setters. Int
 * constants give the codes for authentication mode, the enable flag and the connection status. A
 * static lookup turns an auth code into an Android string resource for display.
 */
package com.talromex.mway.ipc.model;

import com.talromex.mway.ipc.R;

public class WifiInfo {
    /**
     * Authentication codes run from 0x00 to 0x06. The auth field and getTextResId take them as
     * plain ints with no range check.
     */
    public static final int AUTH_NONE = 0x00;

    public static final int AUTH_WEP_S = 0x01;

    public static final int AUTH_WEP_O = 0x02;

    public static final int AUTH_WPA_PT = 0x03;

    public static final int AUTH_WPA_PA = 0x04;

    public static final int AUTH_WPA2_PT = 0x05;

    public static final int AUTH_WPA2_PA = 0x06;

    /**
     * Values meant for the enable field.
     */
    public static final int DISABLE = 0x00;

    public static final int ENABLE = 0x01;

    /**
     * Values meant for the status field.
     */
    public static final int STATUS_DISCONNECTED = 0x00;

    public static final int STATUS_CONNECTED = 0x01;

    private int enable;

    private String ssid;

    /**
     * One of the AUTH_ codes by convention. setAuth stores any int unchecked.
     */
    private int auth;

    private int signal;

    private int keyindex;

    private String key;

    private int status;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public int getKeyindex() {
        return keyindex;
    }

    public void setKeyindex(int keyindex) {
        this.keyindex = keyindex;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Maps an auth code to a display string resource. For example, 0x04 (AUTH_WPA_PA) gives
     * encrypt_type_wpa_psk_aes. Any code outside 0x00..0x06, such as 7 or -1, falls to default and
     * returns R.string.empty rather than throwing.
     */
    public static int getTextResId(int auth) {
        switch (auth) {
            case AUTH_WEP_O:
                return R.string.encrypt_type_wep_open;
            case AUTH_WEP_S:
                return R.string.encrypt_type_wep_shared;
            case AUTH_WPA_PT:
                return R.string.encrypt_type_wpa_psk_tkip;
            case AUTH_WPA_PA:
                return R.string.encrypt_type_wpa_psk_aes;
            case AUTH_WPA2_PT:
                return R.string.encrypt_type_wpa2_psk_tkip;
            case AUTH_WPA2_PA:
                return R.string.encrypt_type_wpa2_psk_aes;
            case AUTH_NONE:
                return R.string.encrypt_type_none;
            default:
                return R.string.empty;
        }
    }
}
