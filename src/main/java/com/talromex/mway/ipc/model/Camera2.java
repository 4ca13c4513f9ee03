/*
 * Describes one camera device. Its msisdn string holds either a plain number or, when it contains
 * at least four semicolons, a packed record whose tokens setMsisdn unpacks into user name,
 * password, server address, PTZ flag and group id. Display name, dial number, PTZ support and
 * accessibility all branch on hasExtendedFields, so each of them needs setMsisdn to have run with
 * a non-null value first; otherwise matches is called on null and throws NullPointerException.
 */
package com.talromex.mway.ipc.model;

import android.text.TextUtils;

import com.talromex.mway.ipc.config.DebugConfig;

public class Camera2 implements Cloneable {
    private String msisdn = null;
    private String devId = null;
    private String name = null;
    private String setting = null;
    private int ptzAbility = 0;
    private int status = 0;
    private boolean controlable = false;
    private boolean online;
    private boolean shared;
    private DeviceParam param = null;
    private String devModel = "";
    private String flip = "0";
    private int position = 0;
    private String version = "";
    /**
     * Set from the fourth packed token or directly through setPtzFlag; for a packed msisdn only
     * the value 1 counts as PTZ support.
     */
    private int ptzFlag;
    private String groupId;
    private String pwdUpdateTime;
    private String userName;
    private String password;
    private String serverAddress;

    private String cruiseState = "0";
    private String offlineData = null;
    private String updateData = null;

    /**
     * Splits the semicolon-separated msisdn into its extra fields.
     */
    private void parseExtraFields() {
        // split drops trailing empty tokens, so "u;p;h;1;" yields four tokens and leaves groupId
        // as it was. Fields are only overwritten and never cleared, so values from an earlier
        // packed msisdn survive a later one with fewer tokens.
        String[] tokens = msisdn.split(";");

        // Example: "u;p;host;1;g7" sets userName u, password p, serverAddress host, ptzFlag 1 and
        // groupId g7; tokens after the fifth are ignored.
        for (int i = 0; i < tokens.length; i++) {
            switch (i) {
            case 0:
                // auth user name
                setUserName(tokens[0]);
                break;
            case 1:
                // auth user password
                setPassword(tokens[1]);
                break;
            case 2:
                // address
                setServerAddress(tokens[2]);
                break;
            case 3:
                // ptz enable flag
                int flag = 0;
                // Empty or non-numeric text such as "x" gives flag 0, which isPtzSupported treats
                // as no PTZ.
                try {
                    flag = Integer.parseInt(tokens[3]);
                } catch (Exception e) {
                    flag = 0;
                }
                setPtzFlag(flag);
                break;
            case 4:
                // conference group id for group sharing device
                setGroupId(tokens[4]);
                break;
            default:
                // do nothing here
                break;
            }

        }

    }

    /**
     * Prefers the group id and falls back to the user name when the group id is null or empty. In
     * debug mode ".conference" is appended, so the result is never empty there.
     */
    private String buildDisplayName() {
        String name = getGroupId();
        if (TextUtils.isEmpty(name)) {
            name = getUserName();
        }
        return name + (DebugConfig.isDebugMode() ? ".conference" : "");
    }

    private void setUserName(String userName) {
        this.userName = userName;
    }

    private void setPassword(String password) {
        this.password = password;
    }

    private void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setParam(DeviceParam param) {
        this.param = param;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getUserName() {
        return userName;
    }

    public void setPtzFlag(int ptzFlag) {
        this.ptzFlag = ptzFlag;
    }

    public void setCruiseState(String cruiseState) {
        this.cruiseState = cruiseState;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public String getPassword() {
        return password;
    }

    public void setPtzAbility(int ptzAbility) {
        this.ptzAbility = ptzAbility;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDevModel(String devModel) {
        this.devModel = devModel;
    }

    public String getCruiseState() {
        return cruiseState;
    }

    public void setFlip(String flip) {
        this.flip = flip;
    }

    public String getDevId() {
        return devId;
    }

    /**
     * Parses on every call with a packed value; a plain value leaves earlier parsed fields
     * untouched. Passing null throws NullPointerException inside hasExtendedFields.
     */
    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
        if (hasExtendedFields()) {
            parseExtraFields();
        }
    }

    public String getDevModel() {
        return devModel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getMsisdn() {
        return msisdn;
    }

    /**
     * A packed msisdn uses the built name and a plain one uses the stored name. An empty result
     * falls back to getDialNumber, so a plain camera with no name shows its msisdn.
     */
    public String getDisplayName() {
        String name = hasExtendedFields() ? buildDisplayName() : this.name;
        return TextUtils.isEmpty(name) ? getDialNumber() : name;
    }

    public void setOfflineData(String offlineData) {
        this.offlineData = offlineData;
    }

    public String getFlip() {
        return flip;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public int getPosition() {
        return position;
    }

    public void setUpdateData(String updateData) {
        this.updateData = updateData;
    }

    /**
     * For a packed msisdn this is "+" followed by the second token, so "u;5551234;h;1;g" gives
     * "+5551234"; otherwise it is the msisdn as stored.
     */
    public String getDialNumber() {
        return hasExtendedFields() ? "+" + getPassword() : this.msisdn;
    }

    public void setPwdUpdateTime(String pwdUpdateTime) {
        this.pwdUpdateTime = pwdUpdateTime;
    }

    public String getLabel() {
        return getDisplayName();
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOfflineData() {
        return offlineData;
    }

    public DeviceParam getParam() {
        return param;
    }

    public int getPtzAbility() {
        return ptzAbility;
    }

    public String getSetting() {
        return setting;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdateData() {
        return updateData;
    }

    public String getPwdUpdateTime() {
        return pwdUpdateTime;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // Labelled Camera. The parsed user name, password, server address and group id are not
        // printed, nor are online, shared, position and ptzFlag.
        return "Camera [devId=" + devId + ", msisdn=" + msisdn + ", name="
                + name + ", setting=" + setting + ", ptzAbility=" + ptzAbility
                + ", status=" + status + ", controlable=" + controlable
                + ", param=" + param + ", cruiseState=" + cruiseState
                + ", devModel=" + devModel + ", flip=" + flip + ", version="
                + version + ", offline_data=" + offlineData + ", update_data="
                + updateData + "]";
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isShared() {
        return shared;
    }

    /**
     * True for every plain msisdn; a packed one needs ptzFlag exactly 1.
     */
    public boolean isPtzSupported() {
        return !hasExtendedFields() || ptzFlag == 1;
    }

    /**
     * Cameras without PTZ support always pass. PTZ-supported ones need status 1, so a plain camera
     * with status 0 is not accessible.
     */
    public boolean isAccessible() {
        return !isPtzSupported() || status == 1;
    }

    public boolean hasExtendedFields() {
        // Matches any string with four or more semicolons, since each .* can be empty: ";;;;"
        // counts, "a;b;c;d" does not.
        return msisdn.matches(".*;.*;.*;.*;.*");
    }

    public boolean hasUpdateData() {
        // True only for the exact string "1"; null, empty and any other value give false.
        return !TextUtils.isEmpty(updateData) && "1".equals(updateData);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
