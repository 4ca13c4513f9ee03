/*
 * Stores PubGroup records in the PubGroupTable SQLite table, keyed by the GroupUri column, through
 * one static PubGroupDbHelper. Inserts and updates send local broadcasts so listeners learn of
 * changes. PubGroup uses getGroupUrl to find the server URL for each operation. initialize must
 * run before getInstance returns anything other than null. Member rows are handled through
 * PubGroupMappingDao: getGroup reads members back, and saveGroup writes them.
 */
package com.huawei.rcs.pubgroup;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

public class PubGroupTable
{
    /**
     * These are the actions of the local broadcasts sent after writes. Each broadcast carries
     * PARAM_PUBGROUP_GROUP_ID and PARAM_PUBGROUP_GROUP_NAME extras, either of which may be null.
     */
    public static final String EVENT_DB_CHANGED_GROUP_INFO_INSERT = "EVENT_DB_CHANGED_GROUP_INFO_INSERT";
    public static final String EVENT_DB_CHANGED_GROUP_INFO_UPDATE = "EVENT_DB_CHANGED_GROUP_INFO_UPDATE";
    
    private static PubGroupTable instance = null;
    
    /**
     * The helper is static, so the constructor and setDatabase both change it for every caller of
     * this class.
     */
    private static PubGroupDbHelper database = null;
    
    private PubGroupTable(PubGroupDbHelper helper)
    {
        database = helper;
    }
    
    /**
     * A writable database is opened on each call. The caller owns the returned cursor and must
     * close it, which each query method here does in a finally block.
     */
    private static Cursor queryTable(String[] columns, String selection, String[] selectionArgs, String orderBy)
    {
        SQLiteDatabase theDatabase = database.getWritableDatabase();

        return theDatabase.query("PubGroupTable", columns, selection, selectionArgs, null, null, null);
    }
    
    /**
     * After the update, a broadcast is always sent, even when no row matched. Its id and name come
     * only from the values being written, so a description-only update sends both as null.
     */
    private static void updateTable(ContentValues contentValues, String selection, String[] selectionArgs)
    {
        SQLiteDatabase theDatabase = database.getWritableDatabase();

        theDatabase.update("PubGroupTable", contentValues, selection, selectionArgs);

        Object name = contentValues.get("GroupName");
        Object groupID = contentValues.get("GroupUri");

        String groupId = null;
        if (null != groupID)
        {
            groupId = (String)groupID;
        }

        String groupName = null;
        if (null != name)
        {
            groupName = (String)name;
        }
        
        Intent resultReport = new Intent(EVENT_DB_CHANGED_GROUP_INFO_UPDATE);
        resultReport.putExtra("PARAM_PUBGROUP_GROUP_ID", groupId);
        resultReport.putExtra("PARAM_PUBGROUP_GROUP_NAME", groupName);
        LocalBroadcastManager.getInstance(PubGroupApi.getContext()).sendBroadcast(resultReport);
    }
    
    /**
     * Only the first helper is kept; later calls are ignored. setDatabase is the way to switch
     * helpers afterwards.
     */
    protected synchronized static void initialize(PubGroupDbHelper helper)
    {
        if (instance == null)
        {
            instance = new PubGroupTable(helper);
        }
    }
    
    public static PubGroupTable getInstance()
    {
        return instance;
    }
    
    /**
     * The row is always added and 0 is returned. There is no check for an existing GroupUri, so
     * saving an existing group should go through saveGroup instead.
     */
    protected final int insertGroup(PubGroup pubGroup, String groupUrl)
    {
        ContentValues contentValues = new ContentValues();

        contentValues.put("GroupUri", pubGroup.getGroupId());
        contentValues.put("GroupUrl", groupUrl);
        contentValues.put("GroupName", pubGroup.getName());
        contentValues.put("GroupNumber", pubGroup.getNumber());
        contentValues.put("Description", pubGroup.getDescription());
        contentValues.put("Bulletin", pubGroup.getBulletin());
        contentValues.put("Administrator", pubGroup.getCreator());
        contentValues.put("EstablishDate", pubGroup.getCreateTime());
        contentValues.put("PermitType", pubGroup.getPermitType());
        contentValues.put("Etag", pubGroup.geteTag());

        SQLiteDatabase theDatabase = database.getWritableDatabase();

        theDatabase.insert("PubGroupTable", null, contentValues);

        pubGroup.getMemberList();
        
        // The insert event carries the group's id and name taken from the PubGroup itself, not
        // from the row that was written.
        Intent resultReport = new Intent(EVENT_DB_CHANGED_GROUP_INFO_INSERT);
        resultReport.putExtra("PARAM_PUBGROUP_GROUP_ID", pubGroup.getGroupId());
        resultReport.putExtra("PARAM_PUBGROUP_GROUP_NAME", pubGroup.getName());
        LocalBroadcastManager.getInstance(PubGroupApi.getContext()).sendBroadcast(resultReport);

        return 0;
    }
    
