/*
 * Serializable alarm record carrying the account, camera number, time, type, processing state,
 * content and media file names of one alarm. Its natural order puts later time strings first, so a
 * sorted list runs newest-first as long as the time strings compare lexically in time order.
 */
package com.talromex.mway.ipc.model;

import java.io.Serializable;

/**
 * Raw Comparable, so compareTo accepts any Object; passing anything but an AlarmMessage throws
 * ClassCastException.
 */
public class AlarmMessage implements Serializable, Comparable {
    private static final long serialVersionUID = 1L;
    /**
     * None of these six constants is read in this class, and setContent and setType accept any
     * string.
     */
    public static final String ALARM_CONTENT_MOTION = "0";
    public static final String ALARM_CONTENT_STORAGE = "1";
    public static final String ALARM_CONTENT_SENSOR = "2";

    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_CALL_ACCEPT = "call_accept";
    public static final String TYPE_CALL_NOT_ACCEPT = "call_not_accept";

    /**
     * Not set by either constructor; stays 0 until setId is called.
     */
    private long id;
    private String username;
    private String cameraMSISDN;
    private String time;
    private String type;
    private String process;
    private String content;
    private String imageName;
    private String videotapeName;

    public AlarmMessage() {
        // default constructor
    }

    /**
     * Leaves id at 0; every other field is taken as given, nulls included.
     */
    public AlarmMessage(String username, String cameraMSISDN, String time,
            String type, String process, String content, String imageName,
            String videotapeName) {
        this.username = username;
        this.cameraMSISDN = cameraMSISDN;
        this.time = time;
        this.type = type;
        this.process = process;
        this.content = content;
        this.imageName = imageName;
        this.videotapeName = videotapeName;
    }

    /**
     * Compares the other message's time with this one's, which reverses the usual order: for
     * this.time "10:00" and another.time "11:00" the result is positive, so this message sorts
     * after the later one. A null time on either side throws NullPointerException.
     */
    public int compareByTime(AlarmMessage another) {
        return another.time.compareTo(this.time);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCameraMSISDN(String cameraMSISDN) {
        this.cameraMSISDN = cameraMSISDN;
    }

    public String getCameraMSISDN() {
        return cameraMSISDN;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }

    @Override
    public int compareTo(Object another) {
        return compareByTime((AlarmMessage) another);
    }

    public String getTime() {
        return time;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public String getProcess() {
        return process;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setVideotapeName(String videotapeName) {
        this.videotapeName = videotapeName;
    }

    public String getVideotapeName() {
        return videotapeName;
    }

    @Override
    public String toString() {
        // Prints id under the label _id, so log searches must use that spelling.
        return "AlarmMessage [_id=" + id + ", username=" + username
                + ", cameraMSISDN=" + cameraMSISDN + ", time=" + time
                + ", type=" + type + ", process=" + process + ", content="
                + content + ", imageName=" + imageName + ", videotapeName="
                + videotapeName + "]";
    }
}
