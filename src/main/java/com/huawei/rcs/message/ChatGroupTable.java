/*
 * Reads and writes the chat-group rows behind CONTENT_URI through static helpers that build
 * selections, ContentValues and provider URIs, then pass them to a ContentResolver. Rows are
 * reached in three ways: by thread id through CONTENT_URI/thread/<id>, by record id through
 * CONTENT_URI/<id>, or by a column filter such as global group id, chat URI or conversation id
 * plus owner. The insert paths, updateEntry and queryCustomEntry run the owner address through
 * MessageStore.normalizeAddress, so owner-filtered lookups must pass that same stored form. The
 * read helpers open a cursor, copy the first row or every row into ChatGroupEntry objects or
 * single values, log and swallow exceptions, and close the cursor in a finally block. The three
 * getAllGroupInfo methods build a whole SQL statement with a left-joined member count from
 * rcs_group_members and key their results by thread id.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;

import java.util.HashMap;

/**
 * Has only static members and no per-instance state, so callers use it as a namespace and supply
 * the ContentResolver or Context for each call, except where a method gets its resolver from
 * MessageStore or MessagingApi itself.
 */
public class ChatGroupTable {
    /**
     * Alias for the per-thread row count taken from rcs_group_members in the getAllGroupInfo
     * queries; it is not a column of rcs_groups, so it is not in the default projection and
     * appears only in cursors from those joined queries.
     */
    private static final String MEMBER_COUNT = "member_Count";

    /**
     * Shared by every reader to record caught exceptions; the readers log and then return their
     * default value instead of rethrowing.
     */
    private static Logger logger = Logger.getLogger(ChatGroupTable.class.getName());

    /**
     * Base URI for every query, insert, update and delete here; the thread/<id> and <recordId>
     * forms used by the setters are built by appending a path to it.
     */
    public static final Uri CONTENT_URI =
        Uri.withAppendedPath(MessageProvider.CONTENT_URI, "chatgroup");

    /**
     * Named directly only in the raw SQL text built by the getAllGroupInfo methods; every other
     * operation goes through CONTENT_URI.
     */
    public static final String TABLE = "rcs_groups";

    /**
     * The column names of the table.
     */
    public static final String ID = "_id";
    /**
     * Matched through a ? placeholder by queryByGroupName and returned by getGroupIdByThreadId.
     */
    public static final String NAME = "name";
    /**
     * Holds chat_uri despite the constant's name; it is written on insert, by updateInfo and by
     * updateChatUri, and it is matched by queryByChatUri and updateOwnerByChatUri.
     */
    public static final String CHAR_URI = "chat_uri";
    /**
     * Written on insert and by updateEntry; none of the readers here copies it into an entry.
     */
    public static final String DATE = "date";

    /**
     * Stored and read as a long; updateTimestamp is the setter that writes it.
     */
    public static final String SC_GROUP_ID = "sc_group_id";
    /**
     * Text id used with OWNER_ADDR in queryByGlobalGroupId and on its own in
     * udpateChatGroupStatus, where it can select several rows at once.
     */
    public static final String GLOBAL_GROUP_ID = "global_group_id";
    public static final String CHAIR_MAN = "chair_man";         /* chair-man id of the group chat */
    /**
     * Matched together with OWNER_ADDR by queryByConversationId and overwritten by
     * updateConversationId.
     */
    public static final String CONVERSATION_ID = "conversation_id";
    /**
     * Written on insert and by saveContributionId, and read back by every entry reader.
     */
    public static final String CONTRIBUTION_ID = "contribution_id";
    public static final String REPLY_TO = "reply_to";
    /**
     * Set on insert and by updateReplyToContributionId, and read back by every entry reader.
     */
    public static final String REPLY_TO_CONTRIBUTION_ID = "reply_to_contribution_id"; 

    public static final String SUBJECT = "subject";             /* client specified subject of group chat */
    public static final String SERVER_SUBJECT = "server_subject"; /* server specified subject of group chat */
    public static final String MY_DISPLAY_NAME = "my_display_name";      /* display name of self in group chat */
    /**
     * The insert paths and updateEntry store it in normalised form, and the owner filters compare
     * against it exactly.
     */
    public static final String OWNER_ADDR = "owner_addr";
    /**
     * addExtChatGroupEntryValues writes 2 and insertChatGroupByAddress writes 4; queryCustomEntry
     * selects only the rows holding 4.
     */
    public static final String CHAT_TYPE = "chat_type";
    /**
     * Most setters and all single-value readers locate a row by this value through the thread path
     * or queryByThreadId, and the readers take only the first match.
     */
    public static final String THREAD_ID = "thread_id";
    public static final String IS_SAVED_TO_CONTACT = "is_saved_to_contact";
    public static final String IS_DISP_IN_CHAT_LIST = "is_disp_in_chat_list";
    /**
     * Integer read back by getGroupTypeByThreadId and by the two filtered getAllGroupInfo
     * variants.
     */
    public static final String GROUP_TYPE = "group_type";         /* type of group */

    /* status definitions */
    public static final String STATUS = "status";
    /* 0, group not ready */
    public static final int STATUS_INVALID      = 0;
    /* 1, group ready for chat */
    public static final int STATUS_READY        = 1;
    /* 2, need sending active request to server */
    public static final int STATUS_NEEDACTIVE   = 2;
    /* 3, group chat is end */
    public static final int STATUS_END          = 3;
    /* 4, need ending chat group on the client side */
    public static final int STATUS_NEEDEND      = 4;
    /* 5, group chat reject */
    public static final int STATUS_REJECTED     = 5;
    /* 6, group chat end handling */
    public static final int STATUS_DUMMY_END   = 6;

    /* type definitions */
    public static final String TYPE = "type";
    /**
     * Values for the TYPE column as passed to insertChatGroup; the value is stored as given,
     * without a range check.
     */
    public static final int TYPE_INCOMING = 1;
    public static final int TYPE_OUTGOING = 2;

