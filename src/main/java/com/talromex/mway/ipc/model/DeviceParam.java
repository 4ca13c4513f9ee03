/*
 * Decodes a fixed-layout device record of at least 216 bytes into strings and raw bytes. parse is
 * the only way the fields get values; the default constructor leaves empty strings, a zero type
 * byte and a zeroed seven-byte MAC.
 */
package com.talromex.mway.ipc.model;

public class DeviceParam {
    private String message = "";
    private byte msgType = 0x0;
    private String devType = "";
    private byte[] macValue = new byte[7];
    private String netmask = "";
    private String ipValue = "";
    private String devName = "";
    private String ucReserve = "";
    private String devModel = "";
    private String ucVersion = "";

    public DeviceParam() {
        // default constructor
    }

    public static DeviceParam parse(byte[] data) {
        DeviceParam device = new DeviceParam();

        // The last field ends at 204 + 12 = 216. Null input becomes 216 zero bytes and shorter
        // input is zero-padded, so parse never throws on length; bytes past 216 are ignored.
        int minLength = 204 + 12;
        if (data == null) {
            data = new byte[minLength];
        } else if (data.length < minLength) {
            byte[] padded = new byte[minLength];
            System.arraycopy(data, 0, padded, 0, data.length);
            data = padded;
        }

        byte[] arrmessage = new byte[12];
        byte[] arrdevType = new byte[10];
        byte[] arrmacValue = new byte[7];
        byte[] arrnetmask = new byte[30];
        byte[] arripValue = new byte[30];
        byte[] arrdevName = new byte[64];
        byte[] arrucReserve = new byte[18];
        byte[] arrdevModel = new byte[32];
        byte[] arrucVersion = new byte[12];

        // Offsets: 0-11 message, 12 type byte, 13-22 devType, 23-29 MAC, 30-59 netmask, 60-89 ip,
        // 90-153 devName, 154-171 reserve, 172-203 devModel, 204-215 version.
        System.arraycopy(data, 0, arrmessage, 0, arrmessage.length);
        System.arraycopy(data, 13, arrdevType, 0, arrdevType.length);
        System.arraycopy(data, 23, arrmacValue, 0, arrmacValue.length);
        System.arraycopy(data, 30, arrnetmask, 0, arrnetmask.length);
        System.arraycopy(data, 60, arripValue, 0, arripValue.length);
        System.arraycopy(data, 90, arrdevName, 0, arrdevName.length);
        System.arraycopy(data, 154, arrucReserve, 0, arrucReserve.length);
        System.arraycopy(data, 172, arrdevModel, 0, arrdevModel.length);
        System.arraycopy(data, 204, arrucVersion, 0, arrucVersion.length);

        device.message = DeviceParam.readCString(arrmessage);
        device.msgType = data[12];
        device.devType = DeviceParam.readCString(arrdevType);
        device.macValue = arrmacValue;
        device.netmask = DeviceParam.readCString(arrnetmask);
        device.ipValue = DeviceParam.readCString(arripValue);
        device.devName = DeviceParam.readCString(arrdevName);
        // When the second reserve byte, at offset 155, is 1 the reserve reads as "1"; otherwise it
        // is decoded like the other text fields.
        if (arrucReserve[1] == 1) {
            device.ucReserve = "1";
        }else{
            device.ucReserve = DeviceParam.readCString(arrucReserve);
        }
        device.devModel = DeviceParam.readCString(arrdevModel);
        device.ucVersion = DeviceParam.readCString(arrucVersion);
        return device;
    }

    /**
     * Returns the bytes before the first zero, decoded with the platform default charset, so
     * {'a','b',0} gives "ab". With no zero at all only the first byte is kept, so {'x','y','z'}
     * gives "x". A zero in the first byte yields "0", so an all-zero field reads as "0" and never
     * as empty.
     */
    private static String readCString(byte[] data) {
        boolean flag = true;
        int length = data.length;
        int cur = 0;
        for (; cur < length; ++cur) {
            if (data[cur] == 0) {
                flag = false;
                break;
            }
        }
        if (flag) {
            // no terminating zero: only the first byte is taken
            cur = 1;
        }

        String value;
        if (cur == 0) {
            value = "0";
        } else {
            byte[] withEndData = new byte[cur];
            System.arraycopy(data, 0, withEndData, 0, cur);
            value = new String(withEndData);
        }
        return value;
    }

    public String getDevName() {
        return devName;
    }

    public String getDevModel() {
        return devModel;
    }

    public String getIpValue() {
        return ipValue;
    }

    /**
     * Returns the internal array itself, so writes by the caller change this object.
     */
    public byte[] getMacValue() {
        return macValue;
    }

    public byte getMsgType() {
        return msgType;
    }

    public String getUcReserve() {
        return ucReserve;
    }

    @Override
    public String toString() {
        // Each MAC byte is appended as a signed decimal with no separator, so the bytes 0x01 and
        // 0xAA print as 1-86.
        StringBuffer macBuffer = new StringBuffer();
        for (int i = 0; i < macValue.length; i++) {
            macBuffer.append(macValue[i]);
        }
        String macJson = macBuffer.toString();
        return "message=" + message + ",msg_type=" + (int) msgType + ",dev_type="
                + devType + ",mac_value=" + macJson + ",netmask_value="
                + netmask + ",ip_value=" + ipValue + ",dev_name=" + devName
                + ",uc_reserve=" + ucReserve + ",devmodel=" + devModel
                + ",uc_version=" + ucVersion;
    }
}
