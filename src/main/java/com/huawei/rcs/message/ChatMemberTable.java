/*
 * Builds SQL selections and ContentValues for the chat member table that the message provider
 * exposes, and wraps ContentResolver query, insert, update and delete calls on it. Reads select
 * rows by thread id, and can narrow them with an address clause built by getWhereByAddress.
 * Inserts go through toContentValues, which normalizes the address into rcs_id. Deletes use the
 * provider's thread/<id> path, while updates append the member row id to the table URI and change
 * one column each; toDbStatus and toDbRole translate codes into the values that are stored.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.system.SysApi;

public class ChatMemberTable {
    /**
     * Every member URI starts here: thread-scoped deletes append thread/<id> and single-row
     * updates append the row id.
     */
    public static final Uri contentUri = Uri.withAppendedPath(MessageProvider.CONTENT_URI,"chatmember");
    /**
     * Columns returned by both query methods, in this order.
     */
    static final String[] projection = {
        "_id", "thread_id", "rcs_id", "nickname", "role",
        "status"};

    /**
     * Returns null for a null or empty address. Otherwise it returns either an equality clause or
     * a LIKE suffix clause on the given column, built from the normalized address with its single
     * quotes doubled.
     */
    protected static String getWhereByAddress(String column, String address){
        if (TextUtils.isEmpty(address)) {
          return null;
        }
        String normalized = MessageStore.normalizeAddress(address);
        String where;
        // Long addresses are compared by their trailing part only
        if(normalized.length() >= SysApi.PhoneUtils.getMaxUriLenForCmp()){
            where = (column +
                      " LIKE '%" + escapeQuotes(SysApi.PhoneUtils.getOnlyUri(normalized)) + '\'');
        }else{
        	where = (column + " = '" + escapeQuotes(normalized) + '\'');
        }
        LogApi.d("ChatMemberTable","getWhereByAddress where = " + where);
        return where;
      }

    /**
     * Doubles each single quote so the value stays inside its SQL string literal, e.g. a'b becomes
     * a''b; null passes through as null.
     */
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
    static public Cursor queryByThread(ContentResolver cr,long threadId){
		String where = "thread_id='" +threadId + '\'';
		return cr.query(contentUri, projection, where, null, null);
	}
	
    /**
     * Joins the thread condition and the rcs_id clause from getWhereByAddress with and.
     */
    static public Cursor queryByThreadAndAddress(ContentResolver cr,long threadId,String address){
		String where = "thread_id='" +threadId + '\'' + " and " +getWhereByAddress("rcs_id", address);
	    return cr.query(contentUri, projection, where, null, null);
	}
	
    static public Uri insertMember(ContentResolver cr, long threadid, long id, String address, String name, int role, int state){
		GroupMember member = new GroupMember();
		member.setThreadId(threadid);
		member.setNickname(name);
		member.setRole(role);
		member.setStatus(state);
		member.setAddress(address);
		ContentValues values = ChatMemberTable.toContentValues(member);
		return cr.insert(contentUri, values);
	}
	
    /**
     * Returns null for a null member. _id is not set, so the provider assigns it, and rcs_id holds
     * the normalized address, the same form getWhereByAddress compares against.
     */
    public static ContentValues toContentValues(GroupMember member){
		ContentValues cv = null;
		if(member != null){
			cv = new ContentValues();
			String rcsid = MessageStore.normalizeAddress(member.getAddress());
			cv.put("thread_id", Long.valueOf(member.getThreadId()));
			cv.put("nickname", member.getNickname());
			cv.put("rcs_id", rcsid);
			cv.put("role", Integer.valueOf(member.getRole()));
			cv.put("status", Integer.valueOf(member.getStatus()));
		}
		return cv;
	}
    
    /**
     * Shifts codes 0 to 5 up by one, so 0 maps to 1 and 5 maps to 6; any other input, such as -1
     * or 6, maps to 0.
     */
    public static int toDbStatus(int status){
        switch(status) {
        default:
          return 0;
        case 0:
          return 1;
        case 1:
          return 2;
        case 2:
          return 3;
        case 3:
        return 4;
        case 4:
            return 5;
        case 5:
            return 6;
        }
	}
    /**
     * Keeps roles 1 and 2 unchanged and maps every other value, including 0 and 3, to 0.
     */
    public static int toDbRole(int role) {
        switch(role){
	        default:
	          return 0;
	        case 1:
	          return 1;
	        case 2:
	          return 2;
        }
    }
    
    /**
     * Deletes every member of the thread through the thread/<id> path with no extra selection, and
     * returns the provider's row count.
     */
    public static int deleteByThread(ContentResolver cr, long threadId){
		return cr.delete(Uri.withAppendedPath(contentUri, "thread/" + threadId), null, null);
	}
	
    /**
     * Uses the same thread/<id> path as deleteByThread, with an _id selection added.
     */
    public static int removeMember(ContentResolver cr, long threadId,long memberId){
		Uri uri = Uri.withAppendedPath(contentUri,"thread/" + threadId);
		return cr.delete(uri, "_id = " + memberId,null);
	}
	
    /**
     * Each update method targets one row by appending its _id to the table URI, writes a single
     * column and returns the provider's count of updated rows.
     */
    public static int updateMemberDisplayName(ContentResolver cr, long id , String nickname){
		Uri uri = Uri.withAppendedPath(contentUri,String.valueOf(id));
		ContentValues values = new ContentValues(1);
		values.put("nickname", nickname);
		return cr.update(uri, values, null, null);
	}
	
    /**
     * Writes the role exactly as given, without passing it through toDbRole.
     */
    public static int updateMemberFlag(ContentResolver cr, long id, int role){
		Uri uri = Uri.withAppendedPath(contentUri,String.valueOf(id));
		ContentValues values = new ContentValues(1);
		values.put("role", role);
		return cr.update(uri, values, null, null);
	}
	
    /**
     * Writes the status exactly as given, without passing it through toDbStatus.
     */
    public static int updateMemberStatus(ContentResolver cr, long id,int status){
		Uri uri = Uri.withAppendedPath(contentUri,String.valueOf(id));
		ContentValues values = new ContentValues(1);
		values.put("status", status);
		return cr.update(uri, values, null, null);
	}
}
