/*
 * Runs the delayed work that MessageResendManager posts, using its static state directly. what 1
 * and 5 are delivery timeouts keyed by global id; both mark the entry exhausted, report the
 * failure and remove it. what 2 ends group re-creation for a thread id. what 3, 4 and 6 carry a
 * resend entry and call retrySend unless a file transfer is in status 1 or 2.
 */
package com.huawei.rcs.message;

import android.os.Handler;

final class SendHandler extends Handler
{
    @Override
    public void handleMessage(android.os.Message msg)
    {
        // maxRetryTimes is refreshed first so that the timeout cases below copy the current limit
        // into the entry.
        if (MessageResendManager.isAutoResend()) {
            MessageResendManager.maxRetryTimes = 3;
        } else {
            MessageResendManager.maxRetryTimes = 0;
        }

        ResendEntry msgReEntry = null;

        switch (msg.what) {
            case 1:
            case 5: /* text file send timeout */
                String strGlobalMsgId = (String) msg.obj;

                // An empty list means the entry was already removed, so a late timeout does
                // nothing.
                if (MessageResendManager.resendEntries.size() == 0) {
                    // mSendMessageMap empty
                    return;
                }

                msgReEntry = MessageResendManager.getEntry(
                        strGlobalMsgId);

                // strGlobalMsgId not in mSendMessageMap
                if (msgReEntry == null) {
                    MessageResendManager.logger.debug(
                            "WHAT_MESSAGE_SEND_TIMEOUT entry is null,globalmsgid = " +
                                    strGlobalMsgId);
                    return;
                }

                // set retry times = max retry times
                msgReEntry.retryCount = MessageResendManager.maxRetryTimes;

                MessageResendManager.logger.debug(
                        " : " +
                                msgReEntry.toString() + " msg.what = " +
                                msg.what + " msg.msgtype = " + msgReEntry.msgType + " chatType = " +
                                msgReEntry.chatType);
                // what 5 comes from markAllSendingAsFailed and fails the entry unconditionally.
                if (5 == msg.what) {
                    MessageResendManager.dispatchResend(msgReEntry);
                    MessageResendManager.removeFromResendList(msgReEntry.globalId);

                    return;
                }

                // For a non-null entry this check always yields true, so a what 1 timeout reports
                // and removes the entry just as what 5 does.
                if (MessageResendManager.isNeedUpdateMessageStatus(msgReEntry)) {
                    MessageResendManager.dispatchResend(msgReEntry);
                    MessageResendManager.removeFromResendList(msgReEntry.globalId);
                }

                break;

            case 2: { // create group timeout
                long lThreadId = ((Long) msg.obj).longValue();

                MessageResendManager.logger.debug("create group timeout(" +
                        "WHAT_GROUP_CREATE_TIMEOUT)");
                // The thread is dropped from re-creation together with its attempt counter and its
                // pending group message list.
                MessageResendManager.removeReCreateGroup(lThreadId);
                ManagerRegistry.getMessageManager().removeGroupMessageList(
                        lThreadId);
                break;
            }

            case 4: // do not break
            case 3: // do not break
            case 6:
                msgReEntry = (ResendEntry) msg.obj;
                MessageResendManager.logger.debug("send message delay send");

                if (msgReEntry == null) {
                    return;
                }

                // The status is always queried as a non-group transfer, whatever the entry's chat
                // type.
                int fileStatus = MessageStore.getFileTransferStatus(
                        msgReEntry.globalId, false);

                // The same text types as MessageResendManager.isFileType; every other type is
                // treated as a file.
                boolean bIsFile = (msgReEntry.msgType != 1) &&
                        (msgReEntry.msgType != 20) &&
                        (msgReEntry.msgType != 19) &&
                        (msgReEntry.msgType != 18) &&
                        (msgReEntry.msgType != 3) &&
                        (msgReEntry.msgType != 17);

                MessageResendManager.logger.debug(
                        "reSendChatMessage fileStatus = " + fileStatus +
                                " bIsFile = " +
                                bIsFile + " chatType = " + msgReEntry.chatType);

                // A file in transfer status 1 or 2 is skipped without a retry being counted; its
                // entry and its timeout remain.
                if ((bIsFile) && ((1 == fileStatus) || (2 == fileStatus))) {
                    return;
                }

                MessageResendManager.retrySend(msgReEntry.globalId,
                        msgReEntry.msgType, msgReEntry.chatType);
                break;

            default:
                break;
        }
    }
}
