/*
 * Processes one group message received on the standard path, using values captured at
 * construction. When Messaging supports the private IM extension and an extra group id is present,
 * run passes everything to onReceiveGroupInviteAsync instead. Otherwise it finds the group in the
 * manager's cache by server group id and refreshes the sender's nickname if both name and number
 * were given. It then stores the message, notifies listeners and the manager, and sets the thread
 * status to 1.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

class IncomingGroupMessageTask implements Runnable {
	final ImChatManager manager;
    final long scGroupId;
    final String senderName;
    final String senderNum;
    final String text;
    final String globalMsgId;
    final String referredUri;
    final int flags;
    final String extraGroupId;
    
    IncomingGroupMessageTask(ImChatManager manager, String extraGroupId,
            long scGroupId, String senderName, String senderNum, String text,
            String globalMsgId, String referredUri, int flags) {
        this.manager = manager;
        this.extraGroupId = extraGroupId;
        this.scGroupId = scGroupId;
        this.senderName = senderName;
        this.senderNum = senderNum;
        this.text = text;
        this.globalMsgId = globalMsgId;
        this.referredUri = referredUri;
        this.flags = flags;
    }

    public void run() {
        // The extended branch skips the cache lookup and storage below; a null extraGroupId always
        // leads to the standard branch.
        if ((Messaging.getInstance().getIsSuptPrvImExt()) && (this.extraGroupId != null)) {
        	this.manager.onReceiveGroupInviteAsync(this.scGroupId, this.senderName,
                    this.senderNum, this.text, this.globalMsgId, this.referredUri,
                    this.extraGroupId);
        } else {
        	this.manager.logger.debug(
                    "onReceiveIncomingGroupMessage : scGroupId = " + this.scGroupId
                    + ", senderName = " + this.senderName
                    + ", senderNum = " + this.senderNum);
            // Only groups already in the manager's cache are handled; a miss is logged and the
            // message is dropped.
            ChatGroupEntry entry = this.manager.groupEntries.get(this.scGroupId);

            if (entry == null) {
            	this.manager.logger.debug(
                        "onReceiveIncomingGroupMessage: dwGroupId=" + this.scGroupId + " Entry is null");
            } else {
            	this.manager.logger.debug(
                        "sa_ImReceiveGrouopMsgOk: globalMsgId= " + this.globalMsgId
                        + " groupId = " + this.scGroupId + " topic = "
                        + entry.getTopic());

                String globalId = entry.getGroupId();
                String grpSubject = entry.getTopic();

                long threadId = entry.getThreadId();
                boolean isSender = this.manager.isCurrentUser(globalId);
                // The nickname update runs only when both sender name and number are non-empty; a
                // null member list means nothing is broadcast.
                if ((!TextUtils.isEmpty(this.senderName)) && (!TextUtils.isEmpty(this.senderNum))) {
                    List<GroupMember> members = MessageStore.getInstance().updateMemberNickname(threadId,this.senderNum, this.senderName);
                    if (members != null) {
                        Iterator<ChatGroupListener> iterator = ImChatManager.chatManagerListeners.iterator();
                        while (iterator.hasNext()){
                        	ChatGroupListener listener = iterator.next();
                          // 2 is passed as the change kind, together with the updated member list.
                          listener.onChatGroupPartpInfoChange(globalId,2, members);
                        }
                    }
                }
                // The local receive time is used both as the stored message date and in the
                // listener callbacks.
                long dateTime = System.currentTimeMillis();
                // extraGroupId and flags are stored with the message, and the returned local id is
                // what the listeners and notifyIncomingMessage receive.
                long msgId = MessageStore.getInstance().addIncomingTextGroupMessage(
                        threadId,this.senderNum, this.text,this.globalMsgId, dateTime, isSender, this.referredUri,
                        this.extraGroupId, this.flags, 0);    
                
                Iterator<ChatGroupListener> iterator = ImChatManager.chatManagerListeners.iterator();
                while (iterator.hasNext()) {
                	ChatGroupListener listener = iterator.next();    
                	listener.onReceiveIncomingGroupMessage(msgId, entry.getThreadId(), globalId, grpSubject, 
                			           this.senderNum, this.senderName, this.text, dateTime);
                }
                // This runs after the insert, so msgId refers to a stored message when the
                // notification goes out.
                MessageStore.getInstance().updateThreadStatus(threadId, 1);
                this.manager.notifyIncomingMessage(null, msgId, 2);
            }
        }
    }
}
