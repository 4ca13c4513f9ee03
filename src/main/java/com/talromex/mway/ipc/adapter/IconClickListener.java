/*
 * Forwards a thumbnail tap to the adapter's OnActionPerformListener with the message bound when
 * this listener was made; a null listener ignores the tap.
 */
package com.talromex.mway.ipc.adapter;

import android.view.View;

import com.talromex.mway.ipc.model.AlarmMessage;

class IconClickListener implements View.OnClickListener {
    final AlarmMessage message;
    final AlarmListAdapter adapter;

    IconClickListener(AlarmListAdapter adapter, AlarmMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (adapter.callback != null) {
            adapter.callback.onIconClicked(this.message);
        }
    }
}
