/*
 * Copies one file transfer record into the backup table. addFileTransferEntry reads twenty getters
 * of the entry into a ContentValues keyed by column name and inserts that row through the resolver
 * at CONTENT_URI. The class keeps no state between calls.
 */
package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.huawei.rcs.message.FileTransferEntry;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The IM backup copy of file transfer records, the "imb_filetransfer" table of MessageProvider,
 * with the columns of FileTransferTable's table.
 */
public class ImbFileTransferTable {
    /**
     * The provider's base URI with the table name appended as a path segment, so every insert here
     * is routed through MessageProvider.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "imb_filetransfer");

    public static Uri addFileTransferEntry(ContentResolver cr, FileTransferEntry entry) {
        // The capacity of 20 matches the twenty columns put below; it is only an initial size and
        // does not limit the map.
        ContentValues values = new ContentValues(20);
        values.put("msg_id", entry.getMsgId());
        values.put("thread_id", entry.getThreadId());
        values.put("chat_type", entry.getChatType());
        // Column names do not always follow getter names: the direction goes into "type", and the
        // status into "transfer_status".
        values.put("type", entry.getDirection());
        values.put("file_name", entry.getFileName());
        values.put("file_size", entry.getFileSize());
        values.put("file_type", entry.getFileType());
        values.put("compress_path", entry.getCompressPath());
        values.put("file_duration", entry.getDuration());
        values.put("file_id", entry.getFileId());
        values.put("file_hash", entry.getFileHash());
        values.put("transfer_id", entry.getTransferId());
        values.put("transfer_type", entry.getTransferType());
        values.put("transfer_status", entry.getStatus());
        values.put("global_msg_id", entry.getGlobalMsgId());
        values.put("global_trans_id", entry.getGlobalTransId());
        values.put("peer_uri", entry.getPeerUri());
        values.put("contribution_id", entry.getContributionId());
        values.put("reply_to_contribution_id", entry.getReplyToContId());
        values.put("service_kind", entry.getServiceKind());
        // Returns whatever URI the provider reports for the new row.
        return cr.insert(CONTENT_URI, values);
    }
}
