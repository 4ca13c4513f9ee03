/*
 * Hosts an AlarmMessageFragment for the number passed in the "number" extra, adding it to the
 * container view when the activity is created.
 */
package com.talromex.mway.ipc.activitys;

import android.os.Bundle;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.fragments.AlarmMessageFragment;

public class AlarmMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_message_container);

        // This is null when the extra is absent, and it is passed on unchanged.
        String msisdn = getIntent().getStringExtra("number");
        AlarmMessageFragment fragment = AlarmMessageFragment.newInstance(
                msisdn, true);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment).commit();
    }

}
