/*
 * Holds one piece of log text, null until setContent is called; toString labels it Log.
 */
package com.talromex.mway.ipc.model;

public class LogEntry {
    private String content;

    public LogEntry() {
        // default constructor
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "Log [content=" + content + "]";
    }

}
