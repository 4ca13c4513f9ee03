/*
 * Plain holder of cloud storage connection settings; toString leaves secretAccessKey out of its
 * output.
 */
package com.talromex.mway.ipc.cloudstorage;

public class CsOptions {
    public String protocol;
    public String serverIp;
    public String serverPort;
    public String accessKeyId;
    public String secretAccessKey;

    @Override
    public String toString() {
        return "CSOptions [protocal=" + protocol + ", " + "serverIp=" + serverIp + ", " +
                "serverPort=" + serverPort + ", accessKeyId=" + accessKeyId + "]";
    }

}
