/*
 * Reads and writes rows of the msgext table behind MessageProvider through a ContentResolver,
 * selecting them by msg_id, file_id, global_id, thread or address. Each method is static, and most
 * build a selection string or a path-extended URI and then call update, query, insert or delete on
 * contentUri. addExtMessage and addFileMsgExt first delete any row with the same msg_id and then
 * insert, so adding a message again replaces its row. Several update helpers catch exceptions and
 * return 0. updateIndexInfo, updateGlobalId, deleteByThreadId and the query and add methods let
 * exceptions reach the caller, and query cursors are returned open for the caller to close.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;

public class SmsExtTable {
	/**
	 * The tag is IM_ plus the simple class name; updateIndexInfo logs through LogApi with its own
	 * literal tag instead.
	 */
	private static Logger logger = Logger.getLogger("IM_" + SmsExtTable.class.getSimpleName());
    /**
     * Base URI for every call here: the provider's CONTENT_URI with the segment msgext appended.
     * deleteByMsgId and deleteByThreadId add further segments to it.
     */
    public static final Uri contentUri = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "msgext");
    /**
     * Same Uri object as contentUri under a second name.
     */
    public static final Uri CONTENT_URI = contentUri;
    /**
     * A projection of * makes the queries return every column.
     */
    static final String[] projectionAll = new String[] {"*"};
    
    /**
     * Uses the shared MessageStore.resolver instead of a passed-in resolver, so that field must be
     * set before the call. It writes the three index columns on rows whose msg_id equals id and
     * returns how many rows changed. Exceptions from update are not caught.
     */
    protected static int updateIndexInfo(long id,int currentNumber,int totalNumber,int refNumber)
    {
        String selection = "msg_id=" + id;
        ContentValues cv = new ContentValues();
        cv.put("currentNumber", currentNumber);
        cv.put("totalNumber", totalNumber);
        cv.put("RefNumber", refNumber);
        int count = MessageStore.resolver.update(contentUri, cv, selection, null);
        LogApi.d("IM_SmsExtTable", "updateIndexInfo msgId:"+id+",currentNumber:"+currentNumber+",totalNumber:"+totalNumber +",refNumber:"+refNumber+",count:"+count);
        
        return count;
    }
    
    public static int updateFileStatusByMsgId(ContentResolver cr, long id,
			int status) {
		// msg_id is compared with a quoted literal; for example, id 42 gives msg_id='42'.
		String selection = "msg_id='" + id + "'";
		ContentValues cv = new ContentValues(1);
		int count = 0;
		try {
			cv.put("file_status", status);
			// If update throws, the exception is dropped and count stays 0, so a failure and a
			// missing row both return 0.
			count = cr.update(contentUri, cv, selection, null);
		} catch (Exception exception) {

		}
		return count;
	}

	/**
	 * This helper has no try block, so provider exceptions reach the caller.
	 */
	public static int updateGlobalId(ContentResolver cr, long id,
			String newGlobalId) {
		String selection = "msg_id='" + id + "'";
		ContentValues cv = new ContentValues(1);
		cv.put("global_id", newGlobalId);
		return cr.update(contentUri, cv, selection, null);
	}

	public static int updateHidden(ContentResolver cr, long id, boolean isHidden) {
		int count = 0;
		String selection = "msg_id='" + id + "'";
		// true is stored as 1 and false as 0 in is_hidden.
		int hidden = (isHidden == true) ? 1 : 0;
		ContentValues cv = new ContentValues(1);
		try {
			cv.put("is_hidden", hidden);
			count = cr.update(contentUri, cv, selection, null);
		} catch (Exception exception) {

		}
		return count;
	}

	public static int updateFileStatusByFileId(ContentResolver cr,
			String fileId, int status) {
		// sqlEscapeString wraps the id in quotes and doubles any single quote. String.valueOf
		// turns a null fileId into the text null, which then matches only rows holding that text.
		String selection = "file_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(fileId));
		ContentValues cv = new ContentValues(1);
		int count = 0;
		try {
			cv.put("file_status", status);
			count = cr.update(contentUri, cv, selection, null);
		} catch (Exception exception) {

		}
		return count;
	}

	public static int updateBodyByGlobalId(ContentResolver cr,
			String globalId, String body) {
		// Uses the same escaping as updateFileStatusByFileId, and every row with this global_id
		// gets the new body.
		String selection = "global_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(globalId));
		ContentValues cv = new ContentValues(1);
		int count = 0;
		try {
			cv.put("body", body);
			count = cr.update(contentUri, cv, selection, null);
		} catch (Exception exception) {

		}
		return count;
	}

	/**
	 * Returns null for a null session. Columns are filled from the session fields that
	 * addExtMessage loads: global_id from the mime type, global_date from the peer name, type
	 * from the file name, peer_name from the description, backup_id from the file size and
	 * service_kind from the state.
	 */
	public static ContentValues toContentValues(FileTransferSessionImpl fts) {
		ContentValues values;
		if (fts == null) {
			values = null;
		} else {
			values = new ContentValues();
			values.put("msg_id", String.valueOf(fts.getMsgId()));
			values.put("thread_id", String.valueOf(fts.getThreadId()));
			values.put("read", fts.getRead());
			values.put("status", String.valueOf(fts.getStatus()));
			values.put("service_kind", fts.getState());
			values.put("backup_id", fts.getFileSize());

			// getContactUri may return null, in which case the raw address is stored unchanged.
			String address = ImChatManager.getContactUri(fts.getAddress());
			if (address == null) {
				values.put("address", fts.getAddress());
			} else {
				values.put("address", address);
			}

			// The optional string fields are put only when non-null, so a null leaves that column
			// out of the values.
			if (fts.getMimeType() != null) {
				values.put("global_id", fts.getMimeType());
			}

			if (fts.getPeerName() != null) {
				values.put("global_date", fts.getPeerName());
			}

			if (fts.getFileName() != null) {
				values.put("type", fts.getFileName());
			}

			if (fts.getContributionId() != null) {
				values.put("contribution_id", fts.getContributionId());
			}

			if (fts.getReplyToContributionId() != null) {
				values.put("reply_to_contribution_id",
						fts.getReplyToContributionId());
			}

			if (fts.getReplyTo() != null) {
				values.put("reply_to", fts.getReplyTo());
			}

			if (fts.getDescription() != null) {
				values.put("peer_name", fts.getDescription());
			}

			values.put("need_display", fts.isNeedDisplay() == true ? 1
					: 0);
		}
		return values;
	}

	public static Cursor queryByMsgId(ContentResolver resolver, long msgId) {
		String selection = "msg_id='" + msgId + "'";
		// The caller owns the returned cursor and must close it; ContentResolver.query may also
		// return null.
		return resolver.query(contentUri, projectionAll, selection, null, null);
	}

	/**
	 * Alias of queryByMsgId with the same selection and projection.
	 */
	public static Cursor queryByMessageId(ContentResolver resolver, long msgId) {
		return queryByMsgId(resolver, msgId);
	}

	public static Cursor queryByGlobalId(ContentResolver resolver,
			String globalId) {
		String selection = "global_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(globalId));
		return resolver.query(contentUri, projectionAll, selection, null, null);
	}

	public static Uri addExtMessage(ContentResolver cr, long msgId,
			long threadId, boolean read, int status, String globalId,
			String globalDate, String type, String address, String body,
			String contributionId, String replyTo, boolean needDisplay,
			int serviceKind, String peerName, int file_size) {
		// Removes any existing row for msgId so that the insert below replaces it. The number of
		// removed rows is only logged.
		int count = cr.delete(contentUri, "msg_id = " + msgId,
				null);
		logger.debug("addExtMessage() first when add ," + "msgId: " + msgId + ",globalMsgId:"
                + globalId + ",count:" + count + ",serviceKind:" + serviceKind);

		// The session object only carries values into toContentValues, and its setters follow that
		// method's column mapping. For example, globalDate goes in through setPeerName and lands
		// in global_date, and peerName goes in through setDescription and lands in peer_name.
		FileTransferSessionImpl fts = new FileTransferSessionImpl(null);
		fts.setMsgId(msgId);
		fts.setThreadId(threadId);
		fts.setRead(read);
		fts.setStatus(status);
		fts.setMimeType(globalId);
		fts.setFileName(type);
		fts.setAddress(address);
		fts.setBody(body);
		// contributionId is set as the reply-to contribution id, so it lands in
		// reply_to_contribution_id; no setter fills contribution_id here.
		fts.setReplyToContributionId(contributionId);
		fts.setReplyTo(replyTo);
		fts.setNeedDisplay(needDisplay);
		fts.setState(serviceKind);
		fts.setPeerName(globalDate);
		fts.setDescription(peerName);
		fts.setFileSize(file_size);
		ContentValues values = toContentValues(fts);
		// toContentValues does not write body, so it is added here. A null body leaves the column
		// out.
		if (body != null) {
			values.put("body", body);
		}
		logger.debug("addExtMessage() threadId:"
                + threadId + ",msgId:" + msgId + ",replyTo: " + replyTo + ", replyToContId: "
                + contributionId + ",serviceKind:" + serviceKind);
		// Returns the provider's result for the insert, normally the URI of the new row.
		return cr.insert(contentUri, values);
	}

	/**
	 * Same delete-then-insert as addExtMessage, but the values are built directly and file_id and
	 * file_status are included.
	 */
	public static Uri addFileMsgExt(ContentResolver cr, long msgId,
			long threadId, boolean read, int status, String globalId,
			String globalDate, String type, String address, boolean needDisplay,
			String body, long fileSize, int fileStatus, String fileId) {
		int count = cr.delete(contentUri, "msg_id = " + msgId,
				null);
		logger.debug("addFileMsgExt() first when add ," + "msgId: " + msgId + ",globalMsgId:"
                + globalId + ",count:" + count);
		
		// 3 is only an initial capacity, and ContentValues grows as more columns are put.
		ContentValues values = new ContentValues(3);
        values.put("msg_id", String.valueOf(msgId));
        values.put("thread_id", String.valueOf(threadId));
        values.put("read", read ? 1 : 0);
        values.put("status", String.valueOf(status));
        String a = ImChatManager.getContactUri(address);
        if (a == null) {
            values.put("address", address);
        } else {
            values.put("address", a);
        }
        if (globalId != null) {
            values.put("global_id", globalId);
        }
        if (globalDate != null) {
            values.put("global_date", globalDate);
        }
        if (type != null) {
            values.put("type", type);
        }
        // The file size is appended to the body text. For example, body pic.jpg with fileSize 2048
        // gives pic.jpg size:2048, and a null body gives null size:2048.
        body = body + " size:" + fileSize;
        values.put("body", body);
        // Unlike the optional fields above, file_id and file_status are put even when fileId is
        // null.
        values.put("file_id", fileId);
        values.put("file_status", fileStatus);
        values.put("need_display", true == needDisplay ? 1 : 0);

		return cr.insert(contentUri, values);
	}
    
    public static int deleteByMsgId(ContentResolver cr, long id) {
    	// Deletes through the path msgext/message/<id> with no selection, so the provider's
    	// handling of that path decides which rows go. An exception gives 0.
    	Uri.Builder uriBuilder = contentUri.buildUpon();
    	uriBuilder.appendPath("message").appendPath(String.valueOf(id));
        Uri deleteUri = uriBuilder.build();
    	int count = 0;
		try {
			count = cr.delete(deleteUri, null, null);
		} catch (Exception exception) {

		}
    	return count;
    }
	
	/**
	 * Writes the body column of rows with this msg_id, the same column addFileMsgExt fills with
	 * file text. An exception gives 0.
	 */
	public static int saveInstanceId(ContentResolver cr, long id, String body) {
		String selection = "msg_id='" + id + "'";
		ContentValues cv = new ContentValues(1);
		int count = 0;
		try {
			cv.put("body", body);
			count = cr.update(contentUri, cv, selection, null);
		} catch (Exception exception) {

		}
		return count;
	}
	
	public static Cursor queryByFileId(ContentResolver resolver, String fileId) {
		String selection = "file_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(fileId));
		return resolver.query(contentUri, projectionAll, selection, null, null);
	}

	public static int deleteByThreadId(ContentResolver cr, long id) {
		// Uses the path msgext/thread/<id>; for example, thread 7 gives msgext/thread/7.
		// Exceptions propagate.
		return cr.delete(Uri.withAppendedPath(SmsExtTable.contentUri, "thread/" + id), null, null);
	}

    public static Cursor queryByAddress(ContentResolver resolver, String number) {
        // Matches any address containing number; for example, 555 gives address like '%555%'. A %
        // or _ inside number still acts as a LIKE wildcard, because only quotes are escaped.
        String selection = "address like " + DatabaseUtils.sqlEscapeString("%" + number + "%");
        
        return resolver.query(contentUri, projectionAll, selection, null, null);
    }
}
