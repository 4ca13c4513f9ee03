package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.imb.ImbGroupChatTable;
import com.huawei.rcs.imb.ImbGroupMessageTable;
import com.huawei.rcs.imb.ImbSmsTable;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciLog;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helper over the SMS provider and its extension tables. The static methods read the static
 * context and resolver fields, which are assigned in the constructor, so calls made before an
 * instance is constructed find them null.
 */
public class MessageStore {
	private static final String TAG = "IM_" + MessageStore.class.getSimpleName();

	static Context context;
	static ContentResolver resolver;
	protected static String addressCache = null;
	protected static String bodyCache = null;
	protected static String cachedGroupId = null;
	protected static String cachedDisplayName = null;
	protected static String date = null;
	private static Logger logger = Logger.getLogger(MessageStore.TAG);

	private MessageStore(Context context) {
		this.context = context;
		resolver = this.context.getContentResolver();
		markFileReadyAsFailed();
	}

	/**
	 * Returns an empty string when no row matches or the query throws. A null stored in the column
	 * comes back as null.
	 */
	public static String getFileGlobalMsgId(long recordId) {
		Cursor cursor = null;
		String globalMsgId = "";
		try {
			cursor = FileTransferTable.queryByRecordId(resolver, recordId);
			if (null != cursor && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex("global_msg_id");
				globalMsgId = cursor.getString(column);
			}
		} catch (Exception e) {
			logger.error("queryFileGlobalMsgId", e);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return globalMsgId;
	}

	/**
	 * Returns 0 both when nothing is unread and when the query throws, so callers cannot tell the
	 * two apart. The id is a long, so only its decimal digits and sign are concatenated into the
	 * selection.
	 */
	protected static int queryUnreadCountByThreadId(long conversationId) {
		Cursor cursor = null;
		int iCount = 0;
		try {
			String[] projections = { "COUNT(1)" };
			String selection = "read=0 and thread_id =" + conversationId;
			cursor = resolver.query(SmsTable.Sms.CONTENT_URI, projections,
					selection, null, null);
			if (null != cursor && cursor.moveToFirst()) {
				iCount = cursor.getInt(0);
			}
		} catch (Exception ex) {
			logger.error("getUnreadMessagesCount exception.");
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return iCount;
	}

	/**
	 * Returns the thread's unread rows from the extension table, oldest first. The result is empty
	 * when nothing matches. If the loop throws, the rows added before the exception are still
	 * returned. This method uses the context's resolver, not the static one.
	 */
	public static List gatherUnreadMessagesByThreadId(long conversationId) {
		Cursor cursor = null;
		List fileTransferList = new ArrayList();
		String selection = "read=0 and thread_id=" + conversationId;
		ContentResolver resolver = MessageStore.context.getContentResolver();
		try {
			cursor = resolver.query(SmsExtTable.contentUri,
					SmsExtTable.projectionAll, selection, null, "date ASC");

			long conversationIdVaule;
			String address;
			long messageId;
			logger.debug("gatherUnreadFromSmsExtByThreadId conversationId = "
					+ conversationId);
			if (null != cursor && cursor.moveToFirst()) {
				int read = 0;
				int status = 0;
				do {
					FileTransferSessionImpl session = new FileTransferSessionImpl(
							MessageStore.context);
					messageId = cursor.getLong(cursor.getColumnIndex("msg_id"));
					conversationIdVaule = cursor.getLong(cursor
							.getColumnIndex("thread_id"));
					address = cursor.getString(cursor
							.getColumnIndex("address"));
					String globalId = cursor.getString(cursor
							.getColumnIndex("global_id"));
					String strDate = cursor.getString(cursor
							.getColumnIndex("date"));
					String serviceType = cursor.getString(cursor
							.getColumnIndex("type"));
					read = cursor.getInt(cursor
							.getColumnIndex("read"));
					status = cursor.getInt(cursor
							.getColumnIndex("status"));
					// If the need_display column is missing, this throws and the catch below ends
					// the loop, so only earlier rows are kept.
					int iNeedDisplay = cursor
							.getInt(cursor.getColumnIndexOrThrow("need_display"));
					logger.debug("gatherUnreadFromSmsExtByThreadId id = "
							+ messageId + " threadid = " + conversationIdVaule
							+ " address = " + address + " read = " + read
							+ " status = " + status + " iNeedDis = "
							+ iNeedDisplay);

					// A row counts as read, and further down as needing display, only when the
					// stored value is exactly 1.
					session.setRead((1 == read));
					session.setStatus(status);
					session.setConversationId(conversationIdVaule);
					session.setAddress(address);
					session.setMessageId(messageId);
					session.setGlobalId(globalId);
					session.setDate(strDate);
					session.setServiceType(serviceType);
					session.setNeedDisplay((1 == iNeedDisplay));
					fileTransferList.add(session);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			logger.error("gatherUnreadFromSmsExtByThreadId", ex);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return fileTransferList;
	}

	/**
	 * Collects the thread's rows with status 1, oldest first. It fails the same way as the unread
	 * query: the list is empty when nothing matches, and rows gathered before an exception are
	 * kept.
	 */
	public static List getSendNoticeFailedMessagesByThreadId(long conversationId) {
		Cursor cursor = null;
		List fileTransferList = new ArrayList();
		String selection = "status=1 and thread_id=" + conversationId;
		try {
			int read = 0;
			int status = 0;
			cursor = resolver.query(SmsExtTable.contentUri,
					SmsExtTable.projectionAll, selection, null, "date ASC");
			logger.debug("getSendNoticeFailedFromSmsExtByThreadId conversationId = "
					+ conversationId);
			if (null != cursor && cursor.moveToFirst()) {
				do {
					FileTransferSessionImpl session = new FileTransferSessionImpl(
							MessageStore.context);
					long messageId = cursor.getLong(cursor
							.getColumnIndex("msg_id"));
					long conversationIdVaule = cursor.getLong(cursor
							.getColumnIndex("thread_id"));
					String address = cursor.getString(cursor
							.getColumnIndex("address"));
					String globalId = cursor.getString(cursor
							.getColumnIndex("global_id"));
					String date = cursor.getString(cursor
							.getColumnIndex("date"));
					read = cursor.getInt(cursor
							.getColumnIndex("read"));
					String body = cursor.getString(cursor
							.getColumnIndex("body"));
					status = cursor.getInt(cursor
							.getColumnIndex("status"));
					String contributionId = cursor.getString(cursor
							.getColumnIndex("contribution_id"));
					int iNeedDisplay = cursor
							.getInt(cursor.getColumnIndexOrThrow("need_display"));
					logger.debug("gatherUnreadFromSmsExtByThreadId id = "
							+ messageId + " threadid = " + conversationIdVaule
							+ " address = " + address + " read = " + read
							+ " status = " + status + " contId = "
							+ contributionId + " iNeedDis = " + iNeedDisplay);

					session.setRead((1 == read));
					session.setStatus(status);
					session.setConversationId(conversationIdVaule);
					session.setAddress(address);
					session.setMessageId(messageId);
					session.setGlobalId(globalId);
					session.setDate(date);
					session.setBody(body);
					session.setContributionId(contributionId);
					session.setNeedDisplay((1 == iNeedDisplay));
					fileTransferList.add(session);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			logger.error("getSendNoticeFailedFromSmsExtByThreadId", ex);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return fileTransferList;
	}

	/**
	 * Returns 0 when the message row does not exist or the query throws, so 0 means no thread was
	 * found.
	 */
	public static long getConversationIdByMessageId(long messageId) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		long conversationId = 0;
		try {
			// The id becomes a path segment; for example, message 42 queries the SMS URI with
			// "/42" appended.
			Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, ""
					+ messageId);
			cursor = resolver.query(uri, null, null, null, null);
			if (null != cursor && cursor.moveToFirst()) {
				int conversationIdIndex = cursor
						.getColumnIndex("thread_id");
				conversationId = cursor.getLong(conversationIdIndex);
			}
		} catch (Exception ex) {
			logger.error("getConversationIdByMessageId", ex);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return conversationId;
	}

	public static int getMessageCountByConversationId(long conversationId) {
		return conversationId > 0 ? FavoriteMessageTable
				.deleteFavorite(resolver, conversationId) : 0;
	}

	/**
	 * Returns null when the conversation has no draft. A draft found here is built as an outgoing
	 * message with status 2.
	 */
	protected static TextMessage getDraftByConversationId(long conversationId) {
		Cursor cursor = null;
		TextMessage message = null;
		try {
			String[] projections = { "*" };
			Uri uri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI,
					String.valueOf(conversationId));
			// type 3 marks a draft
			String selection = "type='3'";
			cursor = resolver.query(uri, projections, selection, null, null);
			if (null != cursor && cursor.moveToFirst()) {
				long messageId = cursor.getLong(cursor
						.getColumnIndex("_id"));
				String body = cursor.getString(cursor
						.getColumnIndex("body"));
				String address = cursor.getString(cursor
						.getColumnIndex("address"));
				message = new TextMessage(messageId, true, new PeerInfo(address),
						"", "", body, 1);
				message.setStatus(2);
				message.setConversationId(conversationId);
				logger.debug(" getDraftByConversationId body = " + body);
			}
		} catch (Exception ex) {
			logger.error("getDraftByConversationId", ex);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return message;
	}

	public static boolean deleteDraftMessage(long threadId) {
		return SmsTable.Sms.Draft.deleteMessageById(resolver, threadId) > 0;
	}

	/**
	 * Only types 3 and 4 override the category. For example, (3, 7) gives 2, (4, 7) gives 32 and
	 * (5, 7) gives 7 unchanged.
	 */
	protected static int mapMessageFlags(int type, int category) {
		switch (type) {
		case 3:
			category = 2;
			break;
		case 4:
			category = 32;
			break;
		default:
			break;
		}
		return category;
	}

	/**
	 * Types 1, 2 and 10, and type 0 when sending, keep the initial 32. Examples: (0, false) gives
	 * 2, (3, true) gives 16, (3, false) gives 4, and an unlisted type such as 11 gives 2.
	 */
	private static int getSmsTypeFlags(int messageType, boolean isSendMsg) {
		int flags = 32;
		switch (messageType) {
		case 0:
			if (!isSendMsg) {
				flags = 2;
			}
			break;
		case 1:
		case 2:
		case 10:
			break;
		case 3:
			flags = isSendMsg ? 16 : 4;
			break;
		case 4:
		case 5:
		case 6:
		case 7:
			flags = 64;
			break;
		case 8:
			flags = 8;
			break;
		case 9:
			flags = 0;
			break;
		default:
			flags = 2;
			break;
		}
		return flags;
	}

	/**
	 * Type 1 keeps the initial 16. For unlisted types, imFormat 3 gives 2 whatever the conference
	 * flag is. Otherwise a non-conference message gives 4 and a conference message stays 16.
	 */
	protected static int getChatTypeFlags(int messageType,
			boolean bConferenceMessage, int imFormat) {
		int flags = 16;
		switch (messageType) {
		case 0:
		case 5:
			flags = 32;
			break;
		case 1:
			break;
		case 2:
			flags = 8;
			break;
		case 3:
			flags = 0;
			break;
		case 4:
			flags = 64;
			break;
		case 6:
			flags = 4;
			break;
		default:
			if (imFormat == 3) {
				flags = 2;
			} else if (!bConferenceMessage) {
				flags = 4;
			}
			break;
		}
		return flags;
	}

	/**
	 * Deletes the message row first and then the file record. When both ids are positive, the
	 * returned count is the file-record count, because it overwrites the message count. A chatType
	 * other than 1 or 2 deletes no message row.
	 */
	protected static int deleteMessageForResume2(long recordId,
			long messageId, int chatType) {
		int count = 0;
		if (messageId > 0) {
			if (1 == chatType) {
				try {
					count = resolver.delete(
							Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, ""
									+ messageId), null, null);
				} catch (Exception e) {
					LogApi.d(MessageStore.TAG,
							"deleteMessageForResume delete sms exception messageId = "
									+ messageId);
				}
				// Runs even when the SMS delete above threw, so the extension data is removed
				// either way.
				deleteMessageExtension(messageId);
			} else if (2 == chatType) {
				count = GroupMessageDb.deleteGroupMessageById(resolver, messageId);
			}
			LogApi.d(MessageStore.TAG,
					"deleteMessageForResume() delete message, msgId:" + messageId
							+ ", chatType:" + chatType + ", count:" + count);
		}
		if (recordId > 0) {
			count = FileTransferTable.deleteFileByRecordId(resolver, recordId);
			LogApi.d(MessageStore.TAG,
					"deleteMessageForResume() delete file info, recordId:"
							+ recordId + ", chatType:" + chatType + ", count:"
							+ count);
		}
		return count;
	}

	/**
	 * Returns the number of rows the provider reports as updated. A value of 0 means no row has
	 * that id.
	 */
	private static int updateCloudTextMessageEntryToUri(ContentResolver resolver,
			Uri uri, String address, String body, String subject,
			String serviceType, Long timestamp, boolean read, long messageId,
			long threadId, String icsi) {
		int result = 0;
		ContentValues values = null;
		String selection = null;
		selection = "_id='" + messageId + "'";

		values = buildSmsContentValues(address, body, subject, serviceType,
				timestamp, read, threadId, icsi);

		logger.debug("updateCloudTextMessageEntryToUri serviceType = "
				+ serviceType);
		result = resolver.update(uri, values, selection, null);
		return result;
	}

	protected static int getFileTransferStatus(String strTransferId,
			boolean bIncoming) {
		return FileTransferTable.getFileTransferStatusByGlobalTransId(
				resolver, strTransferId, bIncoming);
	}

	public static long getMessageStatus(long conversationId, int messageType,
			long messageId) {
		return conversationId <= 0 ? 0 : FavoriteMessageTable
				.addFavoriteMessage(resolver, context, conversationId,
						messageType, messageId);
	}

	/**
	 * Returns -1 for a null session or a failed insert. Otherwise the result is the last path
	 * segment of the returned URI, parsed as a long. A non-numeric segment throws
	 * NumberFormatException out of this method.
	 */
	public static long addTempSingleIM(FileTransferSessionImpl session) {
		long threadId = -1;
		if (null == session) {
			return threadId;
		}

		Uri uri = ImbSmsTable.addSingleSms(resolver, session);
		if (null == uri) {
			logger.error("addTempSingleIM failed");
		} else {
			String idString = uri.getLastPathSegment();
			threadId = Long.parseLong(idString);
		}
		return threadId;
	}

	/**
	 * Reuses the thread id of a group already stored under the same global group id, so repeated
	 * calls do not insert duplicates. If the lookup throws, the method falls through to a fresh
	 * insert.
	 */
	public static long addTempGroupChat(ChatGroupEntryImpl chatGroupEntry) {
		long threadId = -1;
		if (null == chatGroupEntry) {
			return threadId;
		}
		Cursor cursor = null;
		try {
			cursor = ImbGroupChatTable.queryGroupChatByGlobalGroupId(resolver,
					chatGroupEntry.getGlobalGroupId());
			if (null != cursor && cursor.moveToFirst()) {
				threadId = cursor.getInt(cursor
						.getColumnIndex("thread_id"));
				SciLog.d(TAG, "addTempGroupChat exist threadId:" + threadId);
				// Returning here still runs the finally block, so the cursor is closed.
				return threadId;
			}
		} catch (Exception ex) {
			logger.error("getFileTransferIddMessageId", ex);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		Uri uri = ImbGroupChatTable.addExtChatGroupEntry(resolver, chatGroupEntry);
		if (null != uri) {
			String idString = uri.getLastPathSegment();
			threadId = Long.parseLong(idString);
			SciLog.d(TAG, "addTempGroupChat new threadId:" + threadId);
		}
		return threadId;
	}

	/**
	 * Returns -1 for a null message or a failed insert.
	 */
	public static long addTmpGroupChatMessage(GroupMessage gmessage) {
		long msgId = -1;

		if (null == gmessage) {
			return msgId;
		}

		Uri uri = ImbGroupMessageTable.addGroupMessageEntry(resolver, gmessage);
		if (null == uri) {
			logger.error("addTmpGroupChatMessage failed");
		} else {
			String idString = uri.getLastPathSegment();
			msgId = Long.parseLong(idString);
		}
		return msgId;
	}

	private static ContentValues buildSmsContentValues(String address,
			String body, String subject, String serviceType, Long timestamp,
			boolean read, long threadId, String icsi) {
		ContentValues values = null;

		address = normalizeAddress(address);
		values = new ContentValues(1);
		values.put("address", address);
		// A null timestamp leaves the date column out of the values instead of storing null.
		if (timestamp != null) {
			values.put("date", timestamp);
		}
		values.put("read", read ? 1 : 0);
		// with an icsi value the body moves to the subject column
		if (icsi == null) {
			values.put("subject", subject);
			values.put("body", body);
		} else {
			// In this branch the subject argument is discarded and body takes the icsi value.
			values.put("subject", body);
			values.put("body", icsi);
		}
		values.put("service_center", serviceType);
		// A thread id of 0 or below leaves thread_id out of the values.
		if (threadId > 0) {
			values.put("thread_id", threadId);
		}

		return values;
	}

	/**
	 * Drafts (type 3) are excluded. The base selection is type!='3'.
	 */
	private static Cursor queryNonDraftMessages(long conversationId,
			long protocolType, int messageType, boolean isupgraged) {
		StringBuilder builder = new StringBuilder();

		builder.append("type").append("!='")
				.append(3).append("'");

		String sortOrder = buildQueryOrder(builder, protocolType, messageType,
				isupgraged);
		// Read after buildQueryOrder, which receives the builder and may append to the selection.
		String selection = builder.toString();

		return queryConversationMessages(null, conversationId, selection,
				sortOrder);
	}

	private static Cursor queryConversationMessages(Context context,
			long conversationId, String selection, String sortOrder) {
		String[] projections = { "*" };
		Cursor cursor = resolver
				.query(Uri.withAppendedPath(
						SmsTable.Sms.Conversations.CONTENT_URI, String
								.valueOf(conversationId)), projections,
						selection, null, sortOrder);
		return cursor;
	}

	/**
	 * Builds the same columns as buildSmsContentValues but has no subject column and no icsi
	 * handling.
	 */
	private static Uri insertMessageEntryToUri(ContentResolver resolver,
			Uri uri, String address, String serviceType, Long timestamp,
			boolean read, long threadId, String body, long protocolType) {
		ContentValues values = new ContentValues(7);
		address = normalizeAddress(address);
		values.put("address", address);
		if (timestamp != null) {
			values.put("date", timestamp);
		}
		values.put("read", read ? 1 : 0);
		values.put("body", body);
		values.put("service_center", serviceType);
		if (threadId > 0) {
			values.put("thread_id", threadId);
		}
		logger.debug("addMessageEntryToUri threadId = " + threadId + ", address = "
				+ address + ", serviceType = " + serviceType);
		return resolver.insert(uri, values);
	}

	private static Uri insertCloudMessageEntryToUri(ContentResolver resolver,
			Uri uri, String address, String body, String subject,
			String serviceType, Long timestamp, boolean bShiftRead,
			long threadId, String icsi) {
		ContentValues values = null;

		values = buildSmsContentValues(address, body, subject, serviceType,
				timestamp, bShiftRead, threadId, icsi);
		logger.debug("addMessageEntryToUri threadId = " + threadId
				+ ", serviceType = " + serviceType);
		return resolver.insert(uri, values);
	}

	/**
	 * Builds a session in memory only, with no context and no provider access. An empty or null
	 * pathMeta keeps the body and sets the service type to "rcs.im". Otherwise the body is
	 * prefixed and the service type is "rcs.file"; for example, "a.jpg" becomes "[File]
	 * file:/a.jpg".
	 */
	public static FileTransferSessionImpl createMessageEntry(long messageId,
			long threadId, String address, long messageType, int status,
			int messageClass, String body, String globalId,
			String contributionId, boolean read, String pathMeta,
			String timestamp, String mimeType, boolean needDisplay,
			int displayFlag) {
		FileTransferSessionImpl session = new FileTransferSessionImpl(null);
		session.setMessageId(messageId);
		session.setThreadId(threadId);
		session.setAddress(address);
		session.setMessageType(messageType);
		session.setRead(read);
		session.setStatus(status);
		session.setMessageClass(messageClass);
		session.setMimeType(mimeType);
		session.setGlobalId(globalId);
		session.setContributionId(contributionId);
		if (TextUtils.isEmpty(pathMeta)) {
			session.setContent(body);
			session.setServiceType("rcs.im");
		} else {
			body = "[File] file:/" + body;
			session.setContent(body);
			session.setServiceType("rcs.file");
		}
		session.setTimestamp(timestamp);
		session.setMimeType(mimeType);
		session.setNeedDisplay(needDisplay);
		session.setDisplayFlag(displayFlag);
		return session;
	}

	/**
	 * Never returns null. When no row matches or the query throws, the session comes back with its
	 * fields unset.
	 */
	public static FileTransferSessionImpl getMessageEntryByMessageId(
			Context context, long messageId) {
		Cursor cursor = null;
		ContentResolver resolver = context.getContentResolver();
		FileTransferSessionImpl session = new FileTransferSessionImpl(context);
		try {
			logger.debug("getMessageEntryByMessageId message ID: " + messageId);
			String selection = "_id='" + messageId + "'";
			String[] projections = { "*" };
			cursor = resolver.query(SmsTable.Sms.CONTENT_URI, projections,
					selection, null, null);
			if (null != cursor && cursor.moveToFirst()) {
				loadSmsFields(context, session, cursor);
			}
		} catch (Exception ex) {
			logger.error("getMessageEntryByMessageId", ex);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return session;
	}

	public static MessageStore getInstance() {
		return instance;
	}

	private static MessageStore instance = null;

	static boolean initialized = false;

	/**
	 * Maps a type code to a message class. Types 0, 1, 2, 17 to 20 and 26 become text messages.
	 * Type 25 is built by MessageConversation. Unlisted types fall back to the base Message and
	 * are logged.
	 */
	protected static Message createMessage(int chatType, long messageId,
			boolean isSendMsg, PeerInfo peerInfo, int messageType,
			String body, long conversationId) {
		Message message;
		switch (messageType) {
		case 0:
		case 1:
		case 2:
		case 17:
		case 18:
		case 19:
		case 20:
		case 26:
			message = new TextMessage(messageId, isSendMsg, peerInfo, body,
					"", messageType, chatType);
			break;
		case 3:
			message = new LocationMessage(messageId, isSendMsg, peerInfo,
					body, "", messageType, chatType);
			break;
		case 5:
			message = new ImageMessage(messageId, isSendMsg, peerInfo,
					body, "", "", chatType);
			break;
		case 6:
			message = new VoiceMessage(messageId, isSendMsg, peerInfo,
					body, "", chatType);
			break;
		case 7:
			message = new VideoMessage(messageId, isSendMsg, peerInfo,
					body, "", "", chatType);
			break;
		case 8:
			message = new VcardMessage(messageId, isSendMsg, peerInfo,
					body, "", chatType);
			break;
		case 4:
			message = new FileMessage(messageId, isSendMsg, peerInfo,
					body, null, messageType, chatType);
			break;
		case 25:
			message = MessageConversation.getFileMsgExt(messageId,
					isSendMsg, peerInfo, body, null, messageType, chatType);
			break;
		default:
			message = new Message(messageId, isSendMsg, peerInfo, body,
					"", messageType, chatType);
			LogApi.d(MessageStore.TAG,
					"fillMessageList() msgType:" + messageType);
			break;
		}
		message.setConversationId(conversationId);
		return message;
	}

}
