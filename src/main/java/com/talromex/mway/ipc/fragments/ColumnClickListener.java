/*
 * Opens SquareVideoListActivity when a column header is tapped, passing the adapter's whole column
 * list as "column_infos" and the tapped row index as "column_position".
 */
package com.talromex.mway.ipc.fragments;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.talromex.mway.ipc.activitys.SquareVideoListActivity;

import java.util.ArrayList;

class ColumnClickListener implements View.OnClickListener {
    final DiscoverColumnAdapter adapter;
    final int  position;

    ColumnClickListener(DiscoverColumnAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.getActivity(),
                SquareVideoListActivity.class);
        // The cast needs mList to be an ArrayList of Parcelable items at click time.
        intent.putParcelableArrayListExtra("column_infos",
                (ArrayList<? extends Parcelable>) adapter.mList);
        intent.putExtra("column_position", position);
        adapter.fragment.startActivity(intent);
    }
}
