/*
 * Watches the SMS content provider and turns unread inbox messages from numbers known to DMManager
 * into alarm records and notifications. The constructor sweeps all unread messages once through
 * findUnread, and each later onChange handles only the newest unread message. A matching message
 * is marked read and passed to onNewAlarm. That method stores the alarm, posts a notification and
 * signals MessageHandler on a new background thread. Messages from other numbers stay unread.
 */
package com.talromex.mway.ipc.receivers;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.talromex.mway.ipc.handlers.MessageHandler;
import com.talromex.mway.ipc.managers.AlarmMessageManager;
import com.talromex.mway.ipc.managers.DMManager;
import com.talromex.mway.ipc.utils.LogHelper;
import com.talromex.mway.ipc.utils.NotificationUtil;

import java.io.UnsupportedEncodingException;

public class SmsReceiver extends ContentObserver {
    private Context context;

    /**
     * The constructor does not register the observer. It runs the initial sweep on the calling
     * thread.
     */
    public SmsReceiver(Handler handler, Context context) {
        super(handler);
        this.context = context;
        findUnread();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        LogHelper.trace("sms on change");
        // Only unread rows are queried, sorted by _id descending, so moveToFirst lands on the row
        // with the highest _id.
        String where = "read=0";
        Cursor cursor = context
                .getContentResolver()
                .query(Uri.parse("content://sms/inbox"),
                        new String[] {
                                "_id", "address", "body"
                        }, where, null, "_id desc");
        if (null == cursor) {
            return;
        }

        // Only the first row is examined. If the newest unread message is from an unknown number,
        // this call does nothing, even if older unread ones match.
        if (cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            String number = cursor.getString(cursor.getColumnIndex("address"));
            LogHelper.trace("message: number = " + number);
            if (DMManager.get().isNumberInDM(number)) {
                String content = cursor.getString(cursor
                        .getColumnIndexOrThrow("body"));
                try {
                    // Encodes the body with the platform default charset, decodes the bytes as
                    // UTF-8 and trims. On UnsupportedEncodingException the body becomes empty.
                    content = new String(content.getBytes(), "utf8").trim();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    content = "";
                }
                onNewAlarm(number, content);
                ContentValues values = new ContentValues();
                // Setting read to 1 keeps the row out of the read=0 query on later changes. count
                // is the number of rows updated by _id.
                values.put("read", "1");
                int count = context.getContentResolver().update(
                        Uri.parse("content://sms/inbox"), values, "_id=?",
                        new String[] {
                            id
                        });
                LogHelper.trace("update:" + count);
            }
        }
        cursor.close();
    }

    /**
     * Each message gets its own thread, so alarms from one sweep may be stored in any order. The
     * sender is mapped through getNumberInDM before the record is added.
     */
    private void onNewAlarm(String number, String content) {
        final String message = content;
        final String address = number;
        new Thread() {
            @Override
            public void run() {
                String number = DMManager.get().getNumberInDM(address);
                AlarmMessageManager.add(context, number, "message",
                        String.valueOf(false), message, null, null);
                NotificationUtil.alarmNotification(context);
                MessageHandler.onAlarmMessageChanged();
            }
        }.start();
    }

    /**
     * Walks every unread row from highest _id down and handles each one whose sender is known.
     * Rows from other numbers are skipped and stay unread. Here the row is marked read before its
     * alarm thread starts.
     */
    public void findUnread() {
        LogHelper.trace("find unread");
        String where = "read=0";
        LogHelper.trace("where=" + where);
        Cursor mCur = context.getContentResolver().query(
                Uri.parse("content://sms/inbox"), new String[] {
                        "_id", "address", "body"
                }, where, null, "_id desc");
        if (null == mCur) {
            return;
        }
        if (mCur.moveToFirst()) {
            while (!mCur.isAfterLast()) {
                String specId = mCur.getString(mCur.getColumnIndex("_id"));
                String number = mCur.getString(mCur.getColumnIndex("address"));
                LogHelper.trace("message: number = " + number);
                if (DMManager.get().isNumberInDM(number)) {
                    ContentValues values = new ContentValues();
                    values.put("read", "1");
                    int count = context.getContentResolver().update(
                            Uri.parse("content://sms/inbox"), values,
                            "_id=?", new String[] {
                                specId
                            });
                    LogHelper.trace("update: " + count);
                    String content = mCur.getString(mCur
                            .getColumnIndexOrThrow("body"));
                    try {
                        content = new String(content.getBytes(), "utf8").trim();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        content = "";
                    }
                    onNewAlarm(number, content);
                }
                // The cursor advances for every row, matched or not, so the loop ends after the
                // last row.
                mCur.moveToNext();
            }
        }
        mCur.close();
    }
}
