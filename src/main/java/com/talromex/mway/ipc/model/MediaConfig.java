package com.talromex.mway.ipc.model;

import java.io.Serializable;

/**
 * Plain settings holder with no validation. Every int defaults to 0 and curDay and weekdays start
 * as null. It is also the do-not-disturb period record (DisturbStore, the period screens,
 * CallScheduler): isOpen = is_open (0 on), isOnce = is_once (0 once), curDay = is_curday
 * (yyyy.MM.dd).
 */
public class MediaConfig implements Serializable {
    private static final long serialVersionUID = -3076128942825424875L;

    private int id;
    private int startHour;
    private int startMinute;
    private int isOnce;
    private int isOpen;
    private String curDay;
    private int endMinute;
    private int endHour;
    private int[] weekdays;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCurDay(String curDay) {
        this.curDay = curDay;
    }

    /**
     * Stores the caller's array itself. Later changes to that array show through getWeekdays.
     */
    public void setWeekdays(int[] weekdays) {
        this.weekdays = weekdays;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    /**
     * Returns the stored array, not a copy, so writes by the caller change this object.
     */
    public int[] getWeekdays() {
        return weekdays;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setIsOnce(int isOnce) {
        this.isOnce = isOnce;
    }

    public String getCurDay() {
        return curDay;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getIsOnce() {
        return isOnce;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

}
