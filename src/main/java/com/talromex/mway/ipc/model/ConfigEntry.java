/*
 * Holds a name, value and type as strings; only name can be read back, while value and type have
 * setters alone.
 */
package com.talromex.mway.ipc.model;

public class ConfigEntry {
    private String name;
    private String value;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }
}
