package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.net.Uri;

import com.huawei.rcs.message.FileTransferSessionImpl;
import com.huawei.rcs.message.SmsExtTable;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The IM backup copy of the message extensions, the "imb_msgext" table of MessageProvider, with
 * the columns of SmsExtTable's table.
 */
public class ImbSmsExtTable {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "imb_msgext");

    public static Uri addExtMessage(ContentResolver cr, FileTransferSessionImpl message) {
        return cr.insert(CONTENT_URI, SmsExtTable.toContentValues(message));
    }
}