    /* the values for IS_SAVED_TO_CONTACT and IS_DISP_IN_CHAT_LIST fields */
    public static final int NOT_SAVED_TO_CONTACT = 0;
    /**
     * getAllGroupInfoSaveInContact keeps only the rows whose IS_SAVED_TO_CONTACT equals this
     * value.
     */
    public static final int SAVED_TO_CONTACT = 1;
    public static final int NOT_DISP_IN_CHAT_LIST = 0;
    /**
     * getAllGroupInfoDispInChatList keeps only the rows whose IS_DISP_IN_CHAT_LIST equals this
     * value.
     */
    public static final int DISP_IN_CHAT_LIST = 1;

    /**
     * The default projection for this table
     */
    static final String[] DEFAULT_PROJECTION = new String[] {
        ID, THREAD_ID, SC_GROUP_ID, GLOBAL_GROUP_ID, CHAR_URI, DATE, NAME, MY_DISPLAY_NAME, SUBJECT,
        SERVER_SUBJECT, TYPE, STATUS, OWNER_ADDR, CHAIR_MAN, CHAT_TYPE, IS_SAVED_TO_CONTACT,
        IS_DISP_IN_CHAT_LIST, CONVERSATION_ID, CONTRIBUTION_ID, REPLY_TO_CONTRIBUTION_ID, 
        REPLY_TO, GROUP_TYPE,
    };

    /**
     * A filter expression which check only one thread.
     *
     * @param contentResolver The content resolver provided by the caller
     * @param threadId The threadId to query
     * @return The query cursor of the thread
     */
    public static Cursor queryByThreadId(ContentResolver contentResolver, long threadId) {
        // The thread id is joined into the selection as a quoted literal rather than passed as an
        // argument, so threadId 42 gives thread_id='42'; no sort order is given, so callers that
        // read only the first row get whichever row the provider returns first.
        String selection = THREAD_ID + "='" + threadId + '\'';
        // Every thread-based single-value reader below and getEntryByThreadId go through this
        // query with the full default projection.
        return contentResolver.query(CONTENT_URI, DEFAULT_PROJECTION,selection, null, null);
    }

    /**
     * A filter expression which query by scGroupId.
     *
     * @param contentResolver The content resolver provided by the caller
     * @param scGroupId The sc group id  to query
     * @return The query cursor of the scGroupId
     */
    public static Cursor queryByScGroupId(ContentResolver contentResolver, long scGroupId) {
        // Same literal form as the thread query, so scGroupId 7 gives sc_group_id='7'.
        String selection = SC_GROUP_ID + "='" + scGroupId + '\'';
        return contentResolver.query(CONTENT_URI, DEFAULT_PROJECTION,selection, null, null);
    }

    /**
     * A filter expression which query by group name.
     *
     * @param contentResolver The content resolver provided by the caller
     * @param groupName The group name  to query
     * @return The query cursor of the group name
     */
    public static Cursor queryByGroupName(ContentResolver contentResolver, String groupName) {
        // Uses a ? placeholder; String.valueOf turns a null name into the text "null", so a null
        // argument matches only rows whose name is literally that text, never NULL names.
        String selection = NAME + "=?";
        return contentResolver.query(CONTENT_URI, DEFAULT_PROJECTION,selection,
                new String[] { String.valueOf(groupName) }, null);
    }

    /**
     * A filter expression which query by chat uri.
     *
     * @param contentResolver The content resolver provided by the caller
     * @param chatUri The URI which stand for the group
     * @return The query cursor of the chat uri
     */
    public static Cursor queryByChatUri(ContentResolver contentResolver, String chatUri) {
        // The chat URI is bound as an argument, so characters such as quotes or colons inside the
        // URI need no escaping.
        String selection = CHAR_URI + "=?";
        return contentResolver.query(CONTENT_URI, DEFAULT_PROJECTION,selection,
                new String[] { String.valueOf(chatUri) }, null);
    }

    /**
     * Both arguments go through String.valueOf, so a null global group id or owner is bound as the
     * text "null" and cannot match a NULL column value.
     */
    public static Cursor queryByGlobalGroupId(ContentResolver contentResolver, String globalGroupId, String owner) {
        // Both values must match. The owner is compared exactly as passed, so it must already be
        // in the form that MessageStore.normalizeAddress stores.
        String selection = GLOBAL_GROUP_ID + "=? AND " + OWNER_ADDR + "=?";
        return contentResolver.query(CONTENT_URI, DEFAULT_PROJECTION,selection,
                new String[] { String.valueOf(globalGroupId), String.valueOf(owner) }, null);
    }

    /**
     * Same shape as queryByGlobalGroupId but keyed on conversation id; the owner is again compared
     * as passed, without normalisation.
     */
    public static Cursor queryByConversationId(ContentResolver contentResolver, String conversationId, String owner) {
        String selection = CONVERSATION_ID + "=? AND " + OWNER_ADDR + "=?";
        return contentResolver.query(CONTENT_URI, DEFAULT_PROJECTION,selection,
                new String[] { String.valueOf(conversationId), String.valueOf(owner) }, null);
    }

    /**
     * Converts an entry into insert values, normalising the owner address through
     * MessageStore.normalizeAddress. A null entry yields null. Chair man, own display name and
     * REPLY_TO are not written.
     */
    public static ContentValues addExtChatGroupEntryValues(ChatGroupEntry entry) {
        // Stays null only for a null entry; any non-null entry yields a fresh set of values.
        ContentValues values = null;

        if (entry == null) {
            return null;
        }

        values = new ContentValues();

        // When called from insertChatGroup the address has already been normalised once, so it
        // passes through normalizeAddress a second time here.
        String owner = MessageStore.normalizeAddress(entry.getOwnerAddr());

        // Only the columns put below are part of the insert; any column not put is left out of the
        // values entirely.
        values.put(THREAD_ID, entry.getThreadId());
        values.put(SC_GROUP_ID, entry.getScGroupId());
        values.put(GLOBAL_GROUP_ID, entry.getGlobalGroupId());
        values.put(CHAR_URI, entry.getChatUri());
        values.put(DATE, entry.getDate());
        values.put(NAME, entry.getName());
        values.put(OWNER_ADDR, owner);
        values.put(SUBJECT, entry.getSubject());
        values.put(SERVER_SUBJECT, entry.getServerSubject());
        values.put(TYPE, entry.getType());
        values.put(STATUS, entry.getStatus());
        values.put(IS_SAVED_TO_CONTACT, entry.getIsSavedToContact());
        values.put(IS_DISP_IN_CHAT_LIST, entry.getIsDispInChatList());

        // A constant, not a field of the entry, so every row built through this method gets chat
        // type 2 whatever the entry holds.
        values.put(CHAT_TYPE, 2);

        values.put(CONVERSATION_ID, entry.getConversationId());
        values.put(CONTRIBUTION_ID, entry.getContributionId());
        values.put(REPLY_TO_CONTRIBUTION_ID, entry.getReplyToContributionId());
        values.put(GROUP_TYPE, entry.getGroupType());

        return values;
    }


