package com.huawei.rcs.message.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.utils.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messaging store: one SQLite database whose tables the message package's table helpers reach
 * as CONTENT_URI/path. The first path segment names the table (see TABLES); then
 * <ul>
 * <li>"path/n" addresses the row whose _id is n,</li>
 * <li>"path/thread/n" the rows of thread n,</li>
 * <li>"msgext/message/n" the extension rows of message n,</li>
 * <li>"sms/inbox", "sms/sent", "sms/draft" and "sms/outbox" the SMS rows of one box (type 1 to 4),
 * and "sms/conversations/n" the SMS rows of thread n.</li>
 * </ul>
 * Inserting into a box URI stores the box's type; inserting an SMS without a thread puts it into
 * the thread of its address. Inserting into "threads" returns the thread that already holds the
 * address, if any.
 */
public class MessageProvider extends ContentProvider {
    private static final Logger logger = Logger.getLogger("IM_MessageProvider");

    private static final String DATABASE_NAME = "rcs_messaging.db";

    private static final int DATABASE_VERSION = 1;

    /**
     * The authority the provider is declared with. MessagingApi.init passes the declared one to
     * setAuthority before any table helper builds its URI from CONTENT_URI.
     */
    private static String authority = "com.huawei.rcs.messaging";

    public static Uri CONTENT_URI = Uri.parse("content://" + authority);

    private static final String[] SMS_BOXES = {"inbox", "sent", "draft", "outbox"};

    /**
     * As in the system store, an SMS starts with status -1 and read, seen and locked 0: the
     * "status not in (...)" guards of the updates need a value to compare.
     */
    private static final String SMS_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, "
        + "address TEXT, date INTEGER, type INTEGER, status INTEGER DEFAULT -1, read INTEGER DEFAULT 0, "
        + "seen INTEGER DEFAULT 0, locked INTEGER DEFAULT 0, subject TEXT, body TEXT, service_center TEXT";

    private static final String MSGEXT_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, "
        + "thread_id INTEGER, address TEXT, date INTEGER, type TEXT, body TEXT, read INTEGER, "
        + "status INTEGER, global_id TEXT, global_date TEXT, peer_name TEXT, contribution_id TEXT, "
        + "reply_to_contribution_id TEXT, reply_to TEXT, service_kind INTEGER, backup_id INTEGER, "
        + "need_display INTEGER, is_hidden INTEGER, file_id TEXT, file_status INTEGER, "
        + "currentNumber INTEGER, totalNumber INTEGER, RefNumber INTEGER";

    private static final String CHATGROUP_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "thread_id INTEGER, sc_group_id INTEGER, global_group_id TEXT, chat_uri TEXT, date INTEGER, "
        + "name TEXT, my_display_name TEXT, subject TEXT, server_subject TEXT, type INTEGER, "
        + "status INTEGER, owner_addr TEXT, chair_man TEXT, chat_type INTEGER, "
        + "is_saved_to_contact INTEGER, is_disp_in_chat_list INTEGER, conversation_id TEXT, "
        + "contribution_id TEXT, reply_to_contribution_id TEXT, reply_to TEXT, group_type INTEGER";

    private static final String CHATMEMBER_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "thread_id INTEGER, rcs_id TEXT, nickname TEXT, role INTEGER, status INTEGER";

    private static final String GROUPMESSAGE_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "thread_id INTEGER, type INTEGER, address TEXT, date INTEGER, global_date TEXT, read INTEGER, "
        + "status INTEGER, global_id TEXT, body TEXT, error_code INTEGER, meta_data TEXT, "
        + "file_mode INTEGER, chat_type INTEGER, service_kind INTEGER, backup_id INTEGER, "
        + "contribution_id TEXT, reply_to_contribution_id TEXT, reply_to TEXT, reffered_by_uri TEXT, "
        + "operate_code INTEGER, is_hidden INTEGER";

    private static final String FILETRANSFER_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "msg_id INTEGER, thread_id INTEGER, chat_type INTEGER, type INTEGER, file_name TEXT, "
        + "file_size INTEGER, file_type TEXT, file_path TEXT, compress_path TEXT, file_duration INTEGER, "
        + "file_id TEXT, file_hash TEXT, file_download_url TEXT, file_validity INTEGER, "
        + "transfer_id INTEGER, transfer_type INTEGER, transfer_status INTEGER, "
        + "transfer_progress INTEGER, global_msg_id TEXT, global_date TEXT, global_trans_id TEXT, "
        + "peer_name TEXT, peer_uri TEXT, contribution_id TEXT, reply_to_contribution_id TEXT, "
        + "reply_to TEXT, need_display INTEGER, service_kind INTEGER";

    private static final String SINGLECHAT_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "thread_id INTEGER, conversation_id TEXT, address TEXT, date INTEGER, contribution_id TEXT, "
        + "service_kind INTEGER, display_name TEXT, extra TEXT";

    /**
     * URI path to table name, and table name to its columns. The "imb_" tables are the IM backup
     * copies, with the columns of the tables they copy. rcs_groups and rcs_group_members are also
     * named in the raw SQL of ChatGroupTable, and threads in the SMS selections of MessageStore.
     */
    private static final Map<String, String> TABLES = new HashMap<String, String>();

    private static final Map<String, String> COLUMNS = new HashMap<String, String>();

