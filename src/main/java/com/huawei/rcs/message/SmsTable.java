package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;

import com.huawei.rcs.message.provider.MessageProvider;

/**
 * Where the one-to-one messages live: the "sms" and "threads" tables of MessageProvider, or the
 * system SMS store when the TYPE_USE_SYS_SMS setting is on. The URIs below follow the setting as
 * of the last init(); they have the layout of the system store (sms, sms/inbox, sms/outbox,
 * sms/draft, sms/conversations/thread), which MessageProvider repeats.
 */
public class SmsTable {
    private static final String KEY_USE_SYS_SMS = "TYPE_USE_SYS_SMS";

    private static final Uri SYSTEM_SMS_URI = Uri.parse("content://sms");

    /**
     * Whether the system SMS store was chosen by the last init().
     */
    public static boolean sysSmsEnabled = false;

    /**
     * The stored setting; init() makes it take effect.
     */
    public static boolean getUseSysSms() {
        return AppConfigStore.getBoolean(KEY_USE_SYS_SMS, false);
    }

    /**
     * Reads the setting and points the URIs at the store it chooses. MessagingApi calls it after
     * AppConfigStore.init and the provider's setAuthority, and again when the setting changes.
     */
    public static void init() {
        sysSmsEnabled = getUseSysSms();
        Sms.setBase(sysSmsEnabled ? SYSTEM_SMS_URI : Uri.withAppendedPath(MessageProvider.CONTENT_URI, "sms"));
    }

    /**
     * True when the messages already are in the system SMS store, so there is nothing for
     * MessageStore.copySmsToRcs to copy from it.
     */
    public static boolean needRcsIm() {
        return sysSmsEnabled;
    }

    public static final class Sms {
        public static Uri CONTENT_URI;

        /**
         * The same URI as CONTENT_URI.
         */
        public static Uri contentUri;

        static {
            setBase(Uri.withAppendedPath(MessageProvider.CONTENT_URI, "sms"));
        }

        static void setBase(Uri base) {
            CONTENT_URI = base;
            contentUri = base;
            Inbox.CONTENT_URI = Uri.withAppendedPath(base, "inbox");
            Outbox.CONTENT_URI = Uri.withAppendedPath(base, "outbox");
            Draft.CONTENT_URI = Uri.withAppendedPath(base, "draft");
            Conversations.CONTENT_URI = Uri.withAppendedPath(base, "conversations");
        }

        /**
         * Received messages (type 1).
         */
        public static final class Inbox {
            public static Uri CONTENT_URI;
        }

        /**
         * Messages being sent (type 4).
         */
        public static final class Outbox {
            public static Uri CONTENT_URI;
        }

        /**
         * Drafts (type 3).
         */
        public static final class Draft {
            static Uri CONTENT_URI;

            public static Uri addMessage(ContentResolver resolver, String address, String body,
                                         String subject, long date, long threadId) {
                ContentValues values = new ContentValues(6);
                values.put("address", address);
                values.put("body", body);
                values.put("subject", subject);
                values.put("date", date);
                values.put("read", 1);
                values.put("thread_id", threadId);
                return resolver.insert(CONTENT_URI, values);
            }

            /**
             * Deletes the drafts of the thread and returns how many there were.
             */
            public static int deleteMessageById(ContentResolver resolver, long threadId) {
                return resolver.delete(CONTENT_URI, "thread_id=" + threadId, null);
            }
        }

        /**
         * The messages of one thread: append the thread id.
         */
        public static final class Conversations {
            public static Uri CONTENT_URI;
        }
    }

    public static final class Threads {
        /**
         * Returns the thread of the recipient's messages, creating it when there is none.
         */
        public static long getOrCreateThreadId(Context context, String recipient) {
            if (sysSmsEnabled) {
                return Telephony.Threads.getOrCreateThreadId(context, recipient);
            }
            ContentValues values = new ContentValues(1);
            values.put("address", recipient);
            Uri uri = context.getContentResolver().insert(
                Uri.withAppendedPath(MessageProvider.CONTENT_URI, "threads"), values);
            return (uri == null) ? -1 : Long.parseLong(uri.getLastPathSegment());
        }
    }
}
