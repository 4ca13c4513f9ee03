/*
 * Plain holder of the tipEn and tipCn strings and a version value, with no validation; every field
 * starts as null.
 */
package com.talromex.mway.ipc.model;

/**
 * version has a setter only.
 */
public class Attribute {
    private String tipEn;
    private String version;
    private String tipCn;

    public String getTipEn() {
        return tipEn;
    }

    public void setTipEn(String tipEn) {
        this.tipEn = tipEn;
    }

    public String getTipCn() {
        return tipCn;
    }

    public void setTipCn(String tipCn) {
        this.tipCn = tipCn;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
