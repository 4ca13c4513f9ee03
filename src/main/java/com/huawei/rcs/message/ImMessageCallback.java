package com.huawei.rcs.message;

import java.util.Iterator;

/**
 * Dispatches message-layer events by numeric type. What arg1, arg2 and param mean depends on the
 * type. Unknown types fall to default and are ignored.
 */
class ImMessageCallback implements MessageCallback {
    final ImChatManager manager;
    
    ImMessageCallback(ImChatManager paramImChatManager) {
        this.manager = paramImChatManager;
    }

    @Override
    public void onEvent(int type, long arg1, long arg2, Object param) {
        switch (type) {
        default:
            return;
        case 11:{
        	GroupMessage localGroupMessage2 = (GroupMessage) param;
        	if (localGroupMessage2 == null) {
        		return;
        	}
        	int i2 = localGroupMessage2.getBody().indexOf("http:");
        	 String str5 = localGroupMessage2.getBody().substring(i2);
        	 ChatGroupEntry localChatGroupEntry2 = MessageStore.getInstance().getChatGroupEntryByThreadId(localGroupMessage2.getThreadId());
        	 if (null != localChatGroupEntry2) {
        		 // The IM mode is fixed at 0 here. Case 8 instead passes the message's own mode.
        		 this.manager.onSendGroupIm(localChatGroupEntry2, localGroupMessage2.getMsgId(), str5,
        		                      localGroupMessage2.getGlobalMsgId(), 0);
        		 this.manager.logger.debug(
        		                    "CMD_GROUP_RESEND_MESSAGE msgId = " + localGroupMessage2.getMsgId()
        		                    + ",globalmsgid = " + localGroupMessage2.getGlobalMsgId()+
        		                    " body = " + str5);
        	 }
        	 return;
        }
        case 10:
        	this.manager.sendChatEnd(arg1, false);
            return;
            
        case 1:{
        		 String str2 = (String)param;
        		 // param is the global message id. A result above 0 means a local message was
        		 // found.
        		 long l1 = MessageStore.queryMsgId(str2);
        		if (l1 > 0L) {
        			Message message = MessageStore.getInstance().getMessage(l1, 1);
        			// Status 32 is marked failed and status 16 is marked undelivered. Any other
        			// status is left as it is, but the failure is still reported.
        			if (32 == message.getStatus()) {
        				MessageStore.getInstance().markMessageFailed(l1);
        			} else if (16 == message.getStatus()) {
        				MessageStore.markOutgoingAsUndelivered(l1);
        			}
        			this.manager.notifySendFailed(l1, 1);
        			MessagingApi.analysis(l1, 1);
        		}
        		this.manager.logger.debug("STATUS_SINGLE_MESSAGE_SEND_FAIL strMsgGlobalId = " + str2);
        		return;
        		}
        // Cases 14 and 3 are handled the same way. The group message is set to status 4 for every
        // chat type. Chat type 3 only changes the log text.
        case 14:
        case 3:{
        	String str3 = (String)param;
        	ImChatManager localImChatManager1 = this.manager;
        	this.manager.logger.debug("STATUS_MESSAGE_SEND_FAIL globalMsgId = " + str3);
        	GroupMessage localGroupMessage1 = GroupMessageDb.getGroupMessageByGlobalId(localImChatManager1.context, str3);
        	if (null != localGroupMessage1) {
        			MessageStore.getInstance().markGroupMessageStatus(localGroupMessage1.getMsgId(), 4);
        			if ('\003' == localGroupMessage1.getChatType()) {
        			this.manager.logger.debug("STATUS_MASS_MESSAGE_SEND_FAIL msgId = " + localGroupMessage1.getMsgId() + "chatType = " + localGroupMessage1.getChatType());
        			} else {
        			this.manager.logger.debug("STATUS_GROUP_MESSAGE_SEND_FAIL msgId = " + localGroupMessage1.getMsgId() + "chatType = " + localGroupMessage1.getChatType());
        			}
        			this.manager.notifySendFailed(localGroupMessage1.getMsgId(), localGroupMessage1.getChatType());
        			MessagingApi.analysis(localGroupMessage1.getMsgId(), localGroupMessage1.getType());
        		}
        	 return;
        }
    	  case 5:
    		  FileTransferSessionImpl fileTransferSessionImpl = (FileTransferSessionImpl)param;
              if (fileTransferSessionImpl != null) {
                if ((Messaging.getInstance().getIsSuptPrvImExt())) {
                	// arg2 is narrowed to int and used as the IM mode. The extension setting
                	// decides which send path is used.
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
    	    FileTransferSessionImpl fileTransferSessionImpl2 = (FileTransferSessionImpl)param;
	            if (fileTransferSessionImpl2 != null) {
	            // The body must contain "http:", as in case 11. Only the part from "http:" onward
	            // is resent.
	            int host = fileTransferSessionImpl2.body.indexOf("http:");
                String str4 = fileTransferSessionImpl2.body
                                  .substring(host);
                // The location is resent only when the network and IMS are available. Otherwise
                // the event is only logged.
                if (this.manager.isNetAndImsAvailable()) {
                	this.manager.imServiceProxy
                       .sendLocation(fileTransferSessionImpl2.msgId,fileTransferSessionImpl2.address,
                           str4, fileTransferSessionImpl2
                           .getMimeType(), 
                           fileTransferSessionImpl2.getState());
                }
                this.manager.logger
                              .debug("CMD_SINGLE_RESEND_LOCATION address = "
                                  + fileTransferSessionImpl2.address + ",body = " +
                                  fileTransferSessionImpl2.body + ",mId = " +
                                  fileTransferSessionImpl2.msgId);
            }
            return;
            
    	case 13:
            this.manager.notifyOtherTerminal(arg1);
            return;
            
    	case 12:
    		// arg1 is the thread id here.
    		ChatGroupEntry localChatGroupEntry1 = MessageStore.getInstance()
                    .getChatGroupEntryByThreadId(arg1);
            
            if (localChatGroupEntry1 != null) {
                // Pending resends for the thread are cleared first, so none are sent for a group
                // that is being removed.
                MessageResendManager.removeGroupMessagesFromList(arg1);

                // The server-side delete is requested only when online. The local removal below
                // always happens.
                if (this.manager.isNetAndImsAvailable()) {                   
                	this.manager.imServiceProxy
                      .destroyGroup(arg1, localChatGroupEntry1.getScGroupId(), 
                          localChatGroupEntry1.getConversationId());
                }

                MessageStore.getInstance().removeChatGroup(arg1);
                // Removes by scGroupId, the same key IncomingGroupMessageTask uses to look up
                // entries.
                this.manager.groupEntries.remove(Long.valueOf(localChatGroupEntry1.getScGroupId()));
                Iterator<ChatGroupListener> iter = ImChatManager.chatManagerListeners.iterator();
                while (iter.hasNext()) {
                	ChatGroupListener chatGroupListener = iter
                          .next();
                	chatGroupListener.onChatGroupDeleted(
                            localChatGroupEntry1.getGroupId(), 
                            localChatGroupEntry1.getChatUri(), false, 1);
                }
              this.manager.logger
                          .debug("CMD_GROUP_MESSAGE_ALL_FAIL threadId = " + arg1);
            }
            return;
            
    	case 16:
    		GroupMessage localGroupMessage3 = (GroupMessage)param;
            if (localGroupMessage3 != null) {
                ChatGroupEntry localChatGroupEntry3 = MessageStore
                    .getInstance().getChatGroupEntryByThreadId(
                    localGroupMessage3.getThreadId());
                if (localChatGroupEntry3 != null) {
                	// Resends to the group members with the message's own IM mode.
                	this.manager.sendToGroupMembers(localChatGroupEntry3,localGroupMessage3.getMsgId(),
                      localGroupMessage3.getBody(),
                      localGroupMessage3.getGlobalMsgId(), localGroupMessage3.getImMode());
                   
                	this.manager.logger
                          .debug("CMD_GROUP_RESEND_MESSAGE msgId = " + 
                            localGroupMessage3.getMsgId() + ",globalmsgid = " +
                            localGroupMessage3.getGlobalMsgId()); 
                }
            }
            return;
            
    	case 8:{
    		GroupMessage localGroupMessage2 = (GroupMessage)param;
            if (localGroupMessage2 != null) {
                ChatGroupEntry localChatGroupEntry2 = MessageStore
                    .getInstance().getChatGroupEntryByThreadId(
                    localGroupMessage2.getThreadId());
                if (localChatGroupEntry2 != null) {
                    // The extension path does not pass the IM mode. The other path passes
                    // getImMode().
                    if ((Messaging.getInstance().getIsSuptPrvImExt())) {
                   
                    	this.manager.sendGroupImExt(
                        localChatGroupEntry2, localGroupMessage2.getMsgId(),
                        localGroupMessage2.getBody(), localGroupMessage2.getGlobalMsgId());
                       
                   } else {
                   
                	   this.manager.onSendGroupIm(localChatGroupEntry2, localGroupMessage2.getMsgId(),
                                localGroupMessage2.getBody(), localGroupMessage2.getGlobalMsgId(),
                                localGroupMessage2.getImMode());
                   
                       
                   }
                    this.manager.logger
                                        .debug("CMD_GROUP_RESEND_MESSAGE msgId = " +
                                        localGroupMessage2.getMsgId() + ",globalmsgid = " +
                                        localGroupMessage2.getGlobalMsgId());
                }
             }
             return;
    	   }
    }
  }
}
