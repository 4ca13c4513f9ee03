package com.huawei.rcs.message;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Holds the arguments of one incoming group message so that run() can process them later. All
 * fields are final and are set once in the constructor.
 */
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
    
    IncomingGroupMessageTask(ImChatManager paramImChatManager, String paramString1,
            long paramLong, String paramString2, String paramString3, String paramString4,
            String paramString5, String paramString6, int paramInt) {
        this.manager = paramImChatManager;
        this.extraGroupId = paramString1;
        this.scGroupId = paramLong;
        this.senderName = paramString2;
        this.senderNum = paramString3;
        this.text = paramString4;
        this.globalMsgId = paramString5;
        this.referredUri = paramString6;
        this.flags = paramInt;
    }

    public void run() {
        // When the private IM extension is on and an extra group id came with the message, the
        // message is handed over as a group invite and is not stored here. Flags are not passed on
        // this path.
        if ((Messaging.getInstance().getIsSuptPrvImExt()) && (this.extraGroupId != null)) {
        	this.manager.onReceiveGroupInviteAsync(this.scGroupId, this.senderName,
                    this.senderNum, this.text, this.globalMsgId, this.referredUri,
                    this.extraGroupId);
        } else {
        	this.manager.logger.debug(
                    "onReceiveIncomingGroupMessage : scGroupId = " + this.scGroupId
                    + ", senderName = " + this.senderName
                    + ", senderNum = " + this.senderNum);
            ChatGroupEntry localChatGroupEntry = (ChatGroupEntry) this.manager.groupEntries.get(this.scGroupId);

            // If no entry exists for scGroupId, the message is only logged and then dropped.
            // Nothing is stored and no listener is called.
            if (localChatGroupEntry == null) {
            	this.manager.logger.debug(
                        "onReceiveIncomingGroupMessage: dwGroupId=" + this.scGroupId + " Entry is null");
            } else {
            	this.manager.logger.debug(
                        "sa_ImReceiveGrouopMsgOk: globalMsgId= " + this.globalMsgId
                        + " groupId = " + this.scGroupId + " topic = "
                        + localChatGroupEntry.getTopic());

                String globalId = localChatGroupEntry.getGroupId();
                String grpSubject = localChatGroupEntry.getTopic();

                long threadId = localChatGroupEntry.getThreadId();
                boolean bl = this.manager.isCurrentUser(globalId);
                // Nicknames are updated only when both the sender name and the number are
                // non-empty. Listeners hear of the change only when the store returns a non-null
                // member list.
                if ((!TextUtils.isEmpty(this.senderName)) && (!TextUtils.isEmpty(this.senderNum))) {
                    List<GroupMember> listerState = MessageStore.getInstance().updateMemberNickname(threadId,this.senderNum, this.senderName);
                    if (listerState != null) {
                        Iterator<ChatGroupListener> localIterator = ImChatManager.chatManagerListeners.iterator();
                        while (localIterator.hasNext()){
                        	ChatGroupListener listener = localIterator.next();
                          listener.onChatGroupPartpInfoChange(globalId,2, listerState);
                        }
                    }
                }
                // The same timestamp is stored with the message and sent to the listeners, so both
                // see the same time.
                long l2 = System.currentTimeMillis();
                long l1 = MessageStore.getInstance().addIncomingTextGroupMessage(
                        threadId,this.senderNum, this.text,this.globalMsgId, l2, bl, this.referredUri,
                        this.extraGroupId, this.flags, 0);    
                
                Iterator<ChatGroupListener> localIterator = ImChatManager.chatManagerListeners.iterator();
                while (localIterator.hasNext()) {
                	ChatGroupListener localChatGroupListener = localIterator.next();    
                	localChatGroupListener.onReceiveIncomingGroupMessage(l1, localChatGroupEntry.getThreadId(), globalId, grpSubject, 
                			           this.senderNum, this.senderName, this.text, l2);
                }
                // This runs after the insert, so l1 refers to a stored message when the
                // notification goes out.
                MessageStore.getInstance().updateThreadStatus(threadId, 1);
                this.manager.notifyIncomingMessage(null, l1, 2);
            }
        }
    }
}
