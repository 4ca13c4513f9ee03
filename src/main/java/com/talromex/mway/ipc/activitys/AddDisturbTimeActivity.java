/*
 * An "alarmTimeInfo" extra puts the screen in edit mode; without it the screen adds a new period.
 * The time pickers copy their values into fields through listeners, and the repeat panel toggles
 * slots of the weekday array. Save checks that start and end differ, fills a MediaConfig, works
 * out isOnce and curDay, then inserts into or updates DisturbStore and closes.
 */
package com.talromex.mway.ipc.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.adapter.WeekDaysSelectAdapter;
import com.talromex.mway.ipc.model.MediaConfig;
import com.talromex.mway.ipc.store.DisturbStore;
import com.talromex.mway.ipc.utils.DateUtils;
import com.talromex.mway.ipc.utils.TimeComparer;

import java.util.Calendar;

/**
 * Adds or edits one do-not-disturb period in DisturbStore. MediaConfig fields carry the period:
 * startHour and startMinute hold the start, endHour and endMinute hold the end, weekdays holds
 * the weekdays, and isOpen holds the flag.
 */
public class AddDisturbTimeActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton cancel;
    private TextView save, repeat, repeat_value, title;
    private TimePicker startTime, endTime;
    private TextView edit_cancel, edit_save;
    private RelativeLayout click_select;
    private LinearLayout select_repeat;
    private ListView select_week;
    /**
     * Static, so the value is shared across instances, but initData sets it again on each
     * creation.
     */
    private static boolean isAdd = true;
    private MediaConfig alarmTimeInfo;
    /**
     * Seven slots; slot i holds i when that day repeats and -1 when it does not.
     */
    int[] weekday;
    int startHour;
    int startMin;
    int endHour;
    int endMin;
    /**
     * Taken from the edited period, or 0 when adding, and saved back unchanged.
     */
    private int flag;

    WeekDaysSelectAdapter adapter;
    /**
     * Snapshot of weekday taken when the repeat panel opens and restored if the panel is
     * cancelled.
     */
    private int[] weekday_edit;
    private final Handler handler = new Handler();

    /**
     * In add mode start and end both take the current time, so saving without moving a picker hits
     * the equal-time check in onClick.
     */
    private void initData() {
        if (alarmTimeInfo != null) {
            isAdd = false;
            title.setText(R.string.store_alarm_interface_edit_alarmTime);
            startHour = alarmTimeInfo.getStartHour();
            startMin = alarmTimeInfo.getStartMinute();
            endHour = alarmTimeInfo.getEndHour();
            endMin = alarmTimeInfo.getEndMinute();
            flag = alarmTimeInfo.getIsOpen();
            weekday = alarmTimeInfo.getWeekdays();
        } else {
            isAdd = true;
            title.setText(R.string.store_alarm_interface_add_alarmTime);
            startHour = DateUtils.currentHour();
            startMin = DateUtils.currentMinute();
            endHour = DateUtils.currentHour();
            endMin = DateUtils.currentMinute();
            flag = 0;
            weekday = new int[7];
            for (int i = 0; i < 7; i++) {
                weekday[i] = -1;
            }
        }
        // Builds the repeat label from the starting days before the list is shown.
        update();
        adapter = new WeekDaysSelectAdapter(context, weekday);
        select_week.setAdapter(adapter);
        select_week.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping position 3 stores 3 and a second tap stores -1. The label refreshes only
                // when the repeat panel's save calls update.
                if (weekday[position] == -1) {
                    weekday[position] = position;
                } else {
                    weekday[position] = -1;
                }
                adapter.updateItem();
            }
        });
        // The pickers are seeded before the listeners are attached, and the fields already hold
        // these same values.
        startTime.setCurrentHour(startHour);
        startTime.setCurrentMinute(startMin);
        endTime.setCurrentHour(endHour);
        endTime.setCurrentMinute(endMin);
        startTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                startHour = hourOfDay;
                startMin = minute;
            }
        });
        endTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                endHour = hourOfDay;
                endMin = minute;
            }
        });
    }

    private void initView() {
        cancel = (ImageButton) findViewById(R.id.store_add_alarmtime_cancel);
        save = (TextView) findViewById(R.id.store_add_alarmtime_save);
        repeat_value = (TextView) findViewById(R.id.store_add_alarmtime_repeat_value);
        startTime = (TimePicker) findViewById(R.id.store_add_alarmtime_start);
        endTime = (TimePicker) findViewById(R.id.store_add_alarmtime_end);
        repeat = (TextView) findViewById(R.id.store_add_alarmtime_repeat);
        select_repeat = (LinearLayout) findViewById(R.id.store_add_alarmtime_select_repeat);
        click_select = (RelativeLayout) findViewById(R.id.store_add_alarmtime_click_select);
        edit_cancel = (TextView) findViewById(R.id.store_add_alarmtime_select_repeat_cancel);
        title = (TextView) findViewById(R.id.store_add_alarmtime_title);
        edit_save = (TextView) findViewById(R.id.store_add_alarmtime_select_repeat_save);
        select_week = (ListView) findViewById(R.id.store_add_alarmtime_select_days);
        startTime.setIs24HourView(true);
        endTime.setIs24HourView(true);
        cancel.setOnClickListener(this);
        save.setOnClickListener(this);
        click_select.setOnClickListener(this);
        edit_cancel.setOnClickListener(this);
        edit_save.setOnClickListener(this);

    }

    /**
     * Builds the repeat label from the picked days, then swaps in a fixed label for three
     * patterns. weekdaySum sums slots 1 to 5, and weekendSum sums slots 0 and 6.
     */
    private void update() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < weekday.length; i++) {
            if (weekday[i] != -1) {
                buffer.append(DateUtils.weekdayName(context, weekday[i]) + " ");
            }
        }
        String str = buffer.toString();
        int sum = 0;
        int weekdaySum = 0;
        int weekendSum = 0;
        for (int i = 0; i < weekday.length; i++) {
            if (i > 0 && i < weekday.length - 1) {
                weekdaySum += weekday[i];
            } else {
                weekendSum += weekday[i];
            }
            sum += weekday[i];
        }

        // Slots 1 to 5 only: 1+2+3+4+5 = 15, with slots 0 and 6 at -1 each, giving -2.
        if (weekdaySum == 15 && weekendSum == -2) {
            str = DateUtils.weekdayName(context, 15);
        } else if (weekdaySum == -5 && weekendSum == 6) {
            str = context.getString(R.string.store_weekend);
        } else if (sum == 21) {
            str = context.getString(R.string.repeat_alltime);
        }
        // With no day picked the buffer stays empty and the "no alarm" text is shown.
        repeat_value.setText(str.equals("") ? getString(R.string.store_alarm_editor_no_alarm) : str);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.store_add_alarmtime_cancel:
            finish();
            break;
        case R.id.store_add_alarmtime_save:
            // Start and end cannot be equal. A toast is shown and the screen stays open.
            if (startHour == endHour && startMin == endMin) {
                Toast.makeText(context, context.getString(R.string.store_alarm_editor_time_illegal), Toast.LENGTH_SHORT).show();
                break;
            }
            // Edit mode changes the MediaConfig from the intent in place, which keeps its id for
            // the update.
            if (isAdd) {
                alarmTimeInfo = new MediaConfig();
            }
            alarmTimeInfo.setStartHour(startHour);
            alarmTimeInfo.setStartMinute(startMin);
            alarmTimeInfo.setEndHour(endHour);
            alarmTimeInfo.setEndMinute(endMin);
            alarmTimeInfo.setWeekdays(weekday);
            alarmTimeInfo.setIsOpen(flag);
            int sum = 0;
            for (int i = 0; i < weekday.length; i++) {
                sum += weekday[i];
            }
            // 未选择任何一天时总和为 -7
            if (sum == -7) {
                alarmTimeInfo.setIsOnce(0);
            } else {
                alarmTimeInfo.setIsOnce(1);
            }
            String endTime = DateUtils.formatTime(endHour, endMin);
            String currentTime = DateUtils.formatTime(DateUtils.currentHour(), DateUtils.currentMinute());
            // When start is before end and the end has already passed today, curDay is tomorrow.
            // For example, 08:00 to 09:00 saved at 10:00 gets tomorrow's date. Every other case
            // gets today.
            if (TimeComparer.isEarlier(DateUtils.formatTime(startHour, startMin), endTime)) {
                if (TimeComparer.isEarlier(endTime, currentTime)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, 1);
                    alarmTimeInfo.setCurDay(DateUtils.formatDate(calendar.getTimeInMillis()));
                } else {
                    alarmTimeInfo.setCurDay(DateUtils.today());
                }
            } else {
                alarmTimeInfo.setCurDay(DateUtils.today());
            }
            Long rowId = 0L;
            if (isAdd) {
                rowId = DisturbStore.getInstance(context).insert(alarmTimeInfo);
            } else {
                rowId = (long) alarmTimeInfo.getId();
                DisturbStore.getInstance(context).update(alarmTimeInfo);
            }
            // An insert result of -1 is reported as a duplicate. In edit mode rowId is the
            // existing id. The screen closes either way.
            if (rowId == -1) {
                Toast.makeText(context, context.getString(R.string.store_alarm_editor_time_duplicate), Toast.LENGTH_SHORT).show();
            }
            finish();
            break;
        case R.id.store_add_alarmtime_click_select:
            // A clone, so later taps do not change the snapshot.
            weekday_edit = weekday.clone();
            select_repeat.setVisibility(View.VISIBLE);
            click_select.setVisibility(View.GONE);
            break;
        case R.id.store_add_alarmtime_select_repeat_cancel:
            // Copies into the existing array instead of reassigning it, so the same array object
            // that was given to the adapter gets the restored values.
            System.arraycopy(weekday_edit, 0, weekday, 0, weekday.length);
            adapter.updateItem();
            select_repeat.setVisibility(View.GONE);
            click_select.setVisibility(View.VISIBLE);
            break;
        case R.id.store_add_alarmtime_select_repeat_save:
            // The taps already wrote to weekday, so saving only refreshes the label and closes the
            // panel.
            update();
            select_repeat.setVisibility(View.GONE);
            click_select.setVisibility(View.VISIBLE);
            break;
        default:
            ;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_add_alarmtime);
        // A missing extra gives null, which initData treats as add mode.
        alarmTimeInfo = (MediaConfig) getIntent().getSerializableExtra("alarmTimeInfo");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
