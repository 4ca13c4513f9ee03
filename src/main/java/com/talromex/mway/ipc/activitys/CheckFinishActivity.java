/*
 * Inflates the check_finish layout and routes clicks on its single button to onClick, which
 * switches on the view id.
 */
package com.talromex.mway.ipc.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talromex.mway.ipc.R;

/**
 * Screen with a single finish button.
 * 
 */
public class CheckFinishActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * finish button
     */
    private Button checkFinish;

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.check_finish:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.check_finish);

        // The button must exist in the check_finish layout. Its clicks go to this activity's
        // onClick.
        checkFinish = (Button) findViewById(R.id.check_finish);
        checkFinish.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
