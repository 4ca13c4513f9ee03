/*
 * Wraps the ContentResolver calls for the file transfer records: one insert, lookups by record,
 * share, message or global id, targeted updates, and deletes, each built on CONTENT_URI with a
 * selection string. Numeric ids are written straight into the selection, while string ids travel
 * as selection arguments behind a ? placeholder. The lookups that return a FileTransferEntry go
 * through readEntry, which takes only the first matching row and closes the cursor in a finally
 * block; the lookups that return a raw Cursor leave closing to the caller.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Query and update helpers for the file transfer records, the "filetransfer" table of
 * MessageProvider. A record belongs to the message msg_id of chat type chat_type (1 single,
 * 2 group, 3 mass); type is the direction (1 incoming, 2 outgoing) and transfer_status the state
 * (0 waiting, 1 accepted, 2 transferring, 3 done, 4 canceled, 5 rejected, 7 failed).
 */
public class FileTransferTable {
    private static Logger logger = Logger.getLogger("IM_FileTransferTable");

    /**
     * The provider's URI with the "filetransfer" path appended; every query, insert, update and
     * delete in this class targets it.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "filetransfer");

    /**
     * Every column of the table.
     */
    public static final String[] PROJECTION = {
        "_id", "msg_id", "thread_id", "chat_type", "type", "file_name", "file_size", "file_type",
        "file_path", "compress_path", "file_duration", "file_id", "file_hash", "file_download_url",
        "file_validity", "transfer_id", "transfer_type", "transfer_status", "transfer_progress",
        "global_msg_id", "global_date", "global_trans_id", "peer_name", "peer_uri", "contribution_id",
        "reply_to_contribution_id", "reply_to", "need_display", "service_kind"
    };

    /**
     * Inserts a record. previewImage goes to compress_path and filePath (the file's content for a
     * vCard or a location) to file_path; fileId may be null.
     */
    public static Uri addFileTransferEntry(ContentResolver cr, long msgId, long threadId, int type,
            String fileName, String previewImage, String fileType, long fileSize, String filePath,
            int duration, long transferId, int transferStatus, String peerName, String peerUri,
            String globalMsgId, String globalDate, String globalTransId, int chatType,
            String fileDownloadUrl, long fileValidity, int transferType, String contributionId,
            String replyToContributionId, String replyTo, String fileHash, boolean needDisplay,
            String fileId, int serviceKind) {
        // Sized for the 28 values put below, which are every column of PROJECTION except _id.
        ContentValues values = new ContentValues(28);
        values.put("msg_id", msgId);
        values.put("thread_id", threadId);
        values.put("type", type);
        values.put("file_name", fileName);
        values.put("compress_path", previewImage);
        values.put("file_type", fileType);
        values.put("file_size", fileSize);
        values.put("file_path", filePath);
        values.put("file_duration", duration);
        values.put("transfer_id", transferId);
        values.put("transfer_status", transferStatus);
        // A new record always starts with no progress, whatever status the caller passes.
        values.put("transfer_progress", 0);
        values.put("peer_name", peerName);
        values.put("peer_uri", peerUri);
        values.put("global_msg_id", globalMsgId);
        values.put("global_date", globalDate);
        values.put("global_trans_id", globalTransId);
        values.put("chat_type", chatType);
        values.put("file_download_url", fileDownloadUrl);
        values.put("file_validity", fileValidity);
        values.put("transfer_type", transferType);
        values.put("contribution_id", contributionId);
        values.put("reply_to_contribution_id", replyToContributionId);
        values.put("reply_to", replyTo);
        values.put("file_hash", fileHash);
        // The boolean is stored as 1 or 0; readEntry turns it back into true only for 1.
        values.put("need_display", needDisplay ? 1 : 0);
        values.put("file_id", fileId);
        values.put("service_kind", serviceKind);
        // Returns the Uri that ContentResolver.insert reports for the new row, which may be null
        // if the insert fails.
        return cr.insert(CONTENT_URI, values);
    }

