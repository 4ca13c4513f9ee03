/*
 * Holds one Wi-Fi entry as a device reports it (network name, key, key index, signal, auth code,
 * enable flag and status) and maps an auth code to the string resource shown to the user;
 * getTextResId is static, so it needs no instance.
 */
package com.talromex.mway.ipc.model;

import com.talromex.mway.ipc.R;

public class DeviceStatus {
    private String key;

    private int enable;

    private String ssid;

    private int keyindex;

    private int signal;

    private int auth;

    private int status;

    /**
     * Maps an auth code to its string resource id.
     */
    public static int getTextResId(int auth) {
        // Codes 0 through 6 each map to one encryption label, so for example auth 4 gives
        // encrypt_type_wpa_psk_aes; any other value, negative or above 6, falls to R.string.empty
        // rather than failing.
        switch (auth) {
        case 0:
            return R.string.encrypt_type_none;
        case 1:
            return R.string.encrypt_type_wep_shared;
        case 2:
            return R.string.encrypt_type_wep_open;
        case 3:
            return R.string.encrypt_type_wpa_psk_tkip;
        case 4:
            return R.string.encrypt_type_wpa_psk_aes;
        case 5:
            return R.string.encrypt_type_wpa2_psk_tkip;
        case 6:
            return R.string.encrypt_type_wpa2_psk_aes;
        default:
            return R.string.empty;

        }
    }

    public int getAuth() {
        return auth;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getEnable() {
        return enable;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getKey() {
        return key;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getKeyindex() {
        return keyindex;
    }

    public void setKeyindex(int keyindex) {
        this.keyindex = keyindex;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public String getSsid() {
        return ssid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

}
