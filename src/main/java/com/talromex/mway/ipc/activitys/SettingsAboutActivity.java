/*
 * Shows the app version and date and runs the upgrade check from the About screen. Tapping the
 * check row starts UpgradeApi.checkNewVersion on a new thread unless a check is already running.
 * The outcomes arrive as local broadcasts, which upgradeNewVersionReceiverAbout handles. For a new
 * version, that receiver opens NewVersionDialogActivity; it also records or clears the static
 * NewVersionDialogActivity.latestVersion and calls updateNewVersionText, which uses that shared
 * value to decide which version rows are visible. The receiver is registered with
 * LocalBroadcastManager in onCreate and removed in onDestroy.
 */
package com.talromex.mway.ipc.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.upgrade.UpgradeApi;
import com.huawei.rcs.upgrade.UpgradeInfo;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.config.FeatureFlags;
import com.talromex.mway.ipc.utils.VersionUtils;
import com.talromex.mway.ipc.utils.Logger2;

public class SettingsAboutActivity extends BaseActivity implements OnClickListener{

	private TextView versionCode;
	private TextView versionDate;
	private TextView text_newVersion;
	private TextView text_checkNewVersion;
	private final Handler handler = new Handler();
	private TextView mUpdateTip;

	/**
	 * Registered only with LocalBroadcastManager, so it receives just the two upgrade actions sent
	 * through that manager within this process.
	 */
	private final BroadcastReceiver upgradeNewVersionReceiverAbout = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger2.logError("Check New Version: " + action);
			if ("com.huawei.rcs.upgrade.NEW_VERSION".equals(action)) {
				UpgradeInfo info = (UpgradeInfo) intent
						.getSerializableExtra("upgrade_info");
				// A NEW_VERSION broadcast without an upgrade_info extra is ignored.
				if (info != null) {
					String version = info.getNewVersion();
					String description = info.getNewVersionDesc();
					String url = info.getUrlStr();
					NewVersionDialogActivity.start(SettingsAboutActivity.this, description,
							version, url);
					NewVersionDialogActivity.setLatestVersion(version);
					updateNewVersionText();
				}
			} else if ("com.huawei.rcs.upgrade.CHECK_RESULT".equals(action)) {
				// A missing extra yields -1, which falls to the default branch and is ignored.
				// Codes 0 and 255 both clear latestVersion and show the same no-new-version toast.
				// Code 1 reports a network error and leaves latestVersion as it was.
				int result = intent.getIntExtra("check_result", -1);
				switch (result) {
					case 0:
						Logger2.logError("Check New Version: No New Version.");
						Toast.makeText(SettingsAboutActivity.this.context, R.string.upgrade_no_new_version,
								Toast.LENGTH_LONG).show();
						NewVersionDialogActivity.setLatestVersion(null);
						updateNewVersionText();
						break;
					case 1:
						Logger2.logError("Check New Version: Timeout.");
						String result_timeout = getString(R.string.upgrade_check_error) + ", " +
								getString(R.string.check_your_network);
						Toast.makeText(SettingsAboutActivity.this.context, result_timeout, Toast.LENGTH_LONG).show();
						break;
					case 255:
						Logger2.logError("Check New Version: Unknown Error.");
						Toast.makeText(SettingsAboutActivity.this.context, R.string.upgrade_no_new_version,
								Toast.LENGTH_LONG).show();
						NewVersionDialogActivity.setLatestVersion(null);
						updateNewVersionText();
						break;
					default:
						break;
				}
			}
		}
	};

	/**
	 * Make a text toast.
	 */
	private void toast() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String result = getString(R.string.upgrade_check_error) + ", " +
						getString(R.string.check_your_network);
				Toast.makeText(context, result, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * A null latestVersion shows the check-for-update row and hides the tip and the new-version
	 * row. Any other value shows the tip and the version text instead.
	 */
	final void updateNewVersionText() {
		if (NewVersionDialogActivity.latestVersion == null) {
			mUpdateTip.setVisibility(View.GONE);
			text_newVersion.setVisibility(View.GONE);
			text_checkNewVersion.setVisibility(View.VISIBLE);
		} else {
			mUpdateTip.setVisibility(View.VISIBLE);
			text_newVersion.setVisibility(View.VISIBLE);
			text_checkNewVersion.setVisibility(View.GONE);
			text_newVersion.setText(NewVersionDialogActivity.latestVersion);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		versionCode = (TextView) findViewById(R.id.about_versionCode);
		versionDate = (TextView) findViewById(R.id.about_versionDate);
		text_newVersion = (TextView) findViewById(R.id.about_newVersion);
		text_checkNewVersion = (TextView) findViewById(R.id.about_checkNewVersion);
		mUpdateTip = (TextView) findViewById(R.id.about_update_tip);
		// The label string is concatenated with VersionUtils.getAppVersion. The date line uses a
		// fixed string resource, not build data.
		versionCode.setText(getString(R.string.about_version_code) + VersionUtils
				.getAppVersion(this));
		versionDate.setText(getString(R.string.about_version_date) + getString(R.string.default_version_date));
		findViewById(R.id.img_action_back).setOnClickListener(this);
		findViewById(R.id.about_description).setOnClickListener(this);
		findViewById(R.id.about_version_guide).setOnClickListener(this);
		findViewById(R.id.about_checkNewVersionLayout).setOnClickListener(this);
		// about_description is made visible only when the flag is set; otherwise it keeps the
		// visibility given in the layout.
		if (FeatureFlags.isWelcomeActivityNeedVerify()) {
			findViewById(R.id.about_description).setVisibility(View.VISIBLE);
		}
		IntentFilter intentFilterAbout = new IntentFilter();
		intentFilterAbout.addAction("com.huawei.rcs.upgrade.NEW_VERSION"); 
		intentFilterAbout.addAction("com.huawei.rcs.upgrade.CHECK_RESULT");
		LocalBroadcastManager.getInstance(this).registerReceiver(upgradeNewVersionReceiverAbout,
				intentFilterAbout);
		// latestVersion is static, so a version found on an earlier visit is shown as soon as the
		// screen opens.
		updateNewVersionText();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_action_back:
			finish();
			break;
		case R.id.about_version_guide:
			// With the flag set, the guide is the welcome screen with is_welcome false; otherwise
			// it is FunctionsActivity with is_first_time false. The description row opens the
			// welcome screen with is_welcome true.
			if (FeatureFlags.isWelcomeActivityNeedVerify()) {
				startActivity(new Intent(context, AppWelcomeActivity.class)
						.putExtra("is_welcome", false).putExtra(AppWelcomeActivity.FROM_WHERE, AppWelcomeActivity.WHERE_ABOUT));
			} else {
				startActivity(new Intent(context, FunctionsActivity.class).putExtra("is_first_time", false));
			}
			
			break;
		case R.id.about_description:
			startActivity(new Intent(context, AppWelcomeActivity.class)
					.putExtra("is_welcome", true).putExtra(AppWelcomeActivity.FROM_WHERE, AppWelcomeActivity.WHERE_ABOUT));
			break;
		case R.id.about_checkNewVersionLayout:
		case R.id.about_checkNewVersion:
		case R.id.about_newVersion:
			// The toast shows on every tap, but a new check thread is started only when
			// getCheckingStatus returns false.
			Toast.makeText(this, R.string.upgrade_checking_version, Toast.LENGTH_SHORT)
			.show();
	if (!UpgradeApi.getCheckingStatus()) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				UpgradeApi.checkNewVersion();
			}
		};
		thread.start();
	}
			break;
		case R.id.about_options:
		case R.id.about_version:
		case R.id.about_privateDescription:
			startActivity(new Intent(this, AboutLegalActivity.class));
			break;
		}
	}


	@Override
	protected void onDestroy() {
		// Unregistering is wrapped so that an exception is only logged and super.onDestroy still
		// runs.
		try {
			LocalBroadcastManager.getInstance(this)
					.unregisterReceiver(upgradeNewVersionReceiverAbout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
