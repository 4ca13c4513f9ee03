/*
 * Routes resend requests and send-failure reports from the message layer to an ImChatManager.
 * onEvent switches on an integer event code. Some codes resend single, group, mass or location
 * messages, some mark stored messages failed and notify listeners, and one tears down a group
 * whose messages all failed. param is cast to the type each code expects, and arg1 and arg2 carry
 * ids or modes depending on the code; unknown codes are ignored.
 */
package com.huawei.rcs.message;

import java.util.Iterator;

class ImMessageCallback implements MessageCallback {
    /**
     * Manager supplying the send methods, logger, context, group cache and network and IMS
     * availability check used by every event.
     */
    final ImChatManager manager;
    
    ImMessageCallback(ImChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int type, long arg1, long arg2, Object param) {
        switch (type) {
        default:
            return;
        case 11:{
        	// Resends group link content: only the text from the first http: onward is sent again,
        	// with im mode 0, and only if the thread's group entry still exists.
        	GroupMessage groupMessage = (GroupMessage) param;
        	if (groupMessage == null) {
        		return;
        	}
        	int httpIndex = groupMessage.getBody().indexOf("http:");
        	 String urlBody = groupMessage.getBody().substring(httpIndex);
        	 ChatGroupEntry groupEntry = MessageStore.getInstance().getChatGroupEntryByThreadId(groupMessage.getThreadId());
        	 if (null != groupEntry) {
        		 this.manager.onSendGroupIm(groupEntry, groupMessage.getMsgId(), urlBody,
        		                      groupMessage.getGlobalMsgId(), 0);
        		 this.manager.logger.debug(
        		                    "CMD_GROUP_RESEND_MESSAGE msgId = " + groupMessage.getMsgId()
        		                    + ",globalmsgid = " + groupMessage.getGlobalMsgId()+
        		                    " body = " + urlBody);
        	 }
        	 return;
        }
        case 10:
        	// Only arg1 is used by this code; param and arg2 are ignored.
        	this.manager.sendChatEnd(arg1, false);
            return;
            
        case 1:{
        		 // Single-chat send failure: param is the global message id, which is mapped to a
        		 // local id. A result of 0 or less means no stored message, so only the log line
        		 // runs.
        		 String globalMsgId = (String)param;
        		 long msgId = MessageStore.queryMsgId(globalMsgId);
        		if (msgId > 0L) {
        			Message message = MessageStore.getInstance().getMessage(msgId, 1);
        			// Status 32 marks the message failed and status 16 marks it undelivered; other
        			// statuses are left unchanged, and listeners are then told of the failure with
        			// 1 as the chat type.
        			if (32 == message.getStatus()) {
        				MessageStore.getInstance().markMessageFailed(msgId);
        			} else if (16 == message.getStatus()) {
        				MessageStore.markOutgoingAsUndelivered(msgId);
        			}
        			this.manager.notifySendFailed(msgId, 1);
        			MessagingApi.analysis(msgId, 1);
        		}
        		this.manager.logger.debug("STATUS_SINGLE_MESSAGE_SEND_FAIL strMsgGlobalId = " + globalMsgId);
        		return;
        		}
        case 14:
        case 3:{
        	// Codes 14 and 3 share this path. The group message is found by global id in the group
        	// message database, set to status 4 and reported with its own chat type; chat type 3
        	// only changes the log text.
        	String globalMsgId = (String)param;
        	this.manager.logger.debug("STATUS_MESSAGE_SEND_FAIL globalMsgId = " + globalMsgId);
        	GroupMessage groupMessage = GroupMessageDb.getGroupMessageByGlobalId(this.manager.context, globalMsgId);
        	if (null != groupMessage) {
        			MessageStore.getInstance().markGroupMessageStatus(groupMessage.getMsgId(), 4);
        			if (3 == groupMessage.getChatType()) {
        			this.manager.logger.debug("STATUS_MASS_MESSAGE_SEND_FAIL msgId = " + groupMessage.getMsgId() + "chatType = " + groupMessage.getChatType());
        			} else {
        			this.manager.logger.debug("STATUS_GROUP_MESSAGE_SEND_FAIL msgId = " + groupMessage.getMsgId() + "chatType = " + groupMessage.getChatType());
        			}
        			this.manager.notifySendFailed(groupMessage.getMsgId(), groupMessage.getChatType());
        			MessagingApi.analysis(groupMessage.getMsgId(), groupMessage.getType());
        		}
        	 return;
        }
    	  case 5:
    		  // Single resend: arg2 is narrowed to int and used as the im mode. The extended send
    		  // is chosen when Messaging reports private IM extension support, and onSendIm is
    		  // used otherwise.
    		  FileTransferSessionImpl fileTransferSessionImpl = (FileTransferSessionImpl)param;
              if (fileTransferSessionImpl != null) {
                if ((Messaging.getInstance().getIsSuptPrvImExt())) {
                	this.manager.isendIm_outside(fileTransferSessionImpl.address,
                      fileTransferSessionImpl.body, fileTransferSessionImpl.msgId,
                      fileTransferSessionImpl.getFileName(),
                      fileTransferSessionImpl.getMimeType(),
                      (int)arg2);
                } else {
                	this.manager.onSendIm(fileTransferSessionImpl.address,
                		    fileTransferSessionImpl.body, fileTransferSessionImpl.msgId,
                		    fileTransferSessionImpl.getFileName(),
                		    fileTransferSessionImpl.getMimeType(),
                		    (int)arg2);
                }
                this.manager.logger.debug("CMD_SINGLE_RESEND_MESSAGE address=" +
                  fileTransferSessionImpl.address + ",body=" +
                  fileTransferSessionImpl.body + ",mId=" +
                  fileTransferSessionImpl.msgId + ",GlobalMsgId:" +
                  fileTransferSessionImpl.getMimeType() + ",imMode = " + arg2);
              }
              return;
              
    	case 6:
    	    FileTransferSessionImpl session = (FileTransferSessionImpl)param;
	            if (session != null) {
	            // Location resend sends the body from its first http: onward, and only when
	            // network and IMS are both available; otherwise nothing is sent, but the log line
	            // still runs.
	            int httpIndex = session.body.indexOf("http:");
                String locationBody = session.body
                                  .substring(httpIndex);
                if (this.manager.isNetAndImsAvailable()) {
                	this.manager.imServiceProxy
                       .sendLocation(session.msgId,session.address,
                           locationBody, session
                           .getMimeType(), 
                           session.getState());
                }
                this.manager.logger
                              .debug("CMD_SINGLE_RESEND_LOCATION address = "
                                  + session.address + ",body = " +
                                  session.body + ",mId = " +
                                  session.msgId);
            }
            return;
            
    	case 13:
            // arg1 is handed to the manager unchanged.
            this.manager.notifyOtherTerminal(arg1);
            return;
            
    	case 12:
    		// Group teardown, where arg1 is a thread id. The entry is read first because its
    		// server group id, conversation id and chat URI are still needed after the group is
    		// removed from the store.
    		ChatGroupEntry entry = MessageStore.getInstance()
                    .getChatGroupEntryByThreadId(arg1);
            
            if (entry != null) {
                // Pending resends queued for this thread are removed before the group is
                // destroyed.
                MessageResendManager.removeGroupMessagesFromList(arg1);

                if (this.manager.isNetAndImsAvailable()) {                   
                	this.manager.imServiceProxy
                      .destroyGroup(arg1, entry.getScGroupId(), 
                          entry.getConversationId());
                }

                MessageStore.getInstance().removeChatGroup(arg1);
                // The in-memory group cache is keyed by server group id, not thread id, so it is
                // cleared using the entry's scGroupId.
                this.manager.groupEntries.remove(Long.valueOf(entry.getScGroupId()));
                // Every registered listener is told the group was deleted, with false and 1 as the
                // last two arguments.
                Iterator<ChatGroupListener> iter = ImChatManager.chatManagerListeners.iterator();
                while (iter.hasNext()) {
                	ChatGroupListener chatGroupListener = iter
                          .next();
                	chatGroupListener.onChatGroupDeleted(
                            entry.getGroupId(), 
                            entry.getChatUri(), false, 1);
                }
              this.manager.logger
                          .debug("CMD_GROUP_MESSAGE_ALL_FAIL threadId = " + arg1);
            }
            return;
            
    	case 16:
    		// Mass message resend: unlike code 8, the message goes out through sendToGroupMembers
    		// with its stored im mode.
    		GroupMessage massMessage = (GroupMessage)param;
            if (massMessage != null) {
                ChatGroupEntry groupEntry = MessageStore
                    .getInstance().getChatGroupEntryByThreadId(
                    massMessage.getThreadId());
                if (groupEntry != null) {
                	this.manager.sendToGroupMembers(groupEntry,massMessage.getMsgId(),
                      massMessage.getBody(),
                      massMessage.getGlobalMsgId(), massMessage.getImMode());
                   
                	this.manager.logger
                          .debug("CMD_GROUP_RESEND_MESSAGE msgId = " + 
                            massMessage.getMsgId() + ",globalmsgid = " +
                            massMessage.getGlobalMsgId()); 
                }
            }
            return;
            
    	case 8:{
    		GroupMessage groupMessage = (GroupMessage)param;
            if (groupMessage != null) {
                ChatGroupEntry groupEntry = MessageStore
                    .getInstance().getChatGroupEntryByThreadId(
                    groupMessage.getThreadId());
                if (groupEntry != null) {
                    // Group resend uses the extended send when it is supported, which takes no im
                    // mode; the standard path passes the message's own im mode.
                    if ((Messaging.getInstance().getIsSuptPrvImExt())) {
                   
                    	this.manager.sendGroupImExt(
                        groupEntry, groupMessage.getMsgId(),
                        groupMessage.getBody(), groupMessage.getGlobalMsgId());
                       
                   } else {
                   
                	   this.manager.onSendGroupIm(groupEntry, groupMessage.getMsgId(),
                                groupMessage.getBody(), groupMessage.getGlobalMsgId(),
                                groupMessage.getImMode());
                   
                       
                   }
                    this.manager.logger
                                        .debug("CMD_GROUP_RESEND_MESSAGE msgId = " +
                                        groupMessage.getMsgId() + ",globalmsgid = " +
                                        groupMessage.getGlobalMsgId());
                }
             }
             return;
    	   }
    }
  }
}