    /**
     * The values hold only PermitType, so the update broadcast sent by updateTable has null id and
     * null name.
     */
    protected final int updatePermitType(String groupId, int permitType)
    {
        ContentValues contentValues = new ContentValues();

        contentValues.put("PermitType", permitType);

        String selection = "GroupUri=?";
        String[] selectionArgs =
        {
            groupId
        };

        updateTable(contentValues, selection, selectionArgs);

        return 0;
    }
    
    /**
     * updateTable already broadcasts with the new name but a null id, because GroupUri is not
     * among the values. Then this method sends a second event with both set, so listeners get two
     * update events for one rename.
     */
    protected final int updateGroupName(String groupId, String name)
    {
        ContentValues contentValues = new ContentValues();

        contentValues.put("GroupName", name);

        String selection = "GroupUri=?";
        String[] selectionArgs =
        {
            groupId
        };

        updateTable(contentValues, selection, selectionArgs);
                
        Intent resultReport = new Intent(EVENT_DB_CHANGED_GROUP_INFO_UPDATE);
        resultReport.putExtra("PARAM_PUBGROUP_GROUP_ID", groupId);
        resultReport.putExtra("PARAM_PUBGROUP_GROUP_NAME", name);
        LocalBroadcastManager.getInstance(PubGroupApi.getContext()).sendBroadcast(resultReport);

        return 0;
    }
    
    /**
     * Returns the GroupUrl of the first row whose GroupUri matches, or null when none matches.
     * PubGroup treats that null as a failure.
     */
    protected final String getGroupUrl(String groupId)
    {
        String groupUrl = null;

        // 指定查询的字段
    	String[] columns =
    	{
    		"GroupUrl"
    	};

    	String selection = "GroupUri=?";
    
    	String[] selectionArgs =
    	{
    		groupId
    	};
    
    	Cursor cursor = null;
    
        try
        {
            cursor = queryTable(columns, selection, selectionArgs, null);

        	if (null != cursor)
        	{
        	    cursor.moveToFirst();

        		// On an empty cursor moveToFirst leaves it after the last row, so this check is
        		// what keeps getString from reading a missing row.
        		if (false == cursor.isAfterLast())
        		{
        			groupUrl = cursor.getString(0);
        		}
        	}
        }
        finally
        {
        	if (null != cursor)
        	{
        		cursor.close();
        	}
        }

        return groupUrl;
    }
    
    /**
     * Every row is loaded, including GroupUrl and Etag, but member lists are left null. An empty
     * table gives an empty list rather than null.
     */
    protected final List getAllGroups()
    {
        List<PubGroup> ret = null;
        Cursor cursor = null;

        SQLiteDatabase theDatabase = database.getWritableDatabase();

        String sql = "SELECT GroupUri,GroupUrl,GroupName,GroupNumber,Description,Bulletin,Administrator,"
                + "EstablishDate,PermitType,Etag FROM PubGroupTable";

        cursor = theDatabase.rawQuery(sql, null);

        try
        {
            if (cursor != null)
        	{
        		ret = new ArrayList<PubGroup>();
        		cursor.moveToFirst();

        		while (false == cursor.isAfterLast())
        		{
        			PubGroup group = new PubGroup();
        			String groupId = cursor.getString(0);
        			String groupUrl = cursor.getString(1);
        			String groupName = cursor.getString(2);
        			String groupNumber = cursor.getString(3);
        			String groupDescription = cursor.getString(4);
        			String groupBulletin = cursor.getString(5);
        			String groupCreator = cursor.getString(6);
        			String groupCreateTime = cursor.getString(7);
        			// These indices follow the column order of the SELECT above, so reordering
        			// that string requires changing all ten reads.
        			int groupPermitType = cursor.getInt(8);
        			String groupETag = cursor.getString(9);

        			group.setGroupId(groupId);
        			group.setGroupUrl(groupUrl);
        			group.setName(groupName);
        			group.setNumber(groupNumber);
        			group.setDescription(groupDescription);
        			group.setBulletin(groupBulletin);
        			group.setCreator(groupCreator);
        			group.setCreateTime(groupCreateTime);
        			group.setPermitType(groupPermitType);
        			group.seteTag(groupETag);

        			ret.add(group);

        			cursor.moveToNext();
        		}
        	}
        }
        finally
        {
        	if (cursor != null)
        	{
        		cursor.close();
        	}
        }

        return ret;
    }
    
