/*
 * Lists every do-not-disturb period from DisturbStore through AlarmTimesEditAdapter. When a
 * started activity returns with REQUEST_UPDATE, the list is queried again and handed to the
 * adapter. The complete button and back both close the screen. A touch on the divider view redraws
 * the list.
 */
package com.talromex.mway.ipc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.adapter.AlarmTimesEditAdapter;
import com.talromex.mway.ipc.store.DisturbStore;

import java.util.ArrayList;

public class AlarmDisturbEditActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {
    /**
     * The request code on which onActivityResult reloads the list.
     */
    private static final int REQUEST_UPDATE = 0;
    private ImageButton complete;
    private ListView listView;
    private ArrayList list;
    private AlarmTimesEditAdapter adapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored, so a cancelled child screen reloads the list too.
        switch (requestCode) {
        case REQUEST_UPDATE:
            // Queries the store again instead of changing the old list, so the adapter gets the
            // stored rows.
            list = DisturbStore.getInstance(context).queryAll();
            adapter.setList(list);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.store_alarm_editor_completebtn:
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_alarmtime_edit);
        complete = (ImageButton) findViewById(R.id.store_alarm_editor_completebtn);
        listView = (ListView) findViewById(R.id.store_alarm_editor_listview);
        list = DisturbStore.getInstance(context).queryAll();
        adapter = new AlarmTimesEditAdapter(context, list);
        listView.setAdapter(adapter);
        complete.setOnClickListener(this);
        findViewById(R.id.alarmeditactivity_viewline).setOnTouchListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN triggers a redraw, and returning true takes every touch on that view,
        // including moves and ups.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            adapter.notifyDataSetChanged();
            break;
        }
        return true;
    }
}