    /**
     * Copies the arguments into a ChatGroupEntry and reuses addExtChatGroupEntryValues, so this
     * path writes the same column set and chat type 2. The single subject argument fills both
     * SUBJECT and SERVER_SUBJECT. Returns the Uri that the resolver gives back for the new row.
     */
    public static Uri insertChatGroup(ContentResolver contentResolver, String owner, long threadId, long scGroupId, String  globalGroupId, String chatUri, long date, String groupName, String subject, int type, int status, int isSavedToContact, int isDispInChatList, String conversationId, String contributionId, String reply_to_contributionId,  int groupType) {
        Uri entryUri = null;
        ContentValues values = null;
        ChatGroupEntry entry = new ChatGroupEntry();

        // Normalised before it is set on the entry; addExtChatGroupEntryValues then normalises
        // this already-normalised value again.
        String owner_addr = MessageStore.normalizeAddress(owner);

        entry.setOwnerAddr(owner_addr);
        entry.setThreadId(threadId);
        entry.setScGroupId(scGroupId);
        entry.setGlobalGroupId(globalGroupId);
        entry.setChatUri(chatUri);
        entry.setDate(date);
        entry.setName(groupName);
        entry.setSubject(subject);
        // The server subject starts out equal to the client subject; updateServerSubject can
        // change it on its own later.
        entry.setServerSubject(subject);
        entry.setType(type);
        entry.setStatus(status);
        entry.setIsSavedToContact(isSavedToContact);
        entry.setIsDispInChatList(isDispInChatList);
        entry.setConversationId(conversationId);
        entry.setContributionId(contributionId);
        entry.setReplyToContributionId(reply_to_contributionId);
        entry.setGroupType(groupType);

        values = addExtChatGroupEntryValues(entry);

        entryUri = contentResolver.insert(CONTENT_URI, values);

        return entryUri;
    }

    /**
     * Inserts a minimal row holding only thread, date, name, owner and the two flags, marked with
     * chat type 4 so that queryCustomEntry finds it; group ids, chat URI, type and status are not
     * supplied.
     */
    public static Uri insertChatGroupByAddress(ContentResolver contentResolver, String owner, long threadId, long date, String groupName, int isSavedToContact, int isDispInChatList) {
        Uri entryUri = null;
        ContentValues values = new ContentValues();

        String owner_addr = MessageStore.normalizeAddress(owner);

        values.put(THREAD_ID, threadId);
        values.put(DATE, date);
        values.put(NAME, groupName);
        values.put(OWNER_ADDR, owner_addr);
        values.put(IS_SAVED_TO_CONTACT, isSavedToContact);
        values.put(IS_DISP_IN_CHAT_LIST, isDispInChatList);
        values.put(CHAT_TYPE, 4);

        entryUri = contentResolver.insert(CONTENT_URI, values);

        return entryUri;
    }

    public static Cursor queryCustomEntry(ContentResolver contentResolver, String owner) {
        // If normalisation yields null, the owner filter is dropped and every chat-type-4 row is
        // returned; otherwise only that owner's rows are returned.
        String adjust_owner = MessageStore.normalizeAddress(owner);
        String selection = null;
        String[] selectionArgs = null;

        if (adjust_owner == null) {
            // Chat type is compared as the quoted literal '4', the same value
            // insertChatGroupByAddress writes.
            selection = CHAT_TYPE + "='4'";
        } else {
            selection = CHAT_TYPE + "='4' AND " + OWNER_ADDR + "=?";
            selectionArgs = new String[] { adjust_owner };
        }

        return contentResolver.query(CONTENT_URI, DEFAULT_PROJECTION,selection, selectionArgs, null);
    }

    /**
     * Rewrites the editable fields of the thread's row through the thread path, normalising the
     * owner like the insert paths. Thread id and chat type are left as they are. Returns the
     * number of rows the provider reports as changed.
     */
    public static int updateEntry(ContentResolver contentResolver, String owner, long threadId, long date, String groupName, int isSavedToContact, int isDispInChatList) {
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread" + "/" + threadId);
        // The size is only a capacity hint for the five values put below.
        ContentValues values = new ContentValues(6);
        String owner_addr = MessageStore.normalizeAddress(owner);

        values.put(DATE, date);
        values.put(NAME, groupName);
        values.put(OWNER_ADDR, owner_addr);
        values.put(IS_SAVED_TO_CONTACT, isSavedToContact);
        values.put(IS_DISP_IN_CHAT_LIST, isDispInChatList);

        return contentResolver.update(uri, values, null, null);
    }

    /**
     * Locates the row by its record id (_id) and moves it to another thread by overwriting
     * THREAD_ID; afterwards the thread-based helpers find the row under the new thread id.
     */
    public static int updateState(ContentResolver contentResolver,
                                     long recordId, long threadId) {
        // Concatenating with an empty string turns the long into the path segment, so record 5
        // gives CONTENT_URI/5.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, recordId + "");
        ContentValues values = new ContentValues(1);

        values.put(THREAD_ID, threadId);

        return contentResolver.update(uri, values, null, null);
    }

    /* follow the thread id */
    public static int updateTimestamp(ContentResolver contentResolver,
                                      long threadId, long scGroupId) {
        // Writes only SC_GROUP_ID, set to the scGroupId argument, for the thread's row; no date
        // column is touched.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread" + "/" + threadId);
        ContentValues values = new ContentValues(1);

        values.put(SC_GROUP_ID, scGroupId);

        return contentResolver.update(uri, values, null, null);
    }