    /**
     * Only an existing row is overwritten, since updateTable runs an UPDATE. If no row has this
     * GroupUri, nothing is added, although members are still passed to PubGroupMappingDao.
     */
    protected final int saveGroup(PubGroup pubGroup, String groupUrl)
    {
        String groupId = pubGroup.getGroupId();

        ContentValues contentValues = new ContentValues();

        contentValues.put("GroupUri", pubGroup.getGroupId());
        contentValues.put("GroupUrl", groupUrl);
        contentValues.put("GroupName", pubGroup.getName());
        contentValues.put("GroupNumber", pubGroup.getNumber());
        contentValues.put("Description", pubGroup.getDescription());
        contentValues.put("Bulletin", pubGroup.getBulletin());
        contentValues.put("Administrator", pubGroup.getCreator());
        contentValues.put("EstablishDate", pubGroup.getCreateTime());
        contentValues.put("PermitType", pubGroup.getPermitType());
        contentValues.put("Etag", pubGroup.geteTag());

        String selection = "GroupUri=?";
        String[] selectionArgs =
        {
            groupId
        };

        updateTable(contentValues, selection, selectionArgs);
        
        // Each member is written through PubGroupMappingDao.updateMember under the same groupId. A
        // null list skips this step.
        List<MemberInfo> memberList = pubGroup.getMemberList();
        if (memberList != null)
        {
            for (MemberInfo mappedTmp : memberList)
            {
                PubGroupMappingDao.getInstance().updateMember(groupId, mappedTmp);
            }
        }
        return 0;
    }
    
    /**
     * Like updatePermitType, the broadcast sent from updateTable carries null id and null name.
     */
    protected final int updateDescription(String groupId, String description)
    {
        ContentValues contentValues = new ContentValues();

        contentValues.put("Description", description);

        String selection = "GroupUri=?";
        String[] selectionArgs =
        {
            groupId
        };

        updateTable(contentValues, selection, selectionArgs);

        return 0;
    }
    