    static {
        addTable("sms", "sms", SMS_COLUMNS);
        addTable("threads", "threads", "_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, "
            + "date INTEGER, type INTEGER DEFAULT 0");
        addTable("msgext", "msgext", MSGEXT_COLUMNS);
        addTable("chatgroup", "rcs_groups", CHATGROUP_COLUMNS);
        addTable("chatmember", "rcs_group_members", CHATMEMBER_COLUMNS);
        addTable("chatgroupmessage", "rcs_group_messages", GROUPMESSAGE_COLUMNS);
        addTable("filetransfer", "file_transfers", FILETRANSFER_COLUMNS);
        addTable("singlechat", "single_chats", SINGLECHAT_COLUMNS);
        addTable("Favorite_message", "favorite_messages", "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "thread_id INTEGER, conversation_id TEXT, date INTEGER, collectdate INTEGER, subject TEXT, "
            + "type INTEGER, service_kind INTEGER, chat_type INTEGER, group_name TEXT, "
            + "group_chat_uri TEXT, issender INTEGER, address TEXT, body TEXT, contribution_id TEXT, "
            + "file_name TEXT, file_type TEXT, file_previewImage TEXT, file_size INTEGER, "
            + "file_trans_id TEXT");
        addTable("imb_sms", "imb_sms", SMS_COLUMNS);
        addTable("imb_msgext", "imb_msgext", MSGEXT_COLUMNS);
        addTable("imb_chatgroup", "imb_groups", CHATGROUP_COLUMNS);
        addTable("imb_chatmember", "imb_group_members", CHATMEMBER_COLUMNS);
        addTable("imb_chatgroupmessage", "imb_group_messages", GROUPMESSAGE_COLUMNS);
        addTable("imb_filetransfer", "imb_file_transfers", FILETRANSFER_COLUMNS);
        addTable("imb_singlechat", "imb_single_chats", SINGLECHAT_COLUMNS);
    }

    private static void addTable(String path, String table, String columns) {
        TABLES.put(path, table);
        COLUMNS.put(table, columns);
    }

    private static DatabaseHelper databaseHelper;

    /**
     * Sets the authority CONTENT_URI is built on, e.g. the one the manifest declares.
     */
    public static void setAuthority(String newAuthority) {
        authority = newAuthority;
        CONTENT_URI = Uri.parse("content://" + newAuthority);
    }

    /**
     * Both providers open the same database.
     */
    private static synchronized SQLiteDatabase getDatabase(Context context) {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(context.getApplicationContext());
        }
        return databaseHelper.getWritableDatabase();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Target target = new Target(uri);
        // The projection is passed to SQLite as given: ChatGroupTable sends a whole join there.
        Cursor cursor = getDatabase(getContext()).query(target.table, projection,
            DatabaseUtils.concatenateWhere(target.where, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target target = new Target(uri);
        SQLiteDatabase db = getDatabase(getContext());
        ContentValues row = (values == null) ? new ContentValues() : new ContentValues(values);
        long id;
        if ("threads".equals(target.table)) {
            id = getOrCreateThread(db, row.getAsString("address"), row);
        } else {
            if (target.smsType > 0 && !row.containsKey("type")) {
                row.put("type", target.smsType);
            }
            if (target.table.endsWith("sms") && (row.getAsLong("thread_id") == null
                    || row.getAsLong("thread_id") <= 0) && !TextUtils.isEmpty(row.getAsString("address"))) {
                row.put("thread_id", getOrCreateThread(db, row.getAsString("address"), null));
            }
            id = db.insert(target.table, null, row);
        }
        if (id < 0) {
            logger.error("insert failed: " + uri);
            return null;
        }
        Uri rowUri = ContentUris.withAppendedId(Uri.withAppendedPath(CONTENT_URI, target.path), id);
        getContext().getContentResolver().notifyChange(uri, null);
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = new Target(uri);
        int count = getDatabase(getContext()).update(target.table, values,
            DatabaseUtils.concatenateWhere(target.where, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = new Target(uri);
        int count = getDatabase(getContext()).delete(target.table,
            DatabaseUtils.concatenateWhere(target.where, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Returns the id of the thread whose address is the given one, inserting the thread when there
     * is none. values, when given, are the columns of a new thread row.
     */
    private static long getOrCreateThread(SQLiteDatabase db, String address, ContentValues values) {
        db.beginTransaction();
        try {
            Cursor cursor = db.query("threads", new String[] {"_id"}, "address=?",
                new String[] {String.valueOf(address)}, null, null, "_id");
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
            ContentValues row = (values == null) ? new ContentValues() : values;
            row.put("address", address);
            if (!row.containsKey("date")) {
                row.put("date", System.currentTimeMillis());
            }
            long id = db.insert("threads", null, row);
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The table, row filter and SMS box a URI addresses.
     */
    private static class Target {
        final String path;

        final String table;

        String where;

        int smsType;

        Target(Uri uri) {
            List<String> segments = uri.getPathSegments();
            path = segments.isEmpty() ? "" : segments.get(0);
            table = TABLES.get(path);
            if (table == null) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            if (segments.size() < 2) {
                return;
            }
            String second = segments.get(1);
            String third = (segments.size() > 2) ? segments.get(2) : null;
            if ("thread".equals(second) || "conversations".equals(second)) {
                where = "thread_id=" + Long.parseLong(third);
            } else if ("message".equals(second)) {
                where = "msg_id=" + Long.parseLong(third);
            } else {
                for (int i = 0; i < SMS_BOXES.length; i++) {
                    if (SMS_BOXES[i].equals(second)) {
                        smsType = i + 1;
                    }
                }
                if (smsType > 0) {
                    where = "type=" + smsType;
                    if (third != null) {
                        where += " AND _id=" + Long.parseLong(third);
                    }
                } else {
                    where = "_id=" + Long.parseLong(second);
                }
            }
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (Map.Entry<String, String> table : COLUMNS.entrySet()) {
                db.execSQL("CREATE TABLE " + table.getKey() + " (" + table.getValue() + ")");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // There is only version 1 so far.
        }
    }
}
