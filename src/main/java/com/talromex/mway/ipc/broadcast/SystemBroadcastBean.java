/*
 * Holds one system broadcast entry: its time, name, content and flag, plus the store row id. It
 * has only a constructor, getters and setters, and a toString for display.
 */
package com.talromex.mway.ipc.broadcast;

import android.content.Context;

public class SystemBroadcastBean {

    private String time;
    private String name;
    private String content;
    private String flag;
    /**
     * Stays 0 until setRowId is called, since neither constructor sets it.
     */
    private long rowId;

    public SystemBroadcastBean(){}

    /**
     * The Context argument is not stored or read, and rowId is left at 0.
     */
    public SystemBroadcastBean(Context context,String time, String name,
                               String content,String flag){
        this.time = time;
        this.name = name;
        this.content = content;
        this.flag = flag;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setContent(String content){
        this.content = content;
    }

    public String getContent(){
        return content;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

    public void setTime(String time){
        this.time = time;
    }

    public String getTime(){
        return time;
    }

    public void setFlag(String flag){
        this.flag = flag;
    }

    public String getFlag(){
        return flag;
    }

    @Override
    public String toString() {
        // Leaves out flag and rowId, so two beans can print the same and still differ.
        return "SystemBroadcastBean [systemBroadcastName=" + name
                + ", systemBroadcastContent=" + content
                + ", systemBroadcastTime=" + time + "]";
    }
}