    /**
     * Returns null only for a null groupId. When no row matches, it still returns a PubGroup in
     * which only the member list is set. GroupUrl and Etag are not selected.
     */
    protected final PubGroup getGroup(String groupId)
    {
        PubGroup returnResule = null;

        if (null == groupId)
        {
            LogApi.e("SA_GROUP_DB", "getPubGroupInfo groupId is null!");
            return null;
        }

        String[] columns =
        {
            "GroupUri",
            "GroupName",
            "GroupNumber",
            "Description",
            "Bulletin",
            "Administrator",
            "EstablishDate",
            "PermitType"
        };

        String selection = "GroupUri=?";

        String[] selectionArgs =
        {
            groupId
        };

        Cursor cursor = null;

        try
        {
            cursor = queryTable(columns, selection, selectionArgs, null);

            if (null != cursor)
            {
                returnResule = new PubGroup();

                cursor.moveToFirst();

                if (false == cursor.isAfterLast())
                {
                    String queryGroupId = cursor.getString(0);
                    String queryGroupName = cursor.getString(1);
                    String queryGroupNumber = cursor.getString(2);
                    String queryGroupDescription = cursor.getString(3);
                    String queryGroupBulletin = cursor.getString(4);
                    String queryGroupAdministrator = cursor.getString(5);
                    String queryGroupEstablishDate = cursor.getString(6);
                    // The indices follow the columns array above: 0 is GroupUri and 7 is
                    // PermitType.
                    int queryGroupPermitType = cursor.getInt(7);

                    returnResule.setGroupId(queryGroupId);
                    returnResule.setName(queryGroupName);
                    returnResule.setNumber(queryGroupNumber);
                    returnResule.setDescription(queryGroupDescription);
                    returnResule.setBulletin(queryGroupBulletin);
                    returnResule.setCreator(queryGroupAdministrator);
                    returnResule.setCreateTime(queryGroupEstablishDate);
                    returnResule.setPermitType(queryGroupPermitType);
                }

                // Members are looked up with the requested groupId, not the value read from the
                // row, so they load even when the group row is missing.
                List<MemberInfo> mappingLists = PubGroupMappingDao.getInstance().getMembers(groupId);
                returnResule.setMemberList(mappingLists);
            }
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        
        return returnResule;
    }
    
    protected final void setDatabase(PubGroupDbHelper database)
    {
        PubGroupTable.database = database;
    }
    
    /**
     * Returns 0 in every case, including a null groupId. Only PubGroupTable rows are removed, and
     * no broadcast is sent.
     */
    protected final int deleteGroup(String groupId)
    {
        if (null == groupId)
        {
            LogApi.e("SA_GROUP_DB", "deleteGroup groupId is null!");
            return 0;
        }

        String whereClause = "GroupUri=?";
        String[] whereArgs =
        {
            groupId
        };

        SQLiteDatabase theDatabase = database.getWritableDatabase();

        theDatabase.delete("PubGroupTable", whereClause, whereArgs);

        return 0;
    }
    
    /**
     * Writes only the Bulletin column. As with the other single-column updates, the broadcast has
     * null id and name.
     */
    protected final int updateBulletin(String groupId, String bulletin)
    {
        ContentValues contentValues = new ContentValues();

        contentValues.put("Bulletin", bulletin);

        String selection = "GroupUri=?";
        String[] selectionArgs =
        {
            groupId
        };

        updateTable(contentValues, selection, selectionArgs);

        return 0;
    }
    
    /**
     * The Administrator column holds the value PubGroup exposes as creator, so this changes what
     * getCreator returns after the next load.
     */
    protected final int updateAdministrator(String groupId, String administrator)
    {
        ContentValues contentValues = new ContentValues();

        contentValues.put("Administrator", administrator);

        String selection = "GroupUri=?";
        String[] selectionArgs =
        {
            groupId
        };

        updateTable(contentValues, selection, selectionArgs);

        return 0;
    }
    
    /**
     * This is the reverse of getGroupUrl: it returns the GroupUri of the first row with this
     * GroupUrl, or null if none matches.
     */
    protected final String getGroupIdByUrl(String groupUrl)
    {
        String groupId = null;

        // 指定查询的字段
        String[] columns =
        {
            "GroupUri"
        };

        String selection = "GroupUrl=?";

        String[] selectionArgs =
        {
            groupUrl
        };

        Cursor cursor = null;

        try
        {
            cursor = queryTable(columns, selection, selectionArgs, null);

            if (null != cursor)
            {
                cursor.moveToFirst();

                if (false == cursor.isAfterLast())
                {
                    groupId = cursor.getString(0);
                }
            }
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        
        return groupId;
    }
    
    /**
     * A null groupId, no matching row, or any exception thrown during the query all give false.
     */
    public boolean isGroupExist(String groupId)
    {
        boolean result = false;
        
        if (groupId == null)
        {
            LogApi.e("SA_GROUP_DB", "isGroupExist groupId is null!");
            return result;
        }
        
        String[] columns =
        {            
            "GroupName"
        };
        
        String selection = "GroupUri=?";
        
        String[] selectionArgs =
        {
            groupId
        };
        
        Cursor cursor = null;
        try
        {
            cursor = queryTable(columns, selection, selectionArgs, null);
            
            // A count above zero means true, whatever GroupName holds; duplicate rows still count
            // as existing.
            if ((cursor != null) && (cursor.getCount() > 0))
            {
                result = true;
            } 
        }
        catch (Exception e)
        {
            LogApi.e("SA_GROUP_DB", "isGroupExist catch exception" + e.getMessage());
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            } 
        }
        
        return result;
    }
}
