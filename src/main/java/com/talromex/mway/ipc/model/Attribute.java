package com.talromex.mway.ipc.model;

/**
 * name has a setter only.
 */
public class Attribute {
    private String value;
    private String name;
    private String type;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
