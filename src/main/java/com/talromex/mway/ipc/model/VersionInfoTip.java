package com.talromex.mway.ipc.model;

/**
 * A camera's version report: the version and its English and Chinese tips. The fields have
 * setters only.
 */
public class VersionInfoTip {
    private String version;
    private String tipEn;
    private String tipCn;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTipEn(String tipEn) {
        this.tipEn = tipEn;
    }

    public void setTipCn(String tipCn) {
        this.tipCn = tipCn;
    }
}
