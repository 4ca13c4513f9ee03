/*
 * Pairs an int type, starting at -1, with an untyped Object payload. Nothing here links the two,
 * so readers must cast data themselves according to type.
 */
package com.talromex.mway.ipc.model;

public class TaggedData {
    private int type = -1;
    private Object data = null;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
