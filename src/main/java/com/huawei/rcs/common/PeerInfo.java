package com.huawei.rcs.common;

import java.io.Serializable;

/**
 * The other party of a message: display name, number and URI.
 */
public class PeerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private final String number;
    private String uri;

    /**
     * @param address the peer's number or URI. It is also the URI until {@link #setUri} changes
     *                it.
     */
    public PeerInfo(String address) {
        this(null, address);
    }

    /**
     * @param name    display name
     * @param address the peer's number or URI
     */
    public PeerInfo(String name, String address) {
        this.name = name;
        this.number = toNumber(address);
        this.uri = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the user part of the address given at construction, e.g. "+8613800001111" for
     *         "sip:+8613800001111@ims.example" or "tel:+8613800001111"
     */
    public String getNumber() {
        return number;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    private static String toNumber(String address) {
        if (address == null) {
            return null;
        }
        String user = address.trim();
        int colon = user.indexOf(':');
        if (colon >= 0 && user.substring(0, colon).matches("(?i)sips?|tel")) {
            user = user.substring(colon + 1);
        }
        int end = user.length();
        int at = user.indexOf('@');
        if (at >= 0) {
            end = at;
        }
        int semicolon = user.indexOf(';');
        if (semicolon >= 0 && semicolon < end) {
            end = semicolon;
        }
        return user.substring(0, end);
    }
}
