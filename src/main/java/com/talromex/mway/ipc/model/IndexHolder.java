/*
 * Mutable int holder whose index is -1 until setIndex is called.
 */
package com.talromex.mway.ipc.model;

public class IndexHolder {
    private int index;

    public IndexHolder() {
    	index = -1;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
