/*
 * Stores and reads favorited chat messages in the provider's Favorite_message table.
 * addFavoriteMessage looks a message up through MessageStore and gathers its thread, peer, body,
 * group or conversation data and any file-transfer details. It then inserts one row and returns
 * that row's id. getMessageList reads every row back into FavoriteMessage objects, and
 * deleteFavorite removes one row by _id. The methods share only the table URI and the column names
 * and keep no state between calls.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class FavoriteMessageTable {
    /**
     * Base URI for every favorite query, insert and delete in this class.
     */
    public static final Uri contentUri = Uri.withAppendedPath(MessageProvider.CONTENT_URI,"Favorite_message");
    private static String tag = "FavoriteMessageTable";
    private static Logger logger = Logger.getLogger(FavoriteMessageTable.class.getName());
    /**
     * Column names of the favorite table; getMessageList queries with * and resolves these same
     * names to indexes.
     */
    static final String[] projection = {
        "_id", 
        "thread_id", 
        "conversation_id", 
        "date", 
        "collectdate", 
        "subject",
        "type", 
        "service_kind", 
        "chat_type", 
        "group_name", 
        "group_chat_uri", 
        "issender", 
        "address", 
        "body", 
        "contribution_id", 
        "file_name", 
        "file_type", 
        "file_previewImage",
        "file_size", 
        "file_trans_id"
        };
	
	/**
	 * Returns the rows as FavoriteMessage objects in reverse of the provider's row order, because
	 * the cursor is walked from its last row backward. A null cursor or an empty table yields an
	 * empty list. limit only sizes the list's initial capacity and falls back to 100 when it is
	 * zero or negative.
	 */
	protected static List getMessageList(Context context, int limit){
	        int count = 100;
	        List msgList = new ArrayList(limit > 0 ? limit : count);
	        // Requests all columns with no selection and no sort order, so the base order is
	        // whatever the provider returns.
	        String[] projection = {"*"};
	        String where = null;
	        String sortorder = null;
	        ContentResolver cr = context.getContentResolver();
	        Cursor cu = null;
	        if (contentUri == null) {
	            msgList = null;
	        }else {
	            cu = cr.query(contentUri, projection, where, null, sortorder);
	            if (cu != null && cu.moveToLast()) {
	                // Column indexes are resolved once before the loop and reused for every row.
	                int idIndex = cu.getColumnIndex("_id");
	                int threadIndex = cu.getColumnIndex("thread_id");
	                int convIdIndex = cu.getColumnIndex("conversation_id");
	                int dateIndex = cu.getColumnIndex("date");
	                int subjectIndex = cu.getColumnIndex("subject");
	                int typeIndex = cu.getColumnIndex("type");
	                int serviceKindIndex = cu.getColumnIndex("service_kind");
	                int chatTypeIndex = cu.getColumnIndex("chat_type");
	                int isSenderIndex = cu.getColumnIndex("issender");
	                int addrIndex = cu.getColumnIndex("address");
	                int bodyIndex = cu.getColumnIndex("body");
	                int contrIdIndex = cu.getColumnIndex("contribution_id");
	                int collectDateIndex = cu.getColumnIndex("collectdate");
	                int groupNameIndex = cu.getColumnIndex("group_name");
	                int groupChatUriIndex = cu.getColumnIndex("group_chat_uri");
	                
	            	int fileNameIndex = cu.getColumnIndex("file_name");
	                int fileTypeIndex = cu.getColumnIndex("file_type");
	                int previewImageIndex = cu.getColumnIndex("file_previewImage");
	                int fileSizeIndex = cu.getColumnIndex("file_size");
	                int trafIdIndex = cu.getColumnIndex("file_trans_id");
	                do {      
	                    long id = cu.getLong(idIndex);
	                    long threadId = cu.getLong(threadIndex);
	                    String address = cu.getString(addrIndex);
	                    String body = cu.getString(bodyIndex);
	                    String convId = cu.getString(convIdIndex);
	                    long date = cu.getLong(dateIndex);
	                    long collectDate = cu.getLong(collectDateIndex);
	                    String subject = cu.getString(subjectIndex);
	                    int type = cu.getInt(typeIndex);
	                    int serviceKind = cu.getInt(serviceKindIndex);
	                    int chatType = cu.getInt(chatTypeIndex);
	                    // The issender column holds 1 for messages the user sent; any other stored
	                    // value reads as false.
	                    boolean isSender = 1L == cu.getLong(isSenderIndex);
	                    String grpName = cu.getString(groupNameIndex);
	                    String grpChatUri = cu.getString(groupChatUriIndex);
	                    String contId = cu.getString(contrIdIndex);
	            
	                    String fileName = cu.getString(fileNameIndex);
	                    String fileType = cu.getString(fileTypeIndex);
	                    String previewImage = cu.getString(previewImageIndex);  
	                    String fileTransId = cu.getString(trafIdIndex);
	                    long fileSize = cu.getLong(fileSizeIndex); 
	                    
	                    LogApi.d(tag, "getMessageList id =" + id +
	                    		     " threadId = " +threadId +
	                             " addr = " + address+
	                             " body = " + body+
	                             " ConvId = " + convId+
	                             " Date = " + date +
	                             " Subject = " + subject+
	                             "ServiceKind = " + serviceKind+
	                             " Type = " + type + 
	                             " chatType = " + chatType +
	                             " ContributionId = " + contId +
	                             " groupName = " + grpName+
	                             "groupChatUri" + grpChatUri +
	                             " CollectDate = " + collectDate +
	                             "isSender =" + isSender + 
	                             "FileName =" +fileName +
	                             "FileType =" +fileType +
	                             "previewImage =" + previewImage +
	                             "FileSize =" + fileSize +
	                             "transid=" + fileTransId);
	                    
	                    
	                    PeerInfo peer = new PeerInfo(address);
	                    // The constructor gets empty strings for two arguments; the setters below
	                    // overwrite id, peer, type and chat type and fill the remaining fields
	                    // from the row.
	                    FavoriteMessage msg = new FavoriteMessage(id, true, peer, "", "", type, chatType);

	                    msg.setKeyId(id);
	                    msg.setThreadId(threadId);
	                    msg.setPeer(peer);
	                    msg.setBody(body);
	                    msg.setConversationId(convId);
	                    msg.setContributionId(contId);
	                    msg.setDateTime(date);
	                    msg.setChatType(chatType);
	                    msg.setType(type);
	                    msg.setServiceKind(serviceKind);
	                    msg.setCollectDate(collectDate);
	                    msg.setGroupName(grpName);
	                    msg.setGroupChatUri(grpChatUri);
	                    msg.setSubject(subject);
	                    msg.setSender(isSender);
	                    
	                    msg.setFileName(fileName);
	                    msg.setFileType(fileType);
	                    msg.setFilePreviewImage(previewImage);
	                    msg.setFileSize(fileSize);
	                    msg.setFileTransId(fileTransId);
	                   
	                    msgList.add(msg);
	                } while (cu.moveToPrevious());
	            }

	            // The cursor is closed once the rows are read, including when it held no rows.
	            if (cu != null) {
	                cu.close();
	            }
	        }
	        return msgList;
	    }

	/**
	 * Deletes the row whose _id equals id and returns the provider's count of deleted rows, which
	 * is 0 when none matched.
	 */
	public static int deleteFavorite(ContentResolver cr,long id){
	        Uri uri = contentUri;
	        String where = "_id='" +id + '\'';
	        return cr.delete(uri, where, null);
	    }
	   
	 /**
	  * Returns the _id of the inserted row, or 0 when a lookup fails, in which case nothing
	  * is inserted. Chat types 2 and 3 take the group path and 1 takes the single path. Any other
	  * type inserts only collectdate and chat_type.
	  */
	 public static long addFavoriteMessage(ContentResolver cr, Context context, long messageId,int chatType,long collectDate ){
	        long keyId = 0L;
	        // collectdate and chat_type are written on every path; chat_type is stored as a Long
	        // although it arrives as an int.
	        ContentValues values = new ContentValues(1);
	        values.put("collectdate", Long.valueOf(collectDate));   
	        values.put("chat_type", Long.valueOf(chatType));
	        // This lookup supplies the service kind and the sender flag on both paths, and also
	        // the type and contribution id on the single path; a miss returns 0 before any insert.
	        Message msg = MessageStore.getInstance().getMessage(messageId,chatType);
	        if (msg == null) {
	        	    LogApi.d(tag,"addFavoriteMessage: failed to find msg");
	        	    return 0L;
	        }
	        if (2 == chatType || 3==chatType) {
	       
	           // The group path chains lookups: the group message by message id, then the chat
	           // group for its thread. Any miss returns 0 with nothing inserted.
	           GroupMessage groupMessage = GroupMessageDb.getGroupMessageByMsgId(context, messageId);
	           if(groupMessage == null){
	        	   LogApi.d(tag,"addFavoriteMessage: failed to find GroupMessage");
	        	   return 0L;
	           }
	    	   long threadId = groupMessage.threadId;
	    	   LogApi.d(tag,"getMessageList threadId =" + threadId);
	    	   ChatGroupEntry groupChat = MessageStore.getInstance().queryChatGroupByThreadId(threadId);
	    	   if (groupChat ==  null) {
	    		   LogApi.d(tag,"addFavoriteMessage: failed to find groupchat");
	    		   return 0L;
		       }
	    	    // Date, address and body come from the group message, while subject, group name,
	    	    // chat URI, conversation id and contribution id come from the chat group entry.
	    	    values.put("date", Long.valueOf(groupMessage.getDate()));
	        	values.put("thread_id", Long.valueOf(threadId));
	        	values.put("service_kind", Integer.valueOf(msg.getServiceKind()));
	        	values.put("subject", groupChat.getSubject());
	        	values.put("group_name",groupChat.getGroupId());
	        	values.put("group_chat_uri",groupChat.getGroupChatUri());
	        	values.put("address",groupMessage.getAddress());
	        	values.put("body",groupMessage.getBody()); 
	        	// issender is stored as 1 or 0, and getMessageList reads it back by comparing
	        	// against 1.
	        	if (true == msg.isSender()) {
	        		values.put("issender",Integer.valueOf(1));
	            }else {
	        		values.put("issender",Integer.valueOf(0));
	        	}
	        	values.put("conversation_id", groupChat.getConversationId());	        
	        	values.put("contribution_id", groupChat.getContributionId());
	        	// The stored group type is decoded first and only element 0 is kept, so the file
	        	// check below tests the decoded value and not the raw one.
	        	int[] type = MessageStore.decodeType(groupMessage.getType());
	        	values.put("type", Integer.valueOf(type[0]));
	        	// Types 3 to 8 carry a file: name, type, preview image, size and transfer id are
	        	// copied from the file transfer entry, and a missing entry ends the call with 0.
	        	if (type[0] == 4 || type[0] == 6 || type[0] == 7 ||
	        			type[0] == 5 || type[0] == 3 || type[0] == 8) {
	        		FileTransferEntry fileTransferEntry = MessageStore.getInstance().getFileTransferEntry(messageId,chatType);
	        		if (fileTransferEntry == null) {
	        			LogApi.d(tag,"transferFile fileTransferEntry is null");
	        			return 0L;
	        		}
	        		values.put("file_name", fileTransferEntry.getFileName());
	            	values.put("file_type", fileTransferEntry.getFileType());
	            	values.put("file_previewImage", fileTransferEntry.getPreviewImage());
	            	values.put("file_size", fileTransferEntry.getFileSize());
	            	values.put("file_trans_id", fileTransferEntry.getTransferId());
	        }
	        }else if(chatType == 1){
	        		// The single path reads thread, address, date and body from the session entry
	        		// found by message id, and the conversation id from the conversation table for
	        		// that thread.
	        		FileTransferSessionImpl sessionImpl = MessageStore.getMessageEntryByMessageId(context, messageId);
		            if (sessionImpl == null) {
		        	        LogApi.d(tag,"addFavoriteMessage: failed to find msg");
		        	        return 0L;
		            }
	        	    String conversationId = ConversationTable.getConversationId(cr, sessionImpl.getThreadId());
	                if (conversationId == null){  
	                	LogApi.d(tag,"addFavoriteMessage: failed to find signlechat" );
	                	return 0L;
	                }
	                // Unlike the group path, the message type is stored as the message returns it,
	                // without decodeType.
	                values.put("type", Integer.valueOf(msg.getType()));
	                values.put("service_kind", Integer.valueOf(msg.getServiceKind()));
	                values.put("thread_id", Long.valueOf(sessionImpl.getThreadId()));
	                if (true == msg.isSender()) {
	         		    values.put("issender",Integer.valueOf(1));
	                }else {
	         		    values.put("issender",Integer.valueOf(0));
	         	    }
	                values.put("address",sessionImpl.getAddress());
	                values.put("date", Long.valueOf(sessionImpl.getDate()));
	                values.put("body",sessionImpl.getBody());  
	         	    values.put("conversation_id", conversationId);
	         	    values.put("contribution_id", msg.getContributionId());
	         	    // Same file-type set and file columns as the group path, with the entry looked
	         	    // up under chat type 1.
	         	    if (msg.getType() == 4 || msg.getType() == 6 || msg.getType() == 7 || 
	        			msg.getType() == 5 || msg.getType() == 3 || msg.getType() == 8) {
	             		FileTransferEntry fileTransferEntry = MessageStore.getInstance().getFileTransferEntry(messageId,chatType);
		        		if (fileTransferEntry == null) {
		        			LogApi.d(tag,"transferFile fileTransferEntry is null");
		        			return 0L;
		        		}
		        		values.put("file_name", fileTransferEntry.getFileName());
		            	values.put("file_type", fileTransferEntry.getFileType());
		            	values.put("file_previewImage", fileTransferEntry.getPreviewImage());
		            	values.put("file_size", fileTransferEntry.getFileSize());
		            	values.put("file_trans_id", fileTransferEntry.getTransferId());
	             }
	        }
	        Uri uri = contentUri;
	        // The key is taken from the Uri returned by the insert.
	        Uri insertedUri = cr.insert(uri, values);

	        try {
	            // A null Uri from the insert leaves keyId at 0.
	            if (insertedUri != null) {
	                // parseId reads the trailing numeric segment of the Uri, e.g. a Uri ending in
	                // /42 gives 42.
	                keyId = ContentUris.parseId(insertedUri);
	            }
	        } catch (Exception syntaxError) {
	        // If the id cannot be read, keyId stays 0 even though the row was inserted, so the caller
	        // sees the same value as a failed lookup.
	        logger.error("getAllMessagesCount", syntaxError);
	       }
	        return keyId;
	    }
}
