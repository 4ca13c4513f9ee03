/*
 * Pairs two strings given to the constructor; there are no setters, so both fields keep those
 * values.
 */
package com.talromex.mway.ipc.model;

public class StringPair {
    private String first;

    private String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

}
