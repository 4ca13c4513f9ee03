package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.imb.ImbChatMemberTable;
import com.huawei.rcs.imb.ImbFileTransferTable;
import com.huawei.rcs.imb.ImbGroupChatTable;
import com.huawei.rcs.imb.ImbGroupMessageTable;
import com.huawei.rcs.imb.ImbSingleChatTable;
import com.huawei.rcs.imb.ImbSmsExtTable;
import com.huawei.rcs.imb.ImbSmsTable;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLoginUserInfo;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Static helper over the SMS provider and its extension tables. The static methods read the static
 * context and resolver fields, which are assigned in the constructor, so calls made before an
 * instance is constructed find them null.
 * The instance methods, reached through init and getInstance, store and update RCS chat data
 * through the same providers: single, group and mass messages, file transfers, chat groups,
 * members and conversations. Every insert helper returns the new row id, or -1 on failure.
 */
public class MessageStore {
	/**
	 * Log tag "IM_MessageStore", shared by the LogApi and SciLog calls and by the Logger below.
	 */
	private static final String TAG = "IM_" + MessageStore.class.getSimpleName();

	/**
	 * Static, but assigned through this in the constructor. Because init constructs only once, it
	 * keeps the first Context ever passed, and later init calls with another context change
	 * nothing.
	 */
	static Context context;
	/**
	 * Resolver of that first context; isImbAvailable tests it for null as the sign that init has
	 * not run yet.
	 */
	static ContentResolver resolver;
	/**
	 * getMediaTypeText hands back these five fields as display texts for the [File], [Image],
	 * [Voice message], [vCard] and [Video] placeholders, in that order. They start null and
	 * nothing in this class assigns them; while a field is null, updateMessageBody stores the body
	 * unchanged and the cloud insert path keeps the type text as the body.
	 */
	protected static String addressCache = null;
	protected static String bodyCache = null;
	protected static String cachedGroupId = null;
	protected static String cachedDisplayName = null;
	protected static String fileKey = null;
	private static Logger logger = Logger.getLogger(MessageStore.TAG);

	/**
	 * Private, so init is the only way in; init's null check under the class lock makes this run
	 * at most once.
	 */
	private MessageStore(Context context) {
		this.context = context;
		// Must stay before markFileReadyAsFailed, which hands this resolver to the file-table
		// update.
		resolver = this.context.getContentResolver();
		// Runs the FileTransferTable.updateFileReadyStatusAsFailed update as part of construction,
		// before getInstance can hand the instance out to anyone.
		markFileReadyAsFailed();
	}

