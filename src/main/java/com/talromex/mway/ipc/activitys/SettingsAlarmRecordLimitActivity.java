/*
 * Edits the alarm record limit. onCreate fills the field with the limit from AppPrefs, moves the
 * cursor to its end and asks for the soft keyboard. Confirm runs checkInputAndSave, which
 * validates the text and calls ImageCache.trimMessages with the limit. It then returns the text as
 * alarmlimit with RESULT_OK and finishes. Invalid input only shows a toast and keeps the screen
 * open.
 */
package com.talromex.mway.ipc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.dm.ImageCache;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.IntParser;

public class SettingsAlarmRecordLimitActivity extends BaseActivity implements OnClickListener{

	private EditText edit_alarmRecordLimit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_records);
		edit_alarmRecordLimit = (EditText) findViewById(R.id.edit_alarm_record_limit);
		edit_alarmRecordLimit.setText(AppPrefs.getAlarmRecordLimit(context) + "");
		findViewById(R.id.img_action_back).setOnClickListener(this);
		findViewById(R.id.alarm_confirm).setOnClickListener(this);
		edit_alarmRecordLimit.setSelection(edit_alarmRecordLimit
				.getText().toString().length());
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_action_back:
			finish();
			break;
		case R.id.alarm_confirm:
			checkInputAndSave();
			break;
		}
	}
	
	/**
	 * Checks in order: empty text, then any non-digit character, then the inclusive range 0 to
	 * 100. For example, 150 passes the digit check but fails the range and shows the non-legal
	 * message, while 30 trims messages to 30 and closes the screen.
	 */
	private void checkInputAndSave() {
		String limitStr = edit_alarmRecordLimit.getText().toString();
		if (limitStr != null && !"".equals(limitStr)) {
			if(!TextUtils.isDigitsOnly(limitStr)) {
				toast(getString(R.string.alarm_record_limit_non_numeric));
				return;
			}
			// If the parser falls back to the -1 default, the range check below rejects it.
			int limit = IntParser.parseIntOrDefault(limitStr, -1);
			if (limit >= 0 && limit <= 100) {
				ImageCache.trimMessages(context, limit);
				Intent data = new Intent();
				data.putExtra("alarmlimit", limitStr);
				setResult(RESULT_OK, data);
				toast(getString(R.string.alarm_record_limit_success));
				finish();
			} else {
				toast(getString(R.string.alarm_record_limit_non_legal));
			}
		} else {
			toast(getString(R.string.alarm_record_limit_empty_or_out));
		}
	}

	private void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
}
