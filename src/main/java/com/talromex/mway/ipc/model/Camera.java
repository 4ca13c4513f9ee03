/*
 * Holds the state of one camera as a mutable bean: identity strings, a status code, a PTZ value, a
 * network parameter object and several string flags. isOnline compares the status code with
 * STATUS_ONLINE, and isUpdate tests update_data against "1". clone gives a shallow copy.
 */
package com.talromex.mway.ipc.model;

import android.text.TextUtils;

public class Camera implements Cloneable {

    private String devId = null;

    private String msisdn = null;

    private String name = null;

    private String setting = null;

    private int ptzAbility = 0;

    // online = 1,offline = 0
    private int status = 0;

    // controlable
    private boolean controlable = false;

    /**
     * A shallow clone copies only this reference, so the copy and the original share one NetParam.
     */
    private NetParam param = null;

    // add cruise state
    private String cruiseState = "0";

    /**
     * Defaults to an empty string rather than null, so toString prints it blank when it has not
     * been set.
     */
    private String devModel = "";

    private String flip = "0";

    private String version = "";

    private String offline_data = null;

    /**
     * Read by isUpdate, where only the exact string "1" counts as set.
     */
    private String update_data = null;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public int getPtzAbility() {
        return ptzAbility;
    }

    public void setPtzAbility(int ptzAbility) {
        this.ptzAbility = ptzAbility;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isControlable() {
        return controlable;
    }

    public void setControlable(boolean controlable) {
        this.controlable = controlable;
    }

    public NetParam getParam() {
        return param;
    }

    public void setParam(NetParam param) {
        this.param = param;
    }

    /**
     * True only when status equals STATUS_ONLINE (1). For example, status 2 or -1 gives false, the
     * same as STATUS_OFFLINE.
     */
    public boolean isOnline() {
        return (status == STATUS_ONLINE) ? true : false;
    }

    public boolean isUpdate() {
        // null and "" both fail here, and so does any text other than "1": "1" gives true, while
        // "01" or null give false.
        return (!TextUtils.isEmpty(update_data) && "1".equals(update_data)) ? true : false;
    }

    @Override
    public String toString() {
        return "Camera [devId=" + devId + ", msisdn=" + msisdn + ", name=" + name + ", setting="
                + setting + ", ptzAbility=" + ptzAbility + ", status=" + status + ", controlable="
                + controlable + ", param=" + param + ", cruiseState=" + cruiseState + ", devModel="
                + devModel + ", flip=" + flip + ", version="
                + version + ", offline_data=" + offline_data + ", update_data=" + update_data + "]";
    }

    // getter setter
    public String getCruiseState() {
        return cruiseState;
    }

    public void setCruiseState(String cruiseState) {
        this.cruiseState = cruiseState;
    }

    public String getDevModel() {
        return devModel;
    }

    public void setDevModel(String devModel) {
        this.devModel = devModel;
    }

    public String getFlip() {
        return flip;
    }

    public void setFlip(String flip) {
        this.flip = flip;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOffline_data() {
        return offline_data;
    }

    public void setOffline_data(String offline_data) {
        this.offline_data = offline_data;
    }

    public String getUpdate_data() {
        return update_data;
    }

    public void setUpdate_data(String update_data) {
        this.update_data = update_data;
    }

    /**
     * Codes matched by isOnline. status starts at 0, the value of STATUS_OFFLINE.
     */
    public static final int STATUS_OFFLINE = 0;

    public static final int STATUS_ONLINE = 1;

    /**
     * Object.clone copies field by field. The ints and immutable String references stand alone
     * afterwards, but param points to the same NetParam in both objects.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();

    }

}
