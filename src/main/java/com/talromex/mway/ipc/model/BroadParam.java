/*
 * Builds a fixed 256-byte packet that carries a marker string and an IP address string at fixed
 * offsets.
 */
package com.talromex.mway.ipc.model;

/**
 * custom data struct
 */
public class BroadParam {

    private String message;

    /**
     * 1byte
     */
    private String msgType;

    private String ipAddress;

    private String ucReserve;

    /**
     * 1byte
     */
    private String res;

    public BroadParam() {
        this.message ="";
        this.msgType = "";
        this.ipAddress = "";
        this.ucReserve = "";
        this.res = "";
    }

    /**
     * Fills the fields with fixed defaults around the given address; only message and ipAddress
     * affect buildPacket.
     */
    public BroadParam(String ipAddress) {

        this.message = "HuaweiIPC";
        this.msgType = "2";
        this.ipAddress = ipAddress;
        this.ucReserve = "0";
        this.res = "1";
    }

    /**
     * Builds the 256-byte broadcast packet.
     */
    public byte[] buildPacket(){
        // Layout: bytes 0-11 message, 12 type, 13-60 address, 61-254 zero reserve, 255 trailing
        // flag. The msgType, ucReserve and res fields are not read; the fixed bytes 2, 0 and 1 are
        // written instead.
        byte[] packet = new byte[256];
        byte[] message = this.message.getBytes();
        byte[] msgType = {0x02};
        byte[] ipAddress = this.ipAddress.getBytes();
        byte[] ucReserve = new byte[194];
        ucReserve[0] = 0;
        byte[] res = {0x01};
        // Copy order matters: a message longer than 12 bytes is overwritten at byte 12 by the
        // type, an address longer than 48 bytes has its tail from byte 61 zeroed by the reserve
        // copy, and an address over 243 bytes throws ArrayIndexOutOfBoundsException. Both strings
        // are encoded with the platform default charset.
        System.arraycopy(message,0,packet,0,message.length);
        System.arraycopy(msgType,0,packet,12,msgType.length);
        System.arraycopy(ipAddress, 0, packet, 13, ipAddress.length);
        System.arraycopy(ucReserve,0,packet,61,ucReserve.length);
        System.arraycopy(res,0,packet,255,res.length);
        return packet;
    }

    @Override
    public String toString() {
        return "BroadParam [message=" + message + ", msg_type=" + msgType
                + ", ipaddress=" + ipAddress + ", uc_reserve=" + ucReserve + ", res=" + res
                +"]";
    }

}