    public static int updateInfo(ContentResolver contentResolver,
                                          long threadId, String globalGroupId, String chatUri) {
        // Writes the global group id and the chat URI in one update call on the thread path.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread" + "/" + threadId);
        ContentValues values = new ContentValues(2);

        values.put(GLOBAL_GROUP_ID, globalGroupId);
        values.put(CHAR_URI, chatUri);

        return contentResolver.update(uri, values, null, null);
    }

    public static int saveContributionId(ContentResolver contentResolver,
                                           long threadId, String contributionId) {
        // A null contributionId is put as a null value, which overwrites the stored id with NULL.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread" + "/" + threadId);
        ContentValues values = new ContentValues(1);

        values.put(CONTRIBUTION_ID, contributionId);

        return contentResolver.update(uri, values, null, null);
    }

    public static int updateConversationId(ContentResolver contentResolver,
                                           long threadId, String conversationId) {
        // Replaces the conversation id that queryByConversationId later matches, so a row can only
        // be found under its new id after this call.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread" + "/" + threadId);
        ContentValues values = new ContentValues(1);

        values.put(CONVERSATION_ID, conversationId);

        return contentResolver.update(uri, values, null, null);
    }

    public static int updateReplyToContributionId(ContentResolver contentResolver, long threadId, String replyToContributionId) {
        // Same thread-path update as the other single-column setters, touching only
        // REPLY_TO_CONTRIBUTION_ID.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread" + "/" + threadId);
        ContentValues values = new ContentValues(1);

        values.put(REPLY_TO_CONTRIBUTION_ID, replyToContributionId);

        return contentResolver.update(uri, values, null, null);
    }

    public static int updateChatUri(ContentResolver contentResolver,
                                         long threadId, String chatUri) {
        // Changes the value that queryByChatUri and updateOwnerByChatUri match on for this
        // thread's row.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread" + "/" + threadId);
        ContentValues values = new ContentValues(1);

        values.put(CHAR_URI, chatUri);

        return contentResolver.update(uri, values, null, null);
    }

    /* follow the index of the table */
    public static int udpateGroupName(ContentResolver contentResolver,
                                      long recordId, String groupName) {
        // recordId is the _id value, as held in an entry's record id from getEntryByThreadId;
        // record 5 gives CONTENT_URI/5.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, recordId + "");
        ContentValues values = new ContentValues(1);

        values.put(NAME, groupName);

        return contentResolver.update(uri, values, null, null);
    }

    /* follow the thread id of the table */
    public static int updateStatus(ContentResolver contentResolver,
            long threadId, int newStatus) {
        // newStatus is stored unchecked; the STATUS_ constants above span 0 to 6.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread" + "/" + threadId);
        ContentValues values = new ContentValues(1);

        values.put(STATUS, newStatus);

        return contentResolver.update(uri, values, null, null);
    }

    /**
     * Sets the status of the thread's group, e.g. STATUS_READY or STATUS_END.
     */
    public static int setGroupState(ContentResolver contentResolver, long threadId, int state) {
        // A plain delegate, so setGroupState and updateStatus reach the same thread-path update
        // and return the same count.
        return updateStatus(contentResolver, threadId, state);
    }

    /**
     * Matches by global group id instead of thread, so every row sharing that id gets the new
     * status, whatever its owner; the return value is the number of rows changed.
     */
    public static int udpateChatGroupStatus(
        ContentResolver contentResolver, String globalGroupId, int newStatus) {
        ContentValues values = null;
        int result = 0;

        // The placeholder keeps the id out of the SQL text; String.valueOf sends a null id as the
        // text "null", which matches no NULL value.
        String selection = GLOBAL_GROUP_ID + "=?";
        try {
            values = new ContentValues(1);
            values.put(STATUS, newStatus);
            result = contentResolver.update(CONTENT_URI,
                                            values, selection, new String[] { String.valueOf(globalGroupId) });
        } catch (Exception ex) {
            /* a failed update counts as no rows changed */
            result = 0;
        }
        return result;
    }

    /* follow the thread id */
    public static int updateChairMan(ContentResolver contentResolver, long threadId, String newChairMan) {
        // The only writer of CHAIR_MAN here; neither insert path sets it.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread" + "/" + threadId);
        ContentValues values = new ContentValues(1);

        values.put(CHAIR_MAN, newChairMan);

        return contentResolver.update(uri, values, null, null);
    }

    /* follow the thread id */
    public static int updateSubject(ContentResolver contentResolver, long threadId, String subject) {
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread" + "/" + threadId);
        ContentValues values = new ContentValues(1);

        values.put(SUBJECT, subject);

        return contentResolver.update(uri, values, null, null);
    }

    /**
     * The only writer of MY_DISPLAY_NAME here; getEntryByThreadId and the getAllGroupInfo readers
     * read it back as the entry's display name.
     */
    public static int updateMyDisplayName(ContentResolver contentResolver, long threadId, String MyDispName) {
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread" + "/" + threadId);
        ContentValues values = new ContentValues(1);

        values.put(MY_DISPLAY_NAME, MyDispName);

        return contentResolver.update(uri, values, null, null);	
    }

    /* follow the thread id */
    public static int updateServerSubject(ContentResolver contentResolver, long threadId, String serverSubject) {
        // Leaves SUBJECT as it is; the two subjects start equal only for rows made by
        // insertChatGroup.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread" + "/" + threadId);
        ContentValues values = new ContentValues(1);

        values.put(SERVER_SUBJECT, serverSubject);

        return contentResolver.update(uri, values, null, null);
    }

    /* follow the thread id */
    public static int updateIsSavedToContact(ContentResolver contentResolver, long threadId, int newIsSavedToContact) {
        // Flipping this flag to SAVED_TO_CONTACT or back decides whether the row appears in
        // getAllGroupInfoSaveInContact.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread" + "/" + threadId);
        ContentValues values = new ContentValues(1);

        values.put(IS_SAVED_TO_CONTACT, newIsSavedToContact);

        return contentResolver.update(uri, values, null, null);
    }

    /* follow the thread id */
    public static int updateIsDispInChatList(ContentResolver contentResolver, long threadId, int newIsDispInChatList) {
        // Flipping this flag to DISP_IN_CHAT_LIST or back decides whether the row appears in
        // getAllGroupInfoDispInChatList.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread" + "/" + threadId);
        ContentValues values = new ContentValues(1);

        values.put(IS_DISP_IN_CHAT_LIST, newIsDispInChatList);

        return contentResolver.update(uri, values, null, null);
    }

