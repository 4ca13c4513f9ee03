/*
 * Serializable value holder for one meeting entry in a meeting list result. Values come in through
 * the protected constructor or the protected setters, which only same-package code and subclasses
 * can call. Other callers read them through the public getters. multistreamFlag is the exception:
 * the constructor never sets it, so it stays 0 unless the public setter is used.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class ListMeetingResultInfo implements Serializable {
    private String accessNumber;
    private String accountId;
    private long length;
    private int mediaType;
    private String meetingId;
    private int multistreamFlag;
    private String schedulerName;
    private int size;
    private String startTime;
    private int state;
    private int subMeetingId;
    private String subject;
    private int timeZone;

    /**
     * Leaves every String null and every number 0; fields are then filled through the setters.
     */
    public ListMeetingResultInfo() {
    }

    /**
     * Parameter order differs from field order: accountId comes after accessNumber and before
     * timeZone, so positional callers must follow this list. multistreamFlag is not a parameter
     * and stays 0.
     */
    protected ListMeetingResultInfo(String meetingId, int subMeetingId, String subject, String schedulerName, String startTime, String accessNumber, String accountId, int timeZone, long length, int size, int mediaType, int state) {
        this.meetingId = meetingId;
        this.subMeetingId = subMeetingId;
        this.subject = subject;
        this.schedulerName = schedulerName;
        this.startTime = startTime;
        this.accessNumber = accessNumber;
        this.timeZone = timeZone;
        this.length = length;
        this.size = size;
        this.mediaType = mediaType;
        this.state = state;
        this.accountId = accountId;
    }

    public String getAccessNumber() {
        return this.accessNumber;
    }

    public String getAccountId() {
        return this.accountId;
    }

    /**
     * Returned as long, while size is an int; the value is passed through unchanged.
     */
    public long getLength() {
        return this.length;
    }

    public int getMediaType() {
        return this.mediaType;
    }

    public String getMeetingId() {
        return this.meetingId;
    }

    public int getMultistreamFlag() {
        return this.multistreamFlag;
    }

    public String getSchedulerName() {
        return this.schedulerName;
    }

    public int getSize() {
        return this.size;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public int getState() {
        return this.state;
    }

    public int getSubMeetingId() {
        return this.subMeetingId;
    }

    public String getSubject() {
        return this.subject;
    }

    public int getTimeZone() {
        return this.timeZone;
    }

    protected void setAccessNumber(String accessNumber) {
        this.accessNumber = accessNumber;
    }

    protected void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    protected void setLength(long length) {
        this.length = length;
    }

    protected void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    protected void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    /**
     * The only public setter, since this value cannot be supplied through the constructor.
     */
    public void setMultistreamFlag(int multistreamFlag) {
        this.multistreamFlag = multistreamFlag;
    }

    protected void setSchedulerName(String schedulerName) {
        this.schedulerName = schedulerName;
    }

    protected void setSize(int size) {
        this.size = size;
    }

    protected void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    protected void setState(int state) {
        this.state = state;
    }

    protected void setSubMeetingId(int subMeetingId) {
        this.subMeetingId = subMeetingId;
    }

    protected void setSubject(String subject) {
        this.subject = subject;
    }

    protected void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }
}
