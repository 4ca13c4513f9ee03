/*
 * Reads and writes group and mass chat message rows through a ContentResolver on the
 * "chatgroupmessage" path of MessageProvider, and looks up members and thread ids in
 * ChatMemberTable and ChatGroupTable. Every insert and every full-row update builds its values
 * through buildGroupMessageValues, with chat_type 2 for group entries and 3 for mass entries.
 * Status changes are guarded by where clauses, so a row only moves when its current status allows
 * it. Many lookups go through the static MessageStore.resolver, so MessageStore must be set up
 * before they run. Read helpers open a cursor, read the first row or walk all rows, close it in
 * finally, and return a default (0, -1, null or an empty list) when nothing matches or an
 * exception is caught.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupMessageDb
{
  private static Logger logger = Logger.getLogger(GroupMessageDb.class
      .getName());

  /**
   * Base URI for every query, update, insert and delete in this class; it is public, static and
   * not final, and each method reads it at call time.
   */
  public static Uri chatGroupMessageUri = Uri.withAppendedPath(
      MessageProvider.CONTENT_URI, "chatgroupmessage");

  /**
   * Takes the value chatGroupMessageUri had at class initialisation; the methods here all address
   * chatGroupMessageUri, not this constant.
   */
  public static final Uri CONTENT_URI = chatGroupMessageUri;

  static final Integer[] messageTypes = { Integer.valueOf(101),
      Integer.valueOf(103), Integer.valueOf(105), Integer.valueOf(107),
      Integer.valueOf(111) };

  /**
   * Projection that returns every column, so buildMessageEntry can find each column it reads by
   * name.
   */
  static final String[] allColumns = { "*" };

  /**
   * Sets the status of one row, but only if its current status permits the move; returns the
   * number of rows changed, which is 0 when the id is unknown, the guard rejects the row or the
   * status value has no case below.
   */
  public static int updateGroupMessageStatus(ContentResolver resolver,
      long id, int status)
  {
    // The id is quoted inside the where clause, the same form every _id selection in this class
    // uses.
    StringBuffer where = new StringBuffer();
    where.append("_id").append("='").append(id).append("'");
    ContentValues values = new ContentValues();
    values.put("status", Integer.valueOf(status));
    int count = 0;

    // Each case adds a guard on the current status: 5, 0 and 1 may not overwrite a row already at
    // 3, while 4, 2, 3 and 6 may not overwrite a row at 4 or 3.
    switch (status) {
    // Example: id 7 with status 1 builds "_id='7' and status not in (3)", so a row already at 3
    // stays unchanged and count is 0.
    case 5:
    case 0:
    case 1:
      where.append(" and ").append("status").append(" not in (")
          .append(3).append(")");
      count = resolver.update(chatGroupMessageUri, values,
          where.toString(), null);
      break;
    // Example: id 7 with status 2 builds "_id='7' and status not in (4,3)"; the update runs only
    // if the row is at neither of those values.
    case 4:
    case 2:
    case 3:
    case 6:
      where.append(" and ").append("status").append(" not in (")
          .append(4).append(",").append(3).append(")");
      count = resolver.update(chatGroupMessageUri, values,
          where.toString(), null);
    }

    // Any status outside the two case groups skips the update, so count keeps its initial 0 and
    // the caller sees no rows changed.
    logger.debug("udpateGroupMessageStatus msgId=" + id + " status="
        + status + " count=" + count);
    return count;
  }

  public static int updateMassMessageEntry(ContentResolver resolver,
      long threadId, int messageType, String contactAddr,
      long timeStamp, int readFlag, int messageStatus, String body,
      String messageId, int errorCode, String metaData,
      String globalDate, int fileMode, String contributionId,
      String replyToContributionId, String replyTo, long mgsId,
      int serviceKind)
  {
    String where = "_id='" + mgsId + "'";

    // Rebuilds the whole row as a mass entry (chat_type 3) with referredBy null and backup_id 0,
    // so those columns are overwritten on the existing row, not kept.
    ContentValues values = buildGroupMessageValues(3,
        threadId, messageType, contactAddr, timeStamp, readFlag,
        messageStatus, body, messageId, errorCode, metaData,
        globalDate, fileMode, contributionId,
        replyToContributionId, replyTo, null, serviceKind, 0);

    logger.debug("addMassMessageEntry threadId=" + threadId
        + " address = " + contactAddr + "globalmsgid = " + messageId
        + " chattype:" + String.valueOf(Integer.valueOf(3))
        + " serviceKind = " + serviceKind);

    return resolver.update(chatGroupMessageUri, values, where, null);
  }

  public static int updateCloudGroupMessageEntry(
      ContentResolver resolver, long threadId, int messageType,
      String contactAddr, long timeStamp, int readFlag,
      int messageStatus, String body, String messageId,
      int errorCode, String metaData, String globalDate,
      int fileMode, String contributionId,
      String replyToContributionId, String replyTo, String referredBy,
      long mgsId, int serviceKind)
  {
    String where = "_id='" + mgsId + "'";

    // Same full-row rewrite as the mass variant but with chat_type 2 and the caller's referredBy;
    // backup_id is still forced to 0.
    ContentValues values = buildGroupMessageValues(2,
        threadId, messageType, contactAddr, timeStamp, readFlag,
        messageStatus, body, messageId, errorCode, metaData,
        globalDate, fileMode, contributionId,
        replyToContributionId, replyTo, referredBy, serviceKind, 0);

    logger.debug("updateCloudGroupMessageEntry threadId="
        + threadId + " address = " + contactAddr
        + " globalmsgid = " + messageId + " serviceKind = "
        + serviceKind);

    return resolver.update(chatGroupMessageUri, values, where, null);
  }

  public static int updateDate(
      ContentResolver resolver, long msgId, long datetime)
  {
    // Only the date column changes; the row's other columns are left as they are.
    String where = "_id='" + msgId + "'";

    ContentValues values = new ContentValues(1);
    values.put("date", Long.valueOf(datetime));

    int count = resolver.update(chatGroupMessageUri, values, where,
        null);

    logger.debug("udpateGroupMessageDateTime msgId=" + msgId
        + " count = " + count);
    return count;
  }

  public static int updateGlobalMsgId(ContentResolver resolver,
      long msgId, String globalmsgId)
  {
    String where = "_id='" + msgId + "'";

    ContentValues values = new ContentValues(1);
    values.put("global_id", globalmsgId);

    logger.debug("updateGlobalMsgId msgId=" + msgId
        + " globalMsgId = " + globalmsgId);
    return resolver.update(chatGroupMessageUri, values, where, null);
  }

  public static int setMessageHidden(ContentResolver resolver,
      long id, boolean bHidden)
  {
    String where = "_id='" + id + "'";
    // The flag is stored as an integer, 1 for hidden and 0 for visible.
    int is_hidden = bHidden ? 1 : 0;

    ContentValues values = new ContentValues(1);
    values.put("is_hidden", Integer.valueOf(is_hidden));

    return resolver.update(chatGroupMessageUri, values, where, null);
  }

  /**
   * Counts member rows for the group's thread and returns that count plus one; the context
   * argument plays no part.
   */
  public static int getGroupMemberCount(Context context,
      String groupName)
  {
    Cursor cursor = null;

    // An unknown global id yields thread id 0, and the count then runs against thread_id '0'.
    long groupThreadId = getThreadIdByGlobalId(MessageStore.resolver,
        groupName);

    int count = 0;
    try {
      // COUNT(*) returns a single row with one column, so only the first row is read.
      String[] projection = { "COUNT(*)" };
      String selection = "thread_id='" + groupThreadId + "'";

      cursor = MessageStore.resolver.query(
          ChatMemberTable.contentUri,
          projection, selection, null, null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          count = cursor.getInt(0);
        }
      }
    }
    catch (Exception e) {
      logger
          .error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = "
              + e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    logger.debug("getGroupMemberCount groupName = " + groupName
        + "groupThreadId = " + groupThreadId + "count = " + count);
    // Example: 4 member rows give 5; an exception or empty result leaves count at 0 and still
    // returns 1.
    return count + 1;
  }

  /**
   * Finds the thread id of the group whose global id matches, scoped to the user's own address
   * from MessageStore; returns 0 when no row matches or the query throws.
   */
  public static long getThreadIdByGlobalId(ContentResolver resolver,
      String glogbalId)
  {
    Cursor cursor = null;
    long threadId = 0L;
    try {
      cursor = ChatGroupTable.queryByGlobalGroupId(
          MessageStore.resolver, glogbalId, MessageStore.getInstance().getMyAddress());

      if ((cursor != null) && (cursor.moveToFirst())) {
        threadId = cursor
            .getLong(cursor.getColumnIndex("thread_id"));
      }
    }
    catch (Exception e)
    {
      logger
          .error("content://com.huawei.rcs.messaging/chatgroup caught exception = "
              + e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return threadId;
  }

  /**
   * Builds the ContentValues used by every insert and full-row update here; chatType and bakupId
   * are written as given, and the address is normalised before storage.
   */
  public static ContentValues buildGroupMessageValues(
      int chatType, long threadId, int messageType, String contactAddr,
      long timeStamp, int readFlag, int messageStatus, String body,
      String messageId, int errorCode, String metaData,
      String globalDate, int fileMode, String contributionId,
      String replyToContributionId, String replyTo, String referredBy,
      int serviceKind, int bakupId)
  {
    ContentValues values = new ContentValues();

    // Normalising here means inserts and updates store addresses in one form, which later equality
    // selections on address depend on.
    String address = MessageStore.normalizeAddress(contactAddr);

    values.put("thread_id", Long.valueOf(threadId));
    values.put("type", Integer.valueOf(messageType));
    values.put("address", address);
    values.put("date", Long.valueOf(timeStamp));
    values.put("global_date", globalDate);
    values.put("read", Integer.valueOf(readFlag));
    values.put("status", Integer.valueOf(messageStatus));

    values.put("global_id", messageId);
    values.put("body", body);

    values.put("error_code", Integer.valueOf(errorCode));
    values.put("meta_data", metaData);
    values.put("file_mode", Integer.valueOf(fileMode));

    values.put("chat_type", Integer.valueOf(chatType));
    values.put("service_kind", Integer.valueOf(serviceKind));
    values.put("backup_id", Integer.valueOf(bakupId));

    // These three columns are only put when non-null, so an update with null leaves the stored
    // value in place instead of clearing it.
    if (contributionId != null) {
      values.put("contribution_id", contributionId);
    }
    if (replyToContributionId != null) {
      values.put("reply_to_contribution_id", replyToContributionId);
    }
    if (replyTo != null) {
      values.put("reply_to", replyTo);
    }
    // Unlike the three columns above, reffered_by_uri is always put, so a null referredBy clears
    // it on update.
    values.put("reffered_by_uri", referredBy);
    return values;
  }

  /**
   * Returns an open cursor over at most the rows with this _id; the caller owns it and must close
   * it.
   */
  public static Cursor queryGroupMessageById(
      ContentResolver resolver, long messageId)
  {
    String where = "_id='" + messageId + "'";
    return resolver.query(chatGroupMessageUri, allColumns, where,
        null, null);
  }

  /**
   * Inserts a mass entry (chat_type 3, no referredBy, backup_id 0) and returns the row URI the
   * provider gives back.
   */
  public static Uri insertMassMessageEntry(ContentResolver resolver,
      long threadId, int messageType, String contactAddr,
      long timeStamp, int readFlag, int messageStatus, String body,
      String messageId, int errorCode, String metaData,
      String globalDate, int fileMode, String contributionId,
      String replyToContributionId, String replyTo, int serviceKind)
  {
    ContentValues values = buildGroupMessageValues(3,
        threadId, messageType, contactAddr, timeStamp, readFlag,
        messageStatus, body, messageId, errorCode, metaData,
        globalDate, fileMode, contributionId,
        replyToContributionId, replyTo, null, serviceKind, 0);

    logger.debug("addMassMessageEntry threadId=" + threadId
        + " address = " + contactAddr + "globalmsgid = " + messageId
        + " chattype:" + String.valueOf(Integer.valueOf(3)));

    return resolver.insert(chatGroupMessageUri, values);
  }

  /**
   * Inserts a group entry (chat_type 2) with the caller's referredBy and backup id;
   * addGroupDraftMessage also uses this path for drafts.
   */
  public static Uri insertGroupMessageEntry(ContentResolver resolver,
      long threadId, int messageType, String contactAddr,
      long timeStamp, int readFlag, int messageStatus, String body,
      String messageId, int errorCode, String metaData,
      String globalDate, int fileMode, String contributionId,
      String replyToContributionId, String replyTo, String referredBy,
      int serviceKind, int bakupId)
  {
    ContentValues values = buildGroupMessageValues(2,
        threadId, messageType, contactAddr, timeStamp, readFlag,
        messageStatus, body, messageId, errorCode, metaData,
        globalDate, fileMode, contributionId,
        replyToContributionId, replyTo, referredBy, serviceKind,
        bakupId);

    logger.debug("addGroupMessageEntry threadId=" + threadId
        + " address = " + contactAddr + " globalmsgid = " + messageId);

    return resolver.insert(chatGroupMessageUri, values);
  }

  /**
   * Returns the first type-3 row of the thread as a TextMessage, or null when there is none or the
   * query throws.
   */
  public static TextMessage getDraftMessage(Context context,
      long conversationId)
  {
    TextMessage textMessage = null;
    Cursor cursor = null;
    try {
      String[] projection = { "*" };
      // Type 3 is the value addGroupDraftMessage writes and deleteDraftMessages removes, so this
      // picks up the stored draft.
      String selection = "thread_id='" + conversationId
          + "' AND type='3'";

      cursor = MessageStore.resolver.query(chatGroupMessageUri,
          projection, selection, null, null);
      String body = "";
      String sendUri = "";
      String globalId = "";
      long id = 0L;

      if (cursor != null) {
        if (cursor.moveToFirst()) {
          body = cursor.getString(cursor
              .getColumnIndex("body"));
          sendUri = cursor.getString(cursor
              .getColumnIndex("address"));
          id = cursor.getLong(cursor.getColumnIndex("_id"));
          // The global id passed in is always empty and the status is then set to 2, whatever
          // status the row holds.
          textMessage = new TextMessage(id, true, new PeerInfo(
              sendUri), "", globalId, body, 2);
          textMessage.setStatus(2);
          textMessage.setConversationId(conversationId);
          logger.debug(" getDraftByConversationId body = " + body);
        }
      }
    }
    catch (Exception e)
    {
      logger
          .error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = "
              + e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return textMessage;
  }

  /**
   * Maps the current cursor row to a GroupMessage; the caller must have moved the cursor onto a
   * row, and a null cursor gives null.
   */
  private static GroupMessage buildMessageEntry(Context context,
      Cursor cursor)
  {
    GroupMessage record = null;
    if (cursor != null) {
      int iType = cursor.getColumnIndex("type");
      int iId = cursor.getColumnIndex("_id");
      int iThreadId = cursor.getColumnIndex("thread_id");
      int iAddr = cursor.getColumnIndex("address");

      int iBody = cursor.getColumnIndex("body");
      int iRead = cursor.getColumnIndex("read");
      int iStatus = cursor.getColumnIndex("status");
      int iDate = cursor.getColumnIndex("date");
      int iOperateType = cursor.getColumnIndex("operate_code");

      int iErrorCode = cursor.getColumnIndex("error_code");
      int iMetaData = cursor.getColumnIndex("meta_data");
      int iMessageId = cursor.getColumnIndex("global_id");
      int iGlobalDate = cursor.getColumnIndex("global_date");

      int iContributionId = cursor.getColumnIndex("contribution_id");
      int iReplyToContributionId = cursor
          .getColumnIndex("reply_to_contribution_id");
      int iReplyTo = cursor.getColumnIndex("reply_to");
      int iRefferedByUri = cursor.getColumnIndex("reffered_by_uri");

      int iServiceKind = cursor.getColumnIndex("service_kind");

      int iChatType = cursor.getColumnIndex("chat_type");

      // Every column is read by the index looked up above; both callers wrap this in try/catch, so
      // a failed read makes them return null.
      long id = cursor.getLong(iId);

      int type = cursor.getInt(iType);
      long threadId = cursor.getLong(iThreadId);
      String address = cursor.getString(iAddr);

      String body = cursor.getString(iBody);
      int read = cursor.getInt(iRead);
      int status = cursor.getInt(iStatus);

      long timeStamp = cursor.getLong(iDate);
      int operateType = cursor.getInt(iOperateType);
      int errorCode = cursor.getInt(iErrorCode);
      String metaData = cursor.getString(iMetaData);

      String messageId = cursor.getString(iMessageId);
      String globalDate = cursor.getString(iGlobalDate);

      String contributionId = cursor.getString(iContributionId);
      String replyToContributionId = cursor
          .getString(iReplyToContributionId);
      String replyTo = cursor.getString(iReplyTo);
      String refferedByUri = cursor.getString(iRefferedByUri);
      int serviceKind = cursor.getInt(iServiceKind);

      int chatType = cursor.getInt(iChatType);

      record = new GroupMessage(context, id, threadId, address,
          body, read, type, timeStamp, status, operateType,
          errorCode, metaData, messageId, globalDate, serviceKind,
          chatType);

      // These four fields are not constructor parameters and are set afterwards.
      record.setContributionId(contributionId);
      record.setReplyToContributionId(replyToContributionId);
      record.setReplyTo(replyTo);
      record.setReferredByUri(refferedByUri);
    }
    return record;
  }

  /**
   * Collects the rcs_id of every member row in the thread, in cursor order; returns an empty list
   * when there are no rows or the query throws.
   */
  protected static List getGroupMemberNumbers(long threadId)
  {
    List numberlist = new ArrayList();
    Cursor cursor = null;
    try {
      cursor = ChatMemberTable
          .queryByThread(MessageStore.resolver,
              threadId);

      if ((cursor != null) && (cursor.moveToFirst())) {
        int iAddr = cursor.getColumnIndex("rcs_id");
        do
        {
          String number = cursor.getString(iAddr);

          // Empty or null rcs_id values are skipped, so the list can be shorter than the member
          // row count.
          if (!TextUtils.isEmpty(number)) {
            numberlist.add(number);
          }
        }
        while (cursor.moveToNext());
      }
    }
    catch (Exception e)
    {
      logger
          .error("getGroupMemberNumbers() content://com.huawei.rcs.messaging/chatgroupmessage caught exception = "
              + e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return numberlist;
  }

  /**
   * The members' addresses, as getGroupMemberNumbers gives them.
   */
  protected static List getMemberUris(long threadId)
  {
    return getGroupMemberNumbers(threadId);
  }

  /**
   * Builds a GroupMember for every member row in the thread, reading through the context's
   * resolver; an exception stops the walk and returns the members read so far.
   */
  protected static List queryMemberList(
      Context context, long threadId, int limit)
  {
    List memberlist = new ArrayList();
    Cursor cursor = null;
    try {
      cursor = ChatMemberTable
          .queryByThread(context.getContentResolver(), threadId);
      if ((cursor != null) && (cursor.moveToFirst())) {
        int iId = cursor.getColumnIndex("_id");
        int iThreadId = cursor.getColumnIndex("thread_id");
        int iNickName = cursor.getColumnIndex("nickname");

        int iAddr = cursor.getColumnIndex("rcs_id");
        int iRole = cursor.getColumnIndex("role");
        int iStatus = cursor.getColumnIndex("status");
        do
        {
          long id = cursor.getLong(iId);
          long memberThread = cursor.getLong(iThreadId);
          String nickName = cursor.getString(iNickName);

          String address = cursor.getString(iAddr);
          int role = cursor.getInt(iRole);
          int status = cursor.getInt(iStatus);

          // The stored address gets a country code added before it goes into the GroupMember; the
          // raw value is only logged.
          String number = CountryCodeUtil
              .addCountryCodeToNumber(address);
          logger.debug(
              "getGroupMemberListByThreadId number = " + number
                  + " db_address = " + address);

          memberlist.add(new GroupMember(context, id,
              memberThread, number, nickName, role, status));
        }

        while (cursor.moveToNext());
      }
    }
    catch (Exception e) {
      logger
          .error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = "
              + e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    logger.debug("getGroupMemberListByThreadId threadId = " + threadId
        + "limit = " + limit);
    return memberlist;
  }

  /**
   * Replaces the thread's draft with a new one holding body; a thread id of 0 is ignored.
   */
  public static void addGroupDraftMessage(long threadId, String body)
  {
    if (0L != threadId) {
      // a thread keeps at most one draft
      deleteDraftMessages(MessageStore.resolver, threadId);

      // The draft row uses type 3, read 1, status -1, an empty address and chat_type 2, with a
      // timestamp from the system clock.
      Uri resultUri = insertGroupMessageEntry(MessageStore.resolver,
          threadId, 3, "", System.currentTimeMillis(), 1, -1,
          body, "", 0, "", "", 0, null, null, null, null, 0, 0);
      // The new row id is taken from the last path segment of the returned URI, which is only
      // logged.
      long msgId = Long.parseLong(resultUri.getLastPathSegment());
      logger.debug("addGroupDraftMessage threadId = " + threadId
          + " msgId = " + msgId);
    }
  }

  /**
   * Moves every row at status 0 or 5, in all threads, to status 4; returns false when no row
   * changed or the update throws.
   */
  public static boolean markAllSendingMessagesFailed(
      ContentResolver resolver)
  {
    boolean result = true;
    try
    {
      String where = "status='0' OR status='5'";
      ContentValues values = new ContentValues(1);
      values.put("status", Integer.valueOf(4));

      int count = resolver.update(chatGroupMessageUri, values,
          where, null);
      logger.debug("All markAllSendingMessageStatusAsFailed count = "
          + count);
      if (count <= 0)
        result = false;
    }
    catch (Exception e) {
      logger.error("markAllSendingMessageStatusAsFailed "
          + e.toString());
      result = false;
    }
    return result;
  }

  public static int updateBody(ContentResolver resolver,
      long msgId, String body)
  {
    String where = "_id='" + msgId + "'";

    ContentValues values = new ContentValues(1);
    values.put("body", body);

    logger.debug("updateMassGlobalMsgId msgId=" + msgId + "body = "
        + body);
    return resolver.update(chatGroupMessageUri, values, where, null);
  }

  /**
   * Rewrites the text of the message, as updateBody does.
   */
  public static int updateText(ContentResolver resolver, long msgId, String text)
  {
    return updateBody(resolver, msgId, text);
  }

  /**
   * Looks up the thread id by group name instead of global id; returns 0 when nothing matches or
   * the query throws.
   */
  public static long getChatGroupThreadId(ContentResolver resolver,
      String chatGroupId)
  {
    Cursor cursor = null;
    long threadId = 0L;
    try {
      cursor = ChatGroupTable.queryByGroupName(
          MessageStore.resolver, chatGroupId);

      if ((cursor != null) && (cursor.moveToFirst()))
        threadId = cursor.getLong(cursor
            .getColumnIndex("thread_id"));
    }
    catch (Exception e) {
      logger
          .error("content://com.huawei.rcs.messaging/chatgroup caught exception = "
              + e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return threadId;
  }

  /**
   * Returns the thread id of one message, or -1 when the message is missing; note this sentinel
   * differs from the 0 the other thread lookups return.
   */
  public static long getGroupThreadIdByMsgId(Context context,
      long mgsId)
  {
    Cursor cursor = null;
    long threadId = -1L;
    try {
      cursor = queryGroupMessageById(context.getContentResolver(),
          mgsId);

      if ((cursor != null) && (cursor.moveToFirst())) {
        threadId = cursor.getLong(cursor
            .getColumnIndex("thread_id"));
      }
    }
    catch (Exception e)
    {
      logger.error("getGroupThreadIdByMsgId exception.");
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return threadId;
  }

  /**
   * The sort string ends with "limit 1", so the cursor holds only the row with the highest _id in
   * the thread.
   */
  protected static Cursor queryGroupMessageByThreadId(
      ContentResolver resolver, long threadId)
  {
    String where = "thread_id=" + threadId;
    return resolver.query(chatGroupMessageUri, allColumns, where,
        null, "_id DESC limit 1");
  }

  /**
   * Only the first row matching the global id is turned into a GroupMessage; null when none
   * matches or the read fails.
   */
  public static GroupMessage getGroupMessageByGlobalId(
      Context context, String globalId)
  {
    GroupMessage record = null;
    Cursor cursor = null;

    try {
      cursor = queryGroupMessageByGlobalId(
          context.getContentResolver(), globalId);
      if ((cursor != null) && (cursor.moveToFirst())) {
        record = buildMessageEntry(context, cursor);
      }
    }
    catch (Exception e)
    {
      logger
          .error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = "
              + e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return record;
  }

  /**
   * Returns the stored rcs_id of the member row matching this thread and address, or null when
   * none matches.
   */
  protected static String getGroupMemberAddress(long threadId,
      String address)
  {
    String memberAddress = null;
    Cursor cursor = null;
    try {
      cursor = ChatMemberTable
          .queryByThreadAndAddress(MessageStore.resolver,
              threadId, address);
      if ((cursor != null) && (cursor.moveToFirst()))
        memberAddress = cursor.getString(cursor
            .getColumnIndex("rcs_id"));
    }
    catch (Exception e) {
      logger.error("getGroupMemberbyAddress() caught exception = "
          + e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    logger.info("getGroupMemberbyAddress() address = " + memberAddress);
    return memberAddress;
  }

  /**
   * Writes the read argument into the operate_code column; returns true only when at least one row
   * changed.
   */
  public static boolean markMessageOperateAsRead(
      ContentResolver resolver, long msgId, int read)
  {
    boolean result = true;

    String where = "_id='" + msgId + "'";

    ContentValues values = new ContentValues(1);
    values.put("operate_code", Integer.valueOf(read));

    int count = resolver.update(chatGroupMessageUri, values, where,
        null);
    logger.debug("markMessageOprateAsOpRead msgId=" + msgId
        + " count=" + count);

    if (count <= 0) {
      result = false;
    }
    return result;
  }

  /**
   * Returns the service_kind of one message, or 0 when it is missing or the read throws.
   */
  public static int getGroupServiceKindByMsgId(
      ContentResolver resolver, long msgId)
  {
    Cursor cursor = null;
    int serviceKind = 0;
    try {
      cursor = queryGroupMessageById(resolver, msgId);
      if ((cursor != null) && (cursor.moveToFirst())) {
        int iServiceKind = 0;
        logger.debug("getGroupServiceKindByMsgId msgId=" + msgId);
        iServiceKind = cursor.getColumnIndex("service_kind");
        logger.debug("getGroupServiceKindByMsgId iServiceKind="
            + iServiceKind);
        serviceKind = cursor.getInt(iServiceKind);
        logger.debug("getGroupServiceKindByMsgId serviceKind="
            + serviceKind);
      }
    }
    catch (Exception e)
    {
      logger.error("getMassThreadIdByMsgId exception.");
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return serviceKind;
  }

  public static Cursor queryGroupMessageByGlobalId(
      ContentResolver resolver, String globalMsgId)
  {
    String where = "global_id=?";
    // The id is a bound argument, and String.valueOf turns a null id into the text "null" before
    // matching.
    String[] whereArgs = { String.valueOf(globalMsgId) };
    return resolver.query(chatGroupMessageUri, allColumns, where,
        whereArgs, null);
  }

  public static GroupMessage getGroupMessageByMsgId(Context context,
      long mgsId)
  {
    GroupMessage record = null;
    Cursor cursor = null;
    try {
      cursor = queryGroupMessageById(context.getContentResolver(),
          mgsId);
      if ((cursor != null) && (cursor.moveToFirst())) {
        record = buildMessageEntry(context, cursor);
      }
    }
    catch (Exception e)
    {
      logger
          .error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = "
              + e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    logger.debug("getGroupMessageByMsgId msgId = " + mgsId);
    return record;
  }

  /**
   * Deletes by a "thread/<id>" path under the message URI with no selection, so which rows go is
   * decided by the provider's handling of that path.
   */
  public static int deleteGroupMessagesByThreadId(
      ContentResolver resolver, long threadId)
  {
    return resolver
        .delete(Uri.withAppendedPath(chatGroupMessageUri, "thread/" + threadId),
            null, null);
  }

  /**
   * Returns the date column of one message as a boxed Long, or 0 when missing or on error.
   */
  public static Long getMessageDate(Context context,
      long mgsId)
  {
    Cursor cursor = null;
    Long longtime = Long.valueOf(0L);
    try {
      cursor = queryGroupMessageById(context.getContentResolver(),
          mgsId);

      if ((cursor != null) && (cursor.moveToFirst()))
        longtime = Long.valueOf(cursor.getLong(cursor
            .getColumnIndex("date")));
    }
    catch (Exception e)
    {
      logger.error("getGroupDateTimeMessageByMsgId exception = "
          + e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    logger.debug("getGroupDateTimeMessageByMsgId msgId = " + mgsId);
    return longtime;
  }

  public static int deleteGroupMessageById(ContentResolver resolver,
      long msgId)
  {
    String where = "_id='" + msgId + "'";
    return resolver.delete(chatGroupMessageUri, where, null);
  }

  // date of the newest message in the thread, -1 if none
  protected static long getGroupMessageDate(Context context, long threadId)
  {
    Cursor cursor = null;
    try {
      // Newest here means the row with the highest _id, via queryGroupMessageByThreadId, not the
      // largest date.
      cursor = queryGroupMessageByThreadId(
          context.getContentResolver(), threadId);
      if ((cursor != null) && (cursor.moveToFirst())) {
        long date = cursor.getLong(cursor
            .getColumnIndex("date"));
        return date;
      }
    }
    catch (Exception e) {
      logger
          .error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = "
              + e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return -1L;
  }

  /**
   * Sets read to 1 on the thread's unread rows through MessageStore.resolver; returns true when at
   * least one row changed.
   */
  public static boolean markAllMessagesRead(ContentResolver resolver,
      long threadId)
  {
    String where = "thread_id='" + threadId + "' AND read='0'";

    ContentValues values = new ContentValues(1);
    values.put("read", Integer.valueOf(1));

    int count = MessageStore.resolver.update(chatGroupMessageUri,
        values, where, null);

    logger.debug("markAllMessageStatusAsRead count = " + count);

    return count > 0;
  }

  /**
   * Moves one message from status 0 to 4; a row at any other status is left alone and the result
   * is false.
   */
  public static boolean markSendingMessageFailed(
      ContentResolver resolver, long msgId)
  {
    boolean result = true;
    try
    {
      String where = "_id='" + msgId + "' AND status='0'";
      logger.debug(
          "markSendingMessageStatusAsFailed where = " + where);

      ContentValues values = new ContentValues(1);
      values.put("status", Integer.valueOf(4));

      int count = resolver.update(chatGroupMessageUri, values,
          where, null);
      logger
          .debug("markSendingMessageStatusAsFailed msgId=" + msgId
              + " count=" + count);

      if (count <= 0)
        result = false;
    }
    catch (Exception e) {
      logger.debug("markSendingMessageStatusAsFailed caught exception"
          + e.getMessage());
      result = false;
    }
    return result;
  }

  /**
   * Moves every status-0 row in the thread to status 4 regardless of type; true when any row
   * changed.
   */
  public static boolean markThreadSendingMessagesFailed(
      ContentResolver resolver, long threadId)
  {
    String where = "thread_id='" + threadId + "' AND status='0'";

    ContentValues values = new ContentValues(1);
    values.put("status", Integer.valueOf(4));

    int count = resolver.update(chatGroupMessageUri, values, where,
        null);

    logger.debug("markAllSendingMessageStatusAsFailed count = "
        + count);

    return count > 0;
  }

  /**
   * Like the thread variant but limited to rows of type 4 or 108.
   */
  public static boolean markOutboxSendingMessagesFailed(
      ContentResolver resolver, long threadId)
  {
    String where = "thread_id='" + threadId
        + "' AND (type='4' OR type='108') AND status='0'";

    ContentValues values = new ContentValues(1);
    values.put("status", Integer.valueOf(4));

    int count = resolver.update(chatGroupMessageUri, values, where,
        null);

    logger.debug("markAllOutboxSendingMessageStatusAsFailed count = "
        + count);

    return count > 0;
  }

  /**
   * Maps each member of the thread by a key derived from its address; returns an empty map when
   * there are no rows or on error.
   */
  public static HashMap getGroupMemberHashByThreadId(
      ContentResolver resolver, long threadId)
  {
    HashMap memberWithAlisa = new HashMap();

    Cursor cursor = null;
    try {
      cursor = ChatMemberTable
          .queryByThread(resolver, threadId);

      if ((cursor != null) && (cursor.moveToFirst())) {
        int iId = cursor.getColumnIndex("_id");

        int iNumber = cursor.getColumnIndex("rcs_id");
        int iStatus = cursor.getColumnIndex("status");
        int iNickName = cursor.getColumnIndex("nickname");

        do
        {
          // Only id, status, address and nickname are set; thread id and role stay at the
          // GroupMember defaults.
          GroupMember memberEntry = new GroupMember();

          memberEntry.setId(cursor.getLong(iId));
          memberEntry.setStatus(cursor.getInt(iStatus));

          String address = cursor.getString(iNumber);
          // The key is getOnlyUri of the address, so two rows with the same key collapse into one
          // entry and the later row wins.
          String onlyUri = SysApi.PhoneUtils.getOnlyUri(address);
          memberEntry.setAddress(address);
          memberEntry.setNickName(cursor.getString(iNickName));

          logger.debug(
              "getGroupMemberHashByThreadId addr = " + address
                  + " getOnlyUri address = " + onlyUri);
          memberWithAlisa.put(onlyUri, memberEntry);
        }
        while (cursor.moveToNext());
      }
    }
    catch (Exception e)
    {
      logger
          .error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = "
              + e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    logger.debug("getGroupMemberHashByThreadId threadId = " + threadId);

    return memberWithAlisa;
  }

  /**
   * Removes all type-3 rows of the thread, which addGroupDraftMessage calls before inserting a new
   * draft.
   */
  public static void deleteDraftMessages(ContentResolver resolver,
      long threadId)
  {
    String where = "thread_id='" + threadId + "' AND type='3'";

    MessageStore.resolver.delete(chatGroupMessageUri, where, null);
  }
}
