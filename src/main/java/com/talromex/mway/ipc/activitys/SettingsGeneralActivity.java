/*
 * Acts as the general settings hub. The back button closes the screen, and three buttons open the
 * language, video quality and change-password screens. The auto-run row and its checkbox mirror
 * MainApplication's boot-receiver setting: the box is filled from it on creation, and every later
 * change is written back.
 */
package com.talromex.mway.ipc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talromex.mway.ipc.MainApplication;
import com.talromex.mway.ipc.R;

public class SettingsGeneralActivity extends BaseActivity implements OnClickListener {
    private CheckBox check_autoRun;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            finish();
            break;
        case R.id.btn_auto_run:
            // Toggling the box fires its checked-change listener, so a tap on the row saves the
            // setting just as a tap on the box does.
            check_autoRun.toggle();
            break;
        case R.id.btn_language_selection:
            startActivity(new Intent(SettingsGeneralActivity.this, SettingsLanguageActivity.class));
            break;
        case R.id.btn_video_quality:
            startActivity(new Intent(SettingsGeneralActivity.this,
                    SettingsVideoQualityActivity.class));
            break;
        case R.id.btn_ChangePassword:
            startActivity(new Intent(SettingsGeneralActivity.this,
                    SettingsChangePasswordActivity.class));
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_general);

        check_autoRun = (CheckBox) findViewById(R.id.check_autoLauncher);
        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.btn_language_selection).setOnClickListener(this);
        findViewById(R.id.btn_video_quality).setOnClickListener(this);
        findViewById(R.id.btn_ChangePassword).setOnClickListener(this);
        findViewById(R.id.btn_auto_run).setOnClickListener(this);

        // The initial state is set before the listener is attached, so loading the value does not
        // write it straight back.
        check_autoRun.setChecked(MainApplication.isBootReceiverEnabled(this));
        check_autoRun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs on every change, whether it comes from the row's toggle or a direct tap,
                // and saves the new state immediately.
                MainApplication.setBootReceiverEnabled(context, isChecked);
            }
        });
    }
}
