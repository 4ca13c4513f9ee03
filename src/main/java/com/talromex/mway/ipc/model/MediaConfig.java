package com.talromex.mway.ipc.model;

import java.io.Serializable;

/**
 * Plain settings holder with no validation. Every int defaults to 0 and label and channels start
 * as null. It is also the do-not-disturb period record (DisturbStore, the period screens,
 * CallScheduler): type/level = start hour/minute, count/duration = end hour/minute, channels =
 * weekdays, mode = is_open (0 on), status = is_once (0 once), label = is_curday (yyyy.MM.dd).
 */
public class MediaConfig implements Serializable {
    private static final long serialVersionUID = -3076128942825424875L;

    private int id;
    private int type;
    private int level;
    private int status;
    private int mode;
    private String label;
    private int duration;
    private int count;
    private int[] channels;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Stores the caller's array itself. Later changes to that array show through getChannels.
     */
    public void setChannels(int[] channels) {
        this.channels = channels;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the stored array, not a copy, so writes by the caller change this object.
     */
    public int[] getChannels() {
        return channels;
    }

    public int getCount() {
        return count;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLabel() {
        return label;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getStatus() {
        return status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMode() {
        return mode;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

}