    /**
     * Passes null as the sort order, so which row comes first among several matches is up to the
     * provider; readEntry and getFileTransferStatusByGlobalTransId use only that first row.
     */
    private static Cursor query(ContentResolver cr, String selection, String... selectionArgs) {
        return cr.query(CONTENT_URI, PROJECTION, selection, selectionArgs, null);
    }

    public static Cursor queryByRecordId(ContentResolver cr, long recordId) {
        // For example, recordId 42 gives the selection _id=42 with no selection arguments.
        return query(cr, "_id=" + recordId);
    }

    public static Cursor queryByTransferId(ContentResolver cr, long transferId) {
        return query(cr, "transfer_id=" + transferId);
    }

    public static Cursor queryByMessageId(ContentResolver cr, long msgId, int chatType) {
        return query(cr, "msg_id=" + msgId + " AND chat_type=" + chatType);
    }

    /**
     * Unlike queryByMessageId, msgId arrives as a String and is bound as an argument, while
     * chatType is still appended as a number.
     */
    public static Cursor queryByMsgId(ContentResolver cr, String msgId, int chatType) {
        return query(cr, "msg_id=? AND chat_type=" + chatType, String.valueOf(msgId));
    }

    public static Cursor queryByGlobalMsgId(ContentResolver cr, String globalMsgId, int chatType) {
        // String.valueOf turns a null globalMsgId into the text "null", so the lookup compares
        // against that text, not against SQL NULL.
        return query(cr, "global_msg_id=? AND chat_type=" + chatType, String.valueOf(globalMsgId));
    }

    public static Cursor queryByGlobalTransId(ContentResolver cr, String globalTransId) {
        // Matches the global transfer id in every chat type and direction;
        // getFileTransferInfoByGlobalTransferid narrows the match to one chat type.
        return query(cr, "global_trans_id=?", String.valueOf(globalTransId));
    }

    /**
     * The record of the message, or null when there is none.
     */
    public static FileTransferEntry getFileTransferInfoByAttachedMessageId(Context context, long msgId,
                                                                           int chatType) {
        // readEntry closes the cursor, so nothing is left open for the caller.
        return readEntry(queryByMessageId(context.getContentResolver(), msgId, chatType));
    }

    /**
     * The record of the transfer in chats of the given type, or null when there is none.
     */
    public static FileTransferEntry getFileTransferInfoByGlobalTransferid(Context context,
                                                                          String globalTransId, int chatType) {
        return readEntry(query(context.getContentResolver(), "global_trans_id=? AND chat_type=" + chatType,
            String.valueOf(globalTransId)));
    }

