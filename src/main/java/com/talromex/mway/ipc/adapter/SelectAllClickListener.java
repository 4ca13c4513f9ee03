/*
 * Handles the select-all button on row 0 of AlarmListAdapter. It reads the adapter's parentLists,
 * hashMap and mSelected as getView last left them, then either adds every grouped message to
 * selectedMessages or removes them all. After that it flips the row's flag in mSelected, recolours
 * the delete bar and redraws.
 */
package com.talromex.mway.ipc.adapter;

import android.view.View;

import java.util.List;

class SelectAllClickListener implements View.OnClickListener {

    final int position;
    final ViewHolder holder;
    final AlarmListAdapter adapter;

    SelectAllClickListener(AlarmListAdapter adapter, int position, ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The loop runs over every date group, not only the clicked row's date, so the whole list
        // is selected or cleared.
        for (int i = 0; i < adapter.parentLists.size(); i++) {
            for (int j = 0; j < ((List) adapter.hashMap.get(adapter.parentLists.get(i))).size(); j++) {
                // The unboxing relies on getView having stored an entry for this position, and
                // selectedMessages must be non-null.
                if (!(Boolean) adapter.mSelected.get(Integer.valueOf(position))) {
                    if (!adapter.selectedMessages
                            .contains(((List) adapter.hashMap.get(adapter.parentLists.get(i)))
                                    .get(j))) {
                        adapter.selectedMessages.add(((List) adapter.hashMap
                                .get(adapter.parentLists.get(i))).get(j));
                    }
                } else {
                    adapter.selectedMessages.remove(((List) adapter.hashMap
                            .get(adapter.parentLists.get(i))).get(j));
                }
            }
        }
        adapter.mSelected.put(Integer.valueOf(position),
                !((Boolean) adapter.mSelected.get(Integer.valueOf(position))).booleanValue());
        // The label is read before the redraw, so it is the one the user clicked; only these two
        // literal strings choose the light bar.
        if ((((adapter.isbtn_select) && (holder.btnSelectAll.getText().equals("取消"))) || ((adapter.isbtn_select) && (holder.btnSelectAll
                .getText().equals("Cancel"))))) {
            adapter.btn_lightblue_bottom();
        } else {
            adapter.btn_blue_bottom();
        }
        adapter.notifyDataSetChanged();
    }
}
