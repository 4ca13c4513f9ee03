/*
 * Decodes a fixed-layout byte buffer into network and device fields and holds them as a mutable
 * bean. parse copies each slot from a fixed offset and turns the text slots into strings cut at
 * the first zero byte, via convBytes. It also keeps the single message-type byte and the raw
 * 7-byte mac array. The buffer must hold at least 216 bytes, because the last slot ends at 204 +
 * 12; shorter input makes System.arraycopy throw an IndexOutOfBoundsException.
 */
package com.talromex.mway.ipc.model;

public class NetParam {

    /**
     * The string fields default to "" until parse or a setter fills them. parse never leaves one
     * empty, since convBytes returns "0" for a slot that starts with a zero byte.
     */
    private String message = "";

    /**
     * Taken directly from buf[12], the one byte between the message and dev_type slots. As a Java
     * byte it is signed, so 0xFF reads as -1.
     */
    private byte msg_type = 0;

    private String dev_type = "";

    /**
     * Seven bytes, matching the 7-byte mac slot read in parse.
     */
    private byte[] mac_value = new byte[7];

    private String netmask_value = "";

    private String ip_value = "";

    private String dev_name = "";

    private String uc_reserve = "";

    // add device model
    private String devModel = "";

    // add software version
    private String uc_version = "";

    // set by byte[]
    public static NetParam parse(byte[] buf) {
        NetParam param = new NetParam();
        // The slots are contiguous. They sit at message 0-11, type byte 12, dev_type 13-22, mac
        // 23-29, netmask 30-59, ip 60-89, dev_name 90-153, reserve 154-171, model 172-203 and
        // version 204-215.
        byte[] _message = new byte[12];
        byte[] _dev_type = new byte[10];
        byte[] _mac_value = new byte[7];
        byte[] _netmask_value = new byte[30];
        byte[] _ip_value = new byte[30];
        byte[] _dev_name = new byte[64];
        byte[] _uc_reserve = new byte[18];
        // add devicemodel and version
        byte[] _dev_Model = new byte[32];
        byte[] _uc_version = new byte[12];

        System.arraycopy(buf, 0, _message, 0, _message.length);
        System.arraycopy(buf, 13, _dev_type, 0, _dev_type.length);
        // The mac is copied into a fresh array, so the stored mac does not alias the caller's
        // buffer.
        System.arraycopy(buf, 23, _mac_value, 0, _mac_value.length);
        System.arraycopy(buf, 30, _netmask_value, 0, _netmask_value.length);
        System.arraycopy(buf, 60, _ip_value, 0, _ip_value.length);
        System.arraycopy(buf, 90, _dev_name, 0, _dev_name.length);
        System.arraycopy(buf, 154, _uc_reserve, 0, _uc_reserve.length);
        System.arraycopy(buf, 172, _dev_Model, 0, _dev_Model.length);
        System.arraycopy(buf, 204, _uc_version, 0, _uc_version.length);
        // _message
        param.message = convBytes(_message);
        // _msg_type
        param.msg_type = buf[12];
        // _dev_type
        param.dev_type = convBytes(_dev_type);
        // _mac_value
        param.mac_value = _mac_value;
        // _netmask_value
        param.netmask_value = convBytes(_netmask_value);
        // _ip_value
        param.ip_value = convBytes(_ip_value);
        // _dev_name
        param.dev_name = convBytes(_dev_name);
        // _uc_reserve
        param.uc_reserve = convBytes(_uc_reserve);
        // _devModel
        param.devModel = convBytes(_dev_Model);
        // _uc_version
        param.uc_version = convBytes(_uc_version);
        return param;
    }

    /**
     * Returns the bytes before the first zero byte. Because end starts at 1, a slot with no zero
     * byte yields only its first byte: a full 10-byte dev_type "ABCDEFGHIJ" gives "A", while "AB"
     * followed by zeros gives "AB".
     */
    private static String convBytes(byte[] buf) {
        int end = 1;
        for (int i = 0, len = buf.length; i < len; i++) {
            if (buf[i] == 0) {
                end = i;
                break;
            }
        }
        // a field that starts with 0 reads as "0"
        if (end == 0) {
            return "0";
        } else {
            byte[] _buf = new byte[end];
            System.arraycopy(buf, 0, _buf, 0, end);
            // new String(byte[]) decodes with the platform default charset, so the text of
            // non-ASCII bytes depends on that platform encoding.
            return new String(_buf);
        }

    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public byte getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(byte msg_type) {
        this.msg_type = msg_type;
    }

    public String getDev_type() {
        return dev_type;
    }

    public void setDev_type(String dev_type) {
        this.dev_type = dev_type;
    }

    /**
     * Returns the internal array itself, so changing its bytes changes this object's mac.
     */
    public byte[] getMac_value() {
        return mac_value;
    }

    public void setMac_value(byte[] mac_value) {
        this.mac_value = mac_value;
    }

    public String getNetmask_value() {
        return netmask_value;
    }

    public void setNetmask_value(String netmask_value) {
        this.netmask_value = netmask_value;
    }

    public String getIp_value() {
        return ip_value;
    }

    public void setIp_value(String ip_value) {
        this.ip_value = ip_value;
    }

    public String getDev_name() {
        return dev_name;
    }

    public void setDev_name(String dev_name) {
        this.dev_name = dev_name;
    }

    public String getUc_reserve() {
        return uc_reserve;
    }

    public void setUc_reserve(String uc_reserve) {
        this.uc_reserve = uc_reserve;
    }

    public String getDevModel() {
        return devModel;
    }

    public void setDevModel(String devModel) {
        this.devModel = devModel;
    }

    public String getUc_version() {
        return uc_version;
    }

    public void setUc_version(String uc_version) {
        this.uc_version = uc_version;
    }

    @Override
    public String toString() {
        // Appends each mac byte as a signed decimal with no separator. For example, bytes 1, 2 and
        // -1 print as "12-1", so adjacent values run together.
        StringBuffer buf = new StringBuffer();
        for (int i = 0, len = mac_value.length; i < len; i++) {
            buf.append(mac_value[i]);
        }
        String mac = buf.toString();

        return "message=" + message + ",msg_type=" + msg_type + ",dev_type=" + dev_type
                + ",mac_value=" + mac + ",netmask_value=" + netmask_value + ",ip_value=" + ip_value
                + ",dev_name=" + dev_name + ",uc_reserve=" + uc_reserve + ",devmodel=" + devModel
                + ",uc_version=" + uc_version;
    }

}
