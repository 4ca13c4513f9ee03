/*
 * Opens DemoPlayActivity, with no extras, when the demo pager's single page is tapped, starting it
 * from the fragment reached through the adapter.
 */
package com.talromex.mway.ipc.fragments;

import android.content.Intent;
import android.view.View;

import com.talromex.mway.ipc.activitys.DemoPlayActivity;

class DemoClickListener implements View.OnClickListener {
    final DemoPagerAdapter adapter;

    DemoClickListener(DemoPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.getActivity(),
                DemoPlayActivity.class);
        adapter.fragment.startActivity(intent);
    }
}
