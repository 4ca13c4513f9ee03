package com.talromex.mway.ipc.model;

/**
 * port and channelCount default to 0, and strings to null. model and firmware have setters only.
 */
public class DeviceInfo {
    private String address;
    private int port;
    private String serial;
    private String model;
    private String firmware;
    private int channelCount;

    public DeviceInfo() {
        // default constructor
    }

    public String getAddress() {
        return address;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public int getPort() {
        return port;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }


}
