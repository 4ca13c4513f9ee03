/*
 * Lets the user pick the days of the week to repeat on, and saves the choice. onCreate finds the
 * seven day check images, then updateState loads a seven-slot array from AppPrefs and shows the
 * image for each slot that holds a day index. Clicking a day toggles its image and writes its
 * slot. The end-call button stores the whole array through AppPrefs.setWeekDays and closes the
 * screen. Slot i holds i when day i is chosen (0 is Sunday, 6 is Saturday) and -1 when it is not.
 */
package com.talromex.mway.ipc.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.utils.AppPrefs;

public class RepeatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Saves the selection and closes the screen; initView registers this activity as its click
     * listener.
     */
    private ImageButton btnEndCall;
    private ImageView sunday, monday, tuesday,
            wednesday, thursday, friday, saturday;
    /**
     * One slot per day, assigned in updateState. It must exist before any click reaches
     * isClickShow, which onCreate ensures by calling updateState right after initView.
     */
    private int weekday[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.repeat_view);
        initView();
        updateState();
    }

    private void initView() {
        sunday = (ImageView) this.findViewById(R.id.sunday);
        monday = (ImageView) this.findViewById(R.id.monday);
        tuesday = (ImageView) this.findViewById(R.id.tuesday);
        wednesday = (ImageView) this.findViewById(R.id.wednesday);
        thursday = (ImageView) this.findViewById(R.id.thursday);
        friday = (ImageView) this.findViewById(R.id.friday);
        saturday = (ImageView) this.findViewById(R.id.saturday);

        btnEndCall = (ImageButton) this.findViewById(R.id.btn_endCall);
        btnEndCall.setOnClickListener(this);
    }

    /**
     * Toggles one day. A hidden check image becomes visible and slot i takes the value i; a
     * visible one is hidden and slot i goes back to -1. Tapping Tuesday twice leaves weekday[2] at
     * -1 again.
     */
    private void isClickShow(ImageView imageView, int i) {
        if (imageView.getVisibility() == View.GONE) {
            imageView.setVisibility(View.VISIBLE);
            weekday[i] = i;
        } else {
            imageView.setVisibility(View.GONE);
            weekday[i] = -1;
        }
    }

    /**
     * Maps a day index from 0 to 6 to its check image and shows it; any other value shows nothing.
     * It only makes images visible, so hiding is left to isClickShow.
     */
    private void isShow(int i) {
        if (i == 0) {
            sunday.setVisibility(View.VISIBLE);
        } else if (i == 1) {
            monday.setVisibility(View.VISIBLE);
        } else if (i == 2) {
            tuesday.setVisibility(View.VISIBLE);
        } else if (i == 3) {
            wednesday.setVisibility(View.VISIBLE);
        } else if (i == 4) {
            thursday.setVisibility(View.VISIBLE);
        } else if (i == 5) {
            friday.setVisibility(View.VISIBLE);
        } else if (i == 6) {
            saturday.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The value in a slot, not the slot's position, picks the image. Because isClickShow stores i
     * in slot i, the two agree: {-1, 1, -1, 3, -1, -1, -1} shows Monday and Wednesday.
     */
    private void updateState() {
        weekday = AppPrefs.createFilledArray(this.context, 7, -1);
        for (int i = 0; i < weekday.length; i++) {
            if (weekday[i] != -1) {
                isShow(weekday[i]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_sunday:
            isClickShow(sunday, 0);
            break;
        case R.id.rl_monday:
            isClickShow(monday, 1);
            break;
        case R.id.rl_tuesday:
            isClickShow(tuesday, 2);
            break;
        case R.id.rl_wednesday:
            isClickShow(wednesday, 3);
            break;
        case R.id.rl_thursday:
            isClickShow(thursday, 4);
            break;
        case R.id.rl_friday:
            isClickShow(friday, 5);
            break;
        case R.id.rl_saturday:
            isClickShow(saturday, 6);
            break;
        case R.id.btn_endCall:
            // Saves the array as it stands, -1 slots included, before the screen finishes.
            AppPrefs.setWeekDays(this.context, weekday);
            this.finish();

            break;

        default:
            break;
        }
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
