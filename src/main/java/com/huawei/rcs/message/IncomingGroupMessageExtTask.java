/*
 * Handles one group message received on the extended path, using values captured at construction.
 * run resolves the group from the referred-by URI through recreateGroupChatExt and stores the text
 * as an incoming group message. It then informs every ChatGroupListener, sets the thread status to
 * 1 and notifies the manager. If no group entry comes back, it logs an error and stores nothing.
 */
package com.huawei.rcs.message;

import java.util.Iterator;

class IncomingGroupMessageExtTask implements Runnable {
	final ImChatManager manager;
    final long scGroupId;
    final String peerUri;
    final String senderNum;
    final String text;
    final String pcGlobalMsgId;
    final String pcMsgDateTime;
    final String referredByUri;
    
	 IncomingGroupMessageExtTask(ImChatManager manager, long scGroupId,
	            String peerUri, String senderNum, String text,
	            String pcGlobalMsgId, String pcMsgDateTime, String referredByUri) {
	        this.manager = manager;
	        this.scGroupId = scGroupId;
	        this.peerUri = peerUri;
	        this.senderNum = senderNum;
	        this.text = text;
	        this.pcGlobalMsgId = pcGlobalMsgId;
	        this.pcMsgDateTime = pcMsgDateTime;
	        this.referredByUri = referredByUri;
	    }
	    public void run() {
	    	this.manager.logger.debug(
	                "onReceiveIncomingGroupMessageExt : scGroupId = " + this.scGroupId
	                + ", peerUri = " + this.peerUri
	                + ", senderNum = " + this.senderNum
	                + ", text = " + this.text
	                + ", pcGlobalMsgId = " + this.pcGlobalMsgId
	                + ", pcMsgDateTime = " + this.pcMsgDateTime
	                + ", refferedByUri = "
	                + this.referredByUri);
	        // The group is identified by referredByUri alone; scGroupId is only logged.
	        ChatGroupEntry info = this.manager.recreateGroupChatExt(this.referredByUri,
	                null, null, null);
	        long threadId = 0L;
	        String subject = null;
	        String globalId = null;
	        boolean isSender = false;
	        if (info == null) {
	        	this.manager.logger.error("onReceiveIncomingGroupMessageExt: info is null");
	        } else {
	            globalId = info.getGroupId();
	            subject = info.getTopic();
	            threadId = info.getThreadId();
	            // The sender flag is derived from the group id through isCurrentUser, not from the
	            // sender number.
	            isSender = this.manager.isCurrentUser(globalId);
	            // The local receive time becomes the message date, while the sender's
	            // pcMsgDateTime is stored alongside it.
	            long dateTime = System.currentTimeMillis();
	            long msgId = MessageStore.getInstance().addIncomingTextGroupMessage(threadId,
	                    this.peerUri, this.text, this.pcGlobalMsgId, dateTime, isSender,
	                    this.pcMsgDateTime, this.referredByUri, 0, 0);
	            Iterator<ChatGroupListener> iterator = ImChatManager.chatManagerListeners.iterator();
	            while (iterator.hasNext()) {
	                ChatGroupListener listener = iterator.next();
	                // peerUri fills the argument that the standard incoming task fills with the
	                // sender name.
	                listener.onReceiveIncomingGroupMessage(msgId, threadId, globalId, subject,
	                        this.senderNum, this.peerUri, this.text, dateTime);
	            }
	            MessageStore.getInstance().updateThreadStatus(threadId, 1);
	            this.manager.notifyIncomingMessage(null, msgId, 2);
	        }
	    }
}