	/**
	 * Global message id of the file-transfer row with this record id, read from the first row
	 * only. Returns "" when the row is missing, and also when the query or column read throws,
	 * because the exception is only logged.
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
	 * Counts unread SMS rows of one thread with a COUNT(1) projection, so the cursor holds one row
	 * whose first column is the count. Returns 0 when the cursor is null or empty or when the
	 * query throws.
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
	 * Turns every unread extension row of the thread into a FileTransferSessionImpl, oldest date
	 * first. The local resolver comes from the static context, not the static field, so this also
	 * needs init. If an exception occurs midway, the sessions built so far are still returned.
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
					// need_display alone uses getColumnIndexOrThrow, so a provider without that
					// column fails the read with IllegalArgumentException. The catch below stops
					// the loop at that row.
					int iNeedDisplay = cursor
							.getInt(cursor.getColumnIndexOrThrow("need_display"));
					logger.debug("gatherUnreadFromSmsExtByThreadId id = "
							+ messageId + " threadid = " + conversationIdVaule
							+ " address = " + address + " read = " + read
							+ " status = " + status + " iNeedDis = "
							+ iNeedDisplay);

					// Stored integers become booleans by comparing with 1, so any other value, 2
					// included, reads as false.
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
	 * Like gatherUnreadMessagesByThreadId, but it selects the thread's extension rows with status
	 * 1 whatever their read flag, and it also copies body and contribution id into each session.
	 * Rows are ordered by date ascending; the list is empty when there are none or when the query
	 * fails before the first row.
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
	 * Reads thread_id from the SMS row addressed by appending the id to the content URI. Returns 0
	 * when the row is missing or the query throws. Uses the static context's resolver rather than
	 * the field.
	 */
	public static long getConversationIdByMessageId(long messageId) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		long conversationId = 0;
		try {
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
	 * The first row of type 3 in the conversation becomes a TextMessage with status 2 and the
	 * given conversation id. Only _id, body and address are taken from the row. Returns null when
	 * there is no such row or the query fails.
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

	/**
	 * True when the draft helper reports at least one deleted row.
	 */
	public static boolean deleteDraftMessage(long threadId) {
		return SmsTable.Sms.Draft.deleteMessageById(resolver, threadId) > 0;
	}

	/**
	 * Overrides category for two types and passes it through otherwise: type 3 gives 2 and type 4
	 * gives 32. readMessagesFromCursor calls it with the row's type and status, so a row of type 4
	 * with status -1 yields 32, while a row of type 1 keeps its stored status.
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
	 * Maps a transfer status to message flags, with the direction splitting cases 0 and 3. (0,
	 * send) gives 32 and (0, receive) gives 2; (3, send) gives 16 and (3, receive) gives 4; 1, 2
	 * and 10 keep 32; 4 to 7 give 64; 8 gives 8; 9 gives 0; anything else gives 2. buildMessage
	 * passes the transfer_status column and its inBound flag.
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
	 * Maps a group row's status to flags: 0 and 5 give 32, 1 keeps 16, 2 gives 8, 3 gives 0, 4
	 * gives 64 and 6 gives 4. Any other status falls back on the last two arguments: imFormat 3
	 * gives 2, otherwise a false bConferenceMessage gives 4, otherwise 16. fillMessageList passes
	 * status, the incoming flag and the raw stored type, so status 9, incoming, stored type 3
	 * gives 2.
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
	 * Removes a message and/or its file-transfer row. A positive messageId deletes the SMS row
	 * plus its extension row for chatType 1, or the group row for chatType 2. A positive recordId
	 * then deletes the file row. The count returned comes from the last delete that ran, so with
	 * both ids set it is the file-table count, and with neither it is 0.
	 */
	protected static int deleteFileTransfer(long recordId,
			long messageId, int chatType) {
		int count = 0;
		if (messageId > 0) {
			if (1 == chatType) {
				// A throwing SMS delete leaves count at 0 and is only logged; the extension row is
				// removed regardless.
				try {
					count = resolver.delete(
							Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, ""
									+ messageId), null, null);
				} catch (Exception e) {
					LogApi.d(MessageStore.TAG,
							"deleteMessageForResume delete sms exception messageId = "
									+ messageId);
				}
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
	 * Rewrites the columns that buildSmsContentValues produces on the row whose _id equals
	 * messageId under uri, and returns the provider's changed-row count. A null timestamp leaves
	 * date alone and a non-positive threadId leaves thread_id alone.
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
	 * Adds the session to the backup SMS table and returns the id in the new URI's last path
	 * segment. Returns -1 for a null session or when the provider returns no URI.
	 */
	public static long insertBackupMessage(FileTransferSessionImpl session) {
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
	 * Find-or-create for a backup group thread keyed by the entry's global group id. An existing
	 * row's thread_id is returned without inserting; otherwise a new row is added and the id from
	 * its URI is returned. Returns -1 for a null entry or a failed insert.
	 */
	public static long insertBackupGroupThread(ChatGroupEntry chatGroupEntry) {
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
				// Returning from inside try still runs finally, so the cursor is closed on this
				// early exit as well.
				return threadId;
			}
		} catch (Exception ex) {
			// A failing lookup is only logged, and the method goes on to the insert below.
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
	 * Adds a group message to the backup table; the id comes from the URI, or -1 on null input or
	 * a failed insert.
	 */
	public static long insertBackupGroupMessage(GroupMessage gmessage) {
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

	/**
	 * Column set shared by the cloud insert and update paths. The address passes through
	 * normalizeAddress. Date is written only for a non-null timestamp, read becomes 1 or 0, and
	 * thread_id is written only for a positive id. The initial capacity is only a sizing hint, so
	 * the extra puts are fine.
	 */
	private static ContentValues buildSmsContentValues(String address,
			String body, String subject, String serviceType, Long timestamp,
			boolean read, long threadId, String icsi) {
		ContentValues values = null;

		address = normalizeAddress(address);
		values = new ContentValues(1);
		values.put("address", address);
		if (timestamp != null) {
			values.put("date", timestamp);
		}
		values.put("read", read ? 1 : 0);
		// with an icsi value the body moves to the subject column
		if (icsi == null) {
			values.put("subject", subject);
			values.put("body", body);
		} else {
			values.put("subject", body);
			values.put("body", icsi);
		}
		values.put("service_center", serviceType);
		if (threadId > 0) {
			values.put("thread_id", threadId);
		}

		return values;
	}

	/**
	 * Non-draft rows of one SMS conversation. The last three arguments go to buildQueryOrder as
	 * start id, page size and direction, which is how getMessageList uses them. Example: 500, 20,
	 * false gives the selection type!='3' AND _id<500 and the order _id DESC LIMIT 20.
	 */
	private static Cursor queryNonDraftMessages(long conversationId,
			long protocolType, int messageType, boolean isupgraged) {
		StringBuilder builder = new StringBuilder();

		builder.append("type").append("!='")
				.append(3).append("'");

		String sortOrder = buildQueryOrder(builder, protocolType, messageType,
				isupgraged);
		String selection = builder.toString();

		return queryConversationMessages(null, conversationId, selection,
				sortOrder);
	}

	private static Cursor queryConversationMessages(Context context,
			long conversationId, String selection, String sortOrder) {
		// Queries the conversation URI with the id appended and projection *; a null cursor or a
		// provider exception reaches the caller unchanged.
		String[] projections = { "*" };
		Cursor cursor = resolver
				.query(Uri.withAppendedPath(
						SmsTable.Sms.Conversations.CONTENT_URI, String
								.valueOf(conversationId)), projections,
						selection, null, sortOrder);
		return cursor;
	}

	/**
	 * Plain insert with address, optional date, read, body, service_center and optional thread_id;
	 * returns the new row's URI or null. Unlike buildSmsContentValues it never writes subject.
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

	/**
	 * Insert counterpart of updateCloudTextMessageEntryToUri: the same columns from
	 * buildSmsContentValues, with bShiftRead as the read flag.
	 */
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
	 * Assembles a backup session without touching any table. An empty pathMeta marks plain text:
	 * the content is the body and the service is "rcs.im". Otherwise the body is prefixed, so
	 * "a.jpg" becomes "[File] file:/a.jpg", and the service is "rcs.file". The session is created
	 * with a null context.
	 */
	public static FileTransferSessionImpl createBackupMessage(long messageId,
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
	 * Never returns null. When the id has no SMS row or the query throws, the new session comes
	 * back with none of its fields loaded. The resolver comes from the context argument, not the
	 * static field.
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

	/**
	 * Returns null until init has run once.
	 */
	public static MessageStore getInstance() {
		return instance;
	}

	/**
	 * The single instance; it is written only by init, under the class lock.
	 */
	private static MessageStore instance = null;

	/**
	 * Busy flag of copySmsToRcs, despite its name. It is set when a copy starts and cleared in
	 * that method's finally block, so a call made while a copy runs returns -2.
	 */
	static boolean initialized = false;

	/**
	 * Picks the Message subclass from messageType: 0, 1, 2, 17 to 20 and 26 give TextMessage, 3
	 * gives LocationMessage, 4 FileMessage, 5 image, 6 voice, 7 video, 8 vCard, 25 the file
	 * message from MessageConversation.getFileMsgExt, and any other value a plain Message with a
	 * log line. getChatTypeByName and decodeType produce these same numbers, so "rcs.ptt" (6) and
	 * stored type 104 (6) both end as a VoiceMessage.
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
		// Set after every branch, so each result carries the conversation id.
		message.setConversationId(conversationId);
		return message;
	}


  /**
   * Turns the current file-transfer row into a FileMessage subclass without moving the cursor. The
   * switch variable is declared FileMessage, so every result is one, which the FileMessage casts
   * in callers depend on. Columns are read with getColumnIndexOrThrow, so a row set missing any of
   * them throws IllegalArgumentException to the caller.
   */
  private static Message buildMessage(Cursor cursor)
  {
    // file_type holds a service-center name. For example, "rcs.image" gives 5 and an ImageMessage,
    // while "rcs.file" (4), unknown names and null all land in the default branch.
    int type = getChatTypeByName( cursor
        .getString( cursor.getColumnIndexOrThrow( "file_type" ) ) );
    long msgId = cursor.getLong( cursor.getColumnIndexOrThrow( "msg_id" ) );
    long addrType = cursor.getLong( cursor.getColumnIndexOrThrow( "type" ) );
    int status = cursor.getInt( cursor.getColumnIndexOrThrow( "transfer_status" ) );
    int totalSize = cursor.getInt( cursor.getColumnIndexOrThrow( "file_size" ) );
    int curSize = cursor.getInt( cursor.getColumnIndexOrThrow( "transfer_progress" ) );
    long validity = cursor.getLong( cursor.getColumnIndexOrThrow( "file_validity" ) );
    String date = cursor.getString( cursor.getColumnIndexOrThrow( "global_date" ) );
    String globalMsgId = cursor.getString( cursor.getColumnIndexOrThrow( "global_msg_id" ) );
    int chatType = cursor.getInt( cursor.getColumnIndexOrThrow( "chat_type" ) );
    String fileName = cursor.getString( cursor.getColumnIndexOrThrow( "file_name" ) );
    String filePath = cursor.getString( cursor.getColumnIndexOrThrow( "compress_path" ) );
    int fileDuration = cursor.getInt( cursor.getColumnIndexOrThrow( "file_duration" ) );

    // A type column of 1 means not inbound, and every other value, 0 included, counts as inbound.
    // inBound then goes to getSmsTypeFlags as its isSendMsg argument. Example: transfer_status 3
    // gives 16 for a row of type 2 and 4 for a row of type 1.
    boolean inBound = (1 == addrType) ? false : true;
    long conversationId = cursor.getLong( cursor.getColumnIndexOrThrow( "thread_id" ) );

    int convertStatus = getSmsTypeFlags( status, inBound );
    String displayName = cursor.getString( cursor.getColumnIndexOrThrow( "peer_name" ) );
    String address = cursor.getString( cursor.getColumnIndexOrThrow( "peer_uri" ) );
    PeerInfo peerInfo = new PeerInfo( address );
    peerInfo.setName( displayName );
    String fileId = cursor.getString( cursor.getColumnIndexOrThrow( "file_id" ) );
    int serviceType = cursor.getInt( cursor.getColumnIndexOrThrow( "service_kind" ) );

    // When ImChatManager.getContactUri finds nothing, the peer keeps the raw peer_uri as its URI.
    String validUri = ImChatManager.getContactUri( address );
    if ( validUri == null )
      peerInfo.setUri( address );
    else
      peerInfo.setUri( validUri );

    String contributionId = cursor.getString( cursor.getColumnIndexOrThrow( "contribution_id" ) );
    String reContributionId = cursor.getString( cursor.getColumnIndexOrThrow( "reply_to_contribution_id" ) );
    String repliedMsgBody = cursor.getString( cursor.getColumnIndexOrThrow( "reply_to" ) );

    FileMessage fileMessage;
    switch ( type )
    {
      case 5:
        fileMessage = new ImageMessage( msgId, inBound, peerInfo, globalMsgId, date, fileName, chatType );
        break;
      case 6:
        fileMessage = new VoiceMessage( msgId, inBound, peerInfo, globalMsgId, date, chatType );
        break;
      case 7:
        fileMessage = new VideoMessage( msgId, inBound, peerInfo, globalMsgId, date, fileName, chatType );
        break;
      case 8:
        fileMessage = new VcardMessage( msgId, inBound, peerInfo, globalMsgId, date, chatType );
        ((VcardMessage)fileMessage).setvCardJsonData( cursor.getString( cursor.getColumnIndex( "file_path" ) ) );
        break;
      default:
        logger.debug( "fillFileMessageListByCursor in case : " + type );
        // The constructor with the file id is used only when
        // Messaging.getInstance().getIsSuptPrvImExt() is true, so a Messaging instance must
        // already exist.
        if ( Messaging.getInstance().getIsSuptPrvImExt() )
        {
          fileMessage = new FileMessage( msgId, inBound, peerInfo, globalMsgId, date, 4, chatType, fileId );
        }
        else
        {
          fileMessage = new FileMessage( msgId, inBound, peerInfo, globalMsgId, date, 4, chatType );
        }
        break;
    }
    fileMessage.setConversationId( conversationId );
    fileMessage.setFileName( fileName );
    fileMessage.setDuration( fileDuration );
    fileMessage.setPreViewfile ( filePath );
    fileMessage.setFileTotalSize( totalSize );
    fileMessage.setFileValidity( validity );
    fileMessage.setFileCurSize( curSize );
    // File status and message status both get the mapped value, not the raw transfer_status.
    fileMessage.setFileStatus( convertStatus );
    fileMessage.setStatus( convertStatus );
    fileMessage.setServiceKind( serviceType );
    fileMessage.setContributionId( contributionId );
    fileMessage.setReplyToContributionId( reContributionId );
    fileMessage.setReplyTo( repliedMsgBody );

    return fileMessage;
  }

  /**
   * Builds an unsaved SingleChat; nothing is written until insertBackupThread.
   */
  public static SingleChat createBackupThread( long id, String address, String displayName, long lastTime, String lastMsg, int count )
  {
    SingleChat c = new SingleChat();
    c.setId( id );
    c.setAddress( address );
    c.setDisplayName( displayName );
    c.setLastTime( lastTime );
    c.setLastMessage( lastMsg );
    c.setCount( count );
    return c;
  }

  /**
   * Builds an unsaved group entry for insertBackupGroupThread. myNickName fills both the nick name
   * and the display name.
   */
  public static ChatGroupEntry createBackupGroupThread( String contact,
      long threadId, long conversationId, String groupId,
      String topic, long maxMessageDate, String lastMessage, 
      String myNickName, int type, int myJoinState, int myEncState,
      int isRead, String mainChatMember, String mainChatName, String creatorUri )
  {
    ChatGroupEntry conInfo = new ChatGroupEntry();

    // The contact is passed through normalizeAddress before it is stored.
    contact = normalizeAddress( contact );
    conInfo.setContact( contact );
    conInfo.setThreadId( threadId );
    conInfo.setConversationId( conversationId );
    conInfo.setGroupId( groupId );
    conInfo.setTopic( topic );
    conInfo.setMaxMessageDate( maxMessageDate );
    conInfo.setLastMessage( lastMessage );
    conInfo.setMyNickName( myNickName );
    conInfo.setMyDisplayName( myNickName );
    conInfo.setType( type );
    conInfo.setMyJoinState( myJoinState );
    conInfo.setMyEncState( myEncState );
    conInfo.setReadState( isRead );
    conInfo.setMainChatMember( mainChatMember );
    conInfo.setMainChatName( mainChatName );
    conInfo.setCreatorUri( creatorUri );
    return conInfo;
  }

  /**
   * Copies thread id, nick name, type, state and member URI into a new GroupMember for
   * insertBackupGroupMember; nothing is stored here.
   */
  public static GroupMember createBackupGroupMember( long threadId, long conversationId,
      String memberUri, String nickName, int type, int state )
  {
    GroupMember groupInfo = new GroupMember();
    groupInfo.setThreadId( threadId );
    groupInfo.setNickName( nickName );
    groupInfo.setType( type );
    groupInfo.setState( state );
    groupInfo.setMemberUri( memberUri );
    return groupInfo;
  }

  /**
   * Field-by-field copy into a FileTransferEntry for insertBackupFileMessage, with no table
   * access.
   */
  public static FileTransferEntry createBackupFileMessage( long threadId, long msgId,
      int type, String contact, String nickName, String msgBody, long lastSession,
      String globalDate, int chatType, long invalidTimeSpan, int sendState,
      String globalMsgId, String conferenceId, String version,
      String thumbNailDownloadURL, String thumbnailDownloadThumbprint,
      int isLeyondMessage, String thumbInfo, long expiredTime, int msgType,
      String readInfo, String readNames, String realSender, String auth,
      boolean isServerMsg, String chatTag, int itemType )
  {
    FileTransferEntry msgInfo = new FileTransferEntry();
    msgInfo.setConferenceId( conferenceId );
    msgInfo.setThreadId( threadId );
    msgInfo.setMsgId( msgId );
    msgInfo.setType( type );
    msgInfo.setContact( contact );
    msgInfo.setNickName( nickName );
    msgInfo.setMsgBody( msgBody );
    msgInfo.setLastSession( lastSession );
    msgInfo.setGlobalDate( globalDate );
    msgInfo.setChatType( chatType );
    msgInfo.setInvalidTimeSpan( invalidTimeSpan );
    msgInfo.setSendState( sendState );
    msgInfo.setGlobalMsgId( globalMsgId );
    msgInfo.setVersion( version );
    msgInfo.setThumbnailDownloadThumbprint( thumbnailDownloadThumbprint );
    msgInfo.setThumbnailDownloadUrl( thumbNailDownloadURL );
    msgInfo.setIsLeyondMessage( isLeyondMessage );
    msgInfo.setThumbInfo( thumbInfo );
    msgInfo.setExpiredTime( expiredTime );
    msgInfo.setMsgType( msgType );
    msgInfo.setReadInfo( readInfo );
    msgInfo.setReadNames( readNames );
    msgInfo.setRealSender( realSender );
    msgInfo.setAuth( auth );
    msgInfo.setServerMsg( isServerMsg );
    msgInfo.setChatTag( chatTag );
    msgInfo.setItemType( itemType );

    return msgInfo;
  }

  /**
   * Builds a backup group message object. A non-zero isLeyond prefixes the nick name, so "a.png"
   * becomes "[File] file:/a.png"; zero keeps it as given.
   */
  public static GroupMessage createBackupGroupMessage( int type, long conversationId,
      int chatType, String globalChatId, long date, boolean flow, int msgStatus, 
      String nickName, String lastMessageBody, int messageId, String globalMsgId,
      String thumbNailDownloadUrl, int isLeyond, String downloadThumbprint, 
      String tbitXml, String sipReferredby, String isServerMsg, int duration )
  {
    GroupMessage fileMessageInfo = new GroupMessage( null );
    fileMessageInfo.setGlobalChatId( globalChatId );
    fileMessageInfo.setType( type );
    fileMessageInfo.setConversationId( conversationId );
    fileMessageInfo.setChatType( chatType );
    fileMessageInfo.setDate( date );
    fileMessageInfo.setFlow( flow );
    fileMessageInfo.setMsgStatus( msgStatus );

    if ( isLeyond == 0 )
    {
      fileMessageInfo.setNickName( nickName );
    }
    else
    {
      fileMessageInfo.setNickName( "[File] file:/" + nickName );
    }

    fileMessageInfo.setLastMessageBody( lastMessageBody );
    fileMessageInfo.setMessageId( messageId );
    fileMessageInfo.setGlobalMsgId( globalMsgId );
    fileMessageInfo.setThumbnailDownloadUrl( thumbNailDownloadUrl );
    fileMessageInfo.setIsLeyond( isLeyond );
    fileMessageInfo.setDownloadThumbprint( downloadThumbprint );
    fileMessageInfo.setTbitXml( tbitXml );
    fileMessageInfo.setSipReferredby( sipReferredby );
    fileMessageInfo.setIsServerMsg( isServerMsg );
    fileMessageInfo.setDuration( duration );
    return fileMessageInfo;
  }

  /**
   * Local timestamp of a message: the date column of the SMS row for chatType 1,
   * GroupMessageDb.getMessageDate for chatType 2, and 0 for any other type, a missing row or a
   * thrown exception.
   */
  public static Long getMessageDateTime( Context ctx, long msgId, int chatType )
  {
    Long chatTime = 0L;
    Cursor cursor = null;
    ContentResolver cr = ctx.getContentResolver();
    try
    {
      if ( 1 == chatType )
      {
        Uri uri = Uri.withAppendedPath( SmsTable.Sms.CONTENT_URI, "" + msgId );
        cursor = cr.query( uri, null, null, null, null );
        if ( cursor != null )
        {
          if ( cursor.moveToFirst() )
          {
            chatTime = cursor.getLong( cursor
                .getColumnIndex( "date" ) );
          }
        }
      }
      else if ( 2 == chatType )
      {
        chatTime = GroupMessageDb.getMessageDate( ctx, msgId );
      }

    }
    catch ( Exception e )
    {
      logger.error( "getDateTimeByMessageId", e );
    }
    finally
    {
      if ( cursor != null )
        cursor.close();
    }
    logger.debug( "getDateTimeByMessageId dateTime = " + chatTime + " chatType = " + chatType );
    return chatTime;
  }

  private static Long getAddressForThread( HashMap addressMapForThreadId,
      Long threadId )
  {
    Long adrId = (Long) addressMapForThreadId.get( threadId );
    if ( adrId == null )
    {
      // Uses the static resolver, which must be set before this runs.
      Cursor adrIdCur = resolver.query( 
          Uri.parse( "content://sms" ),
          new String[]
          {
            "DISTINCT address"
          }, "thread_id=" + threadId, null, null );

      // Example: if old thread 12's first address resolves to 40, the map stores 12 -> 40, and
      // later rows of thread 12 reuse 40 without another query.
      if ( adrIdCur.moveToFirst() )
      {
        String address = adrIdCur.getString( 0 );
        if ( !TextUtils.isEmpty( address ) )
        {
          adrId = MessageStore.getInstance().getOrCreateThreadId( address );

          addressMapForThreadId.put( threadId, adrId );
        }
      }
      adrIdCur.close();
    }
    return adrId;
  }

  // Appends the _id bound to the where clause and returns the matching order/limit clause.
  private static String buildQueryOrder( StringBuilder where,
      long searchIndex, int maxCount, boolean timeAsc )
  {
    if ( searchIndex >= 0 )
    {
      // With a page size the bound follows the direction: ascending reads ids at or above
      // searchIndex, descending reads ids below it. Without a page size the bound is always >=. A
      // negative searchIndex adds no bound at all.
      boolean isMoreMsg = ( maxCount > 0 ) ? timeAsc : true;
      where.append( " AND " ).append( "_id" )
          .append( isMoreMsg ? ">=" : "<" ).append( searchIndex );
    }

    StringBuilder orderBy = new StringBuilder( 20 );
    // The LIMIT is carried inside the sort-order string. Example: searchIndex 500, maxCount 20 and
    // timeAsc false give " AND _id<500" and "_id DESC LIMIT 20"; with maxCount 0 they give " AND
    // _id>=500" and "_id DESC".
    orderBy.append( "_id" ).append( timeAsc ? " ASC" : " DESC" );
    if ( maxCount > 0 )
    {
      orderBy.append( " LIMIT " ).append( maxCount );
    }

    return orderBy.toString();
  }

  public static List getConversations( int type )
  {
    return FavoriteMessageTable.getMessageList( context, type );
  }

  /**
   * Page of messages for one conversation. Type 1 reads the SMS conversation through
   * readMessagesFromCursor; any other type reads the group table through fillMessageList.
   * isMoreMsg sets both the query direction and the walk direction, so the list comes out in
   * ascending _id either way. Example: startId 500, maxCount 3 and false query 499, 498, 497 and
   * walk from the last row, giving 497, 498, 499.
   */
  protected static List getMessageList( long conversationId, int type, long startId, int maxCount,
      boolean isMoreMsg )
  {
    // The capacity is a hint only: maxCount when positive, otherwise 100.
    final List msgList = new ArrayList( ( maxCount > 0 ) ? maxCount : 100 );
    Cursor cursor = null;
    long start = System.currentTimeMillis();
    try
    {
      if ( type == 1 )
      {
        cursor = queryNonDraftMessages( conversationId, startId, maxCount,
            isMoreMsg );
        readMessagesFromCursor( msgList, cursor, isMoreMsg );
      }
      else
      {
        cursor = queryThreadMessages( conversationId, startId, maxCount,
            isMoreMsg );
        fillMessageList( msgList, cursor, isMoreMsg );
        LogApi.d( TAG, "getMessageList() group result size:"
            + msgList.size()
            + ",threadId:" + conversationId
            + ",useTime:" + ( System.currentTimeMillis() - start ) );
      }
    }
    catch ( Exception e )
    {
      // Errors are logged and whatever was collected is returned; the cursor is still closed in
      // finally.
      logger.error( "getMessageList() conversationId:" + conversationId
          + ",chatType:" + type + ",fromTime:" + startId + ",limit:"
          + maxCount, e );
    }
    finally
    {
      if ( cursor != null )
        cursor.close();
    }
    logger.debug( "getMessageList() conversationId:" + conversationId
        + ",chatType:" + type + ",fromTime:" + startId + ",limit:" + maxCount
        + ",size:" + msgList.size() + ",useTime:"
        + ( System.currentTimeMillis() - start ) );
    return msgList;
  }

  /**
   * Keyword and number search inside one group thread, limited to stored types 1 and 4, newest
   * first. When startMsg is given, the search pages backward below its key id. Unlike
   * getMessageList, fillMessageList walks this descending cursor from its first row, so the list
   * stays newest first.
   */
  protected static List searchGroupMessages(
      long conversationId, String keyword, ArrayList ids, Message startMsg,
      int limit )
  {
    long start = System.currentTimeMillis();

    StringBuilder where = new StringBuilder( 100 );
    List whereArgs = new ArrayList();

    where.append( "thread_id" ).append( "= ? AND " );
    // Every value goes in as a bound argument, in the order of its placeholder, and
    // appendSearchClause adds its own after these. Example: thread 7, no startMsg, keyword "hi"
    // and address "0123456789" give "7", "1", "4", "%hi%", "3456789".
    whereArgs.add( "" + conversationId );
    where.append( "type" ).append( " in(?,?)" );
    whereArgs.add( "1" );
    whereArgs.add( "4" );
    if ( startMsg != null )
    {
      where.append( " AND " ).append( "_id" ).append( "< ?" );
      whereArgs.add( "" + startMsg.getKeyId() );
    }
    String sortOrder = "_id DESC limit " + limit;

    // The where clause refers to strLeng, the alias given to the extra projection column below, so
    // the two spellings must match.
    appendSearchClause( where, keyword, ids, "strLeng", whereArgs );

    int len = GroupMessageDb.allColumns.length;
    String groupMsgAllColumns[] = new String[len + 1];
    System.arraycopy( GroupMessageDb.allColumns, 0, groupMsgAllColumns, 0, len );
    // The computed column goes last, so the positions of allColumns stay unchanged for
    // fillMessageList.
    groupMsgAllColumns[groupMsgAllColumns.length - 1] = "length(address) as strLeng";

    Cursor cursor = resolver.query(
        GroupMessageDb.chatGroupMessageUri, groupMsgAllColumns,
        where.toString(), (String[]) whereArgs.toArray( new String[whereArgs
            .size()] ),
        sortOrder );
    List msgList = new ArrayList( limit );

    fillMessageList( msgList, cursor, true );
    cursor.close();

    LogApi.d( TAG, "searchGroupMessages result size:"
        + msgList.size()
        + ",useTime:" + ( System.currentTimeMillis() - start ) );

    return msgList;
  }

  /**
   * Messages of one contact by item type. Types 4 and 5 read the file table, 3 reads location SMS
   * rows, and the rest read the contact's non-draft conversation through addMessageByService. In
   * that last branch a getCount below 1 means all rows in ascending date, while a positive value
   * caps the number added. Returns null when the conversation query yields a null cursor.
   */
  protected static List getAllMessages ( 
      Context ctx, String sName, int itemType, int getCount )
  {
    List lst = new ArrayList(); 
    Cursor cursor = null;
    ContentResolver cr;
    String sortOrder = null;
    int cnt = 0;
    long add = -1L;
    if ( itemType == 5 || itemType == 4 )
    {
      lst = getFileMessages( ctx, sName, itemType, getCount );
    }
    else if ( itemType == 3 )
    {
      lst = getSmsMessages( ctx, sName, itemType, getCount );
    }
    else
    {
      if ( getCount < 1 )
      {
        sortOrder = "date ASC";
      }
      else
      {
        sortOrder = "date DESC";
      }
      
      // The contact's thread is resolved first; 0 or -1 here makes the conversation query find no
      // rows.
      add = getConversationIdByAddress( sName );
      try
      {
        cr = ctx.getContentResolver();
        Uri uri = Uri.withAppendedPath( SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf( add ) );
        cursor = cr.query( uri, new String[]
        { "*" }, "type!='3'", null, sortOrder );
        if ( cursor == null )
        {
          return null;
        }
        cnt = cursor.getCount();

        if ( cnt > 0 )
        {
          if ( getCount <= 0 )
          {
            cursor.moveToFirst();
            // Only item types 0, 1 and 2 can usefully arrive here, since 3, 4 and 5 were routed
            // away above; other values fall to default and add nothing.
            switch ( itemType )
            {
              case 0:
              case 1:
              case 2:
              case 3:
                for ( int i = 0; i < cnt; i++ )
                {
                  // Each row is offered to addMessageByService with the service name of the item
                  // type, and rows of another service are skipped. addMessageByService knows only
                  // "", "rcs.im" and "rcs.location", so item type 2 ("rcs.sysim") adds no rows.
                  addMessageByService( lst, cursor, getServiceCenterForType( itemType ) );
                  cursor.moveToNext();
                }
                break;
              default:
                break;
            }
          }
          else
          {
            // The cursor is sorted newest first, so starting at the last row walks from oldest to
            // newest. ++j runs only when a row was actually added, so getCount counts added
            // messages; with getCount 2 the loop stops right after the second match.
            cursor.moveToLast();
            switch ( itemType )
            {
              case 0:
              case 1:
              case 2:
              case 3:
                for ( int i = 0, j = 0; i < cnt; i++ )
                {
                  if ( ( addMessageByService( lst, cursor, getServiceCenterForType( itemType ) ) )
                      && ( ++j >= getCount ) )
                  {
                    break;
                  }
                  cursor.moveToPrevious();
                }
                break;
              default:
                break;
            }
          }
        }
      }
      catch ( Exception e )
      {
        logger.error( "getAllMessage", e );
      }
      finally
      {
        if ( cursor != null )
          cursor.close();

      }
      logger.debug( "getAllMessage  size = " + lst.size() );
    }
    return lst;
  }

  /**
   * Same as the group branch of getMessageList, but rows are selected by reffered_by_uri instead
   * of thread id; the list again ends up in ascending _id.
   */
  protected static List getGroupMessageListExt( String sessionIdReferredby,
      long startId, int maxCount, boolean isMoreMsg )
  {
    final List msgList = new ArrayList( ( maxCount > 0 ) ? maxCount : 100 );
    Cursor cursor = null;
    long start = System.currentTimeMillis();
    try
    {
      cursor = queryByReferredUri( sessionIdReferredby, startId, maxCount,
          isMoreMsg );
      fillMessageList( msgList, cursor, isMoreMsg );
      LogApi.d( TAG, "getGroupMessageListExt() group result size:"
          + msgList.size() + ",useTime:" + ( System.currentTimeMillis() - start ) );
    }
    catch ( Exception e )
    {
      logger.error( "getGroupMessageListExt() ,fromTime:" + startId + ",limit:" + maxCount, e );
    }
    finally
    {
      if ( cursor != null )
        cursor.close();
    }
    logger.debug( "getGroupMessageListExt() referredbyUri"
        + sessionIdReferredby + ",fromTime:" + startId + ",limit:" + maxCount
        + ",size:" + msgList.size() + ",useTime:"
        + ( System.currentTimeMillis() - start ) );
    return msgList;
  }

  /**
   * Filters conversations by a search text. Groups match on their topic and single chats on number
   * or contact name. If some conversations are still unmatched, SMS bodies and then group bodies
   * are searched as well. Results are sorted newest first, and an empty filter or list gives an
   * empty list.
   */
  public static List searchConversations( List conversationList,
      HashMap contacts, String filter )
  {
    List<Conversation> result = new ArrayList<Conversation>();
    if ( TextUtils.isEmpty( filter ) || conversationList == null || conversationList.isEmpty() )
    {
      return result;
    }
    
    HashMap<Long, Conversation> groupNameMap = new HashMap<Long, Conversation>();

    HashMap groupInFavorite = new HashMap();
    String lowerFilter = filter.toLowerCase( Locale.getDefault() );
    StringBuffer s = new StringBuffer();

    // contacts maps addresses to names. The keys are reduced with getOnlyUri so they compare equal
    // to conversation numbers reduced the same way below; the map must not be null.
    Set names = contacts.entrySet();
    
    HashMap orderNames = new HashMap(names.size() + 1);
    for ( Iterator i = names.iterator(); i.hasNext(); )
    {
      Map.Entry entry = (Map.Entry) i.next();
      String key = SysApi.PhoneUtils.getOnlyUri( (String) entry.getKey() );
      orderNames.put( key, entry.getValue() );
    }
    
    for ( Iterator i = conversationList.iterator(); i.hasNext(); )
    {
      Conversation conversation = (Conversation) i.next();
      if ( conversation.isGroup() )
      {
        GroupConversation gc = (GroupConversation) conversation;
        groupNameMap.put( conversation.getThreadId(), conversation );
        // The topic match ignores case using the default locale. Every group is also indexed by
        // thread id so the group body search can find it.
        if ( !TextUtils.isEmpty( gc.getTopic() )
            && gc.getTopic().toLowerCase( Locale.getDefault() )
                .contains( lowerFilter ) )
        {
          groupInFavorite.put( conversation.getThreadId(), conversation );
          result.add( conversation );
        }
      }
      else
      {
        String address = conversation.getNumber();
        if ( address != null && !"".equals( address.trim() ) )
        {
          // The raw number is checked against the filter as typed, case included; only the
          // contact-name fallback lowercases. Example: number "138-1234 5678" with filter
          // "12345678" fails the raw test, and the number then becomes "13812345678" for the name
          // lookup.
          if ( address.contains( filter ) )
          {
            result.add( conversation );
            // Matched single-chat thread ids are recorded in s as "id|" so the body search can
            // skip them.
            s.append( conversation.getThreadId() ).append( "|" );
          }
          else
          {
            address = address.replaceAll( " ","" );
            address = address.replaceAll( "-","" );
            address = SysApi.PhoneUtils.getOnlyUri( address );
            address = (String) orderNames.get( address );
            if ( !TextUtils.isEmpty( address )
                && address.toLowerCase( Locale.getDefault() ).contains(
                    lowerFilter ) )
            {
              result.add( conversation );
              s.append( conversation.getThreadId() ).append( "|" );
            }
          }
        }

      }
    }

    // The SMS body search runs only while result is smaller than the list; the group body search
    // below checks the same thing again after it.
    if ( conversationList.size() > result.size() )
    {
      long threadId;
      Cursor cursor = null;
      try
      {
        // Rows come newest first, so the first body hit for a thread sets that conversation's
        // lastMsg and later hits for it are skipped by the s check.
        cursor = queryBodyLikeSms( null, filter );
        if ( cursor != null && cursor.moveToFirst() )
        {
          final int threadIdIdx = cursor.getColumnIndex( "thread_id" );
          final int snippetIdx = cursor.getColumnIndex( "_id" );
          final int textBodyIdx = cursor.getColumnIndex( "body" );

          do
          {
            threadId = cursor.getLong( threadIdIdx );
            // the buffer holds "id|id|...", so match whole ids only
            if ( ( "|" + s.toString() ).indexOf( "|" + threadId + "|" ) < 0 )
            {
              for ( Iterator i = conversationList.iterator(); i.hasNext(); )
              {
                Conversation conversation = (Conversation) i.next();
                if ( !conversation.isGroup()
                    && conversation.getThreadId() == threadId )
                {
                  // The conversation objects passed in are changed in place: lastMsg gets the
                  // matching row's id and body, so the caller sees the hit instead of the latest
                  // message.
                  conversation.lastMsg.setKeyId( cursor.getLong( snippetIdx ) );
                  conversation.lastMsg.setBody( cursor.getString( textBodyIdx ) );
                  result.add( conversation );
                  s.append( conversation.getThreadId() ).append( "|" );
                  break;
                }
              }
            }
          }
          while ( cursor.moveToNext() );
        }
      }
      finally
      {
        if ( cursor != null )
        {
          cursor.close();
        }
      }
    }

    if ( conversationList.size() > result.size() )
    {
      Cursor cursor = null;
      try
      {
        // Group rows are matched by thread id through groupNameMap. groupInFavorite already holds
        // the topic matches and, after each hit, the thread added here, so a group enters result
        // once.
        cursor = queryBodyLikeGroup( null, filter );
        if ( cursor != null && cursor.moveToFirst() )
        {
          final int conversationIdIdx = cursor.getColumnIndex( "thread_id" );
          final int snippetIdx = cursor.getColumnIndex( "_id" );
          final int textBodyIdx = cursor.getColumnIndex( "body" );
          do
          {
            long tid = cursor.getLong( conversationIdIdx );
            long sid = cursor.getLong( snippetIdx );
            if ( !groupInFavorite.containsKey( tid ) )
            {
              Conversation c = groupNameMap.get( tid );
              if ( c != null )
              {
                c.getLastMsg().setKeyId( sid );
                c.getLastMsg().setBody( cursor.getString( textBodyIdx ) );
                groupInFavorite.put( tid, c );
                result.add( c );
              }
            }
          }
          while ( cursor.moveToNext() );
        }
      }
      finally
      {
        if ( cursor != null )
        {
          cursor.close();
        }
      }
    }

    groupNameMap.clear();
    groupInFavorite.clear();
    if ( result.size() > 0 )
    {
      // Sorted by getTime, largest first; Long.compare avoids the overflow that subtracting two
      // longs could cause.
      Collections.sort( result, new Comparator<Conversation>()
      {
        public int compare( Conversation o1, Conversation o2 )
        {
          return Long.compare( o2.getTime(), o1.getTime() );
        }
      } );
    }
    return result;
  }

  /**
   * Lazily creates the instance. It is synchronized, so two first calls cannot both construct;
   * later calls with another context do nothing.
   */
  public static synchronized void init( Context ctx )
  {
    if ( instance == null )
    {
      instance = new MessageStore( ctx );
    }
  }

    /**
     * Copies the SMS row at the cursor's position into the session and maps the stored type to a
     * box and status; a null session or cursor is ignored. Type 1 gives box 1, type 3 box 3, types
     * 2 and 4 to 6 box 2, and others box 0. Example: type 5 gives box 2 and status 4.
     */
    protected static void loadSmsFields(Context context, FileTransferSessionImpl session, Cursor c)
    {
        if (session == null || c == null)
        {
            return;
        }
        
        session.setId(c.getLong(c.getColumnIndex("_id")));
        session.setThreadId(c.getLong(c.getColumnIndex("thread_id")));
        session.setAddress(c.getString(c.getColumnIndex("address")));
        session.setDate(c.getLong(c.getColumnIndex("date")));
        int type = c.getInt(c.getColumnIndex("type"));
        int status = c.getInt(c.getColumnIndex("status"));
        
        switch (type)
        {
            case 1:
                session.setBox(1);
                session.setStatus(-1);
                break;
            case 2:
                session.setBox(2);
                break;
            case 3:
                session.setBox(3);
                session.setStatus(-1);
                break;
            case 4:
                session.setBox(2);
                session.setStatus(0);
                break;
            case 5:
                session.setBox(2);
                session.setStatus(4);
                break;
            case 6:
                session.setBox(2);
                session.setStatus(-1);
                break;
            default:
                session.setBox(0);
                session.setStatus(-1);
                break;           
        }
        // status has meaning only in sent box
        if (type == 2)
        {
            // Example: a type 2 row with stored status 8 ends with status 2, and one with stored
            // status 32 ends with -1.
            switch (status)
            {
                case 0:
                    session.setStatus(3);
                    break;
                case 8:
                    session.setStatus(2);
                    break;
                case 16:
                    session.setStatus(1);
                    break;
                case 64:
                    session.setStatus(4);
                    break;
                default:
                    session.setStatus(-1);
                    break;
            }
        }
        session.setSubject(c.getString(c.getColumnIndex("subject")));
        session.setBody(c.getString(c.getColumnIndex("body")));
        session.setServiceCenter(c.getString(c.getColumnIndex("service_center")));
        // read and locked are true only for a stored 1.
        session.setRead(c.getInt(c.getColumnIndex("read")) == 1);
        session.setLocked(c.getInt(c.getColumnIndex("locked")) == 1);
    }

    /**
     * Copies every chat-group column into the entry. getColumnIndexOrThrow makes any absent column
     * throw IllegalArgumentException, which the callers catch and log.
     */
    private void fillChatGroup(Cursor cursor, ChatGroupEntry group)
    {
        group.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        group.setThreadId(cursor.getLong(cursor.getColumnIndexOrThrow("thread_id")));
        group.setScGroupId(cursor.getLong(cursor.getColumnIndexOrThrow("sc_group_id")));
        group.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        group.setOwnerAddress(cursor.getString(cursor.getColumnIndexOrThrow("owner_addr")));
        group.setMyDisplayName(cursor.getString(cursor.getColumnIndexOrThrow("my_display_name")));
        group.setChairman(cursor.getString(cursor.getColumnIndexOrThrow("chair_man")));
        group.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        group.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
        group.setGlobalGroupId(cursor.getString(cursor.getColumnIndexOrThrow("global_group_id")));
        group.setChatUri(cursor.getString(cursor.getColumnIndexOrThrow("chat_uri")));
        group.setSubject(cursor.getString(cursor.getColumnIndexOrThrow("subject")));
        group.setServerSubject(cursor.getString(cursor.getColumnIndexOrThrow("server_subject")));
        group.setSavedToContact(cursor.getInt(cursor.getColumnIndexOrThrow("is_saved_to_contact")));
        group.setDisplayInChatList(cursor.getInt(cursor.getColumnIndexOrThrow("is_disp_in_chat_list")));
        group.setConversationId(cursor.getString(cursor.getColumnIndexOrThrow("conversation_id")));
        group.setContributionId(cursor.getString(cursor.getColumnIndexOrThrow("contribution_id")));
        group.setReplyToContributionId(cursor.getString(cursor.getColumnIndexOrThrow("reply_to_contribution_id")));
    }
    
    /**
     * Same for a file-transfer row; need_display 1 becomes true and any other value false.
     */
    private void fillFileTransfer(Cursor cursor, FileTransferEntry transfer)
    {
        transfer.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        transfer.setMsgId(cursor.getLong(cursor.getColumnIndexOrThrow("msg_id")));
        transfer.setThreadId(cursor.getLong(cursor.getColumnIndexOrThrow("thread_id")));
        transfer.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        transfer.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));
        transfer.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("file_size")));
        transfer.setFileType(cursor.getString(cursor.getColumnIndexOrThrow("file_type")));
        transfer.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("file_path")));
        transfer.setCompressPath(cursor.getString(cursor.getColumnIndexOrThrow("compress_path")));
        transfer.setFileDuration(cursor.getInt(cursor.getColumnIndexOrThrow("file_duration")));
        transfer.setFileId(cursor.getString(cursor.getColumnIndexOrThrow("file_id")));
        transfer.setTransferId((long)cursor.getLong(cursor.getColumnIndexOrThrow("transfer_id")));
        
        transfer.setGlobalMsgId(cursor.getString(cursor.getColumnIndexOrThrow("global_msg_id")));
        transfer.setGlobalDate(cursor.getString(cursor.getColumnIndexOrThrow("global_date")));
        transfer.setGlobalTransId(cursor.getString(cursor.getColumnIndexOrThrow("global_trans_id")));
        
        transfer.setTransferStatus(cursor.getInt(cursor.getColumnIndexOrThrow("transfer_status")));
        transfer.setTransferProgress(cursor.getLong(cursor.getColumnIndexOrThrow("transfer_progress")));
        transfer.setPeerName(cursor.getString(cursor.getColumnIndexOrThrow("peer_name")));
        transfer.setPeerUri(cursor.getString(cursor.getColumnIndexOrThrow("peer_uri")));
        transfer.setChatType(cursor.getInt(cursor.getColumnIndexOrThrow("chat_type")));
        transfer.setFileDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow("file_download_url")));
        transfer.setFileValidity((long)cursor.getLong(cursor.getColumnIndexOrThrow("file_validity")));
        transfer.setTransferType(cursor.getInt(cursor.getColumnIndexOrThrow("transfer_type")));
        transfer.setContributionId(cursor.getString(cursor.getColumnIndexOrThrow("contribution_id")));
        transfer.setReplyToContributionId(cursor.getString(cursor.getColumnIndexOrThrow("reply_to_contribution_id")));
        transfer.setReplyTo(cursor.getString(cursor.getColumnIndexOrThrow("reply_to")));
        transfer.setFileHash(cursor.getString(cursor.getColumnIndexOrThrow("file_hash")));
        transfer.setNeedDisplay((1 == cursor.getInt(cursor.getColumnIndexOrThrow("need_display"))) ? true : false);
        transfer.setServiceKind(cursor.getInt(cursor.getColumnIndexOrThrow("service_kind")));
    }


    /**
     * Copies every row of source into the SMS table, starting at its current row, which must be
     * the first because the do-while reads before it moves. Each old thread id is mapped once to a
     * thread for the row's address and then reused. Rows keep their _id. Since copySmsToRcs sorts
     * by _id descending, the last id stored in IdPrefs is the lowest copied so far, which is the
     * resume point. A failed insert is logged and the loop goes on.
     */
    private static void copySmsItems(Cursor source, HashMap<Long, Long> idMap)
    {
        Uri sms = SmsTable.Sms.CONTENT_URI;

        int colAddr = source.getColumnIndex("address");
        int colDate = source.getColumnIndex("date");
        int colSrvCenter = source.getColumnIndex("service_center");
        int colRead = source.getColumnIndex("read");
        int colSubject = source.getColumnIndex("subject");
        int colBody = source.getColumnIndex("body");
        int colId = source.getColumnIndex("_id");
        int colType = source.getColumnIndex("type");
        int colStatus = source.getColumnIndex("status");
        int colThreadId = source.getColumnIndex("thread_id");
        int count = source.getCount();
        int i = 0;
        do
        {
            String address = normalizeAddress(source.getString(colAddr));
            long oldThreadId = source.getLong(colThreadId);
            // This map is shared with updateOldThreadId in copySmsToRcs, so threads remapped there
            // are reused here without another lookup.
            Long threadId = idMap.get(oldThreadId);
            if (threadId == null)
            {
                // Uses getInstance(), so init must have run.
                threadId = getInstance().getOrCreateThreadId(address);
                idMap.put(oldThreadId, threadId);
            }

            ContentValues values = new ContentValues(10);
            values.put("address", address);
            values.put("date", source.getLong(colDate));
            values.put("service_center", source.getString(colSrvCenter));
            values.put("read", source.getInt(colRead));
            values.put("subject", source.getString(colSubject));
            values.put("body", source.getString(colBody));
            values.put("thread_id", threadId);
            values.put("type", source.getInt(colType));
            values.put("status", source.getInt(colStatus));

            int id = source.getInt(colId);
            values.put("_id", source.getInt(colId));

            try
            {
                resolver.insert(sms, values);
                // Written only after a successful insert, so an interrupted copy resumes below the
                // last row actually stored.
                IdPrefs.putInt("COPY_SMS_ID", id);
            }
            catch (Exception e)
            {
                LogApi.e(TAG, "copySmsItems error", e);
            }

            // Progress log every 40 rows: rows 0, 40, 80 and so on.
            if (i % 40 == 0)
                LogApi.d(TAG, "copySmsItems " + i + "/" + count);
            ++i;
        }
        while (source.moveToNext());
    }

    /**
     * Copies body and date of the group row into message, using the date for both date times. A
     * null message or a missing row leaves the message unchanged, and errors are only logged.
     */
    private static void loadMassLocationTextMessage(Message message, long msgId, boolean ignored)
    {
        Cursor cursor = null;
        try
        {
            cursor = resolver.query(GroupMessageDb.CONTENT_URI, new String[] {"*"}, "_id=" + msgId, null, null);
            if (cursor != null && cursor.moveToFirst())
            {
                int indexBody = cursor.getColumnIndex("body");
                int indexDate = cursor.getColumnIndex("date");
                String body = cursor.getString(indexBody);
                long date = cursor.getLong(indexDate);
                if (message != null)
                {
                    message.setBody(body);
                    message.setDateTime(date);
                    message.setLocalDateTime(date);
                }
            }
        }
        catch (Exception e)
        {
            logger.error("loadMassLocationTextMessage", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Only message types 6 and 7 receive the read flag; every other type is left as it is.
     */
    protected static void setReadStatus(Message message, boolean isRead) {
        switch (message.getType()) {

        case 6:
            ((VoiceMessage) message).setIsRead(isRead);
            break;

        case 7:
            ((VideoMessage) message).setIsRead(isRead);
            break;

        default:
            break;
        }
    }

    /**
     * Adds a backup single chat unless one with the same conversation id already exists; a null
     * chat is ignored. A lookup error is logged and the insert still happens.
     */
    public static void insertBackupThread(SingleChat chat)
    {
        if (chat == null)
        {
            return;
        }
        String convId = chat.getConversationId();
        Cursor cursor = null;
        logger.info("addTempSingleChat convId:" + convId);
        try
        {
            cursor = ImbSingleChatTable.querySingleChatByConvId(resolver, convId);
            if (cursor != null && cursor.moveToFirst())
            {
                int threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
                SciLog.d(TAG, "addTempGroupChat exist threadId:" + threadId);
                return;
            }
        }
        catch (Exception e)
        {
            logger.error("getFileTransferIddMessageId", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        ImbSingleChatTable.addExtSingleChat(resolver, chat);
    }

    /**
     * Adds a backup group member unless the thread already has one with that address. Errors are
     * handled as in insertBackupThread, and null is ignored.
     */
    public static void insertBackupGroupMember(GroupMember member)
    {
        if (member == null)
        {
            return;
        }
        Cursor cursor = null;
        try
        {
            cursor = ImbChatMemberTable.queryByAddress(resolver, member.getThreadId(), member.getAddress());
            if (cursor != null && cursor.moveToFirst())
            {
                int threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
                SciLog.d(TAG, "addTmpChatMember exist threadId:" + threadId);
                return;
            }
        }
        catch (Exception e)
        {
            logger.error("addTmpChatMember", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        ImbChatMemberTable.addChatMember(resolver, member);
    }

    /**
     * Null entries are ignored. Unlike the thread and member helpers, there is no existence check
     * before the insert.
     */
    public static void insertBackupFileMessage(FileTransferEntry transfer)
    {
        if (transfer != null)
        {
            ImbFileTransferTable.addFileTransferEntry(resolver, transfer);
        }
    }

    /**
     * Appends " AND (...)" that matches the keyword in body or any of the addresses, and adds the
     * values to resultSelectionParameters in placeholder order. Addresses of seven or more
     * characters match on their last seven; shorter ones must match whole. Nothing is appended
     * when there is no keyword and no non-empty address.
     */
    private static void appendSearchClause(StringBuilder sb, String norId, ArrayList<String> addresses, String whereColumn,
            List<String> resultSelectionParameters)
    {
        // 1. mass/phone number search
        ArrayList<String> numberLong = new ArrayList<String>();
        ArrayList<String> numberMarkLong = new ArrayList<String>();

        ArrayList<String> numberShort = new ArrayList<String>();
        ArrayList<String> numberMarkShort = new ArrayList<String>();

        if (addresses != null)
        {
            for (String addr : addresses)
            {
                if (!TextUtils.isEmpty(addr))
                {
                    if (addr.length() >= 7)
                    {
                        // Example: "0123456789" keeps "3456789". The SQL side compares
                        // substr(address, len-6), which is also the last seven characters, so
                        // numbers with different prefixes can match.
                        numberLong.add(addr.substring(addr.length() - 7));
                        numberMarkLong.add("?");
                    }
                    else
                    {
                        numberShort.add(addr);
                        numberMarkShort.add("?");
                    }
                }
            }
        }

        if (!(TextUtils.isEmpty(norId) && numberLong.isEmpty() && numberShort.isEmpty()))
        {
            // AND binds tighter than OR, so the branches read as: body LIKE, or (long address and
            // tail in list), or (short address and whole address in list), all inside the outer
            // parentheses.
            sb.append(" AND (");
            boolean needOr = false;
            if (!TextUtils.isEmpty(norId))
            {
                sb.append("body").append(" LIKE ?");
                resultSelectionParameters.add("%" + norId + "%");
                needOr = true;
            }

            if (!numberLong.isEmpty())
            {
                if (needOr)
                {
                    sb.append(" OR ");
                }
                sb.append(whereColumn).append(">=").append(7).append(" AND ")
                        .append("substr(").append("address").append(",").append(whereColumn).append("-")
                        .append(6).append(") in(")
                        .append(TextUtils.join(",", numberMarkLong)).append(")");
                resultSelectionParameters.addAll(numberLong);
                needOr = true;
            }

            if (!numberShort.isEmpty())
            {
                if (needOr)
                {
                    sb.append(" OR ");
                }
                sb.append(whereColumn).append("<").append(7).append(" AND ")
                        .append("address").append(" in(").append(TextUtils.join(",", numberMarkShort)).append(")");
                resultSelectionParameters.addAll(numberShort);
            }

            sb.append(")");
        }
        // 2. end mass/phone number search
    }

    /**
     * For every row of uri matching selection, replaces thread_id with the id getAddressForThread
     * maps it to. Rows whose old thread yields no address stay as they are. Rows are updated one
     * at a time by _id, and the total count is only logged.
     */
    static void updateOldThreadId(HashMap<Long, Long> idMap, Uri uri, String selection)
    {
        String[] projection = {"_id", "thread_id"};
        Cursor c = resolver.query(uri, projection, selection, null, null);
        // Column positions follow the projection: 0 is _id and 1 is thread_id.
        int threadIndex = 1;
        int rowId = 0;
        int count = 0;
        if (c.moveToFirst())
        {
            do
            {
                long key = c.getLong(rowId);
                Long oldThreadId = c.getLong(threadIndex);
                Long threadId = getAddressForThread(idMap, oldThreadId);
                Log.w(TAG, "updateOldThreadId new:" + threadId + ", old:" + oldThreadId + ",id:" + key);
                if (threadId != null)
                {
                    ContentValues values = new ContentValues(1);
                    values.put("thread_id", threadId);
                    count += resolver.update(uri, values, "_id=" + key, null);
                }
            }
            while (c.moveToNext());
        }
        c.close();
        LogApi.d(TAG, "updateOldThreadId uri:" + uri + ",updateThreadCount:" + count);
    }
    
    /**
     * Reads group rows, walking from the last row back to the first.
     */
    protected static void readMessageList(List<Message> list, Cursor c)
    {
        fillMessageList(list, c, false);
    }
    
    /**
     * Builds messages from SMS rows after clearing list; a null list or cursor does nothing.
     * toLatest walks first to last, otherwise last to first. Each row costs one extension-table
     * query, and the service_center name, through getChatTypeByName, is what createMessage uses as
     * the message type.
     */
    protected static void readMessagesFromCursor(List<Message> list, Cursor c, boolean toLatest)
    {

        if((list == null) || (c == null))
        {
            return;
        }        

        if (!list.isEmpty()) {                
            list.clear();
        }

        boolean hasData = false;

        if (toLatest)
        {
            hasData = c.moveToFirst();
        }
        else 
        {
            hasData = c.moveToLast();
        }
        
        if (hasData)
        {
            int indexId = c.getColumnIndex("_id");
            int indexSC = c.getColumnIndex("service_center");
            int indexType = c.getColumnIndex("type");
            int indexAddr = c.getColumnIndex("address");
            int indexStatus = c.getColumnIndex("status");
            int indexBody = c.getColumnIndex("body");
            int indexDate = c.getColumnIndex("date");
            int indexThreadId = c.getColumnIndex("thread_id");

            do
            {
                long id = c.getLong(indexId);
                int type = c.getInt(indexType);
                // Only stored type 1 counts as incoming; every other type, drafts included, is
                // outgoing.
                boolean isOutgoing = type != 1;
                PeerInfo peer = new PeerInfo(c.getString(indexAddr));                
                
                // Runs one extension lookup per row. Without extension info the peer keeps the raw
                // address, the message is not hidden and its global id is empty.
                ExtInfo extInfo = getInstance().queryExtInfo(id);
                boolean isHiden = false;                                
                if (extInfo != null)
                {
                    peer.setUri(extInfo.address);
                    isHiden = extInfo.hidden;
                }
                
                // Status goes through mapMessageFlags; for example, type 4 with status -1 gives
                // 32.
                int status = mapMessageFlags(type, c.getInt(indexStatus));
                String body = c.getString(indexBody);
                int chatType = getChatTypeByName(c.getString(indexSC));
                long msgDate = c.getLong(indexDate);                
                long threadId = c.getLong(indexThreadId);                
                // The extension's global id is passed as createMessage's body argument, and
                // setBody below stores the row's own body. Example: service_center "rcs.location"
                // gives 3 and a LocationMessage; null gives 0 and a TextMessage.
                Message message = createMessage(1, id, isOutgoing, peer, chatType, extInfo == null ? "" : extInfo.globalId, threadId);

                if (message != null)
                {
                    message.setDateTime(msgDate);
                    message.setGlobalMsgTime(c);
                    message.setBody(body);
                    message.setStatus(status);
                    message.setLocalDateTime(msgDate);
                    message.setIsNeedHidden(isHiden);
                    // The raw service_center string is kept as the custom type.
                    message.setCustomType(c.getString(indexSC));
                    list.add(message);
                }

                if (toLatest)
                {
                    hasData = c.moveToNext();
                }
                else
                {
                    hasData = c.moveToPrevious();
                }
                
            }
            while (hasData);
        }
    }

    /**
     * Writes type 2 and status 16 on the SMS row. The where clause skips a row whose status is
     * already 0, so such a row is left as it is and false is returned. True when one row changed.
     */
    public static boolean markOutgoingTextAsSent(long msgId)
    {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("type", 2);
        values.put("status", 16);

        int count = resolver.update(uri, values, "status not in (0)", null);
        logger.debug("markOutgoingTextMessageStatusAsSent() msgId:" + msgId + ",count:" + count);
        return count > 0;
    }

    public static boolean markMessageSent(long msgId)
    {
        return markOutgoingTextAsSent(msgId);
    }

    /**
     * Writes any status with no guard, unlike the mark helpers that skip rows with status 0 or 64.
     */
    public static boolean markTextMessageStatus(long msgId, int status)
    {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(1);
        values.put("status", status);
        int count = resolver.update(uri, values, null, null);
        logger.debug("markTextMessageStatus msgId = " + msgId + " status = " + status + " count = " + count);

        return count > 0;
    }

    public static boolean updateMessageStatus(long msgId, int status)
    {
        return markTextMessageStatus(msgId, status);
    }

    /**
     * Marks the unread inbox rows of the address's thread as read and seen. If that update throws,
     * it is retried with read alone, and an exception from the retry reaches the caller. When the
     * address has no thread, the id is 0 or -1 and no row matches.
     */
    protected static boolean markAllSysMessagesAsRead(@SuppressWarnings("unused") Context context, String address)
    {
        Uri uri = SmsTable.Sms.Inbox.CONTENT_URI;
        // mark all unread sms of the conversation as read
        String where = "thread_id='" + getConversationIdByAddress(address) + "' AND read='0'";

        int count = 0;
        try
        {
            ContentValues values = new ContentValues(1);
            values.put("read", 1);
            values.put("seen", 1);
            count = resolver.update(uri, values, where, null);
            logger.debug("markAllSysMessageStatusAsRead count = " + count);
        }
        catch (Exception e)
        {
            ContentValues values = new ContentValues(1);
            values.put("read", 1);
            count = resolver.update(uri, values, where, null);
            logger.debug("markAllSysMessageStatusAsRead seen exception count = " + count);
        }
        
        
        if (count > 0)
        {
            return true;
        }
        return false;
    }

    protected static boolean saveDraftForAddress(Context context, String headerCharSequence, String address)
    {
        // Finds or creates the thread for the address first, so the draft is stored under it.
        long threadId = getInstance().getOrCreateThreadId(address);
        return addDraftMessage(context, headerCharSequence, address, threadId);
    }

    public static boolean addDraftMessage(Context context, String text, String fromAddress, long threadId)
    {
        // Stores text as a draft with the current time; true when the provider returns a row URI.
        Uri draftUri = SmsTable.Sms.Draft.addMessage(resolver, fromAddress, text, null, System.currentTimeMillis(),
                threadId);
        if (draftUri == null)
        {
            return false;
        }
        return true;
    }

    /**
     * This function is use for get message by service kind.
     **/
    private static boolean addMessageByService(List<Message> mList, Cursor c, String service)
    {
        // Adds a message only when the row fits the service. "" takes rows whose service_center is
        // null or does not start with "rcs.". "rcs.im" and "rcs.location" need an exact match, and
        // any other service adds nothing. The return value says whether a message was added, which
        // getAllMessages uses to count. Each added row costs one extension lookup for its global
        // id.
        boolean bIsHaveMsgService = false;
        long smsId = c.getLong(c.getColumnIndex("_id"));

        String msgService = c.getString(c.getColumnIndex("service_center"));
        
        
        boolean bIsSmsService = true;
        if (msgService != null && msgService.startsWith("rcs."))
        {
            bIsSmsService = false;
        }

        LogApi.i("RCS", "bIsSmsService = " + bIsSmsService + " msgService = " + msgService);

        if ("".equals(service))
        {
            // Add SMS or Text message
            if (bIsSmsService)
            {
                bIsHaveMsgService = true;
                // The message is outgoing unless the stored type is 1; content and body both get
                // the row's body.
                Message msg = new TextMessage(smsId, (c.getLong(c.getColumnIndex("type")) != 1L),
                        new PeerInfo(c.getString(c.getColumnIndex("address"))), getInstance().queryGlobalMsgId(
                                smsId), "", getChatTypeByName(msgService), 1);
                msg.setStatus(c.getInt(c.getColumnIndex("status")));
                ((TextMessage) msg).setContent(c.getString(c.getColumnIndex("body")));
                ((TextMessage) msg).setBody(c.getString(c.getColumnIndex("body")));
                msg.setGlobalMsgTime(c);
                mList.add(msg);

                LogApi.i("RCS", " SMS BODY = " + c.getString(c.getColumnIndex("body")));

            }
        }
        else if ("rcs.im".equals(service))
        {
            // Add IM message
            if (service.equals(msgService))
            {
                bIsHaveMsgService = true;
                Message msg = new TextMessage(smsId, (c.getLong(c.getColumnIndex("type")) != 1L),
                        new PeerInfo(c.getString(c.getColumnIndex("address"))), getInstance().queryGlobalMsgId(
                                smsId), "", getChatTypeByName(msgService), 1);
                msg.setStatus(c.getInt(c.getColumnIndex("status")));
                ((TextMessage) msg).setContent(c.getString(c.getColumnIndex("body")));
                ((TextMessage) msg).setBody(c.getString(c.getColumnIndex("body")));
                msg.setGlobalMsgTime(c);
                mList.add(msg);
                
                LogApi.i("RCS", " IM BODY = " + c.getString(c.getColumnIndex("body")));

            }
        }
        else if (service.equals("rcs.location"))
        {
            if (service.equals(msgService))
            {
                bIsHaveMsgService = true;
                Message msg = new LocationMessage(smsId, (c.getLong(c.getColumnIndex("type")) != 1L),
                        new PeerInfo(c.getString(c.getColumnIndex("address"))), getInstance().queryGlobalMsgId(
                                smsId), "", getChatTypeByName(msgService), 1);

                ((LocationMessage) msg).setBody(c.getString(c.getColumnIndex("body")));
                msg.setStatus(c.getInt(c.getColumnIndex("status")));
                msg.setGlobalMsgTime(c);
                mList.add(msg);
            }
        }

        return bIsHaveMsgService;
    }

    /**
     * Checks whether the temporary chat member table has rows for the thread.
     */
    public static boolean hasBackupGroupMembers(long threadId)
    {
        Cursor memberCursor = null;
        try{
            memberCursor = ImbChatMemberTable.queryByThreadId(resolver, threadId);             
            
            if(memberCursor == null || !memberCursor.moveToFirst())
            {
                return false;
            }
            else
            {
                SciLog.d(TAG, "chatMemberIsExistInTmpTable:the group is exist threadId:"+threadId);
                return true;
            }
        }catch(Exception e){
            logger.error("chatMemberIsExistInTmpTable", e);
            // A failed query also answers false, so addIncomingTextGroupMessage goes on to add
            // members.
            return false;
        }finally{
            if (memberCursor != null)
            {
                memberCursor.close();
            }
        }  
    }
    /**
     * Delete the extension information of a message.
     * @param msgId
     */
    private static void deleteMessageExtension(long msgId)
    {
        // Removes the extension rows keyed by the SMS id; the count is only logged.
        int deleteCount = SmsExtTable.deleteByMsgId(resolver, msgId);
        logger.debug("Delete message extension information: message Id = " + msgId + ", number of rows = " + deleteCount);
    }


    /**
     * query msg_id by global_id
     * 
     * @param globalId (String)
     * @return msgId
     */
    public static long queryMsgId(String globalId) {
        // Returns -1 when no extension row has the global id or the query fails.
        long msgId = -1L;
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByGlobalId(resolver, globalId);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex("msg_id");
                msgId = cursor.getLong(column_index);
            }
        } catch (Exception e) {
            logger.error("queryMsgId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.debug("queryMsgId result = " + msgId);
        return msgId;
    }

    /*
     * query group message from threadId
     */
    private static Cursor queryThreadMessages(long thread_id, long fromId, int count, boolean ascending) {
        // Selects rows of one thread except stored types 3 and 30, and only those with file_mode 0
        // to 3 or status 6. The selection has eight placeholders for the eight arguments.
        // buildQueryOrder adds its _id bound as a literal, so the counts stay in step. Type 30 is
        // what addClearMarkTextGroupMessage writes, so those marks never appear here.
        String selection = "";
        StringBuilder builder = new StringBuilder();

        builder.append("thread_id").append("= ?  AND ").append("type").append(" not in(?,?) AND (")
                .append("file_mode").append(" in(?,?,?,?) OR ").append("status").append(" = ?)");

        String[] selectionArgs = new String[8];
        selectionArgs[0] = thread_id + "";

        selectionArgs[1] = "3";
        selectionArgs[2] = "30";
        selectionArgs[3] = "0";
        selectionArgs[4] = "1";
        selectionArgs[5] = "3";
        selectionArgs[6] = "2";
        selectionArgs[7] = "6";

        String orderby = buildQueryOrder(builder, fromId, count, ascending);
        selection = builder.toString();
        Uri uri = GroupMessageDb.chatGroupMessageUri;
        Cursor cursor = resolver.query(uri, GroupMessageDb.allColumns, selection, selectionArgs,
                orderby);
        return cursor;
    }

    /**
     * Returns the Cursor of the SMS messages belonged to <m>keyword</m>
     * 
     * @param context
     * @param keyword
     * @return <m>Cursor</m>
     */
    private static Cursor queryBodyLikeSms(Context context, String keyword) {
        // Single quotes are doubled and %, _, [ and ^ get a '/' prefix, with '/' declared as the
        // ESCAPE character, so a keyword such as "50%" searches for that literal text. Media
        // service centers are excluded, while rows with a null service_center stay in. Rows come
        // newest first, which searchConversations relies on. A null keyword returns null.
        Cursor c = null;
        if (keyword != null) {
            String mSelection = "body LIKE '%" +
                    keyword.replace("[", "/[")
                            .replace("%", "/%")
                            .replace("_", "/_")
                            .replace("^", "/^")
                            .replace("'", "''") +
                    "%' ESCAPE '/' AND ((" +
                    "service_center != 'rcs.image' and " +
                    "service_center != 'rcs.ptt' and " +
                    "service_center != 'rcs.file' and " +
                    "service_center != 'rcs.location' and " +
                    "service_center != 'rcs.vcard') " +
                    "or service_center is null)";

            c = resolver.query(SmsTable.Sms.CONTENT_URI, null,
                    mSelection, null, "date DESC");
        }
        return c;
    }

    /**
     * use reffered_by_uri to query group message
     * 
     * @param uri
     * @param fromId
     * @param count
     * @param ascending
     * @return
     */
    private static Cursor queryByReferredUri(String uri, long fromId, int count, boolean ascending) {
        // Same selection as queryThreadMessages, keyed by reffered_by_uri. uri + "" turns a null
        // uri into the text "null", which is then matched literally.
        String selection = "";
        StringBuilder builder = new StringBuilder();

        builder.append("reffered_by_uri").append("= ?  AND ").append("type").append(" not in(?,?) AND (")
                .append("file_mode").append(" in(?,?,?,?) OR ").append("status").append(" = ?)");

        String[] selectionArgs = new String[8];
        selectionArgs[0] = uri + "";

        selectionArgs[1] = "3";
        selectionArgs[2] = "30";
        selectionArgs[3] = "0";
        selectionArgs[4] = "1";
        selectionArgs[5] = "3";
        selectionArgs[6] = "2";
        selectionArgs[7] = "6";

        String orderby = buildQueryOrder(builder, fromId, count, ascending);
        selection = builder.toString();
        Uri uris = GroupMessageDb.chatGroupMessageUri;
        Cursor cursor = resolver.query(uris, GroupMessageDb.allColumns, selection, selectionArgs,
                orderby);
        return cursor;
    }

    /**
     * Service-center name of a message type, the reverse of getChatTypeByName with two
     * differences: 25 ("rcs.file_ext") has no entry here, and 0 and unknown values both give "".
     * Example: 6 gives "rcs.ptt", which getChatTypeByName turns back into 6.
     */
    protected static String getServiceCenterForType(int msgType) {
        String sc = "";
        switch (msgType) {
            case 0:
            {
                sc = "";
                break;
            }
            case 1:
            {
                sc = "rcs.im";
                break;
            }
            case 2:
            {
                sc = "rcs.sysim";
                break;
            }
            case 3:
            {
                sc = "rcs.location";
                break;
            }
            case 4:
            {
                sc = "rcs.file";
                break;
            }
            case 5:
            {
                sc = "rcs.image";
                break;
            }
            case 6:
            {
                sc = "rcs.ptt";
                break;
            }
            case 7:
            {
                sc = "rcs.video";
                break;
            }
            case 8:
            {
                sc = "rcs.vcard";
                break;
            }
            case 17:
            {
                sc = "rcs.ipsms";
                break;
            }
            case 18:
            {
                sc = "rcs.im.offline_store";
                break;
            }
            case 19:
            {
                sc = "rcs.im.offline_sms";
                break;
            }
            case 20:
            {
                sc = "rcs.im.force_sms";
                break;
            }
            case 26:
            {
                sc = "rcs.enterprise_bulletin";
                break;
            }

            default:
        }
        return sc;
    }

    protected static String getFileTypeByShareType(int shareType) {
        return getServiceCenterForType(shareType);
    }

    /**
     * File messages of one contact whose file_type equals the service name of mediaType, such as 4
     * for "rcs.file" or 5 for "rcs.image". The sort direction follows limit and the walk starts at
     * the opposite end, so both branches add rows oldest global_date first. Returns null when the
     * query yields a null cursor.
     */
    private static List getFileMessages(Context context, String number, int mediaType,
            int limit) {
        List list = new ArrayList();

        Cursor cursor = null;

        String serviceCenter = MessageStore.getServiceCenterForType(mediaType);
        long threadId = getConversationIdByAddress(number);
        String sortOrder;
        String selection = "thread_id='" + threadId + "' and file_type='" + serviceCenter + "'";

        if (limit < 1) {
            sortOrder = "global_date" + " ASC";
        } else {
            sortOrder = "global_date" + " DESC";
        }
        logger.debug("getFileMessage orderby = " + sortOrder);

        try {
            ContentResolver cr = context.getContentResolver();
            String[] projection = new String[] {
                "*"
            };
            cursor = cr.query(FileTransferTable.CONTENT_URI, projection,
                    selection, null, sortOrder);
            if (cursor == null) {
                return null;
            }

            int rows_count = cursor.getCount();
            logger.debug("getFileMessage rows_count = " + rows_count + " " + "limited = "
                    + limit);
            if (rows_count > 0) {
                Message message;
                boolean ret = false;

                if (limit <= 0) {
                    ret = cursor.moveToFirst();
                    if (ret) {
                        int row = 0;

                        while (row < rows_count) {
                            // Each row goes through buildMessage. If a column it needs is missing,
                            // the walk ends in the catch and the rows built so far are returned.
                            message = buildMessage(cursor);
                            list.add(message);
                            row++;

                            ret = cursor.moveToNext();
                            if (!ret) {
                                break;
                            }
                        }
                    }
                } else {
                    ret = cursor.moveToLast();
                    if (ret) {
                        int row = 0;

                        while (row < rows_count) {
                            message = buildMessage(cursor);
                            list.add(message);
                            row++;

                            ret = cursor.moveToPrevious();
                            if (!ret) {
                                break;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            logger.error("getAllMessage", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;

    }

    /**
     * Adds an extension row for a backup message; null is ignored. addMessageEntryToUri calls it
     * after setting the backup row's id into the session.
     */
    public static void updateBackupMessage(FileTransferSessionImpl extensionMessage) {
        if (extensionMessage != null) {
            ImbSmsExtTable.addExtMessage(resolver, extensionMessage);
        }
    }

    /**
     * Fills body and both date times of message from the SMS row with this id. The row is looked
     * up in the outbox when the flag is true and in the inbox otherwise, so a row in any other box
     * is not found and message stays as it is.
     */
    private static void loadSingleTextMessage(Message message, long id, boolean isDraft) {
        Uri contentUri;

        if (isDraft) {
            contentUri = SmsTable.Sms.Outbox.CONTENT_URI;
        } else {
            contentUri = SmsTable.Sms.Inbox.CONTENT_URI;
        }

        Cursor cursor = null;
        try {
            cursor = resolver.query(contentUri,
                    new String[] {
                        "*"
                    },
                    "_id=" + id, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int idxText = cursor.getColumnIndex("body");
                    int idxDate = cursor.getColumnIndex("date");

                    String body = cursor.getString(idxText);
                    long time = cursor.getLong(idxDate);

                    if (message != null) {
                        message.setBody(body);
                        logger.debug(" loadSingleLocationTextMessage message body:" + body);
                        message.setDateTime(time);
                        message.setLocalDateTime(time);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("loadSingleLocationTextMessage", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Builds messages from group rows after clearing list. isAscending walks first to last,
     * otherwise last to first. Stored types pass through decodeType to get the message type and
     * direction, and rows decoding to 27 are skipped. Each row also costs a queryGroupExtInfo
     * lookup for its hidden flag.
     */
    protected static void fillMessageList(List list, Cursor cursor, boolean isAscending) {
        if (list == null || cursor == null) {
            return;
        }
        if (!list.isEmpty()) {
            list.clear();
        }
        boolean ret = isAscending ? cursor.moveToFirst() : cursor.moveToLast(); // ascending
                                                                                // or
                                                                                // descending
        if (!ret) {
            return;
        }

        int idxMsgId = cursor.getColumnIndex("_id");
        int idxType = cursor.getColumnIndex("type");
        int idxAddress = cursor.getColumnIndex("address");
        int idxStatus = cursor.getColumnIndex("status");
        int idxBody = cursor.getColumnIndex("body");
        int idxDate = cursor.getColumnIndex("date");
        int idxGlobalDate = cursor.getColumnIndex("global_date");
        int idxGlobalId = cursor.getColumnIndex("global_id");

        int idxIsRead = cursor.getColumnIndex("operate_code");
        int idxThreadId = cursor.getColumnIndex("thread_id");
        int conId = cursor.getColumnIndex("contribution_id");
        int rtId = cursor.getColumnIndex("reply_to_contribution_id");
        int replyTo = cursor.getColumnIndex("reply_to");
        int idxChatType = cursor.getColumnIndex("chat_type");
        int referredByUriIndex = cursor.getColumnIndex("reffered_by_uri");
        do {
            boolean is_incoming = false;
            long msgId = cursor.getLong(idxMsgId);
            int smsType = cursor.getInt(idxType);
            int status = cursor.getInt(idxStatus);
            int[] info = decodeType(smsType);
            // info[1] is 1 for incoming and 0 for outgoing, as set by decodeType.
            is_incoming = (info[1] == 1);
            int msgType = info[0];
            if (27 == msgType) {
                LogApi
                        .i(
                                TAG,
                                "fillGroupMessageList msgType is MESSAGE_TYPE_RECV_GROUP_INVITE_IN_MULTI_DEV");
                // Inside a do-while, continue jumps to the loop condition, so the cursor still
                // moves on and the skipped row is not read again. Stored type 65 decodes to 27;
                // addIncomingTextGroupMessage writes it for service kind 27.
                continue;
            }
            boolean needHidden = false;
            ExtInfo ext = MessageStore.getInstance().queryGroupExtInfo(msgId);
            if (ext != null) {
                needHidden = ext.hidden;
            }
            PeerInfo peer = new PeerInfo(cursor.getString(idxAddress));
            // Status, direction and stored type become getChatTypeFlags' three arguments; for
            // example, status 2 gives 8 whatever the rest.
            int chat_type_flags = getChatTypeFlags(status, is_incoming, smsType);
            String body = cursor.getString(idxBody);
            long time = cursor.getLong(idxDate);
            long groupId = -1l;
            groupId = cursor.getLong(idxThreadId);
            String globalId = cursor.getString(idxGlobalId);
            String contributionId = cursor.getString(conId);
            String rtContributionId = cursor.getString(rtId);
            String replyContribution = cursor.getString(replyTo);
            int chatType = cursor
                    .getInt(idxChatType);
            String referredByUri = cursor.getString(referredByUriIndex);

            Message message = createMessage(chatType, msgId, is_incoming, peer, msgType,
                    globalId, groupId);
            if (message != null) {
                message.setDateTime(time);
                message.setLocalDateTime(time);
                // global_date wins when it is non-empty; otherwise the local date doubles as the
                // global time.
                String globalTime = cursor.getString(idxGlobalDate);
                if (!TextUtils.isEmpty(globalTime)) {
                    message.setGlobalMsgTime(globalTime);
                } else {
                    message.setGlobalMsgTime(time);
                }
                message.setIsNeedHidden(needHidden);
                message.setBody(body);
                message.setStatus(chat_type_flags);
                // operate_code equal to 1 becomes isRead; setReadStatus applies it only to voice
                // and video messages.
                int isRead = cursor.getInt(idxIsRead);
                setReadStatus(message, isRead == 1);
                message.setContributionId(contributionId);
                message.setReplyToContributionId(rtContributionId);
                message.setReplyTo(replyContribution);
                message.setrefferedByUri(referredByUri);

                list.add(message);
            }
        } while (isAscending ? cursor.moveToNext() : cursor.moveToPrevious());
    }

    /**
     * @param msgId
     * @return if ok return true, else return false
     */
    public static boolean markOutgoingAsDelivered(long msgId) {

        // Writes type 2 and status 8 unless the status is already 64 or 0; true when one row
        // changed.
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("type", 2);
        values.put("status", 8);
        final int count = resolver.update(uri, values,
                "status not in (64,0)",
                null);
        logger.debug("markOutgoingTextMessageStatusAsDelivered() msgId:" + msgId + ",count:" + count);
        return (count > 0) ? true : false;
    }

    public static boolean markMessageDelivered(long msgId) {
        return markOutgoingAsDelivered(msgId);
    }

    /**
     * Gets ChatMessage id by file id
     * 
     * @param fileId (String)
     * @return long msgId
     */
    public static long queryMsgIdByFileId(String fileId) {
        // The column index is checked here, so a cursor without msg_id gives -1 instead of
        // throwing.
        long msgId = -1L;
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByFileId(resolver, fileId);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex("msg_id");
                if (column_index >= 0) {
                    msgId = cursor.getLong(column_index);
                }
            }
        } catch (Exception e) {
            logger.error("queryMsgIdByFileId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.debug("queryMsgIdByFielId result = " + msgId);
        return msgId;
    }

    public static long getMessageIdByFileId(String fileId) {
        return queryMsgIdByFileId(fileId);
    }

    /**
     * _id of the file row for the message id and chat table; -1 when there is none or on error.
     */
    public static long queryFileRecordIdByMsgId(String msgId, int chatTabId) {
        long recordId = -1L;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByMsgId(resolver, msgId, chatTabId);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex("_id");
                recordId = cursor.getLong(column_index);
            }
        } catch (Exception e) {
            logger.error("queryFileRecordIdByMsgId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.debug("queryFileRecordIdByMsgId msgId = " + msgId + " recordId = " + recordId
                + " chatType = " + chatTabId);
        return recordId;
    }

    public static long getRecordIdByMessageId(String msgId, int chatTabId) {
        return queryFileRecordIdByMsgId(msgId, chatTabId);
    }

    /**
     * Same escaping as queryBodyLikeSms, applied to the group table and limited to stored types 1,
     * 3 and 4, newest first. That order decides which hit sets a group's lastMsg in
     * searchConversations.
     */
    private static Cursor queryBodyLikeGroup(Context context, String keyword) {
        Cursor c = null;
        if (keyword != null) {
            String mSelection = "body LIKE '%"
                    + keyword.replace("[", "/[")
                            .replace("%", "/%")
                            .replace("_", "/_")
                            .replace("^", "/^")
                            .replace("'", "''") +
                    "%' ESCAPE '/' AND (type= '1' or type= '3' or type= '4')";

            c = resolver.query(GroupMessageDb.chatGroupMessageUri, null,
                    mSelection, null, "date DESC");
        }

        return c;
    }

    /**
     * Gets SMS message by media type
     * 
     * @param context Context
     * @param number (String)
     * @param mediaType (int)
     * @param limit (int)
     * @return
     */
    private static List getSmsMessages(Context context, String number, int mediaType,
            int limit) {
        // SMS rows of one contact whose service_center equals the name for mediaType;
        // getAllMessages calls it for 3, "rcs.location". A positive limit adds "DESC LIMIT n" to
        // the order and the walk starts from the last row, so limit 5 yields the five newest rows,
        // oldest of them first. A limit below 1 returns all rows, oldest first.
        List list = new ArrayList();

        Cursor cursor = null;

        String serviceCenter = MessageStore.getServiceCenterForType(mediaType);
        long threadId = getConversationIdByAddress(number);
        String sortOrder;
        String selection = "thread_id='" + threadId + "' and service_center='" + serviceCenter + "'";

        if (limit < 1) {
            sortOrder = "date" + " ASC";
        } else {
            sortOrder = "date" + " DESC LIMIT " + limit;
        }

        try {
            ContentResolver cr = context.getContentResolver();
            String[] projection = new String[] {
                "*"
            };
            cursor = cr.query(SmsTable.Sms.CONTENT_URI, projection, selection, null, sortOrder);
            if (cursor == null) {
                return null;
            }

            int rows_count = cursor.getCount();
            if (rows_count > 0) {
                if (limit <= 0) {
                    int row = 0;
                    cursor.moveToFirst();
                    while (row < rows_count) {
                        // The service filter is the same one the selection used, so each row is
                        // accepted.
                        addMessageByService(list, cursor,
                                getServiceCenterForType(mediaType));
                        row++;
                        cursor.moveToNext();
                    }
                } else {
                    cursor.moveToLast();
                    int row = 0;
                    while (row < rows_count) {
                        addMessageByService(list, cursor,
                                getServiceCenterForType(mediaType));
                        row++;
                        cursor.moveToPrevious();
                    }
                }
            }
        } catch (Exception e) {
            logger.error("getAllMessage", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;

    }

    /**
     * Every SMS row of type 4 becomes type 5 with status 64, with no per-row status guard; true
     * when at least one row changed.
     */
    public static boolean markAllSendingAsFailed() {
        ContentValues cv = new ContentValues(2);
        cv.put("type", 5);
        cv.put("status", 64);
        int count = resolver.update(SmsTable.Sms.CONTENT_URI, cv, "type=4", null);
        logger.debug("markAllSendingMessageStatusAsFailed count = " + count);
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * @param msgId
     * @return if ok return true, else return false
     */
    public static boolean markOutgoingAsUndelivered(long msgId) {

        // Writes type 2 and status 9 unless the status is 64 or 0.
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues();
        values.put("type", 2);
        values.put("status", 9);
        final int count = resolver.update(uri, values,
                "status not in (64,0)",
                null);
        logger.debug("markOutgoingTextMessageStatusAsUndelivered() msgId:" + msgId + ",count:" + count);
        return (count > 0) ? true : false;
    }

    /**
     * @param smsType stored message type
     * @return int info[0]=messagetype; info[1]=>0:send,1:receive
     */
    protected static int[] decodeType(int smsType) {
        // Splits a stored group-message type into {message type, direction}. Unlisted stored types
        // give {10, 0}, and 102 and 103 keep the initial 5. Examples: 104 gives {6, 1}, 109 gives
        // {3, 0}, 50 gives {11, 0} and 65 gives {27, 0}. The notice helpers below store 30, 50 to
        // 53, 60, 61, 63 and 64.
        int messageType = 5;
        int is_incoming;
        switch (smsType) {
            case 1:
                is_incoming = 0;
                messageType = 1;
                break;
            case 3:
                is_incoming = 1;
                messageType = -1;
                break;
            case 4:
                is_incoming = 1;
                messageType = 1;
                break;
            case 30:
                messageType = 16;
                is_incoming = 0;
                break;
            case 50:
                messageType = 11;
                is_incoming = 0;
                break;
            case 51:
                messageType = 12;
                is_incoming = 0;
                break;
            case 52:
                messageType = 13;
                is_incoming = 0;
                break;
            case 53:
                messageType = 21;
                is_incoming = 0;
                break;
            case 60:
                messageType = 14;
                is_incoming = 0;
                break;
            case 61:
                messageType = 15;
                is_incoming = 0;
                break;
            case 63:
                messageType = 23;
                is_incoming = 0;
                break;
            case 64:
                messageType = 24;
                is_incoming = 0;
                break;
            case 65:
                messageType = 27;
                is_incoming = 0;
                break;
            case 100:
                messageType = 4;
                is_incoming = 1;
                break;
            case 101:
                messageType = 4;
                is_incoming = 0;
                break;
            case 102:
                is_incoming = 1;
                break;
            case 103:
                is_incoming = 0;
                break;
            case 104:
                messageType = 6;
                is_incoming = 1;
                break;
            case 105:
                messageType = 6;
                is_incoming = 0;
                break;
            case 106:
                messageType = 8;
                is_incoming = 1;
                break;
            case 107:
                messageType = 8;
                is_incoming = 0;
                break;
            case 108:
                is_incoming = 1;
                messageType = 3;
                break;
            case 109:
                is_incoming = 0;
                messageType = 3;
                break;
            case 110:
                messageType = 7;
                is_incoming = 1;
                break;
            case 111:
                messageType = 7;
                is_incoming = 0;
                break;
            default:
                messageType = 10;
                is_incoming = 0;
                break;
        }
        return new int[] {
            messageType, is_incoming
        };
    }

    /**
     * @param globalMsgId
     * @param chatTabId
     */
    public static long queryFileRecordIdByGlobalMsgId(String globalMsgId, int chatTabId) {
        // Record id by global message id and chat table; -1 when absent or on error.
        long recordId = -1L;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByGlobalMsgId(resolver, globalMsgId, chatTabId);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex("_id");
                recordId = cursor.getLong(column_index);
            }
        } catch (Exception e) {
            logger.error("queryFileRecordIdByMsgId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recordId;
    }

    /**
     * Sets service_center to "rcs.im" on every SMS row whose value starts with "rcs." except
     * "rcs.location". Rows that are already "rcs.im" count as well, so true does not mean a value
     * changed. An update exception returns false.
     */
    public static boolean markAllMediaAsIm() {
        ContentValues cv = new ContentValues(1);
        cv.put("service_center", "rcs.im");
        int count;
        try {
            count = resolver.update(SmsTable.Sms.CONTENT_URI, cv,
                    "service_center LIKE 'rcs.%' AND service_center!='rcs.location'", null);
        } catch (Exception e) {
            LogApi.e(TAG, "markAllMediaMessageTypeAsIm has exception" + e.getMessage());
            return false;
        }
        logger.debug("markAllMediaMessageTypeAsIm count = " + count);
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * @param msgId
     * @return if ok return true, else return false
     */
    public static boolean markOutgoingAsSending(long msgId) {

        // Writes type 4 and status 32 without a guard.
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(1);
        values.put("type", 4);
        values.put("status", 32);
        final int count = resolver.update(uri, values, null, null);
        logger.debug("markOutgoingTextMessageStatusAsSending count = " + count);
        return (count > 0) ? true : false;
    }

    public static boolean markMessageSending(long msgId) {
        return markOutgoingAsSending(msgId);
    }

    /**
     * _id of the group message with this global id; -1 when absent.
     */
    public static long queryGroupMsgId(String globalId) {
        long msgId = -1L;
        Cursor cursor = null;
        try {
            cursor = GroupMessageDb.queryGroupMessageByGlobalId(resolver, globalId);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex("_id");
                msgId = cursor.getLong(column_index);
            }
        } catch (Exception e) {
            logger.error("queryGroupMsgId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.debug("queryGroupMsgId result = " + msgId);
        return msgId;
    }

    /**
     * @param globalMsgId
     * @param chatTabId
     * @return String file transferId
     */
    public static String getGlobalTransferId(String globalMsgId, int chatTabId) {
        // global_trans_id of the file row for the global message id; null, not "", when absent.
        String transId = null;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByGlobalMsgId(resolver, globalMsgId, chatTabId);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex("global_trans_id");
                transId = cursor.getString(column_index);
            }
        } catch (Exception e) {
            logger.error("queryFileTransIdByGlobalMsgId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return transId;
    }

    public static boolean markFileReadyAsFailed() {
        int count = FileTransferTable.updateFileReadyStatusAsFailed(resolver);
        logger.debug("markFileReadyStatusAsFailed count = " + count);
        if (count > 0) {
            return true;
        }
        return false;
    }


    /**
     * Deletes one message by id and chat type: type 1 from the SMS table plus its extension row,
     * types 2 and 3 from the group table. A transfer in status 2 is cancelled through Messaging
     * first, so it is stopped before its rows are removed. Returns the provider count, 0 for a
     * non-positive id, or -1 for another chat type or a throwing SMS delete. The file rows are
     * removed on a background thread after this returns.
     */
    public static int deleteMessage(final long id, final int chatType) {
        if (id <= 0) {
            return 0;
        }
        FileTransferEntry fileTransfer = FileTransferTable.getFileTransferInfoByAttachedMessageId(context, id, chatType);
        if (fileTransfer != null && fileTransfer.getStatus() == 2) {
            Messaging.getInstance(context).cancelFileTransferSession(id, chatType);
        }
        ContentResolver r = resolver;
        int result = -1;
        if (1 == chatType) {
            Uri addr = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + id);
            try {
                result = r.delete(addr, null, null);
            } catch (Exception e) {
                LogApi.e(TAG, "deleteMessage error" + e.getMessage());
            }
            deleteMessageExtension(id);
        } else if (2 == chatType || 3 == chatType) {
            result = GroupMessageDb.deleteGroupMessageById(r, id);
        }
        logger.debug("deleteMessage() msgId:" + id + ",chatType:" + chatType + ",kkkk_rows:" + result);
        // Removes the message's file transfer entries in the background.
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                deleteFileTransferByMsgId(id, chatType);
            }
        });
        return result;
    }

    private static void deleteFileTransferByMsgId(long msgId, int chatType) {
        int count = FileTransferTable.deleteFileByMsgId(resolver, msgId, chatType);
        logger.debug("Delete file transfer entry: message Id = " + msgId + ", number of rows = " + count);
    }

    public static boolean isImbAvailable() {
        // resolver is null until init has run, so this answers false before then.
        if (resolver == null) {
            return false;
        }
        return GroupMessageDb.markAllSendingMessagesFailed(resolver);
    }

    /**
     * Draft of the address's conversation; null when the address has no thread or no draft.
     */
    protected static TextMessage getTextMessageByAddress(String address) {
        long threadId = getConversationIdByAddress(address);
        return getDraftByConversationId(threadId);
    }

    /**
     * Writes type 1 and status 32 without a guard.
     */
    public static boolean markMessageReceiving(long id) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(id));
        ContentValues values = new ContentValues();
        values.put("type", Integer.valueOf(1));
        values.put("status", Integer.valueOf(32));
        int resultInt = resolver.update(uri, values, null, null);
        logger.debug("markIncomingTextMessageStatusAsRecving count = " + resultInt);
        return resultInt > 0;
    }

    /**
     * Clears a group thread: first its members and group row, then its file transfers of chat type
     * 2, then its messages. Only the message delete decides the result, so a thread with no
     * messages gives false even if other rows were removed.
     */
    public boolean deleteGroupConversationByThreadId(long threadId) {
        ChatMemberTable.deleteByThread(resolver, threadId);
        ChatGroupTable.deleteByThreadId(resolver, threadId);
        FileTransferTable.deleteByThreadId(resolver, threadId, 2);
        int count = GroupMessageDb.deleteGroupMessagesByThreadId(resolver, threadId);
        return count > 0;
    }

    /**
     * Removes only the single-chat row of the thread; its messages are not touched.
     */
    public boolean deleteSingleChatConversationByThreadId(long threadId) {
        int count = SingleChatTable.deleteByThreadId(resolver, threadId);
        logger.debug("deleteSingleChatConversationByThreadId threadId = " + threadId + " count = " + count);
        return count > 0;
    }

    /**
     * Reads server_subject of the group thread; null when there is none. The cursor is closed on
     * each branch: after a normal read, after an Exception (logged, null returned) and after any
     * other Throwable (rethrown after closing). The getters further down use the same pattern.
     */
    public String getServerSubjectByThreadId(long threadId) {
        String serverSubject = null;
        Cursor c = null;
        LogApi.d(TAG, "getServerSubjectByThreadId entry");
        try {
            c = ChatGroupTable.queryByThreadId(resolver, threadId);
            if (c == null || !c.moveToFirst()) {
                if (c != null) {
                    c.close();
                }
            } else {
                LogApi.d(TAG, "getServerSubjectByThreadId in c != null");
                serverSubject = c.getString(c.getColumnIndexOrThrow("server_subject"));
                LogApi.d(TAG, "getServerSubjectByThreadId serverSubject = " + serverSubject);
                if (c != null) {
                    c.close();
                }
            }
        } catch (Exception e) {
            logger.error("getServerSubjectByThreadId", e);
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return serverSubject;
    }

    /**
     * The subject stored locally for the group thread, or null when none is stored (the server
     * subject is not consulted).
     */
    public String findGroupSubject(long threadId) {
        return ChatGroupTable.getChatGroupSubject(context, threadId);
    }

    /**
     * Full group entry by thread id, filled through fillChatGroup; null when there is no row.
     */
    public ChatGroupEntry getChatGroupEntryByThreadId(long threadId) {
        ChatGroupEntry entry = null;
        Cursor c = null;
        try {
            c = ChatGroupTable.queryByThreadId(resolver, threadId);
            if (c == null || !c.moveToFirst()) {
                if (c != null) {
                    c.close();
                }
            } else {
                entry = new ChatGroupEntry();
                fillChatGroup(c, entry);
                if (c != null) {
                    c.close();
                }
            }
        } catch (Exception e) {
            logger.error("getChatGroupEntryByThreadId", e);
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return entry;
    }

    public ChatGroupEntry getGroupEntryByThreadId(long threadId) {
        return getChatGroupEntryByThreadId(threadId);
    }

    public ChatGroupEntry queryChatGroupByThreadId(long threadId) {
        return getChatGroupEntryByThreadId(threadId);
    }

    /**
     * Removes only the chat-group row; members, messages and transfers stay, unlike in
     * deleteGroupConversationByThreadId.
     */
    public boolean deleteChatGroupByThreadId(long threadId) {
        int count = ChatGroupTable.deleteByThreadId(resolver, threadId);
        return count > 0;
    }

    public boolean removeChatGroup(long threadId) {
        return deleteChatGroupByThreadId(threadId);
    }

    /**
     * Writes group state 1 for the thread; true when at least one row changed.
     */
    public boolean isChatGroupKindOne(long threadId) {
        int count = ChatGroupTable.setGroupState(resolver, threadId, 1);
        return count > 0;
    }

    /**
     * Writes group state 3 for the thread; true when at least one row changed.
     */
    public boolean isChatGroupKindThree(long threadId) {
        int count = ChatGroupTable.setGroupState(resolver, threadId, 3);
        return count > 0;
    }

    /**
     * Sets the group state of the thread to STATUS_INVALID, for a group that has no chat URI to
     * send to. True means at least one row changed.
     */
    public boolean markGroupThreadInvalid(long threadId) {
        return ChatGroupTable.setGroupState(resolver, threadId, ChatGroupTable.STATUS_INVALID) > 0;
    }

    public int getGroupServiceKindByMsgId(long msgId) {
        // Service kind of a group message as GroupMessageDb reports it; the value is logged and
        // returned.
        int serviceKin = GroupMessageDb.getGroupServiceKindByMsgId(resolver, msgId);
        logger.debug("getGroupServiceKindByMsgId msgId = " + msgId + " serviceKind = " + serviceKin);
        return serviceKin;
    }

    public boolean markGroupMessageFailed(long msgId) {
        return GroupMessageDb.markSendingMessageFailed(resolver, msgId);
    }

    /**
     * True only when the row exists and operate_code is 1; false otherwise and on errors.
     */
    public boolean isGroupMessageRead(long msgId) {
        boolean isRead = false;
        Cursor cursor = null;
        try {
            cursor = GroupMessageDb.queryGroupMessageById(resolver, msgId);
            if (cursor != null && cursor.moveToFirst()) {
                isRead = cursor.getInt(cursor.getColumnIndex("operate_code")) == 1;
            }
        } catch (Exception e) {
            logger.error("isGroupMessageRead", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isRead;
    }

    /**
     * True when no group row has the id. A failed query returns false, so an error reads as not
     * deleted.
     */
    public boolean isGroupMessageDeleted(long msgId) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            cursor = GroupMessageDb.queryGroupMessageById(resolver, msgId);
            exists = cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            logger.error("isGroupMessageDeleted", e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return !exists;
    }

    /**
     * Points a backup group row at a new thread id. addIncomingTextGroupMessage passes the id
     * returned by insertBackupGroupThread for both arguments.
     */
    public static boolean updateBackupThreadId(long recordId, long imbThreadId) {
        SciLog.d(TAG, "resetImbGroupThreadId recordId:" + recordId + " newThreadId:" + imbThreadId);
        int count = ImbGroupChatTable.udpateImbThreadId(resolver, recordId, imbThreadId);
        return count > 0;
    }

    /**
     * status is written as the text "2", and the match is on msg_id quoted as text.
     */
    public static boolean markSmsExtImdnStatusAsRefused(long id) {
        String where = "msg_id='" + id + "'";
        ContentValues values = new ContentValues(1);
        values.put("status", String.valueOf(2));
        int count = resolver.update(SmsExtTable.contentUri, values, where, null);
        logger.debug("markSmsExtImdnStatusAsRefused count = " + count);
        return count > 0;
    }

    /**
     * Thread of an address in the SMS table: 0 for null or empty input, -1 when none is found.
     * Threads whose threads.type is 1 are excluded through the subquery. An address at least
     * getMaxUriLenForCmp long after normalizing is matched by LIKE on its core URI; a shorter one
     * must match exactly. getOrCreateThreadId treats both 0 and -1 as not found.
     */
    protected static long getConversationIdByAddress(String address) {
        if (address == null || TextUtils.isEmpty(address)) {
            return 0L;
        }
        String normalized = normalizeAddress(address);
        String selection = null;
        String[] selectionArgs = null;
        boolean isFuzzyQuery = false;
        if (normalized.length() >= SysApi.PhoneUtils.getMaxUriLenForCmp()) {
            isFuzzyQuery = true;
            selection = "address LIKE ? and thread_id not in (select _id from threads where type = 1)";
            selectionArgs = new String[] {"%" + SysApi.PhoneUtils.getOnlyUri(normalized) + "%"};
        } else {
            selection = "address = ? and thread_id not in (select _id from threads where type = 1)";
            selectionArgs = new String[] {normalized};
        }
        ContentResolver r = resolver;
        Cursor cursor = null;
        long threadId = -1;
        try {
            cursor = r.query(SmsTable.Sms.CONTENT_URI, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                String recipient = cursor.getString(cursor.getColumnIndex("address"));
                logger.debug("MessageTable getConversationIdByAddress address =" + recipient + " theadId = " + threadId);
                // A fuzzy hit is rejected when the stored recipient has no "@" and does not end
                // with the core URI searched for, so "13900000021" and "+8613900000021" share a
                // thread. Only the first row is checked.
                if (isFuzzyQuery && recipient != null && !recipient.contains("@")
                        && !recipient.endsWith(SysApi.PhoneUtils.getOnlyUri(normalized))) {
                    logger.debug("MessageTable getConversationIdByAddress fuzzy matching error");
                    threadId = -1;
                }
            }
        } catch (Exception ex) {
            logger.error("getConversationIdByAddress exception.");
        }
        if (cursor != null) {
            cursor.close();
        }
        return threadId;
    }

    /**
     * Unread count of one thread and service center, with all three values bound as arguments; 0
     * when there are none or on error.
     */
    protected static int getCustomMessagesUnreadCount(long threadId, String serviceCenter) {
        Cursor cursor = null;
        ContentResolver r = resolver;
        String[] projection = {"COUNT(1)"};
        String[] selectionArgs = {String.valueOf(0), String.valueOf(threadId), serviceCenter};
        int count = 0;
        try {
            cursor = r.query(SmsTable.Sms.CONTENT_URI, projection, "read = ? AND thread_id = ? AND service_center = ?",
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("getCustomMessagesUnreadCount exception.");
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return count;
    }

    /**
     * read flag of the extension row. It is 1 when there is no row or the query fails, so a
     * missing row counts as read.
     */
    public static int getReadStatusByMsgId(long msgId) {
        Cursor cursor = null;
        int isRead = 1;
        try {
            cursor = SmsExtTable.queryByMsgId(resolver, msgId);
            if (cursor != null && cursor.moveToFirst()) {
                isRead = cursor.getInt(cursor.getColumnIndex("read"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("getReadStatusByMsgId", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        logger.info("getReadStatusByMsgId isRead = " + isRead);
        return isRead;
    }

    /**
     * global_date of the extension row; "" when there is none.
     */
    public static String getGlobalDateTime(long msgId) {
        String globalDateTimeString = "";
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByMsgId(resolver, msgId);
            if (cursor != null && cursor.moveToFirst()) {
                globalDateTimeString = cursor.getString(cursor.getColumnIndex("global_date"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("queryGlobalDateTime", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return globalDateTimeString;
    }

    /**
     * body of the extension row for the message; "" when there is none.
     */
    public static String getBodyByMsgId(long msgId) {
        String body = "";
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByMsgId(resolver, msgId);
            if (cursor != null && cursor.moveToFirst()) {
                body = cursor.getString(cursor.getColumnIndex("body"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("queryGlobalDateTime", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return body;
    }

    /**
     * body of the extension row with this file id; "" when there is none.
     */
    public static String getBodyByFileId(String fileId) {
        String body = "";
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByFileId(resolver, fileId);
            if (cursor != null && cursor.moveToFirst()) {
                body = cursor.getString(cursor.getColumnIndex("body"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("queryInstaneIdByFileId", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return body;
    }

    /**
     * Never null: a new Message whose contribution fields and service kind come from the extension
     * row when one exists and stay at their defaults otherwise.
     */
    public static Message getContributionInfo(long msgId) {
        Cursor cursor = null;
        Message message = new Message();
        try {
            cursor = SmsExtTable.queryByMsgId(resolver, msgId);
            if (cursor != null && cursor.moveToFirst()) {
                message.setContributionId(cursor.getString(cursor.getColumnIndex("contribution_id")));
                message.setReplyToContributionId(cursor.getString(cursor.getColumnIndex("reply_to_contribution_id")));
                message.setReplyTo(cursor.getString(cursor.getColumnIndex("reply_to")));
                message.setServiceKind(cursor.getInt(cursor.getColumnIndex("service_kind")));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("queryGlobalDateTime", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return message;
    }

    /**
     * Same for a group message row.
     */
    public static Message getGroupContributionInfo(long msgId) {
        Cursor cursor = null;
        Message message = new Message();
        try {
            cursor = GroupMessageDb.queryGroupMessageById(resolver, msgId);
            if (cursor != null && cursor.moveToFirst()) {
                message.setContributionId(cursor.getString(cursor.getColumnIndex("contribution_id")));
                message.setReplyToContributionId(cursor.getString(cursor.getColumnIndex("reply_to_contribution_id")));
                message.setReplyTo(cursor.getString(cursor.getColumnIndex("reply_to")));
                message.setServiceKind(cursor.getInt(cursor.getColumnIndex("service_kind")));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("queryGlobalDateTime", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return message;
    }

    /**
     * Service-center name to number; null and unknown names give 0. Example: "rcs.im.offline_sms"
     * gives 19 and "rcs.file_ext" gives 25.
     */
    protected static int getChatTypeByName(String name) {
        int chatType = 0;
        if (name != null) {
            if (name.equals("rcs.im")) {
                chatType = 1;
            } else if (name.equals("rcs.sysim")) {
                chatType = 2;
            } else if (name.equals("rcs.location")) {
                chatType = 3;
            } else if (name.equals("rcs.file")) {
                chatType = 4;
            } else if (name.equals("rcs.image")) {
                chatType = 5;
            } else if (name.equals("rcs.ptt")) {
                chatType = 6;
            } else if (name.equals("rcs.video")) {
                chatType = 7;
            } else if (name.equals("rcs.vcard")) {
                chatType = 8;
            } else if (name.equals("rcs.im.offline_sms")) {
                chatType = 19;
            } else if (name.equals("rcs.im.offline_store")) {
                chatType = 18;
            } else if (name.equals("rcs.ipsms")) {
                chatType = 17;
            } else if (name.equals("rcs.im.force_sms")) {
                chatType = 20;
            } else if (name.equals("rcs.file_ext")) {
                chatType = 25;
            } else if (name.equals("rcs.enterprise_bulletin")) {
                chatType = 26;
            }
        }
        return chatType;
    }

    // Maps a media placeholder in a message body to its display text.
    private String getMediaTypeText(String body) {
        // The checks run in order, so a body containing both "[File]" and "[Image]" maps to the
        // [File] text. Returns null when nothing matches or when the matching field is null.
        String text = null;
        if (body != null) {
            if (body.contains("[File]")) {
                text = addressCache;
            } else if (body.contains("[Image]")) {
                text = bodyCache;
            } else if (body.contains("[Voice message]")) {
                text = cachedGroupId;
            } else if (body.contains("[vCard]")) {
                text = cachedDisplayName;
            } else if (body.contains("[Video]")) {
                text = fileKey;
            }
        }
        return text;
    }

    /**
     * Takes the first file row for the record and builds it with buildMessage. Its local date time
     * is then fetched with getMessageDateTime for its message id and chat type. Returns null when
     * there is no row.
     */
    protected FileMessage getFileMessageByRecordId(long recordId) {
        FileMessage message = null;
        List list = new ArrayList<>(2);
        Cursor cursor = null;
        try {
            // Only the first row is used. The cast below needs buildMessage to produce a
            // FileMessage for these rows.
            cursor = FileTransferTable.queryByRecordId(resolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                list.add(buildMessage(cursor));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("getFileMessageByRecordId", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        if (!list.isEmpty()) {
            long localDateTime = getMessageDateTime(context, ((Message) list.get(0)).getMsgId(),
                    ((Message) list.get(0)).getChatType());
            ((Message) list.get(0)).setLocalDateTime(localDateTime);
            message = (FileMessage) list.get(0);
        }
        return message;
    }

    /**
     * Looks up the transfer entry by transfer id, then reuses getFileMessageByRecordId with its
     * record id; null when the transfer is unknown.
     */
    protected FileMessage getFileMessageByTransferId(long transferId) {
        FileTransferEntry entry = getFileTransferEntryByTransferId(transferId);
        return entry == null ? null : getFileMessageByRecordId(entry.getRecordId());
    }

    /**
     * peer_name of the extension row for the URI; "" for an empty URI, no row or an error.
     */
    public static String getPeerNameByUri(String uri) {
        String peerName = "";
        if (TextUtils.isEmpty(uri)) {
            return "";
        }
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByAddress(resolver, uri);
            if (cursor != null && cursor.moveToFirst()) {
                peerName = cursor.getString(cursor.getColumnIndex("peer_name"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("queryPeerNameByUri", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return peerName;
    }

    /**
     * transfer_id of the file row; -1 when there is none.
     */
    public long getTransferId(long recordId) {
        long transferId = -1;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByRecordId(resolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                transferId = cursor.getLong(cursor.getColumnIndex("transfer_id"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("queryFileTransferId", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return transferId;
    }

    /**
     * global_trans_id of the file row for the message; null when there is none.
     */
    public static String getFileTransferIdByMessageId(long msgId, int chatType) {
        Cursor cursor = null;
        String fileTransId = null;
        try {
            cursor = FileTransferTable.queryByMessageId(resolver, msgId, chatType);
            if (cursor != null && cursor.moveToFirst()) {
                fileTransId = cursor.getString(cursor.getColumnIndexOrThrow("global_trans_id"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("getFileTransferIddMessageId", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        logger.info("getFileTransferIddMessageId fileTransId = " + fileTransId);
        return fileTransId;
    }

    /**
     * Entry for the transfer id, filled by fillFileTransfer, or null when there is no row.
     */
    public FileTransferEntry getFileTransferEntryByTransferId(long transferId) {
        Cursor cursor = FileTransferTable.queryByTransferId(resolver, transferId);
        FileTransferEntry info = null;
        if (cursor != null && cursor.moveToFirst()) {
            info = new FileTransferEntry();
            fillFileTransfer(cursor, info);
        }
        if (cursor != null) {
            cursor.close();
        }
        return info;
    }

    /**
     * Returns null for null. When Messaging.getInstance().getIsNeedToAdjustUri() is true, spaces
     * and dashes are removed, so "+86 139-0000" becomes "+861390000"; otherwise the text is
     * returned as given. A Messaging instance must exist.
     */
    public static String normalizeAddress(String numOrAddr) {
        if (numOrAddr == null) {
            return null;
        }
        if (Messaging.getInstance().getIsNeedToAdjustUri()) {
            return numOrAddr.replace(" ", "").replace("-", "");
        }
        return numOrAddr;
    }

    public static String formatPeerUri(String uri) {
        return normalizeAddress(uri);
    }

    public static int copySmsToRcs() {
        if (initialized) {
            LogApi.d(TAG, "copySmsToRcs isCopingSms");
            return -2;
        } else if (SmsTable.needRcsIm()) {
            LogApi.d(TAG, "copySmsToRcs need rcs im,no sys im");
            return -1;
        } else {
            long searchConvStartTime = System.currentTimeMillis();
            initialized = true;
            // -1 means no copy has stored a resume point yet. Example: a run that stopped after
            // storing _id 120 resumes with "_id < 120".
            int lastCopyId = IdPrefs.getInt("COPY_SMS_ID", -1);
            LogApi.d(TAG, "copySmsToRcs haveCopyMsgId:" + lastCopyId);
            int smsCount = 0;
            HashMap oldThreadIds = new HashMap<>();
            String where = null;
            Cursor c = null;
            try {
                if (lastCopyId >= 0) {
                    where = "_id < " + lastCopyId;
                    smsCount = IdPrefs.getInt("COPY_SMS_COUNT", 0);
                } else {
                    // Runs before the copy and fills oldThreadIds, so copySmsItems reuses the same
                    // old-to-new mapping.
                    updateOldThreadId(oldThreadIds, SmsExtTable.contentUri, null);
                    updateOldThreadId(oldThreadIds, FileTransferTable.CONTENT_URI, "chat_type=1");
                }
                // Newest _id first, the order copySmsItems needs so that its resume point is the
                // lowest copied id.
                c = resolver.query(Uri.parse("content://sms"), null, where, null, "_id desc");
                if (c.moveToFirst()) {
                    if (lastCopyId < 0) {
                        smsCount = c.getCount();
                        IdPrefs.putInt("COPY_SMS_COUNT", smsCount);
                    }
                    copySmsItems(c, oldThreadIds);
                }
            } catch (Exception ex) {
                LogApi.e(TAG, "copySmsToRcs error :" + ex.getMessage());
                return -3;
            } finally {
                // The finally clears the busy flag on every exit, including the -3 return.
                initialized = false;
                if (c != null) {
                    c.close();
                }
            }
            long haveUseTime = System.currentTimeMillis() - searchConvStartTime;
            LogApi.d(TAG, "copySmsToRcs end ,sms count:" + smsCount + ",use time:" + haveUseTime);
            return smsCount;
        }
    }


    /**
     * Removes the thread's file transfers of chat type 2, then its group messages; true only when
     * messages were deleted.
     */
    public boolean deleteFileTransfersByThread(long threadId) {
        FileTransferTable.deleteByThreadId(resolver, threadId, 2);
        return GroupMessageDb.deleteGroupMessagesByThreadId(resolver, threadId) > 0;
    }
    
    /**
     * Member map of the thread; updateMemberNickname looks members up in it by getOnlyUri of the
     * contact.
     */
    public HashMap getThreadDetails(long threadId) {
        return GroupMessageDb.getGroupMemberHashByThreadId(resolver, threadId);
    }
    
    public String getConversationId(long longId) {
        return ConversationTable.getConversationId(resolver, longId);
    }
    
    public ChatGroupEntry getBackupGroupEntry(long threadId) {

        return ChatGroupTable.getEntryByThreadId(context, threadId);
    }
    
    /**
     * Stores a global message id in the file row and then in the message row: the extension table
     * when sendRcvFlag is 1, the group table otherwise. Only the second count is returned; the
     * file-table count is just logged.
     */
    public int saveGlobalMsgId(long recordID, String strGlobalMsgId, int sendRcvFlag,
            long msgId) {
        int fileTblCount;
        int smsExtTblCount;
        fileTblCount = FileTransferTable.updateGlobalMsgIdByRecordId(
                resolver, recordID, strGlobalMsgId, sendRcvFlag);
        logger.debug("saveFileGlobalMsgId file table count =" + fileTblCount
                + " msgId = " + msgId + " chatType = " + sendRcvFlag);
        if (1 == sendRcvFlag) {
            smsExtTblCount = SmsExtTable.updateGlobalId(resolver,
                    msgId, strGlobalMsgId);
        } else {
            smsExtTblCount = GroupMessageDb.updateGlobalMsgId(
                    resolver, msgId, strGlobalMsgId);
        }
        logger.debug("saveFileGlobalMsgId count =" + smsExtTblCount);
        
        return smsExtTblCount;
    }
    
    /**
     * New group message with the current time and an empty address; flags become 6 for message
     * type 4 and 0 otherwise.
     */
    public long insertGroupMessage(long localThreadId,
            int messageType, String body, String strGlobalMsgId,
            int serviceKind) {
        long date;
        long msgId;
        int flags;
        Uri result;
        
        date = System.currentTimeMillis();
        flags = 0;
        if (messageType == 4) {
            flags = 6;
        }

        result = GroupMessageDb.insertGroupMessageEntry(resolver, localThreadId, messageType, "", date, 1, 0, body, "",
                0, "", "", 1, null, null, null, strGlobalMsgId, flags, serviceKind);
        if (result == null) {
            msgId = -1;
        } else {
            msgId = Long.parseLong(result.getLastPathSegment());
            logger.debug("addOutgoingAttachGroupMessage type = " + messageType + " msgId = " + msgId);
        }
        return msgId;
    }
    
    /**
     * Mass-message counterpart of insertGroupMessage, stamped with the current time.
     */
    public long insertMassMessage(long longID, int type, String body, String fileIcon, String fileSize,
            String fileDuration) {
        long msgId;

        long date = System.currentTimeMillis();
        Uri uri = GroupMessageDb.insertMassMessageEntry(resolver, longID, type, "",
                date, 1, 0, body, "", 0, "", "", 1, fileIcon, fileSize,
                fileDuration, 0);
        if (uri == null) {
            msgId = -1;
        } else {
            msgId = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addAttachMassMessage type = " + type + " msgId = " + msgId + ",text:" + body);
        }
        return msgId;
    }

    public long insertFileTransfer(long longId, long fileRecordIndex, String direction, String groupUri, int fileType, String fileName, String fileIcon, String fileIconType, long fileIconSize, String tUrl,
            int tStatus, long rStatus, String messageType, String messageFrom, String messageDirection, int flag, String contentSuffix, long sendturnTime, int sendstate, String selfAddress, String requestUri, String returnUri,
            String uriloginname, boolean mySelf, int serviceKind) {
        // Forwards to FileTransferTable.addFileTransferEntry with a null extra and the given
        // service kind; returns the id from the URI, or -1.
        Uri uri = FileTransferTable.addFileTransferEntry(resolver, fileRecordIndex, longId, fileType, fileName, fileIcon,
                fileIconType, fileIconSize, tUrl, tStatus, rStatus, 0, groupUri, direction, messageType, messageFrom,
                messageDirection, flag, contentSuffix, sendturnTime, sendstate, selfAddress, requestUri, returnUri,
                uriloginname, mySelf, null, serviceKind);
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    public long insertFileTransferWithFileId(long longId, long fileRecordIndex, String direction, String groupUri, int fileType, String fileName, String fileIcon, String fileIconType, long fileIconSize, String tUrl,
            int tStatus, long rStatus, String messageType, String messageFrom, String messageDirection, int flag, String contentSuffix, long sendturnTime, int sendstate, String selfAddress, String requestUri, String returnUri,
            String uriloginname, boolean mySelf, String extra) {
        // Same as insertFileTransfer, but the extra is passed and the service kind is 0.
        Uri uri = FileTransferTable.addFileTransferEntry(resolver, fileRecordIndex, longId, fileType, fileName, fileIcon,
                fileIconType, fileIconSize, tUrl, tStatus, rStatus, 0, groupUri, direction, messageType, messageFrom,
                messageDirection, flag, contentSuffix, sendturnTime, sendstate, selfAddress, requestUri, returnUri,
                uriloginname, mySelf, extra, 0);
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    public long addBackupChatEntry(long threadId, long timeStamp, String gcName, String gpin, String groupUri, String myAddress) {
        Uri result;
        long entryId;
        // The group row's owner is getMyAddress(), which is null when there is no current user
        // info.
        result = ChatGroupTable.insertChatGroup(resolver, getMyAddress(), threadId, 0, null, null, timeStamp, myAddress, "", 2,
                0, 0, 1, gcName, gpin, groupUri, 0);
        if (result == null) {
            entryId = -1;
        } else {
            entryId = Long.parseLong(result.getLastPathSegment());
        }
        return entryId;
    }

    public long insertGroupThread(long longID, long timeStamp, String gcName, String gpin, String groupUri, String ownerid, long errcode, String specialMessage, String conFerid, String chatSessionId,
                                        int serviceKind) {
        Uri result;
        long entryId;
        String selfAddress = getMyAddress();
        result = ChatGroupTable.insertChatGroup(resolver, selfAddress, longID, timeStamp, gpin, groupUri, errcode,
                gcName, ownerid, 1, 1, 0, 1, specialMessage, conFerid, chatSessionId, serviceKind);
        if (result == null) {
            entryId = -1;
        } else {
            entryId = Long.parseLong(result.getLastPathSegment());
            LogApi.i(TAG, "addIncomingChatGroupEntry entryId =" + entryId);
        }
        
        return entryId;
    }

    public long addThreadEntry(long longId, String address, int status) {
        // Member row for the thread; returns the id from the URI, or -1.
        Uri uri = ChatMemberTable.insertMember(resolver, longId, 0, null, address, 1, status);
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    public long addOutgoingLocationGroupMessage(long longId, String body, int status, String strGlobalMsgId, int serviceKind) {
        // Stored type 108, which decodeType reads back as message type 3.
        Uri uri = GroupMessageDb.insertGroupMessageEntry(resolver, longId, 108, "", System.currentTimeMillis(), 1, status, body, strGlobalMsgId, 0, "", "", 0, null, null, null, null, 0, serviceKind);
        long msgId;
        if (uri == null) {
            msgId = -1;
        } else {
            msgId = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addOutgoingLocationGroupMessage text = " + body + " msgId = " + msgId);
        }
        return msgId;
    }
    
    long addSubjectChangeTextGroupMessage(long threadId, String oldActorUri, String subjectNew) {
        String subjectChange = subjectNew;
        // Notice with stored type 64, which decodeType reads back as message type 24. The actor
        // URI and the new subject are the two text arguments of insertTextGroupMessage.
        long msgId = addTextGroupMessage(threadId, oldActorUri, true, 64, subjectChange);
        LogApi.d(TAG, "addSubjectChangeTextGroupMessage new subject = " + subjectChange
                + " who change the subject = " + oldActorUri
                + " threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }

    public long insertGroupMember(long longId, String displayname, String address, int type, int serviceKind) {
        Uri uri = ChatMemberTable.insertMember(resolver, longId, 0, address, displayname, serviceKind, type);
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    public long saveOutgoingTextGroupMessage(long longId, String body, String strGlobalMsgId, int type, long msgid, int status, int serviceKind) {
        long msgId;
        long date;

        // msgid -1 inserts a new row of stored type 4. Any other msgid updates that row, with the
        // thread taken from the row itself and longId used only in the log. Returns the row id, or
        // -1 on a failed insert or on an update that changed nothing.
        if (-1 == msgid) {
            Uri uri = GroupMessageDb.insertGroupMessageEntry(resolver, longId, 4, "", System.currentTimeMillis(), 1, type, body, strGlobalMsgId, 0, "", "", 0, null, null, null, null, status, serviceKind);
            if (uri == null) {
                msgId = -1;
                return msgId;
            }
            msgId = Long.parseLong(uri.getLastPathSegment());
        } else {

            long threadId = GroupMessageDb.getGroupThreadIdByMsgId(context, msgid);
            logger.debug("updateOutgoingTextGroupMessage threadId = " + longId + " msgId = " + msgid);
            int count = GroupMessageDb.updateCloudGroupMessageEntry(resolver, threadId, 4, "", System.currentTimeMillis(), 1, type, body, strGlobalMsgId, 0, "", "", 0, null, null, null, null, msgid, status);
            if (0 == count) {
                msgId = -1;
                return msgId;
            }
            msgId = msgid;
            logger.debug("updateOutgoingTextGroupMessage msgId = " + msgId + " strGlobalMsgId=" + strGlobalMsgId + " count = " + count + " serviceKind=" + status);
        }
        date = System.currentTimeMillis();
        logger.debug("addOutgoingTextGroupMessage msgId = " + msgId + " strGlobalMsgId=" + strGlobalMsgId
                + " serviceKind=" + status + " date = " + date);
        return msgId;
    }
    
    public long addOutgoingTextGroupMessageWithRef(long longId, String body, String strGlobalMsgId, int status, String referedbyUri, int serviceKind) {
        Uri uri = GroupMessageDb.insertGroupMessageEntry(resolver, longId, 4, "", System.currentTimeMillis(), 1, status, body, strGlobalMsgId, 0, "", "", 0, null, null, null, referedbyUri, serviceKind, 0);
        long msgId;
        if (uri == null) {
            msgId = -1;
        } else {
            msgId = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addOutgoingTextGroupMessage text = " + body + " msgId = " + msgId + " strGlobalMsgId=" + strGlobalMsgId + "refferedbyUri=" + referedbyUri);
        }
        return msgId;
    }
    
    public long saveTextMassMessage(long longID, String body, String strGlobalMsgId, int status, String fileIcon, String fileSize, String fileDuration, long msgid, int serviceKind) {
        long msgId;

        // Same insert-or-update split for a mass message.
        if (-1 == msgid) {
            Uri uri = GroupMessageDb.insertMassMessageEntry(resolver, longID, 4, "",
                    System.currentTimeMillis(), 1, status, body, strGlobalMsgId, 0, "", "", 0,
                    fileIcon, fileSize, fileDuration, serviceKind);
            if (uri == null) {
                msgId = -1;
            } else {
                msgId = Long.parseLong(uri.getLastPathSegment());
                logger.debug("addTextMassMessage text = " + body + " msgId = " + msgId + " strGlobalMsgId=" + strGlobalMsgId + " serviceKind = "
                        + serviceKind);
            }
        } else {
            long threadId = GroupMessageDb.getGroupThreadIdByMsgId(context, msgid);
            logger.debug("updateCloudTextMassMessage threadId = " + longID + " msgId = " + msgid);
            int count = GroupMessageDb.updateMassMessageEntry(resolver, threadId, 4, "", System.currentTimeMillis(),
                    1, status, body, strGlobalMsgId, 0, "", "", 0, fileIcon, fileSize, fileDuration, msgid, serviceKind);
            if (0 == count) {
                msgId = -1;
            } else {
                msgId = msgid;
                logger.debug("updateCloudTextMassMessage text = " + body + " msgId = " + msgId + " strGlobalMsgId=" + strGlobalMsgId);
            }
        }
        return msgId;
    }

    public long insertConversation(long timeStamp, String gcName, String groupUri, long errcode) {
        // Chat group keyed by address with the given name and time; returns the id from the URI,
        // or -1.
        Uri uri = ChatGroupTable.insertChatGroupByAddress(resolver, gcName, timeStamp, errcode, groupUri, 0, 1);
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    public long addChatEntryWithOwner(long longId, String gcName, String groupOwner, long timeStamp, String gpin, String conFerid, String chatSessionId, int serviceKind) {
        Uri uri = ChatGroupTable.insertChatGroup(resolver, getMyAddress(), longId, 0, null, null, timeStamp, gcName, groupOwner,
                2, 0, 0, 1, gpin, conFerid, chatSessionId, serviceKind);
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    public long insertConversation(long threadId, String conversationId, String address, String contributionId,
            long date, int serviceKind, String displayName, String extra) {
        // Conversation row for a single chat; returns the id from the URI, or -1 with an error log
        // when the insert fails.
        Uri uri = ConversationTable.insertConversation(resolver, threadId, conversationId, address, date,
                contributionId, serviceKind, displayName, extra);
        long entryId;
        if (uri == null) {
            logger.error("addSingleChatConversation failed");
            entryId = -1;
        } else {
            entryId = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addSingleChatConversation threadId =" + threadId + " conversationId = " + conversationId
                    + " entryId = " + entryId);
        }
        return entryId;
    }

    public long addIncomingLocationGroupMessage(long threadId, String address, String body, String globalMsgId,
            long date, boolean isSend, String pcMsgDateTime, int serviceKind) {
        // Stored type 109, which decodeType reads back as message type 3; isSend is written as 1
        // or 0.
        Uri uri = GroupMessageDb.insertGroupMessageEntry(resolver, threadId, 109, address, date, isSend ? 1 : 0, 2,
                body, globalMsgId, 0, "", pcMsgDateTime, 0, null, null, null, null, 0, serviceKind);
        long msgId;
        if (uri == null) {
            msgId = -1;
        } else {
            msgId = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addIncomingLocationGroupMessage text = " + body + " threadId = " + threadId + " msgId = "
                    + msgId + "pcMsgDateTime = " + pcMsgDateTime);
        }
        return msgId;
    }

    public long addIncomingTextGroupMessage(long threadId, String address, String body, String globalMsgId,
            long date, boolean isSend, String pcMsgDateTime, String referredByUri, int serviceKind,
            int messageFlag) {
        // Stores an incoming group text with stored type 1, or 65 for service kind 27, which
        // fillMessageList then skips. When the backup flag is set, the group, the message and,
        // once, the member list are mirrored into the backup tables.
        int messageType = 1;
        if (27 == serviceKind) {
            messageType = 65;
        }
        Uri uri = GroupMessageDb.insertGroupMessageEntry(resolver, threadId, messageType, address, date,
                isSend ? 1 : 0, 2, body, globalMsgId, 0, "", pcMsgDateTime, 0, null, null, null, referredByUri,
                serviceKind, messageFlag);
        long msgId;
        if (uri == null) {
            msgId = -1;
        } else {
            msgId = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addIncomingTextGroupMessage text = " + body + ", threadId = " + threadId + ", msgId = "
                    + msgId + ", address = " + address + ", globalMsgId = " + globalMsgId + ", iServiceKind = "
                    + serviceKind);
            // Mirror the group, the message and its members into the backup store
            if (true == SciIm.getIMBackUpFlag()) {
                ChatGroupEntry entry = getInstance().getBackupGroupEntry(threadId);
                // If there is no local entry for the thread, mirroring stops; the main message is
                // already stored.
                if (entry == null) {
                    SciLog.d(TAG, "addIncomingTextGroupMessage no backup group entry");
                } else {
                    // insertBackupGroupThread returns an existing backup thread when one has the
                    // entry's global group id, and inserts a new one otherwise.
                    long backupThreadId = insertBackupGroupThread(createBackupGroupThread(getMyAddress(), 0L, 0L,
                            entry.getChatUri(), entry.getConversationId(), date, entry.getSubject(), entry.getOwner(),
                            entry.getGroupStatus(), entry.getChatStatus(), entry.getRole(), entry.getGroupType(),
                            String.valueOf(entry.getServiceKind()), entry.getChatUri(), null));
                    SciLog.d(TAG, "Receive backup message report group threadId:" + backupThreadId);
                    if (backupThreadId <= 0) {
                        SciLog.d(TAG, "addIncomingTextGroupMessage backup thread not created");
                    } else {
                        // The returned id is passed as both the record id and the new thread id.
                        updateBackupThreadId(backupThreadId, backupThreadId);
                        long backupMsgId = insertBackupGroupMessage(createBackupGroupMessage(2, backupThreadId, messageType,
                                address, date, false, 4, body, globalMsgId, 0, null, pcMsgDateTime, 0,
                                entry.getChatUri(), null, null, null, serviceKind));
                        SciLog.d(TAG, "backup message msgId:" + backupMsgId);
                        List members = getInstance().getGroupMembers(threadId, -1);
                        // A null member list ends the copy. The backup message already inserted
                        // stays.
                        if (members == null) {
                            SciLog.d(TAG, "addIncomingTextGroupMessage to get members");
                        } else {
                            Iterator iterator = members.iterator();
                            if (iterator == null) {
                                SciLog.d(TAG, "addIncomingTextGroupMessage no member iterator");
                            } else if (!hasBackupGroupMembers(backupThreadId)) {
                                while (iterator.hasNext()) {
                                    GroupMember member = (GroupMember) iterator.next();
                                    // A null entry in the member list ends the method with the
                                    // stored id, and members after it are not copied.
                                    if (member == null) {
                                        return msgId;
                                    }
                                    insertBackupGroupMember(createBackupGroupMember(backupThreadId, 0L, null, member.getAddress(), 0, 0));
                                }
                            }
                        }
                    }
                }
            }
        }
        return msgId;
    }
    
    protected long addLocationMessageWithSender(long longID, String body, String address, String strDatetime, String from, String strErrCode, String strGlobalMsgId, String contentuuid,
            long sentTime, int serviceKind) {
        
        // A sentTime other than -1 is the id of a row to rewrite, so addMessageEntryToUri updates
        // that row instead of inserting.
        long msgId = addMessageEntryToUri(longID, body, address, from, strDatetime, null, true, false, null,
                strErrCode, strGlobalMsgId, contentuuid, false, sentTime, serviceKind, null, 0);
        return msgId;
    }

    public long addLocationMessage(long longID, String body, String address, String strDatetime, String strContentType,
            String strGlobalMsgId, String strErrCode, int serviceKind) {
        
        // Inserts into the outbox with "rcs.location" as the content type, which lands in
        // service_center.
        long msgId = addMessageEntryToUri(longID, body, address, "rcs.location", strDatetime, null, true, false, null,
                strContentType, strGlobalMsgId, strErrCode, false, -1, serviceKind, null, 0);
        return msgId;
    }
    
    protected long insertIncomingFileMessage(long longId, String body, String type, String address, String strDatetime,
            String strContentType, String strGlobalMsgId, String strErrCode, String strDisplayNotify, boolean isMyself,
            int serviceKind) {
        long msgId;
        
        // Inbox insert. getMediaTypeText(type) is passed down as the icsi value of
        // buildSmsContentValues. When it matches, type is stored as subject and the display text
        // as body; otherwise subject is "" and type is the body. The backup copy needs an empty
        // strDestPath, so it can run only in the second case.
        msgId = addMessageEntryToUri(longId, body, type, address, strDatetime, strContentType, false, false,
                getMediaTypeText(type), strGlobalMsgId, strErrCode, strDisplayNotify, isMyself, -1, serviceKind,
                null, 0);

        return msgId;
    }

    protected long insertCompletedFileMessage(long threadId, String address, String body, String fileType,
            String globalMsgId, String dateTime, String contributionId, String referenceId, String extendInfo,
            boolean needDisplay, int serviceKind) {
        // Forwards every argument, in the same position, to insertIncomingFileMessage.
        return insertIncomingFileMessage(threadId, address, body, fileType, globalMsgId, dateTime, contributionId,
                referenceId, extendInfo, needDisplay, serviceKind);
    }
    
    protected long addMessageEntryByTypeWithExtra(long longId, String body, String type, String address, String contentuuid, String strDatetime,
            String strContentType, String strGlobalMsgId, String strErrCode, boolean isMyself, int serviceKind, String extra) {
        long msgId;

        // Inbox insert; extra is passed on to the extension row as its Subject argument.
        msgId = addMessageEntryToUri(longId, body, type, strDatetime, address, contentuuid, false, false, null,
                strContentType, strGlobalMsgId, strErrCode, isMyself, -1, serviceKind, extra, 0);

        return msgId;
    }
    
    /**
     * Writes a single-chat message and its extension row. sentTime doubles as the message id. With
     * -1 a row is inserted into the outbox when localMsg is true or the inbox otherwise, and
     * sentTime then holds the new id. Any other value names an existing row, which is rewritten
     * through the outbox URI. Returns that id, or -1 when the insert or update fails, in which
     * case no extension row is added.
     */
    protected long addMessageEntryToUri(long longId, String body, String type, String strContentType,
            String strOtherPartyAddress, String strDatetime, boolean localMsg, boolean ovrSmsCont,
            String strDestPath, String strDisplayNotify, String strCorrelationId, String strErrCode, boolean isMyself,
            long sentTime, int serviceKind, String Subject, int numOfAttach) {
        boolean isMsgIncoming;

        if (-1 == sentTime) {
            Uri uri = insertCloudMessageEntryToUri(resolver,
                    localMsg ? SmsTable.Sms.Outbox.CONTENT_URI : SmsTable.Sms.Inbox.CONTENT_URI, body, type, "",
                    strContentType, System.currentTimeMillis(), localMsg, longId, strDestPath);
            if (uri == null) {
                sentTime = -1;
                return sentTime;
            }
            sentTime = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addMessageEntryToUri threadId:" + longId + ",smsType:" + strContentType + ",isSend:" + localMsg
                    + ", msgId:" + sentTime + ", contId:" + strDisplayNotify + ",replyToContId:" + strCorrelationId
                    + ", replyTo:" + strErrCode + ",bNeedDisp = " + isMyself
                    + ",serviceKind = " + serviceKind);
        } else {
            // queryGlobalDateTime reads the extension row's thread_id. When there is none it gives
            // -1, and buildSmsContentValues then leaves thread_id alone.
            long threadId = getInstance().queryGlobalDateTime(sentTime);

            int count = updateCloudTextMessageEntryToUri(resolver,
                    SmsTable.Sms.Outbox.CONTENT_URI, body, type, "",
                    strContentType, System.currentTimeMillis(), localMsg, sentTime, threadId, strDestPath);

            logger.debug("updateCloudTextMessageEntryToUri " + SmsTable.Sms.Outbox.CONTENT_URI
                    + ", threadId:" + threadId + ",smsType:" + strContentType + ",isSend:" + localMsg + ", msgId:" + sentTime
                    + ", count:" + count);
            
            if (0 == count) {
                sentTime = -1;
                return sentTime;
            }
        }
       
        // Passed to the extension helper together with its inverse as 0 or 1.
        isMsgIncoming = localMsg || ovrSmsCont;
        SmsExtTable.addExtMessage(resolver, sentTime, longId, isMsgIncoming,
                isMsgIncoming ? 0 : 1, strOtherPartyAddress, strDatetime, strContentType, body, strDisplayNotify,
                strCorrelationId, strErrCode, isMyself, serviceKind, Subject, numOfAttach);
        // Incoming messages without a destination path are also copied into the backup store
        if (true == SciIm.getIMBackUpFlag() && TextUtils.isEmpty(strDestPath) && !localMsg) {
            long date = System.currentTimeMillis();
            // The backup thread is resolved through getOrCreateThreadId, which may create a
            // thread.
            long temp_threadid = getInstance().getOrCreateThreadId(body);
            FileTransferSessionImpl session_impl = createBackupMessage(0, temp_threadid, body, date, 0,
                    localMsg ? 2 : 1, type, strOtherPartyAddress, strDisplayNotify, false, strDestPath,
                    strCorrelationId, strErrCode, isMyself, serviceKind);

            session_impl.setPeerName(strDatetime);
            // The backup row must be inserted before updateBackupMessage. Its id is written into the
            // session first, so the extension row points at the backup message and not at the
            // primary one.
            long backupmsgid = insertBackupMessage(session_impl);

            SciLog.d(TAG, "insert backup db:" + backupmsgid + " threadId:" + temp_threadid);

            session_impl.setMsgId(backupmsgid);
            updateBackupMessage(session_impl);

            // A backup single chat is added only when ConversationTable has a conversation id for
            // the thread.
            if (!TextUtils.isEmpty(getConversationId(temp_threadid))) {
                insertBackupThread(createBackupThread(temp_threadid, getConversationId(temp_threadid),
                        body, date, null, 0));
            }
        }
        
        return sentTime;
    }
    
    public long addLocationEntry(long longId, String body, String type, String address, String strDatetime,
            boolean isRead) {
        long msgId;

        // Inbox insert with content type "rcs.location" and service kind 0.
        msgId = addMessageEntryToUri(longId, body, type, "rcs.location", address, strDatetime, false, false, null, null,
                null, null, isRead, -1, 0, null, 0);
        return msgId;
    }

    protected long addMessageEntryWithMeta(long longId, String body, String type, String strContentType, String strOtherPartyAddress,
            boolean localMsg, String strCorrelationId, long sentTime, String strReplyTo,
            int serviceKind) {
        long msgId;

        // Reorders its arguments for addMessageEntryWithFlags and always passes false as that
        // method's localMsg, so the row goes to the inbox.
        msgId = addMessageEntryWithFlags(longId, body, strOtherPartyAddress, type, strContentType, false,
                localMsg, strCorrelationId, sentTime, strReplyTo, serviceKind);
        return (msgId);
    }
    
    protected long addMessageEntryWithFlags(long longId, String body, String type, String strContentType,
            String strOtherPartyAddress, boolean localMsg, boolean ovrSmsCont, String strDatetime, long sentTime,
            String strReplyTo, int serviceKind) {
        long msgId;

        // Insert only, with no update path: the SMS row goes to the outbox when localMsg is true
        // and to the inbox otherwise. A file extension row is added only when the insert returned
        // a URI.
        Uri uri = insertMessageEntryToUri(resolver, localMsg ? SmsTable.Sms.Outbox.CONTENT_URI : SmsTable.Sms.Inbox.CONTENT_URI,
                body, type, System.currentTimeMillis(), localMsg, longId, strDatetime, sentTime);
        
        if (uri == null) {
            msgId = -1;
        } else {
            msgId = Long.parseLong(uri.getLastPathSegment());
            
            SmsExtTable.addFileMsgExt(resolver, msgId, longId, localMsg,
                    localMsg ? 0 : 1, strContentType, strOtherPartyAddress, type, body, ovrSmsCont,
                    strDatetime, sentTime, serviceKind, strReplyTo);
        }

        return msgId;
    }
    
    protected long addMessageEntryWithTimestamp(long longId, String body, String address, String strDatetime,
            boolean isSend, boolean isSpam, String strCorrelationId, long sentTime, String strReplyTo) {
        long msgId;
        
        // isSend picks outbox or inbox, and the service kind is 0.
        msgId = addMessageEntryWithFlags(longId, body, address, strDatetime, "" + System.currentTimeMillis(), isSend,
                isSpam, strCorrelationId, sentTime, strReplyTo, 0);
        return msgId;
    }

    public long addGroupMembers(long threadId, String actorUri, boolean isSend) {
        String strEnterMemberUri = actorUri;
        String memberEnterChange;
    
        // Join notice with stored type 50, which decodeType reads back as message type 11; the
        // text reads "<uri> join this group chat".
        memberEnterChange = strEnterMemberUri + " join this group chat";
        long msgId = addTextGroupMessage(threadId, strEnterMemberUri, isSend, 50,
                memberEnterChange);
        LogApi.d(TAG, "addMemberEnterTextGroupMessage address = " + strEnterMemberUri
                + " threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }
    
    long addTextGroupMessage(long longId, String body, boolean isSend, int type, String strGlobalMsgId) {
        // Stamps the notice with the current time.
        return insertTextGroupMessage(longId, body, isSend, type, strGlobalMsgId, System.currentTimeMillis());
    }
    
    long insertTextGroupMessage(long longID, String body, boolean isSend, int type, String strGlobalMsgId, long sent_date) {
        long msgId;
        
        // Inserts with status -1 and no extras; the id comes from the URI, or -1.
        Uri uri = GroupMessageDb.insertGroupMessageEntry(resolver, longID, type, body, sent_date, isSend ? 1 : 0, -1,
                strGlobalMsgId, "", 0, "", "", 0, null, null, null, null, 0, 0);

        msgId = (uri == null) ? -1 : Long.parseLong(uri.getLastPathSegment());
        return msgId;
    }

    long addGroupEndTextGroupMessage(long threadId, boolean isSend) {
        String groupEndChange;
        groupEndChange = "This group is end";
        // Stored type 61, shared with addGroupRemovedTextGroupMessage; only the text tells them
        // apart.
        long msgId = addTextGroupMessage(threadId, "", isSend, 61, groupEndChange);
        LogApi.d(TAG, "addGroupEndTextGroupMessage threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }

    public long insertIncomingGroupMessage(ChatGroupEntry entry, int messageType, String strSender,
            String strCorrelationId, String strErrCode, long timestamp, boolean isSend, boolean isGroupMember,
            String imdnDispState, String strGlobalMsgId, String body, String strContentType, int serviceKind) {
        long msgId;

        Uri uri;
        
        // Incoming group message for a known group; a null entry gives -1. When isGroupMember is
        // true the row gets read flag 6 and category 3, otherwise 2 and 2. Flags are 6 for message
        // type 1.
        if (null == entry) {
            LogApi.e(TAG, "addIncomingAttachGroupMessage globalEntry is empty");
            msgId = -1;
        } else {
            long threadId = entry.getThreadId();
            int readFlag = isGroupMember ? 6 : 2;
            int category = isGroupMember ? 3 : 2;
            String conversationId = entry.getConversationId();
            int flags = 0;
            if (messageType == 1) {
                flags = 6;
            }
            uri = GroupMessageDb.insertGroupMessageEntry(resolver, threadId, messageType, strSender,
                    timestamp, 0, readFlag, strCorrelationId, strErrCode, 0, "", imdnDispState, category, strGlobalMsgId,
                    body, strContentType, conversationId, flags, serviceKind);
            if (uri == null) {
                msgId = -1;
            } else {
                msgId = Long.parseLong(uri.getLastPathSegment());
                LogApi.d(TAG, "addIncomingAttachGroupMessage() type = " + messageType + " threadId = " + threadId
                        + " msgId = " + msgId);
            }
        }
        return msgId;
    }
    
    public long getOrCreateThreadId(String contactNumber) {
        String recipient;
        long threadId;

        // Normalizes the contact, then returns its existing SMS thread, or asks
        // SmsTable.Threads.getOrCreateThreadId for one when the lookup gave 0 or -1.
        recipient = normalizeAddress(contactNumber);
        threadId = getConversationIdByAddress(recipient);
        if (threadId > 0) {
            logger.debug("getOrCreateThreadId recipient = " + recipient + " threadid = " + threadId);
        } else {
            threadId = SmsTable.Threads.getOrCreateThreadId(context, recipient);
        }
        
        return threadId;
    }

    public long getThreadIdByContact(String contact) {
        return getOrCreateThreadId(contact);
    }
    
    public boolean updateTransferProgress(long recordIndex, int transferStatus, long currentOffset,
            long currentChunkSize) {

        // Writes only for transfer status 2; any other status returns false without touching the
        // table.
        if (transferStatus != 2) {
            return false;
        } else {
            int count = FileTransferTable.updateTransferStatusAndProgress(
                    resolver, recordIndex, transferStatus, currentOffset, currentChunkSize);
            return count > 0;
        }
    }
    
    public boolean saveTransferId(long recordIndex, long ftId) {
        int count = FileTransferTable.updateTransferId(resolver, recordIndex, ftId);
        logger.debug("saveFileTransferId count = " + count);

        return count > 0;
    }
    
    public boolean saveFileMsgIdAndContent(long recordID, long msgId, String strGlobalMsgId, int sendRcvFlag) {
        int count = FileTransferTable.updateFileMsgIdAndFileContent(resolver, recordID, msgId, strGlobalMsgId,
                sendRcvFlag);

        return count > 0;
    }

    public boolean updateFileTransferMessage(long recordID, long msgId, String content, int sendRcvFlag) {
        return saveFileMsgIdAndContent(recordID, msgId, content, sendRcvFlag);
    }
    
    public boolean saveFileSendStatus(long msgId, String strSendStatus) {
        ContentValues values = new ContentValues(1);
        // status is stored as the given text on extension rows matched by msg_id.
        values.put("status", strSendStatus);
        int count = resolver.update(SmsExtTable.CONTENT_URI, values, "msg_id='" + msgId + "'", null);

        return count > 0;
    }
    
    public boolean saveFileStatusByType(long msgId, boolean isInbox, int type) {
        int count = 0;

        // Type 1 sets the hidden flag on the extension row and type 2 on the group row; other
        // types change nothing and return false.
        if (1 == type) {
            count = SmsExtTable.updateHidden(resolver, msgId, isInbox);
        } else if (2 == type) {
            count = GroupMessageDb.setMessageHidden(resolver, msgId, isInbox);
        }

        return count > 0;
    }
    
    public boolean saveFileStatusByFileId(String FileId, int filestatus) {
        int count = SmsExtTable.updateFileStatusByFileId(resolver, FileId, filestatus);
        logger.debug("saveFileStatusByFileId count = " + count + " fileId = " + FileId + " fileStatus = " + filestatus);

        return count > 0;
    }

    /**
     * The file_status of the SMS extension row with this global message id; -1 when there is no
     * such row or the query fails.
     */
    public int getFileStatusByGlobalMsgId(String globalMsgId) {
        int status = -1;
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByGlobalId(resolver, globalMsgId);
            if (null != cursor && cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex("file_status"));
            }
        } catch (Exception e) {
            logger.error("getFileStatusByGlobalMsgId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    /**
     * Writes file_status on the SMS extension rows with this global message id.
     */
    public boolean saveFileStatusByGlobalMsgId(String globalMsgId, int fileStatus) {
        ContentValues values = new ContentValues(1);
        values.put("file_status", fileStatus);
        // The id is bound as an argument; String.valueOf turns a null id into the text "null".
        int count = resolver.update(SmsExtTable.contentUri, values, "global_id=?",
                new String[] {String.valueOf(globalMsgId)});
        logger.debug("saveFileStatusByGlobalMsgId count = " + count + " globalMsgId = " + globalMsgId
                + " fileStatus = " + fileStatus);
        return count > 0;
    }
    
    public boolean saveInstanceIdByGlobalMsgId(String globalId, String instanceId) {
        int count = SmsExtTable.updateBodyByGlobalId(resolver, globalId, instanceId);
        logger.debug("saveInstanceIdByGlobalMsgId count = " + count
                + " msgId = " + globalId + " instanceId = " + instanceId);

        return count > 0;
    }

    public int updateChatGroupOwner(String groupUri, String ownerUri) {
        // Returns the raw changed-row count rather than a boolean.
        int count = ChatGroupTable.updateOwnerByChatUri(resolver, groupUri, ownerUri);
        logger.debug("updateChatGroupOwnerByChatUri chatUri = " + groupUri + " Owner = " + ownerUri);
        return count;
    }
    
    protected long insertMessage(long longId, String body, String address, String strContentType,
             String strDisplayNotify, String strCorrelationId, String strErrCode, int serviceKind) {
        long msgId;

        // Outbox insert through addMessageEntryToUri, with sentTime -1 so a new row is always
        // created.
        msgId = addMessageEntryToUri(longId, body, address, strContentType, null, null, true, false, null,
                strDisplayNotify, strCorrelationId, strErrCode, false, -1, serviceKind, null, 0);
        return msgId;
    }
    
    long addMemberLeaveTextGroupMessage(long threadId, String actorUri, boolean isSend) {
        String strLeaveMemberUri = actorUri;
        String memberEnterChange;
        
        // Leave notice with stored type 51, which decodeType reads back as message type 12.
        memberEnterChange = strLeaveMemberUri + " left this group chat";
        long msgId = addTextGroupMessage(threadId, strLeaveMemberUri, isSend, 51,
                memberEnterChange);
        LogApi.d(TAG, "addMemberLeaveTextGroupMessage address = " + strLeaveMemberUri
                + " threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }

    long addGroupRemovedTextGroupMessage(long threadId, boolean isSend) {
        String groupRemovedChange = "You are kicked in the group chat";
        // Stored type 61 with a fixed text.
        long msgId = addTextGroupMessage(threadId, "", isSend, 61, groupRemovedChange);
        LogApi.d(TAG, "addGroupRemovedTextGroupMessage threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }
    
    public String getMyAddress() {
        // Own address: null without current user info; otherwise the user part of the first
        // associated URI, or the whole URI when it has no user part. Without associated URIs it
        // falls back to the user name, which is first replaced with LoginApi.getMsisdnFromDm()
        // when SysApi.isAutoCreateAccount() is true.
        String retStr = null;

        SciLoginUserInfo scUserInfo = SciCfg.getCurUserInfo();
        if (scUserInfo == null) {
            retStr = null;
        } else {
            if (!LoginApi.getAssoUri().isEmpty()) {
                String assouri = (String) LoginApi.getAssoUri().get(0);
                String uri = SciCfg.getUriUserPart(assouri);
                if (TextUtils.isEmpty(uri)) {
                    uri = assouri;
                }
                logger.debug("getMyAddress assouri = " + assouri + "uri = " + uri);
                retStr = uri;
            } else {
                if (SysApi.isAutoCreateAccount()) {
                    scUserInfo.userName = LoginApi.getMsisdnFromDm();
                }
                logger.debug("getMyAddress scUserInfo.UserName = " + scUserInfo.userName);
                retStr = scUserInfo.userName;
            }
        }
        
        return retStr;
    }

    public String getAccountId() {
        return getMyAddress();
    }

    public String getLocalUri() {
        return getMyAddress();
    }
    
    public boolean saveFileStatusByMsgId(long msgId, int filestatus) {
        int count = SmsExtTable.updateFileStatusByMsgId(resolver, msgId, filestatus);
        logger.debug("saveFileStatusByMsgId count = " + count + " msgId = " + msgId + " fileStatus = " + filestatus);

        return count > 0;
    }


    /**
     * Updates the chat group timestamp; the thread id is passed for both arguments.
     * @param id
     * @param threadId
     */
    boolean updateChatGroupTimestamp(long id, long threadId) {
        int count = ChatGroupTable.updateTimestamp(resolver, threadId, threadId);
        return count > 0;
    }

    /**
     * @param fileId
     * @return true if a record was updated
     */
    public boolean updateMessageInfo(long msgId, String fileId){
        int count =SmsExtTable.saveInstanceId(resolver, msgId, fileId);
        logger.debug("saveInstanceIdByMsgId count = " + count +" msgId = " + msgId + " instanceId = " + fileId);
        return count > 0;
    }

    /**
     * @param id
     * @param chatType
     * @param status
     */
    public boolean updateChatGroupInfo(long id, String chatType, String status) {
        int count = ChatGroupTable.updateInfo(resolver, id, chatType, status);
        return count > 0;
    }

    /**
     * @param id
     * @param status
     * @param threadId
     * @param timestamp
     */
    boolean updateConversation(long id, String status, String threadId, long timestamp) {
        // Passes fixed 0 and 1 as the last two update values.
        int count = ChatGroupTable.updateEntry(resolver, status, id, timestamp, threadId, 0, 1);
        return count > 0;
    }

    /**
     * Stores a group announced by a group-info broadcast. A group already stored under the global
     * group id keyId for this owner gets the new subject and name; otherwise an incoming group row
     * is added and its thread id set to its own row id. The other values describe the group on the
     * server and are not kept, nor are the participants. Returns the group's thread id, or -1 when
     * keyId is empty or the insert fails.
     */
    public long insertOrUpdateProcess(String keyId, String displayName, String subject,
            HashMap<String, IMParticipantInfo> participants, String amr, String role, long timestamp,
            int activationState, int charSet, boolean anonymous, String rejoinGroupId, String defaultAlias,
            int auto, int maxAllowed, long visitTime, String owner, String server, String keyword,
            String status) {
        if (TextUtils.isEmpty(keyId)) {
            return -1;
        }
        long recordId = -1;
        long threadId = -1;
        Cursor cursor = null;
        try {
            // The lookup is scoped to owner, so the same keyId under another owner creates a
            // separate row.
            cursor = ChatGroupTable.queryByGlobalGroupId(resolver, keyId, owner);
            if (cursor != null && cursor.moveToFirst()) {
                recordId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                threadId = cursor.getLong(cursor.getColumnIndexOrThrow("thread_id"));
            }
        } catch (Exception e) {
            logger.error("insertOrUpdateProcess", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (recordId > 0) {
            // The subject is updated by thread id and the name by row id.
            ChatGroupTable.updateSubject(resolver, threadId, subject);
            ChatGroupTable.udpateGroupName(resolver, recordId, displayName);
        } else {
            Uri uri = ChatGroupTable.insertChatGroup(resolver, owner, 0, 0, keyId, null, timestamp, displayName,
                    subject, ChatGroupTable.TYPE_INCOMING, ChatGroupTable.STATUS_READY,
                    ChatGroupTable.NOT_SAVED_TO_CONTACT, ChatGroupTable.DISP_IN_CHAT_LIST, null, null, null, 0);
            if (uri == null) {
                return -1;
            }
            threadId = Long.parseLong(uri.getLastPathSegment());
            updateGroupThreadId(threadId, threadId);
        }
        logger.debug("insertOrUpdateProcess keyId = " + keyId + " threadId = " + threadId);
        return threadId;
    }


    public boolean updateFileStatus(String globalTransId, int status){
        // Looks up the record with queryFileRecordIdByGlobalMsgId for chat table 1 and resets
        // progress to 0; an unknown id passes -1 on to the update.
        long id = queryFileRecordIdByGlobalMsgId(globalTransId, 1);
        int count = FileTransferTable.updateTransferStatusAndProgress(resolver, id, status, 0L, 0L);
        return count > 0;
    }

    /**
     * @param recordId
     * @param fileName
     */
    public int saveCompressPath(long recordId, String fileName) {
        // Returns the raw changed-row count.
        int count = FileTransferTable.updateTransferCompressedFilename(resolver, recordId, fileName);
        logger.debug("updateTransferCompressedFilename() recordId:" + recordId +",fileName:" + fileName + " count = " + count);
        return count;
    }

    /**
     * add clear mark message to the group messages
     * @param threadId
     * @param timestamp
     */
    long addClearMarkTextGroupMessage(long threadId, long timestamp) {
        String str = "";
        // Stored type 30 with empty texts and the caller's timestamp. queryThreadMessages excludes
        // type 30, so the mark is not listed there.
        long addClearMarkSmsDb = insertTextGroupMessage(threadId, str, true, 30, str, timestamp);
        LogApi.d(TAG, "addClearMarkTextGroupMessage threadId = " + threadId + " msgId = " + addClearMarkSmsDb);
        return addClearMarkSmsDb;
    }

    /**
     * add member reject message to the group messages
     * @param threadId
     * @param address
     * @param isResolveContact
     */
    long addMemberRejectTextGroupMessage(long threadId, String address, boolean isResolveContact) {
        // Stored type 53, which decodeType reads back as message type 21, with the text "<address>
        // reject to join this group chat".
        long addMemberRejectSmsDb = addTextGroupMessage(threadId, address, isResolveContact, 53, address+ " reject to join this group chat");
        LogApi.d(TAG, "addMemberRejectTextGroupMessage address = " + address + " threadId = " + threadId + " msgId = "+addMemberRejectSmsDb);
        return addMemberRejectSmsDb;
    }

    /**
     * get compress messages
     * @param threadId
     * @param ism
     */
    public List getImageList(long threadId, int ism) {
        // Image transfers of the thread and chat type with a positive msg_id and a non-empty
        // compress_path. The selection pins file_type to "rcs.image", which buildMessage turns
        // into an ImageMessage, so the cast holds. Returns null, not an empty list, when nothing
        // matches; errors are logged at debug level.
        Cursor cursor = null;
        List arrayList = new ArrayList();
        try {
            cursor = resolver.query(FileTransferTable.CONTENT_URI, null, "file_type = 'rcs.image' " + "AND " + "thread_id" + " = " + threadId + " AND " + "(" + "msg_id" + " IS NOT NULL AND " + "msg_id" + " > 0" + ")" + " AND " + "chat_type" + " = " + ism + " AND " + "(" + "compress_path" + " IS NOT NULL AND " + "compress_path" + " <> ''" + ")", null, null);
            if (cursor !=null){
                if (cursor.moveToFirst()) {
                    do {
                        arrayList.add((ImageMessage)buildMessage(cursor));
                    } while(cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            logger.debug("Exception e" + e.toString());
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return !arrayList.isEmpty() ? arrayList : null;
    }

    /**
     *
     * @param threadId
     * @param contact
     * @param dispName
     */
    public List updateMemberNickname(long threadId, String contact, String dispName) {
        // Renames one group member. Returns null when the member is unknown, or when the new name
        // is empty or equal to the current one. Otherwise it updates the stored display name and
        // returns a one-element list with the new PeerInfo.
        HashMap memberHash = getInstance().getThreadDetails(threadId);
        List peerInfos = new ArrayList();
        String contactKey = SysApi.PhoneUtils.getOnlyUri(contact);
        if (!memberHash.containsKey(contactKey)) {
            logger.debug("updateSingleGroupMemberNickName memberHash is not contain key = " + contactKey + ".");
            return null;
        } else {
            GroupMember oldMember = (GroupMember)memberHash.remove(contactKey);
            if (oldMember == null) {
                logger.debug("updateSingleGroupMemberNickName member is null with key = " + contactKey + ".");
                return null;
            } else if (TextUtils.isEmpty(dispName)) {
                return null;
            } else if (TextUtils.equals(dispName, oldMember.getDisplayName())) {
                return null;
            } else {
                logger.debug("updateSingleGroupMemberNickName nickName = " + dispName + " oldDispName = " + oldMember.getDisplayName() + " address = " + contact);
                PeerInfo peerInfo = new PeerInfo(dispName, contact);
                peerInfos.add(peerInfo);
                getInstance().updateChatMemberDisplayName(oldMember.getId(), dispName);
                return peerInfos;
            }
        }
    }

    public List updateGroupMemberInfo(long threadId, String contact, String dispName) {
        return updateMemberNickname(threadId, contact, dispName);
    }


    /**
     * @param remoteId
     * @param singleChat
     */
    public boolean removeConversation(long remoteId, boolean singleChat) {
        // With singleChat true it returns false without deleting anything; otherwise the
        // ConversationTable row is removed.
        if (singleChat) {
            return false;
        }
        return ConversationTable.deleteConversation(resolver, remoteId);
    }

    /**
     * Whether the conversation table has a row for the thread. That table keeps the single-chat
     * conversations, the only kind callers ask about (isGroup false).
     */
    public boolean hasConversation(long threadId, boolean isGroup) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            cursor = resolver.query(ConversationTable.CONTENT_URI, new String[] {"thread_id"},
                    "thread_id=" + threadId, null, null);
            exists = null != cursor && cursor.moveToFirst();
        } catch (Exception e) {
            logger.error("hasConversation", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * @param id
     */
    public int getFileStatusByFileId(String id) {
        // file_status by file id; -1 when there is none or on error.
        int status = -1;
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByFileId(resolver, id);
            if (null != cursor && cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex("file_status"));
            }

        } catch (Exception e) {
            logger.error("queryFileStatusByFileId", e);

        } finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    /**
     *add group invite message to the group messages
     * @param threadId
     * @param address
     * @param isResolveContact
     */
    long setGroupMembers(long threadId, String address, boolean isResolveContact) {
        // Invite notice with stored type 60, which decodeType reads back as message type 14, with
        // a fixed text.
        long addSmsDb = addTextGroupMessage(threadId, address, isResolveContact, 60, "You are invited to this group chat");
        LogApi.d(TAG, "addGroupInviteTextGroupMessage address = " + address + " threadId = " + threadId + " msgId = " + addSmsDb);
        return addSmsDb;
    }

    /**
     * get file message by messageid
     * @param messageId
     * @param chatType
     */
    public FileMessage getFileMessage(long messageId, int chatType){
        // First file row for the message id and chat type, built by buildMessage; null when there
        // is none. Unlike getFileMessageByRecordId it does not fill the local date time.
        logger.debug("getFileMessageByMessageId() msgId = " + messageId+",chatType:" + chatType);
        Cursor cursor = null;
        List messageList = new ArrayList(2);
        try {
            cursor = FileTransferTable.queryByMessageId(resolver, messageId, chatType);
            if (null != cursor && cursor.moveToFirst()) {
                messageList.add(buildMessage(cursor));
            }else{
                logger.debug("queryByMessageId is not exist");
            }
        } catch (Exception e) {
            logger.error("getFileMessageByMessageId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return !messageList.isEmpty() ? (FileMessage)messageList.get(0) : null;
    }

    public FileMessage getFileMessageByMsgId(long messageId, int chatType) {
        return getFileMessage(messageId, chatType);
    }

    /**
     * Refreshes the chat group timestamp; the thread id is passed for both arguments.
     * @param id
     * @param threadId
     */
    public boolean refreshChatGroupTimestamp(long id, long threadId) {
        int count = ChatGroupTable.updateTimestamp(resolver, threadId, threadId);
        return count > 0;
    }


    public boolean updateFullFileName(long recordId, String fileName) {
        int count = FileTransferTable.updateTransferFullFilename(resolver, recordId, fileName);
        return  count > 0;
    }


    public  Message getMessage(long messageId, int chatType) {
        // One message by id: chatType 1 reads the SMS table through readMessagesFromCursor, any
        // other value reads the group table through readMessageList. Returns null when the row is
        // missing, or for a group row that fillMessageList skips (stored type 65).
        logger.debug("getMessageByMessageId() msgId = " + messageId+",chatType:" + chatType);
        Cursor cursor = null;
        List messageList = new ArrayList(2);

        try {
            Uri uri =  (chatType == 1) ? SmsTable.Sms.CONTENT_URI :  GroupMessageDb.CONTENT_URI;
            cursor = resolver.query(uri, new String[]{"*"}, "_id=" + messageId, null, null);
            if (1 == chatType) {
                readMessagesFromCursor(messageList, cursor, false);
            } else {
                readMessageList(messageList, cursor);
            }
        } catch (Exception e) {
            logger.error("getMessageByMessageId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return !messageList.isEmpty() ? (Message)messageList.get(0) : null;
    }

    public Message getTextMessage(long messageId, int chatType) {
        return getMessage(messageId, chatType);
    }

    /**
     *
     * @param state
     * @param threadId
     */
    public boolean updateGroupThreadId(long state, long threadId) {
        // The first argument becomes ChatGroupTable.updateState's state value;
        // insertOrUpdateProcess passes the new row id twice.
        int count = ChatGroupTable.updateState(resolver, state, threadId);
        return count > 0;
    }

    public boolean updateConversationIndex(long recordId, long threadId) {
        return updateGroupThreadId(recordId, threadId);
    }

    /**
     * @param threadId
     * @param body
     */
    public boolean updateGroupMessageText(long threadId, String body) {
        int count = GroupMessageDb.updateText(resolver, threadId, body);
        return count > 0;
    }

    /**
     * get file tranfer entry by msgid
     * @param ism
     * @param chatType
     */
    public FileTransferEntry getFileTransferEntryByAttachedMessageId(long ism, int chatType){
        // First file row for the message id and chat type, or null.
        FileTransferEntry mFileTransferEntry = null;
        Cursor cursor = null;
        try{
            cursor = FileTransferTable.queryByMessageId(resolver, ism, chatType);
            if (cursor != null){
                if (cursor.moveToFirst()){
                    mFileTransferEntry =  new FileTransferEntry();
                    fillFileTransfer(cursor, mFileTransferEntry);
                }
            }
        } catch (Exception e){
            logger.error("getFileTransferEntryByAttachedMessageId",e);
        } finally{
            if (cursor !=null){
                cursor.close();
            }
        }
        return mFileTransferEntry;
    }

    /**
     * Generates a group id that is not yet used as a group name.
     */
    public String generateGroupId() {
        // Draws "Group_" plus a number from 0 to 999999, such as "Group_48213", until
        // isGroupNameExist says it is free. Each try costs one query, and because a failed query
        // counts as not existing, an error ends the loop at once with an unchecked key.
        SecureRandom random = new SecureRandom();
        while (true) {
            String key = "Group_" + random.nextInt(1000000);
            if (!isGroupNameExist(key)) {
                return key;
            }
        }
    }

    /**
     * @param msgId
     */
    public boolean markOutgoingTextAsDisplayed(long msgId) {
        // Writes status 0, read 1 and type 2 unless the status is 64 or 0. The capacity of 2 is
        // only a hint; three values are stored.
        Uri mUri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues contentValues = new ContentValues(2);
        contentValues.put("status", Integer.valueOf(0));
        contentValues.put("read", Integer.valueOf(1));
        contentValues.put("type", Integer.valueOf(2));
        int count = resolver.update(mUri, contentValues,"status not in (64,0)",null);
        logger.debug("markOutgoingTextMessageStatusAsDisplayed() msgId:" + msgId + ",count = " + count);
        return count > 0;
    }

    /**
     * modify msg data time
     * @param msgId
     * @param time
     */
    public boolean markGroupMessageDataTime(long msgId, long time) {
        int count = GroupMessageDb.updateDate(resolver, msgId, time);
        logger.debug("markGroupMessageDataTime datetime = " + time +" msgId = " + msgId + " count = " + count);
        return count > 0;
    }

    /**
     * @param msgId
     * @param message
     */
    public boolean updateGroupLocationBody(long msgId, String message) {
        // Delegates to updateMassMessageBody, the same group-table body update.
        return updateMassMessageBody(msgId, message);
    }

    /**
     * Generates a mass id that is not yet used as a group name.
     */
    public String generateMassId() {
        // Same scheme as generateGroupId, with the "Mass_" prefix.
        SecureRandom random = new SecureRandom();
        String key;
        while (true) {
            key = "Mass_" + random.nextInt(1000000); // up to 6 digits
            if (!isGroupNameExist(key)) {
                break;
            }
        }
        return key;
    }

    /**
     * @param msgId
     */
    public boolean markIncomingTextMessageAsRead(long msgId) {
        // Writes read 1 and status 0 without a guard.
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(1);
        values.put("read", Integer.valueOf(1));
        values.put("status", Integer.valueOf(0));
        int count = resolver.update(uri, values, null, null);
        logger.debug("markIncomingTextMessageAsRead count = " + count);
        return count > 0;
    }

    /**
     * @param id
     * @param status
     */
    public boolean updateFileTransferStatus(long id, int status) {
        // Status write that also resets both progress values to 0.
        int count = FileTransferTable.updateTransferStatusAndProgress(resolver, id, status, 0L, 0L);
        return count > 0;
    }

    /**
     * @param msgId
     * @param message
     */
    public boolean updateMassMessageBody(long msgId, String message) {
        int count = GroupMessageDb.updateBody(resolver, msgId, message);
        return count > 0;
    }

    /**
     *
     * @param threadId
     * @param id
     */
    public boolean removeChatMemberRecord(long threadId, long id) {
        // Removes one member row of the thread by record id.
        int count = ChatMemberTable.removeMember(resolver, threadId, id);
        logger.debug("removeGroupChatMember count = " + count + " recordId = " + id);
        return count > 0;
    }

    /**
     *
     * @param messageId
     * @param datetime
     */
    protected int updateMessageDate(long messageId, long datetime) {
        // Rewrites the date of the SMS row and returns the raw count.
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(messageId));
        ContentValues contentValues = new ContentValues(1);
        contentValues.put("date", Long.valueOf(datetime));
        int count = resolver.update(uri, contentValues, null, null);
        logger.debug("updateSmsDate count = " + count);
        return count;
    }

    /**
     *add member invite message to the group messages
     * @param threadId
     * @param address
     */
    long addMemberInviteTextGroupMessage(long threadId, String address) {
        // Invite notice with stored type 52, which decodeType reads back as message type 13.
        long addSmsDb = addTextGroupMessage(threadId, address, true, 52, address+" is invited to this group chat");
        LogApi.d(TAG, "addMemberInviteTextGroupMessage address = " + address + " threadId = " + threadId + " msgId = " + addSmsDb);
        return addSmsDb;
    }

    /**
     *
     * @param fileId
     * @return -1||file_transfer record not exist
     */
    public long queryFileTransferRecordId(String fileId) {
        // _id of the file row with this global transfer id; -1 when there is none.
        long recordId = -1;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByGlobalTransId(resolver, fileId);
            if (null != cursor && cursor.moveToFirst()) {
                recordId = cursor.getLong(cursor.getColumnIndex("_id"));
            }

        } catch (Exception e) {
            logger.error("queryFileTransferRecordId", e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recordId;
    }

    /**
     * The message id of the transfer with this global transfer id; -1 when there is no such
     * transfer or the query fails.
     */
    public long getMessageIdByGlobalTransId(String globalTransId) {
        long msgId = -1;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByGlobalTransId(resolver, globalTransId);
            if (null != cursor && cursor.moveToFirst()) {
                msgId = cursor.getLong(cursor.getColumnIndex("msg_id"));
            }
        } catch (Exception e) {
            logger.error("getMessageIdByGlobalTransId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgId;
    }

    /**
     * get group chat member list by threadid
     * @param threadId
     * @param isPending
     */
    public List getGroupMembers(long threadId, int isPending){
        // isPending is passed through; addIncomingTextGroupMessage asks with -1.
        return GroupMessageDb.queryMemberList(context, threadId, isPending);
    }

    /**
     * @param messageId
     */
    public boolean markSmsExtMessageAsRead(long messageId) {
        // read is written as the text "1" on rows matched by msg_id.
        String where = "msg_id='" + messageId + "'";
        ContentValues values = new ContentValues(1);
        values.put("read", String.valueOf(1));
        int count = resolver.update(SmsExtTable.CONTENT_URI, values, where, null);
        logger.debug("markSmsExtMessageAsRead count = " + count);
        return count > 0;
    }

    /**
     * add group transfer right message to the group messages
     * @param threadId
     * @param address
     */
    long addGroupTransferRightGroupMessage(long threadId, String address) {
        // Stored type 63, which decodeType reads back as message type 23, with a fixed text.
        long addSmsDb = addTextGroupMessage(threadId, address, true, 63, "The chairman of this group is changed");
        LogApi.d(TAG, "addGroupTransferRightGroupMessage threadId = " + threadId + " msgId = " + addSmsDb);
        return addSmsDb;
    }

    /**
     * get custom chat group entry if exist
     * @param id
     * @return -1||not exist here
     */
    public long getThreadId(String id) {
        // thread_id of the custom group entry for id; -1 when there is none.
        long threadId = -1;
        Cursor cursor = null;
        try {
            cursor = ChatGroupTable.queryCustomEntry(resolver, id);
            if (null != cursor && cursor.moveToFirst()) {
                threadId = cursor.getLong(cursor.getColumnIndexOrThrow("thread_id"));
            }
        } catch (Exception e) {
            logger.error("queryCustomEntry", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return threadId;
    }

    public boolean markSmsExtStatusAsSuccess(long messageId){
        String where = "msg_id='" + messageId + "'";
        ContentValues contentValues = new ContentValues(1);
        // status is written as the text "0".
        contentValues.put("status", String.valueOf(0));
        int count = resolver.update(SmsExtTable.CONTENT_URI, contentValues, where, null);
        logger.debug("markSmsExtStatusAsSuccess count = " + count);
        return count > 0;
    }

    /**
     * @param id
     * @param status
     */
    public boolean updateThreadState(long id, int status) {
        int count = ChatGroupTable.updateStatus(resolver, id, status);
        logger.debug("updateChatGroupStatus status = " + status + " threadId = " + id + " count = " + count);
        return count > 0;
    }

    public boolean updateThreadStatus(long id, int status) {
        return updateThreadState(id, status);
    }

    /**
     *
     * @param threadId
     * @param status
     */
    public boolean updateChatGroupIsSavedToContact(long threadId, int status) {
        // The group-conversation contact-changed broadcast goes out only when a row actually
        // changed.
        int count = ChatGroupTable.updateIsSavedToContact(resolver, threadId, status);
        logger.debug("updateChatGroupIsSavedToContact threadId = " + threadId + " isSavedToContact = " + status);
        if (count > 0) {
            Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
            return true;
        }

        return false;
    }

    public boolean updateConversationId(long id, String conversationId){
        int count = ConversationTable.updateConversationId(resolver, id, conversationId);
        LogApi.d(TAG, "updateSingleChatConversationId threadId = " + id + " conversationId = " + conversationId);
        return count > 0;
    }

    /**
     * check if chat group name exist
     * @param groupName
     */
    public boolean isGroupNameExist(String groupName) {
        // True only when a row with this name exists; false when there is none and when the query
        // fails.
        boolean marked = false;
        Cursor cursor = null;
        try {
            cursor = ChatGroupTable.queryByGroupName(resolver, groupName);
            if (null != cursor && cursor.moveToFirst()) {
                marked = true;
            }
        } catch (Exception e) {
            logger.error("isGroupNameExist",e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return marked;
    }

    /**
     * get chat group entry by group name
     * @param group_id
     */
    public ChatGroupEntry getChatGroupEntryByGroupName(String group_id){
        // Group entry by name, filled through fillChatGroup; null when there is none.
        Cursor cursor = null;
        ChatGroupEntry chatGroupEntry = null;

        try{
            cursor = ChatGroupTable.queryByGroupName(resolver, group_id);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    chatGroupEntry =  new ChatGroupEntry();
                    fillChatGroup(cursor, chatGroupEntry);
                }
            }

        } catch (Exception e) {
            logger.error("getChatGroupEntryByGroupName", e);

        } finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatGroupEntry;
    }

    public ChatGroupEntry getGroupEntryByName(String groupName) {
        return getChatGroupEntryByGroupName(groupName);
    }

    /**
     * Writes type 5 and status 64 unless the status is already 64 or 0. markAllSendingAsFailed
     * writes the same pair to every type 4 row without that guard.
     */
    public boolean markMessageFailed(long messageId) {
        Uri mUri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI,String.valueOf(messageId));
        ContentValues mTmp = new ContentValues(2);
        mTmp.put("type", Integer.valueOf(5));
        mTmp.put("status", Integer.valueOf(64));
        int count = resolver.update(mUri, mTmp, "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsFailure() msgId:" + messageId + ",count = " + count);
        return count > 0;
    }

    public boolean markAsFailed(long messageId) {
        return markMessageFailed(messageId);
    }

    public boolean updateChatGroupIsDispInChatList(long id, int status) {
        int count = ChatGroupTable.updateIsDispInChatList(resolver, id, status);
        logger.debug("updateChatGroupIsDispInChatList threadId = " + id + " isDispInChatList = " + status);
        return count > 0;
    }

    public boolean saveGroupContributionId(long threadId, String contributionId){
        int count =ChatGroupTable.saveContributionId(resolver, threadId, contributionId);
        LogApi.d(TAG, "saveGroupContributionId threadId = " + threadId + " contributionId = " + contributionId +"count ="+count);
        return count > 0;
    }


    /**
     * Lookup by global group id, scoped to getMyAddress(); null when there is none or on error.
     * The result is logged.
     */
    public ChatGroupEntry getGroupEntryByGlobalId(String globalGroupId){
        Cursor cursor = null;
        ChatGroupEntry info = null;
        try {
            cursor = ChatGroupTable.queryByGlobalGroupId(resolver, globalGroupId,getMyAddress() );
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    info = new ChatGroupEntry();
                    fillChatGroup(cursor, info);
                }
            }
        } catch (Exception e) {
            logger.error("getChatGroupEntryGlobalGroupId", e);
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.info("getChatGroupEntryGlobalGroupId" + " info = " + info);
        return info;
    }

    /**
     * The group whose chat URI is chatUri; null when there is none or the query fails.
     */
    public ChatGroupEntry getGroupEntryByChatUri(String chatUri) {
        Cursor cursor = null;
        ChatGroupEntry entry = null;
        try {
            cursor = ChatGroupTable.queryByChatUri(resolver, chatUri);
            if (cursor != null && cursor.moveToFirst()) {
                entry = new ChatGroupEntry();
                fillChatGroup(cursor, entry);
            }
        } catch (Exception e) {
            logger.error("getGroupEntryByChatUri", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    public String queryFileId(long messageId) {
        // file_id of the extension row; "" when there is none or on error.
        String globalId = "";
        Cursor cursor = null;

        try {
            cursor = SmsExtTable.queryByMessageId(resolver, messageId);
            if (null != cursor && cursor.moveToFirst()) {
                globalId = cursor.getString(cursor.getColumnIndex("file_id"));
            }
        } catch (Exception e) {
            logger.error("queryFileId", e);

        } finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return globalId;
}


    public boolean markGroupMessageStatus(long msgId, int status) {
        int result = GroupMessageDb.updateGroupMessageStatus(resolver, msgId, status);
        logger.debug("markGroupMessageStatus status = " + status + " msgId = " + msgId + " count = " + result);
        return result > 0;
    }

    public boolean updateGroupMessageStatus(long msgId, int status) {
        return markGroupMessageStatus(msgId, status);
    }

    public boolean saveGroupConversationId(long threadId, String conversationId) {
        int result = ChatGroupTable.updateConversationId(resolver, threadId, conversationId);
        LogApi.d(TAG, "saveGroupConversationId threadId = " + threadId + " conversationId = " + conversationId + " count =" + result);
        return result > 0;
    }

    /**
     * file_status by message id; -1 when there is none.
     */
    public int queryFileStatus(long messageId) {
        Cursor cursor = null;
        int fileStatus = -1;
        try {
            cursor = SmsExtTable.queryByMsgId(resolver, messageId);
            if (cursor != null && cursor.moveToFirst()) {
                fileStatus = cursor.getInt(cursor.getColumnIndex("file_status"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("queryFileStatus", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return fileStatus;
    }

    /**
     * Lookup by conversation id, scoped to the own address like getGroupEntryByGlobalId; null when
     * there is none.
     */
    public ChatGroupEntry getGroupEntryByConversationId(String conversationId) {
        Cursor cursor = null;
        ChatGroupEntry entry = null;
        try {
            cursor = ChatGroupTable.queryByConversationId(resolver, conversationId, getMyAddress());
            if (cursor != null && cursor.moveToFirst()) {
                entry = new ChatGroupEntry();
                fillChatGroup(cursor, entry);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getChatGroupEntryGlobalGroupId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        logger.info("getChatGroupEntryConversationId info = " + entry);
        return entry;
    }

    public boolean setGroupMessageFlag(long threadId, int operatorType) {
        return GroupMessageDb.markMessageOperateAsRead(resolver, threadId, operatorType);
    }

    public boolean saveGroupReplyToContributionId(long threadId, String replyToContributionId) {
        int result = ChatGroupTable.updateReplyToContributionId(resolver, threadId, replyToContributionId);
        LogApi.d(TAG, "saveGroupReplyToContributionId threadId = " + threadId + " replyToContributionId = " + replyToContributionId + "count =" + result);
        return result > 0;
    }

    /**
     * global_id of the extension row; "" when there is none. addMessageByService calls it once for
     * each row it adds.
     */
    public String queryGlobalMsgId(long msgid) {
        Cursor cursor = null;
        String strGlobalId = "";
        try {
            cursor = SmsExtTable.queryByMsgId(resolver, msgid);
            if (cursor != null && cursor.moveToFirst()) {
                strGlobalId = cursor.getString(cursor.getColumnIndex("global_id"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("queryGlobalMsgId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return strGlobalId;
    }

    public boolean updateGroupChatMemberStatus(long threadId, int status) {
        int result = ChatMemberTable.updateMemberStatus(resolver, threadId, status);
        logger.debug("updateGroupChatMemberStatus count = " + result + " status = " + status);
        return result > 0;
    }

    public boolean saveGroupChatUri(long threadId, String groupChatUri) {
        int result = ChatGroupTable.updateChatUri(resolver, threadId, groupChatUri);
        logger.error("saveGroupChatUri count = " + result + " chatUri = " + groupChatUri);
        return result > 0;
    }

    /**
     * Extension details of an SMS message: address, global id, and hidden when is_hidden is
     * positive. Returns null when there is no extension row.
     */
    public ExtInfo queryExtInfo(long msgId) {
        Cursor cursor = null;
        ExtInfo info = null;
        try {
            cursor = SmsExtTable.queryByMsgId(resolver, msgId);
            if (cursor != null && cursor.moveToFirst()) {
                info = new ExtInfo(this);
                info.address = cursor.getString(cursor.getColumnIndex("address"));
                info.globalId = cursor.getString(cursor.getColumnIndex("global_id"));
                boolean isHidden = true;
                if (cursor.getInt(cursor.getColumnIndex("is_hidden")) <= 0) {
                    isHidden = false;
                }
                info.hidden = isHidden;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("queryExtInfo", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return info;
    }

    public boolean updateGroupChatMemberFlag(long threadId, int flag) {
        return ChatMemberTable.updateMemberFlag(resolver, threadId, flag) > 0;
    }

    public boolean updateGroupSubject(long threadId, String subject) {
        int count = ChatGroupTable.updateSubject(resolver, threadId, subject);
        logger.error("updateGroupSubject threadId = " + threadId + " subject = " + subject);
        return count > 0;
    }

    /**
     * Group version of queryExtInfo: only hidden is filled, while address and global id stay
     * unset.
     */
    public ExtInfo queryGroupExtInfo(long msgId) {
        Cursor cursor = null;
        ExtInfo info = null;
        try {
            cursor = GroupMessageDb.queryGroupMessageById(resolver, msgId);
            if (cursor != null && cursor.moveToFirst()) {
                info = new ExtInfo(this);
                boolean isHidden = true;
                if (cursor.getInt(cursor.getColumnIndex("is_hidden")) <= 0) {
                    isHidden = false;
                }
                info.hidden = isHidden;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("queryGroupExtInfo", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return info;
    }

    public boolean updateChatGroupMyDisplayName(long threadId, String myDisplayName) {
        int count = ChatGroupTable.updateMyDisplayName(resolver, threadId, myDisplayName);
        logger.debug("udpateChatGroupMyDispName threadId = " + threadId + " MyDispName = " + myDisplayName);
        return count > 0;
    }

    /**
     * Reads the extension row's thread_id, not a date; -1 when there is none. addMessageEntryToUri
     * relies on this to find the thread of the row it rewrites.
     */
    public long queryGlobalDateTime(long msgid) {
        Cursor cursor = null;
        long nGlobalDateTime = -1;
        try {
            cursor = SmsExtTable.queryByMsgId(resolver, msgid);
            if (cursor != null && cursor.moveToFirst()) {
                nGlobalDateTime = cursor.getLong(cursor.getColumnIndex("thread_id"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("queryGlobalDateTime", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return nGlobalDateTime;
    }

    public boolean updateChatGroupChairMan(long threadId, String chairMan) {
        int count = ChatGroupTable.updateChairMan(resolver, threadId, chairMan);
        logger.debug("updateChatGroupChairMan chairMan = " + chairMan + " threadId = " + threadId + " count = " + count);
        return count > 0;
    }

    /**
     * need_display of the thread's newest extension row: true only when it is 1, and also true
     * when the thread has no rows or the query fails.
     */
    public boolean querySingleChatNeedDisplay(long threadId) {
        Cursor cursor = null;
        boolean isNeed = true;
        try {
            cursor = resolver.query(SmsExtTable.contentUri, null, "thread_id=" + threadId, null, "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                int need = cursor.getInt(cursor.getColumnIndex("need_display"));
                if (1 != need) {
                    isNeed = false;
                }
                logger.info("querySingleChatNeedDispay isNeed = " + need);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("querySingleChatNeedDispay", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        logger.info("querySingleChatNeedDispay result = " + isNeed);
        return isNeed;
    }

    /**
     * Member display-name update; updateMemberNickname passes the member's record id as the first
     * argument.
     */
    public boolean updateChatMemberDisplayName(long threadId, String displayName) {
        int count = ChatMemberTable.updateMemberDisplayName(resolver, threadId, displayName);
        logger.debug("udpateChatMemberDisplayName count = " + count + " displayname = " + displayName);
        return count > 0;
    }

    /**
     * If getMediaTypeText maps the body to a display text, that text is stored in body and the
     * original text moves to subject. A null result stores the text in body as given. Returns the
     * number of rows updated, 0 when the id does not exist.
     */
    protected int updateMessageBody(long messageId, String body) {
        String newPath = getMediaTypeText(body);
        String selection = "_id='" + messageId + "'";
        ContentValues values = new ContentValues(1);
        if (newPath == null) {
            values.put("body", body);
        } else {
            values.put("body", newPath);
            values.put("subject", body);
        }
        int count = resolver.update(SmsTable.Sms.CONTENT_URI, values, selection, null);
        logger.debug("updateSmsBody count = " + count);
        return count;
    }

    /**
     * Matches attachedId against global transfer ids; null when there is none.
     */
    public FileTransferEntry getFileTransferEntryByAttachedMessageId(String attachedId) {
        Cursor cursor = null;
        FileTransferEntry entry = null;
        try {
            cursor = FileTransferTable.queryByGlobalTransId(resolver, attachedId);
            if (cursor != null && cursor.moveToFirst()) {
                entry = new FileTransferEntry();
                fillFileTransfer(cursor, entry);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByAttachedMessageId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return entry;
    }

    /**
     * Entry for the record id, filled by fillFileTransfer; null when there is none.
     */
    public FileTransferEntry getFileTransferEntryByRecordId(long recordId) {
        Cursor cursor = null;
        FileTransferEntry entry = null;
        try {
            cursor = FileTransferTable.queryByRecordId(resolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                entry = new FileTransferEntry();
                fillFileTransfer(cursor, entry);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByRecordId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return entry;
    }

    /**
     * Matches both msg_id and chat_type, each quoted as text. FileTransferTable.PROJECTION has to
     * include every column that fillFileTransfer reads.
     */
    public FileTransferEntry getFileTransferEntryByMessageId(long msgId, int chatType) {
        String selection = "msg_id='" + msgId + "' and chat_type='" + chatType + "'";
        Cursor cursor = null;
        FileTransferEntry entry = null;
        try {
            cursor = resolver.query(FileTransferTable.CONTENT_URI, FileTransferTable.PROJECTION, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                entry = new FileTransferEntry();
                fillFileTransfer(cursor, entry);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByRecordId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return entry;
    }

    public FileTransferEntry findFileTransferEntry(long msgId, int chatType) {
        return getFileTransferEntryByMessageId(msgId, chatType);
    }

    public FileTransferEntry getFileTransferEntry(long msgId, int chatType) {
        return getFileTransferEntryByMessageId(msgId, chatType);
    }

    public boolean updateServerGroupSubject(long threadId, String subject) {
        int count = ChatGroupTable.updateServerSubject(resolver, threadId, subject);
        logger.error("updateServerGroupSubject threadId = " + threadId + " subject = " + subject);
        return count > 0;
    }

    /**
     * Lookup by global transfer id, logged on entry; null when there is none.
     */
    public FileTransferEntry getFileTransferEntryByGlobalTransId(String globalBtransId) {
        Cursor cursor = null;
        logger.debug("getFileMessageByGlobalTransId() globalTransId = " + globalBtransId);
        FileTransferEntry entry = null;
        try {
            cursor = FileTransferTable.queryByGlobalTransId(resolver, globalBtransId);
            if (cursor != null && cursor.moveToFirst()) {
                entry = new FileTransferEntry();
                fillFileTransfer(cursor, entry);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getFileMessageByGlobalTransId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return entry;
    }

    public FileTransferEntry getFileTransferByGlobalId(String globalTransId) {
        return getFileTransferEntryByGlobalTransId(globalTransId);
    }

    /**
     * The same lookup as getFileMessageByRecordId.
     */
    protected FileMessage getFileMessageByRecordId2(long recordId) {
        return getFileMessageByRecordId(recordId);
    }

    /**
     * Loads a location message through its file row. The row's ids, peer and global data seed a
     * TextMessage, whose body and date then come from the group table for chat types 2 and 3 or
     * from the SMS table for type 1. The local date time comes from getMessageDateTime. The
     * service kind is the public location kind when the file row had it, and the plain location
     * kind otherwise. Returns null when the record has no row.
     */
    protected Message getMessageByRecordId(long nRecordId) {
        TextMessage message;
        Cursor cursor = null;
        List<Message> messageList = new ArrayList<>();
        try {
            cursor = FileTransferTable.queryByRecordId(resolver, nRecordId);
            if (cursor != null && cursor.moveToFirst()) {
                messageList.add(buildMessage(cursor));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getFileMessageToTextMessageByRecordId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        if (!messageList.isEmpty()) {
            logger.debug("getFileMessageToTextMessageByRecordId file message is not empty");
            long msgId = ((Message) messageList.get(0)).getMsgId();
            boolean isSender = ((Message) messageList.get(0)).isSender();
            PeerInfo peerInfo = ((Message) messageList.get(0)).getPeer();
            String globalMsgId = ((Message) messageList.get(0)).getGlobalMsgId();
            String globalMsgTime = ((Message) messageList.get(0)).getGlobalMsgTime();
            int serviceKind = ((Message) messageList.get(0)).getServiceKind();
            int chatType = ((Message) messageList.get(0)).getChatType();
            message = new TextMessage(msgId, isSender, peerInfo, globalMsgId, globalMsgTime, 1, chatType);
            if (chatType == 3 || chatType == 2) {
                // For chat type 1 the sender flag makes loadSingleTextMessage search the outbox
                // instead of the inbox.
                loadMassLocationTextMessage(message, msgId, isSender);
            } else if (chatType == 1) {
                loadSingleTextMessage(message, msgId, isSender);
            }
            message.setLocalDateTime(getMessageDateTime(context, ((Message) messageList.get(0)).getMsgId(), ((Message) messageList.get(0)).getChatType()));
            if (serviceKind == Conversation.SERVICE_KIND_PUBLIC_LOCATION_MSG) {
                message.setServiceKind(Conversation.SERVICE_KIND_PUBLIC_LOCATION_MSG);
            } else {
                message.setServiceKind(Conversation.SERVICE_KIND_LOCATION_MSG);
            }
        } else {
            message = null;
        }
        return message;
    }

    /**
     * Records the answer to sending the message. The outcome, the error and the QoE roam status
     * are logged; the tables are not touched, the caller updates the message status itself.
     */
    public static void updateMessageSendResponse(long msgId, int chatType, long responseTime,
            boolean isSuccess, String roamStatus, Throwable error, boolean isResend) {
        LogApi.d(TAG, "updateMessageSendResponse msgId = " + msgId + " chatType = " + chatType
                + " time = " + responseTime + " success = " + isSuccess + " roamStatus = " + roamStatus
                + " resend = " + isResend + " error = " + (error == null ? null : error.getMessage()));
    }
}
