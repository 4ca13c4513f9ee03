/*
 * Shows the functions screen, whose layout depends on two intent extras: a first-time flag
 * switches it to an intro mode and a caller code picks the back icon. The back button and the
 * start button both just close the screen, and every destroy records in the app preferences that
 * the screen has been seen.
 */
package com.talromex.mway.ipc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.utils.AppPrefs;

public class FunctionsActivity extends BaseActivity implements
        OnClickListener {

    /**
     * Caller codes read from the FROM_WHERE extra; when the extra is missing, from_where falls
     * back to WHERE_IGNORE and the back button keeps its layout icon.
     */
    public final static int WHERE_IGNORE = 0;
    public final static int WHERE_HOME_PAGE = 1;
    public final static String FROM_WHERE = "FunctionsActivity.from_where";

    private int from_where = WHERE_IGNORE;

    private ImageButton imBack;


    private boolean fromHomePage() {
        return WHERE_HOME_PAGE == from_where;
    }

    private void setFromWhere(int where) {
        this.from_where = where;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_home_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_functions);


        Intent intent = getIntent();
        // A missing extra reads as false, so the normal layout with its title bar stays.
        boolean isFirstTime = intent.getBooleanExtra("is_first_time", false);

        // 是否第一次进入
        Button btnStart = (Button) findViewById(R.id.btn_start_use_functions);

        // First-time mode hides the title bar and shows the description and start button;
        // otherwise these keep whatever visibility the layout gives them.
        if (isFirstTime) {
            findViewById(R.id.layout_title).setVisibility(View.GONE);

            findViewById(R.id.function_desc).setVisibility(View.VISIBLE);
            btnStart.setVisibility(View.VISIBLE);
        }

        btnStart.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imBack = (ImageButton) findViewById(R.id.im_home_back);
        imBack.setOnClickListener(this);

        setFromWhere(intent.getIntExtra(FROM_WHERE, WHERE_IGNORE));

        if (fromHomePage()) {
            imBack.setImageResource(R.drawable.common_bt_back);
        }

    }

    /**
     * The played flag is written on every destroy, whichever button closed the screen, and before
     * the superclass teardown runs.
     */
    @Override
    protected void onDestroy() {
        // 设置为已播放
        AppPrefs.setFunctionsPlayed(context, true);

        super.onDestroy();
    }
}
