/*
 * Shows the alarm do-not-disturb switch and the list of disturb periods read from DisturbStore,
 * keeping the list, the edit button and the hint in step with the switch state held in AppPrefs.
 * Adding a period, opening the edit screen or tapping a row each start a child screen with request
 * code 0. Any return with that code reloads the list from the store into the same adapter.
 * initView must run before initData, because initData uses the views that initView finds.
 */
package com.talromex.mway.ipc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.adapter.AlarmDisturbTimesAdapter;
import com.talromex.mway.ipc.model.MediaConfig;
import com.talromex.mway.ipc.store.DisturbStore;
import com.talromex.mway.ipc.utils.AppPrefs;

import java.util.ArrayList;

public class AlarmDisturbSettingActivity extends BaseActivity implements
        OnClickListener {

    /**
     * These are the values written to AppPrefs when the switch is turned on or off.
     */
    public static final boolean OPEN_DISTURB = true;
    public static final boolean CLOSE_DISTURB = false;
    private ImageView isOpen;
    private View addDisturbTime;
    private ListView listView;
    private AlarmDisturbTimesAdapter adapter;
    private TextView button_edit;
    private TextView tipAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_alarm_disturb_setting);
        initView();
        initData();
    }

    private static final int REQUEST_UPDATE = 0;
    /**
     * The whole list is replaced on each reload from the store, and the new list is handed to the
     * adapter and read by isShowEdit.
     */
    ArrayList<MediaConfig> list = new ArrayList<MediaConfig>();

    private void initData() {
        list = DisturbStore.getInstance(context).queryAll();
        adapter = new AlarmDisturbTimesAdapter(context, list);
        // The footer is added before setAdapter, so the add row sits below the periods and stays
        // reachable when the store returns none.
        listView.addFooterView(addDisturbTime);
        listView.setAdapter(adapter);
        setStatus();
        isShowEdit();
        listView.setOnItemClickListener(new DisturbItemClickListener(this));

    }

    private void initView() {
        isOpen = (ImageView) this.findViewById(R.id.isOpen);
        button_edit = (TextView) this.findViewById(R.id.button_edit);
        listView = (ListView) this.findViewById(R.id.alarmList);
        // The footer is inflated with no parent because it is attached to the list as a footer
        // rather than placed in the layout.
        addDisturbTime = LayoutInflater.from(this).inflate(
                R.layout.footer_alarm_disturb_add, null);
        tipAdd = (TextView) this.findViewById(R.id.tipAdd);

        findViewById(R.id.back).setOnClickListener(this);
        addDisturbTime.setOnClickListener(this);
        button_edit.setOnClickListener(this);
    }

    /**
     * Edit is offered only when at least one period exists, since an empty list has nothing to
     * edit.
     */
    private void isShowEdit() {
        if (list.size() > 0) {
            button_edit.setVisibility(View.VISIBLE);
        } else {
            button_edit.setVisibility(View.GONE);
        }
    }

    /**
     * When the switch is on, the periods show and the hint is hidden; when it is off, the periods
     * are hidden and the hint shows instead.
     */
    private void setStatus() {
        if (AppPrefs.isAlarmDisturb(context)) {
            isOpen.setImageResource(R.drawable.switch_open);
            listView.setVisibility(View.VISIBLE);
            tipAdd.setVisibility(View.GONE);
        } else {
            isOpen.setImageResource(R.drawable.switch_close);
            listView.setVisibility(View.GONE);
            tipAdd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.disturb_switch:
            // Toggles the stored flag and repeats setStatus for the new state, also hiding the
            // edit button when turning off.
            if (AppPrefs.isAlarmDisturb(context)) {
                isOpen.setImageResource(R.drawable.switch_close);
                AppPrefs.setAlarmDisturb(context, CLOSE_DISTURB);
                listView.setVisibility(View.GONE);
                tipAdd.setVisibility(View.VISIBLE);
                button_edit.setVisibility(View.GONE);
            } else {
                isOpen.setImageResource(R.drawable.switch_open);
                AppPrefs.setAlarmDisturb(context, OPEN_DISTURB);
                listView.setVisibility(View.VISIBLE);
                tipAdd.setVisibility(View.GONE);
                // The edit button is hidden first, then isShowEdit shows it again only if periods
                // exist.
                button_edit.setVisibility(View.GONE);
                isShowEdit();
            }
            break;
        case R.id.button_edit:
            intent = new Intent(context, AlarmDisturbEditActivity.class);
            startActivityForResult(intent, REQUEST_UPDATE);
            break;
        case R.id.add_disturb_time:
            intent = new Intent(context, AddDisturbTimeActivity.class);
            startActivityForResult(intent, REQUEST_UPDATE);
            break;
        case R.id.back:
            finish();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for every return with this code, whatever the result code, so additions and
        // edits made in the child screen appear. Row clicks use the same code, 0.
        if (requestCode == REQUEST_UPDATE) {
            list = DisturbStore.getInstance(context).queryAll();
            adapter.setList(list);
            isShowEdit();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