    /**
     * Builds an entry from the first row and closes the cursor.
     */
    private static FileTransferEntry readEntry(Cursor cursor) {
        FileTransferEntry entry = null;
        try {
            // An empty result makes moveToFirst false and leaves entry null; a missing column
            // makes getColumnIndexOrThrow throw IllegalArgumentException, and the finally block
            // still closes the cursor.
            if (cursor != null && cursor.moveToFirst()) {
                entry = new FileTransferEntry();
                // Only the columns in PROJECTION are copied; the entry's other fields keep their
                // defaults.
                entry.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                entry.setMsgId(cursor.getLong(cursor.getColumnIndexOrThrow("msg_id")));
                entry.setThreadId(cursor.getLong(cursor.getColumnIndexOrThrow("thread_id")));
                entry.setChatType(cursor.getInt(cursor.getColumnIndexOrThrow("chat_type")));
                entry.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
                entry.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));
                entry.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("file_size")));
                entry.setFileType(cursor.getString(cursor.getColumnIndexOrThrow("file_type")));
                entry.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("file_path")));
                entry.setCompressPath(cursor.getString(cursor.getColumnIndexOrThrow("compress_path")));
                entry.setFileDuration(cursor.getInt(cursor.getColumnIndexOrThrow("file_duration")));
                entry.setFileHash(cursor.getString(cursor.getColumnIndexOrThrow("file_hash")));
                entry.setFileDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow("file_download_url")));
                entry.setFileValidity(cursor.getLong(cursor.getColumnIndexOrThrow("file_validity")));
                entry.setTransferId(cursor.getLong(cursor.getColumnIndexOrThrow("transfer_id")));
                entry.setTransferType(cursor.getInt(cursor.getColumnIndexOrThrow("transfer_type")));
                entry.setTransferStatus(cursor.getInt(cursor.getColumnIndexOrThrow("transfer_status")));
                entry.setTransferProgress(cursor.getLong(cursor.getColumnIndexOrThrow("transfer_progress")));
                entry.setGlobalMsgId(cursor.getString(cursor.getColumnIndexOrThrow("global_msg_id")));
                entry.setGlobalDate(cursor.getString(cursor.getColumnIndexOrThrow("global_date")));
                entry.setGlobalTransId(cursor.getString(cursor.getColumnIndexOrThrow("global_trans_id")));
                entry.setPeerName(cursor.getString(cursor.getColumnIndexOrThrow("peer_name")));
                entry.setPeerUri(cursor.getString(cursor.getColumnIndexOrThrow("peer_uri")));
                entry.setContributionId(cursor.getString(cursor.getColumnIndexOrThrow("contribution_id")));
                entry.setReplyToContributionId(
                    cursor.getString(cursor.getColumnIndexOrThrow("reply_to_contribution_id")));
                entry.setReplyTo(cursor.getString(cursor.getColumnIndexOrThrow("reply_to")));
                // need_display 1 gives true; 0, or any other stored number, gives false.
                entry.setNeedDisplay(cursor.getInt(cursor.getColumnIndexOrThrow("need_display")) == 1);
                entry.setServiceKind(cursor.getInt(cursor.getColumnIndexOrThrow("service_kind")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    /**
     * The state of the incoming (type 1) or outgoing (type 2) transfer, or -1 when there is no
     * record of it.
     */
    public static int getFileTransferStatusByGlobalTransId(ContentResolver cr, String globalTransId,
                                                           boolean incoming) {
        // Stays -1 when the cursor is null or empty, so -1 means there is no record in that
        // direction.
        int status = -1;
        // For example, incoming true selects type=1, so an outgoing record with the same global
        // transfer id is ignored.
        Cursor cursor = query(cr, "global_trans_id=? AND type=" + (incoming ? 1 : 2),
            String.valueOf(globalTransId));
        try {
            if (cursor != null && cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_status"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    /**
     * The files on disk of a conversation's records, the received or sent file (file_name) and its
     * preview (compress_path), for deleting them with the conversation.
     */
    public static List<String> getAllFilePathInConversation(ContentResolver cr, long threadId, int chatType) {
        List<String> paths = new ArrayList<String>();
        // The loop below reads columns by index, so file_name must stay at index 0 and
        // compress_path at index 1 in this projection.
        Cursor cursor = cr.query(CONTENT_URI, new String[] {"file_name", "compress_path"},
            "thread_id=" + threadId + " AND chat_type=" + chatType, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    for (int i = 0; i < 2; i++) {
                        // Empty or null values are skipped: a row with file_name "/a.jpg" and no
                        // compress_path adds only "/a.jpg", and a row with both values adds two
                        // paths. Repeated paths are not removed.
                        if (!TextUtils.isEmpty(cursor.getString(i))) {
                            paths.add(cursor.getString(i));
                        }
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }

    /**
     * Every update by record id goes through here and returns the number of rows changed, which is
     * 0 when no row has that _id.
     */
    private static int update(ContentResolver cr, long recordId, ContentValues values) {
        return cr.update(CONTENT_URI, values, "_id=" + recordId, null);
    }

    /**
     * Writes the named columns of the entry to its record; file_validity and global_trans_id are
     * the columns written this way.
     */
    public static int updateFileTransfer(ContentResolver cr, FileTransferEntry entry, String[] columns) {
        // Capacity is one value per named column, and each name is checked before anything is
        // written.
        ContentValues values = new ContentValues(columns.length);
        for (String column : columns) {
            if ("file_validity".equals(column)) {
                values.put(column, entry.getFileValidity());
            } else if ("global_trans_id".equals(column)) {
                values.put(column, entry.getGlobalTransId());
            } else {
                // Throws before update is reached, so one unsupported name rejects the whole call
                // and no column is written.
                throw new IllegalArgumentException("Column not written from an entry: " + column);
            }
        }
        // For example, columns {"file_validity"} writes only that column of the row whose _id is
        // entry.getRecordId().
        return update(cr, entry.getRecordId(), values);
    }

    public static int updateTransferStatusAndProgress(ContentResolver cr, long recordId, int status,
                                                      long transferredSize, long totalSize) {
        // totalSize is only logged; the record keeps the transferred byte count in
        // transfer_progress, not a ratio.
        ContentValues values = new ContentValues(2);
        values.put("transfer_status", status);
        values.put("transfer_progress", transferredSize);
        logger.debug("updateTransferStatusAndProgress recordId = " + recordId + " status = " + status
            + " progress = " + transferredSize + "/" + totalSize);
        return update(cr, recordId, values);
    }

    public static int updateTransferId(ContentResolver cr, long recordId, long transferId) {
        ContentValues values = new ContentValues(1);
        values.put("transfer_id", transferId);
        return update(cr, recordId, values);
    }

    public static int updateTransferCompressedFilename(ContentResolver cr, long recordId, String fileName) {
        ContentValues values = new ContentValues(1);
        values.put("compress_path", fileName);
        return update(cr, recordId, values);
    }

    public static int updateTransferFullFilename(ContentResolver cr, long recordId, String fileName) {
        ContentValues values = new ContentValues(1);
        values.put("file_name", fileName);
        return update(cr, recordId, values);
    }

    /**
     * Adds chat_type to the selection, so a record id stored with a different chat type is left
     * unchanged and 0 is returned.
     */
    public static int updateGlobalMsgIdByRecordId(ContentResolver cr, long recordId, String globalMsgId,
                                                  int chatType) {
        ContentValues values = new ContentValues(1);
        values.put("global_msg_id", globalMsgId);
        return cr.update(CONTENT_URI, values, "_id=" + recordId + " AND chat_type=" + chatType, null);
    }

    /**
     * Links the record to its message and stores the file's content (a vCard's text, say).
     */
    public static int updateFileMsgIdAndFileContent(ContentResolver cr, long recordId, long msgId,
                                                    String content, int chatType) {
        // Both columns are set in one update, limited by chat_type in the same way as
        // updateGlobalMsgIdByRecordId.
        ContentValues values = new ContentValues(2);
        values.put("msg_id", msgId);
        values.put("file_path", content);
        return cr.update(CONTENT_URI, values, "_id=" + recordId + " AND chat_type=" + chatType, null);
    }

    /**
     * Marks the transfers a previous run left waiting, accepted or transferring as failed; run
     * once at start-up.
     */
    public static int updateFileReadyStatusAsFailed(ContentResolver cr) {
        ContentValues values = new ContentValues(1);
        // 7 is the failed state; records in states 3, 4 and 5 are finished and left alone.
        values.put("transfer_status", 7);
        // Returns how many records were marked failed.
        return cr.update(CONTENT_URI, values, "transfer_status IN (0,1,2)", null);
    }

    /**
     * Removes the record row only; any files it names stay on disk unless they are removed through
     * the paths that getAllFilePathInConversation returns.
     */
    public static int deleteFileByRecordId(ContentResolver cr, long recordId) {
        return cr.delete(CONTENT_URI, "_id=" + recordId, null);
    }

    /**
     * Removes every record of the message in that chat type and returns the count, 0 if there was
     * none.
     */
    public static int deleteFileByMsgId(ContentResolver cr, long msgId, int chatType) {
        return cr.delete(CONTENT_URI, "msg_id=" + msgId + " AND chat_type=" + chatType, null);
    }

    /**
     * Removes every record of the conversation; call getAllFilePathInConversation first if its
     * files are to be found, since only these rows hold their paths.
     */
    public static int deleteByThreadId(ContentResolver cr, long threadId, int chatType) {
        return cr.delete(CONTENT_URI, "thread_id=" + threadId + " AND chat_type=" + chatType, null);
    }
}