    /**
     * Matches every row with this chat URI, across owners and threads, and gives all of them the
     * same owner value.
     */
    public static int updateOwnerByChatUri(ContentResolver contentResolver, String chatUri, String owner) {
        ContentValues values = new ContentValues(1);

        String selection = CHAR_URI + "=?";

        // The owner is stored as passed, without MessageStore.normalizeAddress. The insert paths do
        // normalise it, and owner-filtered queries compare against the stored form.
        values.put(OWNER_ADDR, owner);

        return contentResolver.update(CONTENT_URI, values, selection, new String[] { String.valueOf(chatUri) });
    }

    /**
     * Deletes through the thread path and returns the number of rows the provider reports as
     * removed.
     */
    public static int deleteByThreadId(ContentResolver contentResolver, long threadId) {
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread" + "/" + threadId);

        return contentResolver.delete(uri, null, null);
    }

    /**
     * Hands conversationId straight to ChatMemberTable.queryByThread and returns that cursor
     * unchanged; the caller owns it and must close it.
     */
    public static Cursor getChatMembersInCursorByConversationId (Context context, long conversationId) {
        Cursor cursor = null;

        cursor = ChatMemberTable.queryByThread(context.getContentResolver(), conversationId);

        return cursor;
    }

    /**
     * Reads the first row for threadId and copies every projected column except DATE, CHAT_TYPE
     * and REPLY_TO into a new ChatGroupEntry. Returns null for ids of zero or below, when no row
     * matches, or when an exception occurs before the entry is created. The cursor is closed in
     * every case where one was opened.
     */
    public static ChatGroupEntry getEntryByThreadId(Context context, long threadId) {
        ChatGroupEntry entry = null;
        Cursor cursor = null;
        // Reads through MessageStore's shared resolver rather than the context's.
        ContentResolver contentResolver = MessageStore.resolver;

        // Zero and negative ids return null at once, without a query.
        if (threadId <= 0) {
            return null;
        }

        try {
            cursor = queryByThreadId(contentResolver, threadId);
            if (cursor.moveToFirst()) {
                /* cursor is positioned before the first row, so you have to
                 * call moveToFirst() to move the cursor to the first row */
                final int iId = cursor.getColumnIndex(ID);
                final int iThreadId = cursor.getColumnIndex(THREAD_ID);
                final int iScGroupId = cursor.getColumnIndex(SC_GROUP_ID);
                final int iName = cursor.getColumnIndex(NAME);
                final int iOwnerAddr = cursor.getColumnIndex(OWNER_ADDR);
                final int iChairMan = cursor.getColumnIndex(CHAIR_MAN);
                final int iGlobalGroupId = cursor.getColumnIndex(GLOBAL_GROUP_ID);
                final int iChatUri = cursor.getColumnIndex(CHAR_URI);
                final int iSubject = cursor.getColumnIndex(SUBJECT);
                final int iServerSubject = cursor.getColumnIndex(SERVER_SUBJECT);
                final int iOwnerDispName = cursor.getColumnIndex(MY_DISPLAY_NAME);
                final int iType = cursor.getColumnIndex(TYPE);
                final int iStatus = cursor.getColumnIndex(STATUS);
                final int iIsSavedToContact = cursor.getColumnIndex(IS_SAVED_TO_CONTACT);
                final int iIsDispInChatList = cursor.getColumnIndex(IS_DISP_IN_CHAT_LIST);
                final int contributionId = cursor.getColumnIndex(CONTRIBUTION_ID);
                final int replyToContributionId = cursor.getColumnIndex(REPLY_TO_CONTRIBUTION_ID);
                final int conversationId = cursor.getColumnIndex(CONVERSATION_ID);
                final int iGroupType = cursor.getColumnIndex(GROUP_TYPE);

                // From here on the entry is assigned, so an exception during the copy is logged
                // and the partly filled entry is still returned.
                entry = new ChatGroupEntry();
                entry.setRecordId(cursor.getLong(iId));
                entry.setThreadId(cursor.getLong(iThreadId));
                entry.setScGroupId(cursor.getLong(iScGroupId));
                entry.setName(cursor.getString(iName));
                entry.setOwnerAddr(cursor.getString(iOwnerAddr));
                entry.setChairMan(cursor.getString(iChairMan));
                entry.setGlobalGroupId(cursor.getString(iGlobalGroupId));
                entry.setChatUri(cursor.getString(iChatUri));
                entry.setSubject(cursor.getString(iSubject));
                entry.setServerSubject(cursor.getString(iServerSubject));
                entry.setMyDispName(cursor.getString(iOwnerDispName));
                entry.setType(cursor.getInt(iType));
                entry.setStatus(cursor.getInt(iStatus));
                entry.setIsSavedToContact(cursor.getInt(iIsSavedToContact));
                entry.setIsDispInChatList(cursor.getInt(iIsDispInChatList));
                entry.setContributionId(cursor.getString(contributionId));
                entry.setReplyToContributionId(cursor.getString(replyToContributionId));
                entry.setConversationId(cursor.getString(conversationId));
                entry.setGroupType(cursor.getInt(iGroupType));
            }
        } catch (Exception ex) {
            logger.error("getGroupChatEntryByThreadId caught exception = " + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return entry;
    }

    /**
     * Returns the NAME column of the thread's row, not an id column; null when no row matches,
     * when the name is NULL, or on failure.
     */
    public static String getGroupIdByThreadId(Context context, long threadId) {
        String name = null;
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();

        try {
            cursor = queryByThreadId(contentResolver, threadId);
            if (cursor.moveToFirst()) {
                /* cursor is positioned before the first row, so you have to
                 * call moveToFirst() to move the cursor to the first row */
                final int iName = cursor.getColumnIndexOrThrow(NAME);
                name = cursor.getString(iName);
            }
        } catch (Exception ex) {
            logger.error("getChatGroupNameByThreadId caught exception = " + ex);
            name = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return name;
    }
    /**
     * Returns 0 both when no row matches and when the lookup fails, so that result cannot be told
     * apart from a stored group type of 0.
     */
    protected static int getGroupTypeByThreadId(Context context, long threadId){
        int groupType = 0;
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();

        try {
            cursor = queryByThreadId(contentResolver, threadId);
            if (cursor.moveToFirst()) {
                /* cursor is positioned before the first row, so you have to
                 * call moveToFirst() to move the cursor to the first row */
                final int iGroupType = cursor.getColumnIndexOrThrow(GROUP_TYPE);
                groupType = cursor.getInt(iGroupType);
            }
        } catch (Exception ex) {
            logger.error("getGroupTypeByThreadId caught exception = " + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return groupType;
    }

    /**
     * Returns -1 when no row matches or on failure, a value that neither NOT_SAVED_TO_CONTACT nor
     * SAVED_TO_CONTACT uses, so callers can detect a missing group.
     */
    public static int getIsSavedToContactByThreadId(Context context, long threadId) {
        int status = -1;
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();

        try {
            cursor = queryByThreadId(contentResolver, threadId);
            if (cursor.moveToFirst()) {
                /* cursor is positioned before the first row, so you have to
                 * call moveToFirst() to move the cursor to the first row */
                final int iStatus = cursor.getColumnIndexOrThrow(IS_SAVED_TO_CONTACT);
                status = cursor.getInt(iStatus);
            }
        } catch (Exception ex) {
            logger.error("getChatGroupStatusByThreadId", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return status;
    }

    /**
     * Returns -1 for no row or a failure, which lies outside the STATUS_ range of 0 to 6.
     */
    public static int getChatGroupStatusByThreadId(Context context, long threadId) {
        int status = -1;
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();

        try {
            cursor = queryByThreadId(contentResolver, threadId);
            if (cursor.moveToFirst()) {
                /* cursor is positioned before the first row, so you have to
                 * call moveToFirst() to move the cursor to the first row */
                final int iStatus = cursor.getColumnIndexOrThrow(STATUS);
                status = cursor.getInt(iStatus);
            }
        } catch (Exception ex) {
            logger.error("getChatGroupStatusByThreadId", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return status;
    }

    /**
     * Reads only the client SUBJECT and ignores SERVER_SUBJECT; null means no row, a NULL subject,
     * or a failure.
     */
    public static String getChatGroupSubject(Context context, long threadId) {
        String subject = null;
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();

        try {
            cursor = queryByThreadId(contentResolver, threadId);
            if (cursor.moveToFirst()) {
                /* cursor is positioned before the first row, so you have to
                 * call moveToFirst() to move the cursor to the first row */
                final int iSubject = cursor.getColumnIndexOrThrow(SUBJECT);
                subject = cursor.getString(iSubject);
            }
        } catch (Exception ex) {
            logger.error("getChatGroupNameByThreadId caught exception = " + ex);
            subject = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return subject;
    }

    /**
     * Collects the current user's groups flagged DISP_IN_CHAT_LIST, each with a member count, in a
     * map keyed by thread id. Returns null rather than an empty map when nothing matches or the
     * query fails before the first row. The owner is MessageStore's own address as returned, with
     * no normalizeAddress call.
     */
    protected static HashMap<Long, ChatGroupEntry> getAllGroupInfoDispInChatList() {
        HashMap<Long, ChatGroupEntry>  groupEntryMap = null;
        Cursor cursor = null;
        String cursorSelection;
        String owner = MessageStore.getInstance().getMyAddress();

        // Builds the text that follows SELECT: all rcs_groups columns plus member_Count, from
        // rcs_groups left-joined to a per-thread count of rcs_group_members rows whose thread
        // column is renamed ctid, so groups with no member rows still appear. For example, thread
        // 9 with three member rows yields ctid 9 and member_Count 3.
        StringBuilder queryCursorSelection = new StringBuilder(50);
        queryCursorSelection.append("*,");
        queryCursorSelection.append(MEMBER_COUNT);
        queryCursorSelection.append(" FROM ");
        queryCursorSelection.append(TABLE);
        queryCursorSelection.append(" LEFT JOIN ( SELECT ");
        queryCursorSelection.append(THREAD_ID);
        queryCursorSelection.append(" as ctid,count(*) as ");
        queryCursorSelection.append(MEMBER_COUNT);
        queryCursorSelection.append(" FROM rcs_group_members GROUP BY ");
        queryCursorSelection.append(THREAD_ID);
        queryCursorSelection.append(") ON ");
        queryCursorSelection.append(THREAD_ID);
        queryCursorSelection.append(" = ctid ");
        // DatabaseUtils.sqlEscapeString wraps the owner in single quotes and doubles any inner
        // quote, so o'b becomes 'o''b'; String.valueOf turns a null address into the quoted text
        // 'null'. The trailing -- turns any text placed after this string into an SQL comment.
        cursorSelection = queryCursorSelection.toString() + " where " + IS_DISP_IN_CHAT_LIST + " = " + DISP_IN_CHAT_LIST +
                           " AND " + OWNER_ADDR + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(owner)) + " " + "--";

        try {
            // The whole statement goes in as the single projection entry with no selection, so all
            // filtering lives in that text; the resolver comes from MessagingApi's context, not
            // from a caller.
            cursor = MessagingApi.getContext().getContentResolver().query(CONTENT_URI,
                    new String[] { cursorSelection }, /* projection */
                    null, /* selection */
                    null, /* selectionArgs */
                    null  /* sortOrder */
                    );
            if (cursor != null) {
                // An empty result skips creating the map, so null is returned.
                if (cursor.moveToFirst()) {
                    groupEntryMap = new HashMap<Long, ChatGroupEntry>();
                    final int iId = cursor.getColumnIndex(ID);
                    final int iThreadId = cursor.getColumnIndex(THREAD_ID);
                    final int iScGroupId = cursor.getColumnIndex(SC_GROUP_ID);
                    final int iName = cursor.getColumnIndex(NAME);
                    final int iOwnerAddr = cursor.getColumnIndex(OWNER_ADDR);
                    final int iOwnerDispName = cursor.getColumnIndex(MY_DISPLAY_NAME);
                    final int iChairMan = cursor.getColumnIndex(CHAIR_MAN);
                    final int iGlobalGroupId = cursor.getColumnIndex(GLOBAL_GROUP_ID);
                    final int iChatUri = cursor.getColumnIndex(CHAR_URI);
                    final int iSubject = cursor.getColumnIndex(SUBJECT);
                    final int iServerSubject = cursor.getColumnIndex(SERVER_SUBJECT);
                    final int iType = cursor.getColumnIndex(TYPE);
                    final int iStatus = cursor.getColumnIndex(STATUS);
                    // Continuing the example above, a member_Count of 3 becomes a member count of
                    // 4 once the owner is added; a group with no member rows gets NULL from the
                    // left join.
                    final int iMemberCount = cursor.getColumnIndex(MEMBER_COUNT);
                    final int iIsSavedToContact = cursor.getColumnIndex(IS_SAVED_TO_CONTACT);
                    final int iIsDispInChatList = cursor.getColumnIndex(IS_DISP_IN_CHAT_LIST);
                    final int contributionId = cursor.getColumnIndex(CONTRIBUTION_ID);
                    final int replyToContributionId = cursor.getColumnIndex(REPLY_TO_CONTRIBUTION_ID);
                    final int iGroupType = cursor.getColumnIndex(GROUP_TYPE);

                    do {
                        ChatGroupEntry entry = new ChatGroupEntry();

                        entry.setRecordId(cursor.getLong(iId));
                        entry.setThreadId(cursor.getLong(iThreadId));
                        entry.setScGroupId(cursor.getLong(iScGroupId));
                        entry.setName(cursor.getString(iName));
                        entry.setOwnerAddr(cursor.getString(iOwnerAddr));
                        entry.setMyDispName(cursor.getString(iOwnerDispName));
                        entry.setChairMan(cursor.getString(iChairMan));
                        entry.setGlobalGroupId(cursor.getString(iGlobalGroupId));
                        entry.setChatUri(cursor.getString(iChatUri));
                        entry.setSubject(cursor.getString(iSubject));
                        entry.setServerSubject(cursor.getString(iServerSubject));
                        entry.setType(cursor.getInt(iType));
                        entry.setStatus(cursor.getInt(iStatus));
                        entry.setIsSavedToContact(cursor.getInt(iIsSavedToContact));
                        entry.setIsDispInChatList(cursor.getInt(iIsDispInChatList));
                        entry.setContributionId(cursor.getString(contributionId));
                        entry.setReplyToContributionId(cursor.getString(replyToContributionId));
                        /* plus the chatgroup owner */
                        entry.setMemberCount(cursor.getInt(iMemberCount) + 1);
                        entry.setGroupType(cursor.getInt(iGroupType));

                        // Keyed by thread id, so if two rows share a thread, the later row
                        // replaces the earlier one in the map.
                        groupEntryMap.put(entry.getThreadId(), entry);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Once the map exists, a failure partway through the loop still returns the entries
            // added so far.
            logger.error("getAllGroupInfo() caught exception = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupEntryMap;
    }

    /**
     * Same query shape and return rules as getAllGroupInfoDispInChatList, but filtered on
     * SAVED_TO_CONTACT for the current owner; CHAIR_MAN is not copied into these entries.
     */
    protected static HashMap<Long, ChatGroupEntry> getAllGroupInfoSaveInContact() {
        HashMap<Long, ChatGroupEntry>  groupEntryMap = null;
        Cursor cursor = null;
        String cursorSelection;
        String owner = MessageStore.getInstance().getMyAddress();

        StringBuilder queryCursorSelection = new StringBuilder(50);
        queryCursorSelection.append("*,");
        queryCursorSelection.append(MEMBER_COUNT);
        queryCursorSelection.append(" FROM ");
        queryCursorSelection.append(TABLE);
        queryCursorSelection.append(" LEFT JOIN ( SELECT ");
        queryCursorSelection.append(THREAD_ID);
        queryCursorSelection.append(" as ctid,count(*) as ");
        queryCursorSelection.append(MEMBER_COUNT);
        queryCursorSelection.append(" FROM rcs_group_members GROUP BY ");
        queryCursorSelection.append(THREAD_ID);
        queryCursorSelection.append(") ON ");
        queryCursorSelection.append(THREAD_ID);
        queryCursorSelection.append(" = ctid ");

        // Only the flag column differs from the chat-list variant; the owner quoting and the
        // trailing -- work the same way.
        cursorSelection = queryCursorSelection.toString() + " where " + IS_SAVED_TO_CONTACT + " = " + SAVED_TO_CONTACT +
                           " AND " + OWNER_ADDR + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(owner)) + " " + "--";

        try {
            cursor = MessagingApi.getContext().getContentResolver().query(CONTENT_URI,
                    new String[] { cursorSelection }, /* projection */
                    null, /* selection */
                    null, /* selectionArgs */
                    null  /* sortOrder */
                    );
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    groupEntryMap = new HashMap<Long, ChatGroupEntry>();
                    final int iId = cursor.getColumnIndex(ID);
                    final int iThreadId = cursor.getColumnIndex(THREAD_ID);
                    final int iScGroupId = cursor.getColumnIndex(SC_GROUP_ID);
                    final int iName = cursor.getColumnIndex(NAME);
                    final int iOwnerAddr = cursor.getColumnIndex(OWNER_ADDR);
                    final int iOwnerDispName = cursor.getColumnIndex(MY_DISPLAY_NAME);
                    final int iGlobalGroupId = cursor.getColumnIndex(GLOBAL_GROUP_ID);
                    final int iChatUri = cursor.getColumnIndex(CHAR_URI);
                    final int iSubject = cursor.getColumnIndex(SUBJECT);
                    final int iServerSubject = cursor.getColumnIndex(SERVER_SUBJECT);
                    final int iType = cursor.getColumnIndex(TYPE);
                    final int iStatus = cursor.getColumnIndex(STATUS);
                    final int iMemberCount = cursor.getColumnIndex(MEMBER_COUNT);
                    final int iIsSavedToContact = cursor.getColumnIndex(IS_SAVED_TO_CONTACT);
                    final int iIsDispInChatList = cursor.getColumnIndex(IS_DISP_IN_CHAT_LIST);
                    final int contributionId = cursor.getColumnIndex(CONTRIBUTION_ID);
                    final int replyToContributionId = cursor.getColumnIndex(REPLY_TO_CONTRIBUTION_ID);
                    final int iGroupType = cursor.getColumnIndex(GROUP_TYPE);

                    do {
                        ChatGroupEntry entry = new ChatGroupEntry();

                        entry.setRecordId(cursor.getLong(iId));
                        entry.setThreadId(cursor.getLong(iThreadId));
                        entry.setScGroupId(cursor.getLong(iScGroupId));
                        entry.setName(cursor.getString(iName));
                        entry.setOwnerAddr(cursor.getString(iOwnerAddr));
                        entry.setMyDispName(cursor.getString(iOwnerDispName));
                        entry.setGlobalGroupId(cursor.getString(iGlobalGroupId));
                        entry.setChatUri(cursor.getString(iChatUri));
                        entry.setSubject(cursor.getString(iSubject));
                        entry.setServerSubject(cursor.getString(iServerSubject));
                        entry.setType(cursor.getInt(iType));
                        entry.setStatus(cursor.getInt(iStatus));
                        entry.setIsSavedToContact(cursor.getInt(iIsSavedToContact));
                        entry.setIsDispInChatList(cursor.getInt(iIsDispInChatList));
                        entry.setContributionId(cursor.getString(contributionId));
                        entry.setReplyToContributionId(cursor.getString(replyToContributionId));
                        /* plus the chatgroup owner */
                        entry.setMemberCount(cursor.getInt(iMemberCount) + 1);
                        entry.setGroupType(cursor.getInt(iGroupType));

                        groupEntryMap.put(entry.getThreadId(), entry);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            logger.error("getAllGroupInfo() caught exception = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupEntryMap;
    }

    /**
     * Reads every group row of every owner with no filter, so the map covers all owners in the
     * table. Unlike the two filtered variants, it copies neither CHAIR_MAN nor GROUP_TYPE into the
     * entries.
     */
    protected static HashMap<Long, ChatGroupEntry> getAllGroupInfo() {
        HashMap<Long, ChatGroupEntry>  groupEntryMap = null;
        Cursor cursor = null;
        String cursorSelection;

        StringBuilder queryCursorSelection = new StringBuilder(50);
        queryCursorSelection.append("*,");
        queryCursorSelection.append(MEMBER_COUNT);
        queryCursorSelection.append(" FROM ");
        queryCursorSelection.append(TABLE);
        queryCursorSelection.append(" LEFT JOIN ( SELECT ");
        queryCursorSelection.append(THREAD_ID);
        queryCursorSelection.append(" as ctid,count(*) as ");
        queryCursorSelection.append(MEMBER_COUNT);
        queryCursorSelection.append(" FROM rcs_group_members GROUP BY ");
        queryCursorSelection.append(THREAD_ID);
        queryCursorSelection.append(") ON ");
        queryCursorSelection.append(THREAD_ID);
        queryCursorSelection.append(" = ctid ");
        // With no WHERE clause, the -- comes straight after the join text.
        cursorSelection = queryCursorSelection.toString() + "--";

        try {
            cursor = MessagingApi.getContext().getContentResolver().query(CONTENT_URI,
                    new String[] { cursorSelection }, /* projection */
                    null, /* selection */
                    null, /* selectionArgs */
                    null  /* sortOrder */
                    );
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    groupEntryMap = new HashMap<Long, ChatGroupEntry>();
                    final int iId = cursor.getColumnIndex(ID);
                    final int iThreadId = cursor.getColumnIndex(THREAD_ID);
                    final int iScGroupId = cursor.getColumnIndex(SC_GROUP_ID);
                    final int iName = cursor.getColumnIndex(NAME);
                    final int iOwnerAddr = cursor.getColumnIndex(OWNER_ADDR);
                    final int iOwnerDispName = cursor.getColumnIndex(MY_DISPLAY_NAME);
                    final int iGlobalGroupId = cursor.getColumnIndex(GLOBAL_GROUP_ID);
                    final int iChatUri = cursor.getColumnIndex(CHAR_URI);
                    final int iSubject = cursor.getColumnIndex(SUBJECT);
                    final int iServerSubject = cursor.getColumnIndex(SERVER_SUBJECT);
                    final int iType = cursor.getColumnIndex(TYPE);
                    final int iStatus = cursor.getColumnIndex(STATUS);
                    final int iMemberCount = cursor.getColumnIndex(MEMBER_COUNT);
                    final int iIsSavedToContact = cursor.getColumnIndex(IS_SAVED_TO_CONTACT);
                    final int iIsDispInChatList = cursor.getColumnIndex(IS_DISP_IN_CHAT_LIST);
                    final int contributionId = cursor.getColumnIndex(CONTRIBUTION_ID);
                    final int replyToContributionId = cursor.getColumnIndex(REPLY_TO_CONTRIBUTION_ID);

                    do {
                        ChatGroupEntry entry = new ChatGroupEntry();

                        entry.setRecordId(cursor.getLong(iId));
                        entry.setThreadId(cursor.getLong(iThreadId));
                        entry.setScGroupId(cursor.getLong(iScGroupId));
                        entry.setName(cursor.getString(iName));
                        entry.setOwnerAddr(cursor.getString(iOwnerAddr));
                        entry.setMyDispName(cursor.getString(iOwnerDispName));
                        entry.setGlobalGroupId(cursor.getString(iGlobalGroupId));
                        entry.setChatUri(cursor.getString(iChatUri));
                        entry.setSubject(cursor.getString(iSubject));
                        entry.setServerSubject(cursor.getString(iServerSubject));
                        entry.setType(cursor.getInt(iType));
                        entry.setStatus(cursor.getInt(iStatus));
                        entry.setIsSavedToContact(cursor.getInt(iIsSavedToContact));
                        entry.setIsDispInChatList(cursor.getInt(iIsDispInChatList));
                        entry.setContributionId(cursor.getString(contributionId));
                        entry.setReplyToContributionId(cursor.getString(replyToContributionId));
                        /* plus the chatgroup owner */
                        entry.setMemberCount(cursor.getInt(iMemberCount) + 1);

                        // Later rows with the same thread id replace earlier ones here as well.
                        groupEntryMap.put(entry.getThreadId(), entry);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            logger.error("getAllGroupInfo() caught exception = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null when the table is empty or the query fails before the first row is read.
        return groupEntryMap;
    }
}
