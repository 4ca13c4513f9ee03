/*
 * Describes one recorded video clip: the user, the camera device id, the clip name, its size, its
 * last-modified text, a server-state code and a marker string. Rows are built either empty and
 * filled through setters, or through the six-argument constructor and then given a record id with
 * setRecordId. toString prints every field on one line.
 */
package com.talromex.mway.ipc.model;

public class Videotape {
    private int recordId;
    private String username;
    private String cameraDevId;
    private String videotapeName;
    private String lastModifiedDate;
    private long videotapeSize;
    private int stateOnServer;
    /**
     * Both constructors leave this at "new"; it changes only through setIsNewUds.
     */
    private String isNewUds = "new";

    public Videotape() {}

    /**
     * recordId is not an argument here, so it stays 0 until setRecordId is called.
     */
    public Videotape(String username, String cameraDevId,
            String videotapeName, long videotapeSize, String lastModifiedDate,
            int stateOnServer) {
        super();
        this.username = username;
        this.cameraDevId = cameraDevId;
        this.videotapeName = videotapeName;
        this.lastModifiedDate = lastModifiedDate;
        this.videotapeSize = videotapeSize;
        this.stateOnServer = stateOnServer;

    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setVideotapeSize(long videotapeSize) {
        this.videotapeSize = videotapeSize;
    }

    public void setIsNewUds(String isNewUds) {
        this.isNewUds = isNewUds;
    }

    public String getCameraDevId() {
        return cameraDevId;
    }

    public void setStateOnServer(int stateOnServer) {
        this.stateOnServer = stateOnServer;
    }

    public void setCameraDevId(String cameraDevId) {
        this.cameraDevId = cameraDevId;
    }

    public String getIsNewUds() {
        return isNewUds;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getStateOnServer() {
        return stateOnServer;
    }

    public void setVideotapeName(String videotapeName) {
        this.videotapeName = videotapeName;
    }

    public String getUsername() {
        return username;
    }

    public String getVideotapeName() {
        return videotapeName;
    }

    public long getVideotapeSize() {
        return videotapeSize;
    }

    @Override
    public String toString() {
        // The record id is printed under the label _id, not recordId, so anything that reads this
        // text sees that label.
        return "Videotape [_id=" + recordId + ", username=" + username
                + ", cameraDevId=" + cameraDevId + ", videotapeName="
                + videotapeName + ", lastModifiedDate=" + lastModifiedDate
                + ", videotapeSize=" + videotapeSize + ", stateOnServer="
                + stateOnServer + ", isNewUds=" + isNewUds + "]";
    }

}
