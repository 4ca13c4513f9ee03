/*
 * Test screen for the RPG address, port and a fixed-CS flag. It shows the current values from
 * LoginConfigs and AppPrefs, saves edited values to AppPrefs after checking that both text fields
 * are non-empty, and can refill the fields with defaults.
 */
package com.talromex.mway.ipc.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.LoginConfigs;

public class TestSettingsActivity extends BaseActivity implements
        OnClickListener {
    private EditText edit_rpgIp;
    private EditText edit_rpgPort;
    private CheckBox check_fixCS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_setting);

        edit_rpgIp = (EditText) findViewById(R.id.edit_rpgIp);
        edit_rpgPort = (EditText) findViewById(R.id.edit_rpgPort);
        check_fixCS = (CheckBox) findViewById(R.id.checkbox_fixCSConfig);

        findViewById(R.id.button_saveConfig).setOnClickListener(this);
        findViewById(R.id.button_resumeDefaultConfig).setOnClickListener(this);

        // Current values are read through LoginConfigs, while save writes them through AppPrefs
        // setters.
        edit_rpgIp.setText(LoginConfigs.getRpgIp(context));
        edit_rpgPort.setText(LoginConfigs.getRpgPort(context));
        check_fixCS.setChecked(AppPrefs.isTestFixCs(context));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_saveConfig:
                String rpgIp = edit_rpgIp.getText().toString();
                String rpgPort = edit_rpgPort.getText().toString();
                // The break leaves the switch with nothing saved, and the screen stays open for
                // correction after a short prompt.
                if (TextUtils.isEmpty(rpgIp)) {
                    Toast.makeText(context, "请输入RPG地址", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(rpgPort)) {
                    Toast.makeText(context, "请输入RPG端口", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Both fields are non-empty at this point; they are stored as typed, with no
                // format check on address or port.
                boolean flag = check_fixCS.isChecked();
                AppPrefs.setTestRpgIp(context, rpgIp);
                AppPrefs.setTestRpgPort(context, rpgPort);
                AppPrefs.setTestFixCs(context, flag);
                // The long toast tells the user to restart the app fully before the new settings
                // apply; finish then closes the screen.
                Toast.makeText(context, "保存成功。 为确保配置生效，请彻底重启应用", Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.button_resumeDefaultConfig:
                // Only fills the fields and checks the fixed-CS box; nothing is saved until the
                // save button is pressed.
                edit_rpgIp.setText(LoginConfigs.getDefaultRpgIp());
                edit_rpgPort.setText(LoginConfigs.getDefaultRpgPort());
                check_fixCS.setChecked(true);
                break;

            default:
                break;
        }
    }
}
