package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.huawei.rcs.message.FileTransferSessionImpl;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The IM backup copy of one-to-one messages, the "imb_sms" table of MessageProvider, with the
 * columns of the "sms" table.
 */
public class ImbSmsTable {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "imb_sms");

    public static Uri addSingleSms(ContentResolver cr, FileTransferSessionImpl session) {
        ContentValues values = new ContentValues(6);
        values.put("thread_id", session.getThreadId());
        values.put("address", session.getAddress());
        values.put("date", session.getDate());
        values.put("read", session.getRead());
        values.put("status", session.getStatus());
        values.put("body", session.getBody());
        return cr.insert(CONTENT_URI, values);
    }
}
