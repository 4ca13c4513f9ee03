package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MessageStore
{
  /**
   * Shared by the static helpers, which use them directly, so they must be set before any query
   * runs.
   */
  static Context  appContext;
  static ContentResolver contentResolver;
  private static final String TAG = "IM_" + MessageStore.class.getSimpleName();
  protected static String firstCachedValue = null;
  protected static String secondCachedValue = null;
  protected static String thirdCachedValue = null;
  protected static String fourthCachedValue = null;
  private static Logger logger = Logger.getLogger( MessageStore.TAG );
  private static MessageStore     instance                 = null;

  private static Message buildMessage(Cursor cursor)
  {
    int type = parseFileType( cursor
        .getString( cursor.getColumnIndexOrThrow( "file_type" ) ) );
    long msgId = cursor.getLong( cursor.getColumnIndexOrThrow( "msg_id" ) );
    long addrType = cursor.getLong( cursor.getColumnIndexOrThrow( "type" ) );
    int status = cursor.getInt( cursor.getColumnIndexOrThrow( "transfer_status" ) );
    int totalSize = cursor.getInt( cursor.getColumnIndexOrThrow( "file_size" ) );
    int curSize = cursor.getInt( cursor.getColumnIndexOrThrow( "transfer_progress" ) );
    long validity = cursor.getLong( cursor.getColumnIndexOrThrow( "file_validity" ) );
    String date = cursor.getString( cursor.getColumnIndexOrThrow( "global_date" ) );
    String globalMsgId = cursor.getString( cursor.getColumnIndexOrThrow( "global_msg_id" ) );
    int chatType = cursor.getInt( cursor.getColumnIndexOrThrow( "chat_type" ) );
    String fileName = cursor.getString( cursor.getColumnIndexOrThrow( "file_name" ) );
    String filePath = cursor.getString( cursor.getColumnIndexOrThrow( "compress_path" ) );
    int fileDuration = cursor.getInt( cursor.getColumnIndexOrThrow( "file_duration" ) );

    // Only a type of exactly 1 counts as outbound; every other value is treated as inbound.
    boolean inBound = (1 == addrType) ? false : true;
    long conversationId = cursor.getLong( cursor.getColumnIndexOrThrow( "thread_id" ) );

    // The direction-aware status is stored as both the file status and the message status below.
    int convertStatus = getSmsTypeFlags( status, inBound );
    String displayName = cursor.getString( cursor.getColumnIndexOrThrow( "peer_name" ) );
    String address = cursor.getString( cursor.getColumnIndexOrThrow( "peer_uri" ) );
    PeerInfo peerInfo = new PeerInfo( address );
    peerInfo.setName( displayName );
    String fileId = cursor.getString( cursor.getColumnIndexOrThrow( "file_id" ) );
    int serviceType = cursor.getInt( cursor.getColumnIndexOrThrow( "service_kind" ) );

    // Prefers the contact URI and falls back to the raw peer_uri when no contact URI is found.
    String validUri = ImChatManager.getContactUri( address );
    if ( validUri == null )
      peerInfo.setUri( address );
    else
      peerInfo.setUri( validUri );

    String contributionId = cursor.getString( cursor.getColumnIndexOrThrow( "contribution_id" ) );
    String reContributionId = cursor.getString( cursor.getColumnIndexOrThrow( "reply_to_contribution_id" ) );
    String repliedMsgBody = cursor.getString( cursor.getColumnIndexOrThrow( "reply_to" ) );

    FileMessage fileMessage;
    switch ( type )
    {
      case 5:
        fileMessage = new ImageMessage( msgId, inBound, peerInfo, globalMsgId, date, fileName, chatType );
        break;
      case 6:
        fileMessage = new VoiceMessage( msgId, inBound, peerInfo, globalMsgId, date, chatType );
        break;
      case 7:
        fileMessage = new VideoMessage( msgId, inBound, peerInfo, globalMsgId, date, fileName, chatType );
        break;
      case 8:
        fileMessage = new VcardMessage( msgId, inBound, peerInfo, globalMsgId, date, chatType );
        ((VcardMessage)fileMessage).setvCardJsonData( cursor.getString( cursor.getColumnIndex( "file_path" ) ) );
        break;
      default:
        logger.debug( "fillFileMessageListByCursor in case : " + type );
        // Every type other than 5 to 8 becomes a plain FileMessage. The file id is passed only
        // when getIsSuptPrvImExt is true.
        if ( Messaging.getInstance().getIsSuptPrvImExt() )
        {
          fileMessage = new FileMessage( msgId, inBound, peerInfo, globalMsgId, date, 4, chatType, fileId );
        }
        else
        {
          fileMessage = new FileMessage( msgId, inBound, peerInfo, globalMsgId, date, 4, chatType );
        }
        break;
    }
    fileMessage.setConversationId( conversationId );
    fileMessage.setFileName( fileName );
    fileMessage.setDuration( fileDuration );
    fileMessage.setPreViewfile ( filePath );
    fileMessage.setFileTotalSize( totalSize );
    fileMessage.setFileValidity( validity );
    fileMessage.setFileCurSize( curSize );
    fileMessage.setFileStatus( convertStatus );
    fileMessage.setStatus( convertStatus );
    fileMessage.setServiceKind( serviceType );
    fileMessage.setContributionId( contributionId );
    fileMessage.setReplyToContributionId( reContributionId );
    fileMessage.setReplyTo( repliedMsgBody );

    return fileMessage;
  }

  public static SingleChat createSingleChat( long id, String address, String displayName, long lastTime, String lastMsg, int count )
  {
    SingleChat c = new SingleChat();
    c.setId( id );
    c.setAddress( address );
    c.setDisplayName( displayName );
    c.setLastTime( lastTime );
    c.setLastMessage( lastMsg );
    c.setCount( count );
    return c;
  }

  public static ChatGroupEntry createConversationInfo( String contact,
      long threadId, long conversationId, String groupId,
      String topic, long maxMessageDate, String lastMessage, 
      String myNickName, int type, int myJoinState, int myEncState,
      int isRead, String mainChatMember, String mainChatName, String creatorUri )
  {
    ChatGroupEntry conInfo = new ChatGroupEntry();

    // The contact is passed through getUri before it is stored.
    contact = getUri( contact );
    conInfo.setContact( contact );
    conInfo.setThreadId( threadId );
    conInfo.setConversationId( conversationId );
    conInfo.setGroupId( groupId );
    conInfo.setTopic( topic );
    conInfo.setMaxMessageDate( maxMessageDate );
    conInfo.setLastMessage( lastMessage );
    conInfo.setMyNickName( myNickName );
    // The nickname fills both the nick name and the display name.
    conInfo.setMyDisplayName( myNickName );
    conInfo.setType( type );
    conInfo.setMyJoinState( myJoinState );
    conInfo.setMyEncState( myEncState );
    conInfo.setReadState( isRead );
    conInfo.setMainChatMember( mainChatMember );
    conInfo.setMainChatName( mainChatName );
    conInfo.setCreatorUri( creatorUri );
    return conInfo;
  }

  public static GroupMember createGroupInfo( long threadId, long conversationId,
      String memberUri, String nickName, int type, int state )
  {
    GroupMember groupInfo = new GroupMember();
    groupInfo.setThreadId( threadId );
    groupInfo.setNickName( nickName );
    groupInfo.setType( type );
    groupInfo.setState( state );
    groupInfo.setMemberUri( memberUri );
    return groupInfo;
  }

  public static FileTransferEntry createMessageInfo( long threadId, long msgId,
      int type, String contact, String nickName, String msgBody, long lastSession,
      String globalDate, int chatType, long invalidTimeSpan, int sendState,
      String globalMsgId, String conferenceId, String version,
      String thumbNailDownloadURL, String thumbnailDownloadThumbprint,
      int isLeyondMessage, String thumbInfo, long expiredTime, int msgType,
      String readInfo, String readNames, String realSender, String auth,
      boolean isServerMsg, String chatTag, int itemType )
  {
    FileTransferEntry msgInfo = new FileTransferEntry();
    msgInfo.setConferenceId( conferenceId );
    msgInfo.setThreadId( threadId );
    msgInfo.setMsgId( msgId );
    msgInfo.setType( type );
    msgInfo.setContact( contact );
    msgInfo.setNickName( nickName );
    msgInfo.setMsgBody( msgBody );
    msgInfo.setLastSession( lastSession );
    msgInfo.setGlobalDate( globalDate );
    msgInfo.setChatType( chatType );
    msgInfo.setInvalidTimeSpan( invalidTimeSpan );
    msgInfo.setSendState( sendState );
    msgInfo.setGlobalMsgId( globalMsgId );
    msgInfo.setVersion( version );
    msgInfo.setThumbnailDownloadThumbprint( thumbnailDownloadThumbprint );
    msgInfo.setThumbnailDownloadUrl( thumbNailDownloadURL );
    msgInfo.setIsLeyondMessage( isLeyondMessage );
    msgInfo.setThumbInfo( thumbInfo );
    msgInfo.setExpiredTime( expiredTime );
    msgInfo.setMsgType( msgType );
    msgInfo.setReadInfo( readInfo );
    msgInfo.setReadNames( readNames );
    msgInfo.setRealSender( realSender );
    msgInfo.setAuth( auth );
    msgInfo.setServerMsg( isServerMsg );
    msgInfo.setChatTag( chatTag );
    msgInfo.setItemType( itemType );

    return msgInfo;
  }

  public static GroupMessage createFileMessageInfo( int type, long conversationId,
      int chatType, String globalChatId, long date, boolean flow, int msgStatus, 
      String nickName, String lastMessageBody, int messageId, String globalMsgId,
      String thumbNailDownloadUrl, int isLeyond, String downloadThumbprint, 
      String tbitXml, String sipReferredby, String isServerMsg, int duration )
  {
    GroupMessage fileMessageInfo = new GroupMessage( null );
    fileMessageInfo.setGlobalChatId( globalChatId );
    fileMessageInfo.setType( type );
    fileMessageInfo.setConversationId( conversationId );
    fileMessageInfo.setChatType( chatType );
    fileMessageInfo.setDate( date );
    fileMessageInfo.setFlow( flow );
    fileMessageInfo.setMsgStatus( msgStatus );

    // Only 0 keeps the nickname as given; any other isLeyond value stores it with a fixed prefix.
    if ( isLeyond == 0 )
    {
      fileMessageInfo.setNickName( nickName );
    }
    else
    {
      fileMessageInfo.setNickName( "[File] file:/" + nickName );
    }

    fileMessageInfo.setLastMessageBody( lastMessageBody );
    fileMessageInfo.setMessageId( messageId );
    fileMessageInfo.setGlobalMsgId( globalMsgId );
    fileMessageInfo.setThumbnailDownloadUrl( thumbNailDownloadUrl );
    fileMessageInfo.setIsLeyond( isLeyond );
    fileMessageInfo.setDownloadThumbprint( downloadThumbprint );
    fileMessageInfo.setTbitXml( tbitXml );
    fileMessageInfo.setSipReferredby( sipReferredby );
    fileMessageInfo.setIsServerMsg( isServerMsg );
    fileMessageInfo.setDuration( duration );
    return fileMessageInfo;
  }

  /**
   * Returns 0 when chatType is neither 1 nor 2, when the row is missing, or when the query throws.
   * Exceptions are logged, not rethrown.
   */
  public static Long getMessageDateTime( Context ctx, long msgId, int chatType )
  {
    Long chatTime = 0L;
    Cursor cursor = null;
    ContentResolver cr = ctx.getContentResolver();
    try
    {
      if ( 1 == chatType )
      {
        Uri uri = Uri.withAppendedPath( SmsTable.Sms.CONTENT_URI, "" + msgId );
        cursor = cr.query( uri, null, null, null, null );
        if ( cursor != null )
        {
          if ( cursor.moveToFirst() )
          {
            chatTime = cursor.getLong( cursor
                .getColumnIndex( "date" ) );
          }
        }
      }
      else if ( 2 == chatType )
      {
        chatTime = GroupMessageDb.getMessageDate( ctx, msgId );
      }

    }
    catch ( Exception e )
    {
      logger.error( "getDateTimeByMessageId", e );
    }
    finally
    {
      if ( cursor != null )
        cursor.close();
    }
    logger.debug( "getDateTimeByMessageId dateTime = " + chatTime + " chatType = " + chatType );
    return chatTime;
  }

  /**
   * Caches threadId to the id from getOrCreateThreadId. An empty or missing address caches nothing
   * and returns null, so the next call queries again.
   */
  private static Long getAddressForThread( HashMap addressMapForThreadId,
      Long threadId )
  {
    Long adrId = (Long) addressMapForThreadId.get( threadId );
    if ( adrId == null )
    {
      // Uses the static contentResolver, which must be set before this runs.
      Cursor adrIdCur = contentResolver.query( 
          Uri.parse( "content://sms" ),
          new String[]
          {
            "DISTINCT address"
          }, "thread_id=" + threadId, null, null );

      if ( adrIdCur.moveToFirst() )
      {
        String address = adrIdCur.getString( 0 );
        if ( !TextUtils.isEmpty( address ) )
        {
          adrId = MessageStore.getInstance().getOrCreateThreadId( address );

          addressMapForThreadId.put( threadId, adrId );
        }
      }
      adrIdCur.close();
    }
    return adrId;
  }

  // Appends the _id bound to the where clause and returns the matching order/limit clause.
  private static String buildQueryOrder( StringBuilder where,
      long searchIndex, int maxCount, boolean timeAsc )
  {
    if ( searchIndex >= 0 )
    {
      // With a limit, the bound follows the sort direction: ascending reads from searchIndex up
      // (>=) and descending reads strictly below it (<). Without a limit the bound is always >=.
      // For example, searchIndex 50, maxCount 20 and timeAsc false give " AND _id<50" with "_id
      // DESC LIMIT 20", the 20 rows just under 50. A negative searchIndex adds no bound at all.
      boolean isMoreMsg = ( maxCount > 0 ) ? timeAsc : true;
      where.append( " AND " ).append( "_id" )
          .append( isMoreMsg ? ">=" : "<" ).append( searchIndex );
    }

    StringBuilder orderBy = new StringBuilder( 20 );
    orderBy.append( "_id" ).append( timeAsc ? " ASC" : " DESC" );
    if ( maxCount > 0 )
    {
      orderBy.append( " LIMIT " ).append( maxCount );
    }

    return orderBy.toString();
  }

  public static List getConversations( int type )
  {
    return FavoriteMessageTable.getMessageList( appContext, type );
  }

  /**
   * Type 1 reads non-draft messages; any other type reads thread messages as a group list. On an
   * exception the partial or empty list is still returned.
   */
  protected static List getMessageList( long conversationId, int type, long startId, int maxCount,
      boolean isMoreMsg )
  {
    // Without a positive limit the list starts with room for 100 entries. This is only an initial
    // capacity, not a cap.
    final List msgList = new ArrayList( ( maxCount > 0 ) ? maxCount : 100 );
    Cursor cursor = null;
    long start = System.currentTimeMillis();
    try
    {
      if ( type == 1 )
      {
        cursor = queryNonDraftMessages( conversationId, startId, maxCount,
            isMoreMsg );
        readMessagesFromCursor( msgList, cursor, isMoreMsg );
      }
      else
      {
        cursor = queryThreadMessages( conversationId, startId, maxCount,
            isMoreMsg );
        fillGroupMessageList( msgList, cursor, isMoreMsg );
        LogApi.d( TAG, "getMessageList() group result size:"
            + msgList.size()
            + ",threadId:" + conversationId
            + ",useTime:" + ( System.currentTimeMillis() - start ) );
      }
    }
    catch ( Exception e )
    {
      logger.error( "getMessageList() conversationId:" + conversationId
          + ",chatType:" + type + ",fromTime:" + startId + ",limit:"
          + maxCount, e );
    }
    finally
    {
      if ( cursor != null )
        cursor.close();
    }
    logger.debug( "getMessageList() conversationId:" + conversationId
        + ",chatType:" + type + ",fromTime:" + startId + ",limit:" + maxCount
        + ",size:" + msgList.size() + ",useTime:"
        + ( System.currentTimeMillis() - start ) );
    return msgList;
  }

  protected static List searchGroupMessages(
      long conversationId, String keyword, ArrayList ids, Message startMsg,
      int limit )
  {
    long start = System.currentTimeMillis();

    StringBuilder where = new StringBuilder( 100 );
    List whereArgs = new ArrayList();

    where.append( "thread_id" ).append( "= ? AND " );
    whereArgs.add( "" + conversationId );
    where.append( "type" ).append( " in(?,?)" );
    whereArgs.add( "1" );
    whereArgs.add( "4" );
    if ( startMsg != null )
    {
      where.append( " AND " ).append( "_id" ).append( "< ?" );
      whereArgs.add( "" + startMsg.getKeyId() );
    }
    String sortOrder = "_id DESC limit " + limit;

    // The filter may refer to strLeng, which is the extra column added below.
    buildSearchWhere( where, keyword, ids, "strLeng", whereArgs );

    int len = GroupMessageDb.allColumns.length;
    String groupMsgAllColumns[] = new String[len + 1];
    System.arraycopy( GroupMessageDb.allColumns, 0, groupMsgAllColumns, 0, len );
    // The computed column goes last, so the positions of allColumns stay unchanged for
    // fillGroupMessageList.
    groupMsgAllColumns[groupMsgAllColumns.length - 1] = "length(address) as strLeng";

    Cursor cursor = contentResolver.query(
        GroupMessageDb.chatGroupMessageUri, groupMsgAllColumns,
        where.toString(), (String[]) whereArgs.toArray( new String[whereArgs
            .size()] ),
        sortOrder );
    List msgList = new ArrayList( limit );

    fillGroupMessageList( msgList, cursor, true );
    cursor.close();

    LogApi.d( TAG, "searchGroupMessages result size:"
        + msgList.size()
        + ",useTime:" + ( System.currentTimeMillis() - start ) );

    return msgList;
  }

  /**
   * Item types 4 and 5 go to file messages, and 3 goes to SMS. Any other type queries the
   * conversation for the address.
   */
  protected static List getAllMessages ( 
      Context ctx, String sName, int itemType, int getCount )
  {
    List lst = new ArrayList(); 
    Cursor cursor = null;
    ContentResolver cr;
    String sortOrder = null;
    int cnt = 0;
    long add = -1L;
    if ( itemType == 5 || itemType == 4 )
    {
      lst = getFileMessages( ctx, sName, itemType, getCount );
    }
    else if ( itemType == 3 )
    {
      lst = getSmsMessages( ctx, sName, itemType, getCount );
    }
    else
    {
      // A getCount below 1 means read every row in ascending date order. Otherwise rows are sorted
      // by date descending and at most getCount rows are added.
      if ( getCount < 1 )
      {
        sortOrder = "date ASC";
      }
      else
      {
        sortOrder = "date DESC";
      }
      
      add = getConversationIdByAddress( sName );
      try
      {
        cr = ctx.getContentResolver();
        Uri uri = Uri.withAppendedPath( SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf( add ) );
        cursor = cr.query( uri, new String[]
        { "*" }, "type!='3'", null, sortOrder );
        if ( cursor == null )
        {
          // A null cursor returns null rather than an empty list, so callers must handle null.
          return null;
        }
        cnt = cursor.getCount();

        if ( cnt > 0 )
        {
          if ( getCount <= 0 )
          {
            cursor.moveToFirst();
            // Item types without a case here leave the list empty.
            switch ( itemType )
            {
              case 0:
              case 1:
              case 2:
              case 3:
                for ( int i = 0; i < cnt; i++ )
                {
                  addMessageByService( lst, cursor, getServiceCenterForType( itemType ) );
                  cursor.moveToNext();
                }
                break;
              default:
                break;
            }
          }
          else
          {
            // With getCount set, rows are read from the last one backwards.
            cursor.moveToLast();
            switch ( itemType )
            {
              case 0:
              case 1:
              case 2:
              case 3:
                for ( int i = 0, j = 0; i < cnt; i++ )
                {
                  // The short-circuit counts only rows that addMessageByService accepted, so
                  // rejected rows don't use up getCount.
                  if ( ( addMessageByService( lst, cursor, getServiceCenterForType( itemType ) ) )
                      && ( ++j >= getCount ) )
                  {
                    break;
                  }
                  cursor.moveToPrevious();
                }
                break;
              default:
                break;
            }
          }
        }
      }
      catch ( Exception e )
      {
        logger.error( "getAllMessage", e );
      }
      finally
      {
        if ( cursor != null )
          cursor.close();

      }
      logger.debug( "getAllMessage  size = " + lst.size() );
    }
    return lst;
  }

  /**
   * Same paging as getMessageList, but selects group messages by the referred-by session instead
   * of a thread.
   */
  protected static List getGroupMessageListExt( String sessionIdReferredby,
      long startId, int maxCount, boolean isMoreMsg )
  {
    final List msgList = new ArrayList( ( maxCount > 0 ) ? maxCount : 100 );
    Cursor cursor = null;
    long start = System.currentTimeMillis();
    try
    {
      cursor = queryByReferredUri( sessionIdReferredby, startId, maxCount,
          isMoreMsg );
      fillGroupMessageList( msgList, cursor, isMoreMsg );
      LogApi.d( TAG, "getGroupMessageListExt() group result size:"
          + msgList.size() + ",useTime:" + ( System.currentTimeMillis() - start ) );
    }
    catch ( Exception e )
    {
      logger.error( "getGroupMessageListExt() ,fromTime:" + startId + ",limit:" + maxCount, e );
    }
    finally
    {
      if ( cursor != null )
        cursor.close();
    }
    logger.debug( "getGroupMessageListExt() referredbyUri"
        + sessionIdReferredby + ",fromTime:" + startId + ",limit:" + maxCount
        + ",size:" + msgList.size() + ",useTime:"
        + ( System.currentTimeMillis() - start ) );
    return msgList;
  }

  /**
   * Returns an empty list for an empty filter or an empty or null list. contacts must be non-null
   * whenever the search actually runs. Matches come from group topic, number or contact name, SMS
   * body, then group message body.
   */
  public static List searchConversations( List conversationList,
      HashMap contacts, String filter )
  {
    List<Conversation> result = new ArrayList<Conversation>();
    if ( TextUtils.isEmpty( filter ) || conversationList == null || conversationList.isEmpty() )
    {
      return result;
    }
    
    HashMap<Long, Conversation> groupNameMap = new HashMap<Long, Conversation>();

    HashMap groupInFavorite = new HashMap();
    String lowerFilter = filter.toLowerCase( Locale.getDefault() );
    StringBuffer s = new StringBuffer();

    Set names = contacts.entrySet();
    
    HashMap orderNames = new HashMap(names.size() + 1);
    for ( Iterator i = names.iterator(); i.hasNext(); )
    {
      Map.Entry entry = (Map.Entry) i.next();
      // Contact keys go through getOnlyUri here, and conversation numbers go through it at the
      // lookup below, so both sides compare in the same form.
      String key = SysApi.PhoneUtils.getOnlyUri( (String) entry.getKey() );
      orderNames.put( key, entry.getValue() );
    }
    
    for ( Iterator i = conversationList.iterator(); i.hasNext(); )
    {
      Conversation conversation = (Conversation) i.next();
      if ( conversation.isGroup() )
      {
        GroupConversation gc = (GroupConversation) conversation;
        groupNameMap.put( conversation.getThreadId(), conversation );
        if ( !TextUtils.isEmpty( gc.getTopic() )
            && gc.getTopic().toLowerCase( Locale.getDefault() )
                .contains( lowerFilter ) )
        {
          groupInFavorite.put( conversation.getThreadId(), conversation );
          result.add( conversation );
        }
      }
      else
      {
        String address = conversation.getNumber();
        if ( address != null && !"".equals( address.trim() ) )
        {
          // The raw number is matched against the filter as given and case-sensitively. Names and
          // topics are compared in lower case under the default locale.
          if ( address.contains( filter ) )
          {
            result.add( conversation );
            s.append( conversation.getThreadId() ).append( "|" );
          }
          else
          {
            address = address.replaceAll( " ","" );
            address = address.replaceAll( "-","" );
            address = SysApi.PhoneUtils.getOnlyUri( address );
            // The address is replaced by the contact's name. With no contact entry this gives
            // null, and the conversation is not matched.
            address = (String) orderNames.get( address );
            if ( !TextUtils.isEmpty( address )
                && address.toLowerCase( Locale.getDefault() ).contains(
                    lowerFilter ) )
            {
              result.add( conversation );
              s.append( conversation.getThreadId() ).append( "|" );
            }
          }
        }

      }
    }

    // Body search only runs while some conversations are still unmatched. The s buffer keeps a
    // single conversation from being added twice through address, name and body matches.
    if ( conversationList.size() > result.size() )
    {
      long threadId;
      Cursor cursor = null;
      try
      {
        cursor = queryBodyLikeSms( null, filter );
        if ( cursor != null && cursor.moveToFirst() )
        {
          final int threadIdIdx = cursor.getColumnIndex( "thread_id" );
          final int snippetIdx = cursor.getColumnIndex( "_id" );
          final int textBodyIdx = cursor.getColumnIndex( "body" );

          // Worked example for the whole-id check: with s = "12|3|" and threadId 2, "|12|3|" has
          // no "|2|", so thread 2 is still added.
          do
          {
            threadId = cursor.getLong( threadIdIdx );
            // the buffer holds "id|id|...", so match whole ids only
            if ( ( "|" + s.toString() ).indexOf( "|" + threadId + "|" ) < 0 )
            {
              for ( Iterator i = conversationList.iterator(); i.hasNext(); )
              {
                Conversation conversation = (Conversation) i.next();
                if ( !conversation.isGroup()
                    && conversation.getThreadId() == threadId )
                {
                  // This overwrites lastMsg on the caller's own conversation object, so the result
                  // shows the matching SMS row instead of the real last message.
                  conversation.lastMsg.setKeyId( cursor.getLong( snippetIdx ) );
                  conversation.lastMsg.setBody( cursor.getString( textBodyIdx ) );
                  result.add( conversation );
                  s.append( conversation.getThreadId() ).append( "|" );
                  break;
                }
              }
            }
          }
          while ( cursor.moveToNext() );
        }
      }
      finally
      {
        if ( cursor != null )
        {
          cursor.close();
        }
      }
    }

    // Groups already matched by topic, or by an earlier body row, are skipped through
    // groupInFavorite. Each group is added once, with the first matching row as its snippet.
    if ( conversationList.size() > result.size() )
    {
      Cursor cursor = null;
      try
      {
        cursor = queryBodyLikeGroup( null, filter );
        if ( cursor != null && cursor.moveToFirst() )
        {
          final int conversationIdIdx = cursor.getColumnIndex( "thread_id" );
          final int snippetIdx = cursor.getColumnIndex( "_id" );
          final int textBodyIdx = cursor.getColumnIndex( "body" );
          do
          {
            long tid = cursor.getLong( conversationIdIdx );
            long sid = cursor.getLong( snippetIdx );
            if ( !groupInFavorite.containsKey( tid ) )
            {
              Conversation c = groupNameMap.get( tid );
              if ( c != null )
              {
                c.getLastMsg().setKeyId( sid );
                c.getLastMsg().setBody( cursor.getString( textBodyIdx ) );
                groupInFavorite.put( tid, c );
                result.add( c );
              }
            }
          }
          while ( cursor.moveToNext() );
        }
      }
      finally
      {
        if ( cursor != null )
        {
          cursor.close();
        }
      }
    }

    groupNameMap.clear();
    groupInFavorite.clear();
    if ( result.size() > 0 )
    {
      Collections.sort( result, new Comparator<Conversation>()
      {
        public int compare( Conversation o1, Conversation o2 )
        {
          // Sorts newest first by lastTime.
          return o2.getLastTime() - o1.getLastTime() > 0L ? 1 : -1;
        }
      } );
    }
    return result;
  }

  /**
   * Only the first call creates the instance; contexts passed to later calls are ignored.
   */
  public static synchronized void init( Context ctx )
  {
    if ( instance == null )
    {
      instance = new MessageStore( ctx );
    }
  }

}
