/*
 * Static helpers that pass system broadcast message records to the SystemMessageDao instance for
 * the given context. createItem inserts a new bean and stores the row id returned by the insert on
 * it, so the caller gets back a bean that carries the DAO's id.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;

import com.talromex.mway.ipc.broadcast.SystemBroadcastBean;
import com.talromex.mway.ipc.store.SystemMessageDao;

import java.util.ArrayList;

public class ItemManager {

    public static SystemBroadcastBean createItem(Context context, String time, String title, String content, String flag) {
        SystemBroadcastBean msg = new SystemBroadcastBean(context, time, title, content , flag);
        long rowId = SystemMessageDao.getInstance(context).insertMessage(msg);
        msg.setRowId(rowId);

        return msg;
    }
    
    /**
     * Returns the DAO's list as a raw ArrayList with no element type.
     */
    public static ArrayList getItems(Context context) {
         return SystemMessageDao.getInstance(context).queryMessages();
    }
    
    public static void removeItem(Context context, SystemBroadcastBean bean) {
        SystemMessageDao.getInstance(context).deleteMessage(bean);
    }
    
    public static void updateItem(Context context, SystemBroadcastBean bean) {
        SystemMessageDao.getInstance(context).updateMessage(bean);
    }
}
