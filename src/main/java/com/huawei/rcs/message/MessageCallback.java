package com.huawei.rcs.message;

/**
 * 消息回调接口，所有消息回调监听者都须要实现此接口
 */
public interface MessageCallback {
    /**
     * 回调通知事件
     */
    void onEvent(int notifyType, long msgId, long threadId, Object extParams);
}
