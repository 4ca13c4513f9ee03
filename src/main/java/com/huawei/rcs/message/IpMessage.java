package com.huawei.rcs.message;

/**
 * An SMS to send over IP with MessagingApi.sendIPMessage. The caller supplies the encoded text
 * and the SMS header values; times are GMT text as used for global message times.
 */
public interface IpMessage {
    byte[] getByteArray();

    int getMsgDataCoding();

    int getLongMsgId();

    int getLongMsgSeq();

    int getLongMsgSum();

    int getMsgClass();

    int getMsgLen();

    int getPriotity();

    boolean getbRequestDeliverReport();

    /**
     * @return the scheduled delivery time
     */
    String getGlobalMsgTime();

    String getSmsMsg();

    /**
     * @return the end of the validity period
     */
    String getReceiptDoneTime();
}
