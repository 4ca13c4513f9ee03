package com.talromex.mway.ipc.adapter;

import com.talromex.mway.ipc.model.AlarmMessage;

/**
 * Implemented by the adapter's host. IconClickListener calls onIconClicked; these adapters never
 * call onContentClicked.
 */
public abstract class AlarmListAdapter$OnActionPerformListener {

    /**
     * Content icon clicked action.
     *
     * @param message, clicked message object.
     */
    public abstract void onIconClicked(AlarmMessage message);

    /**
     * Content clicked action.
     *
     * @param message, clicked message object.
     */
    public abstract void onContentClicked(AlarmMessage message);

}
