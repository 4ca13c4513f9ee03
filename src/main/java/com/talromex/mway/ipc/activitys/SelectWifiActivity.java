/*
 * Lets the user confirm which Wi-Fi network and password the phone passes on when a new camera is
 * set up. initData takes the camera's SSID, password and id from the launching intent and shows
 * the phone's current SSID. The list row opens WifiListSelectActivity, whose result replaces that
 * SSID. On each onResume and each tap on next, a scan check looks for the camera's SSID, stores in
 * AppPrefs whether it was missing, and shows a dialog when it was. Next otherwise forwards every
 * value to PhoneConnectWifiActivity. A network-state receiver is registered from onCreate to
 * onDestroy.
 */
package com.talromex.mway.ipc.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.dialog.ButtonOnlyDialog;
import com.talromex.mway.ipc.dm.BroadcastManager;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.Logger2;

import java.util.List;

public class SelectWifiActivity extends BaseActivity implements OnClickListener{
	private ImageView back;
	private WifiManager wifiManager;
	private BroadcastManager wifiConfigHelper;
	private Button wifi_next;
	private TextView ssid_name;
	private EditText ssid_pwd;
	private boolean phoneConDev = false;
	private RelativeLayout wifi_list;
	private ImageView pwdShowToggle;
	private String newCamDevSsid;
	private String newCamDevPwd;
	private String newCamDevId;
	private String phoneSSID;
	private int lastNetId;
	private String number;
	/**
	 * Request code for the list screen. onActivityResult checks only that the result code equals
	 * RESULT_WIFI, not this request code.
	 */
	private static final int REQUEST_WIFI = 0;
	public static final int RESULT_WIFI = 1;
	private TextView tip_one;
	/**
	 * Raw list holding the latest scan results; each entry is cast to ScanResult when read.
	 */
	private List list;
	private boolean phoneConFailed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		number = getIntent().getStringExtra("number");
		super.setContentView(R.layout.activity_selectwifi);
		initView();
		initData();
		phoneConDev =true;
		// The receiver registered here is unregistered in onDestroy, so the two calls must stay
		// paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(receiver, filter);
	}

	private void initView(){
		back = (ImageView)findViewById(R.id.backview);
		wifi_next = (Button)findViewById(R.id.wifi_next);
		ssid_name = (TextView)findViewById(R.id.ssid_name);
		ssid_pwd = (EditText)findViewById(R.id.ssid_pwd);
		wifi_list = (RelativeLayout)findViewById(R.id.wifi_list);
		pwdShowToggle = (ImageView)findViewById(R.id.pwd_show);
		tip_one = (TextView)findViewById(R.id.tip_one);
		back.setOnClickListener(this);
		wifi_next.setOnClickListener(this);
		wifi_list.setOnClickListener(this);
		pwdShowToggle.setOnClickListener(this);
	}

	private void initData(){
		newCamDevSsid = getIntent().getStringExtra("newCamDevSsid");
		newCamDevPwd = getIntent().getStringExtra("newCamDevPwd");
		newCamDevId = getIntent().getStringExtra("newCamDevId");
		phoneConFailed = getIntent().getBooleanExtra("phoneConFailed",false);
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info != null) {
			phoneSSID = info.getSSID();
			lastNetId = info.getNetworkId();
		}
		// getSSID wraps the name in double quotes when it can be decoded as UTF-8, so the first
		// and last characters are dropped: the quoted value "HomeNet" becomes HomeNet.
		if (phoneSSID.startsWith("\"")) {
			phoneSSID = phoneSSID.substring(1, (phoneSSID.length() - 1));
		}
		ssid_name.setText(phoneSSID);
		// The pwd_show toggle compares against TYPE_TEXT_VARIATION_VISIBLE_PASSWORD exactly, so any
		// other value makes the first tap switch to it.
		ssid_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		// The tip is shown only when the launching intent set phoneConFailed; the extra defaults
		// to false.
		if (phoneConFailed) {
			tip_one.setVisibility(View.VISIBLE);
		} else {
			tip_one.setVisibility(View.GONE);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backview:
			finish();
			break;
		case R.id.wifi_next:
			wifiManager =(WifiManager) getSystemService(Context.WIFI_SERVICE);
			// startScan only requests a new scan. getScanResults returns the results of the latest
			// completed scan, which may predate this request.
			wifiManager.startScan();
			list = wifiManager.getScanResults();
			if (list !=null){
				boolean dev_exist = false;
				// Checks every entry, with no early exit, for an exact, case-sensitive match with
				// the camera's SSID.
				for (int i = 0; i < list.size(); i++) {
					ScanResult info = (ScanResult) list.get(i);
					if (info.SSID.equals(newCamDevSsid)) {
						dev_exist = true;
					}
				}
				// A missing camera network stores true in AppPrefs and shows a dialog, and the
				// break leaves the switch so the user stays on this screen. A null list skips the
				// whole check and goes straight on to the next screen.
				if (!dev_exist) {
					AppPrefs.setDevWifiExist(context, true);
					final ButtonOnlyDialog tipDialog = new ButtonOnlyDialog(context,
						R.style.dialog_for_preview);
					tipDialog.setClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							tipDialog.dismiss();
						}
					}).show();
					break;
				} else {
					AppPrefs.setDevWifiExist(context, false);
				}
			}
			// Passes the camera's values, the chosen network with its typed password, and the
			// phone's original SSID and network id read in initData. finish removes this screen
			// from the back stack.
			Intent intent = new Intent(context, PhoneConnectWifiActivity.class);
			intent.putExtra("newCamDevSsid", newCamDevSsid);
			intent.putExtra("newCamDevPwd", newCamDevPwd);
			intent.putExtra("newCamDevId", newCamDevId);
			intent.putExtra("ssid_name", ssid_name.getText().toString());
			intent.putExtra("ssid_pwd", ssid_pwd.getText().toString());
			intent.putExtra("phoneSSID", phoneSSID);
			intent.putExtra("lastNetId", lastNetId);
			intent.putExtra("number", number);
			startActivity(intent);
			finish();
			break;
		case R.id.wifi_list:
			Intent wifilist = new Intent(context, WifiListSelectActivity.class);
			wifilist.putExtra("newCamDevSsid", newCamDevSsid);
			startActivityForResult(wifilist, REQUEST_WIFI);
			break;
		case R.id.pwd_show:
			// Masking uses TYPE_CLASS_TEXT with the password variation and the showpwd icon.
			// Revealing goes back to the visible variation with hiddenpwd. setSelection puts the
			// cursor back at the end of the text after each type change.
			if(ssid_pwd.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD){
				ssid_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				ssid_pwd.setSelection(ssid_pwd.getText() != null ? ssid_pwd
						.getText().length() : 0);
				pwdShowToggle.setImageResource(R.drawable.showpwd);
			}else{
				ssid_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				ssid_pwd.setSelection(ssid_pwd.getText() != null ? ssid_pwd
						.getText().length() : 0);
				pwdShowToggle.setImageResource( R.drawable.hiddenpwd);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data carries select_ssid from the list screen. Only the displayed name changes;
		// phoneSSID keeps the value read in initData.
		if (resultCode == RESULT_WIFI) {
			String ssid = data.getStringExtra("select_ssid");
			ssid_name.setText(ssid);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * Runs the same scan check as the next button but does not navigate, so the dialog and the
	 * AppPrefs flag are refreshed each time the screen comes to the front.
	 */
	private void showDialog(){
		wifiManager =(WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiManager.startScan();
		list = wifiManager.getScanResults();
		if (list !=null){
			boolean dev_exist = false;
			for (int i = 0; i < list.size(); i++) {
				ScanResult info = (ScanResult) list.get(i);
				if (info.SSID.equals(newCamDevSsid)) {
					dev_exist = true;
				}
			}
			if (!dev_exist) {
				AppPrefs.setDevWifiExist(context, true);
				final ButtonOnlyDialog tipDialog = new ButtonOnlyDialog(context,
						R.style.dialog_for_preview);
				tipDialog.setClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						tipDialog.dismiss();
					}
				}).show();
			} else {
				AppPrefs.setDevWifiExist(context, false);
			}
		}
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume, including right after onCreate, so the check also happens on
		// first display.
		showDialog();
		super.onResume();
	}

	/**
	 * Registered in onCreate for NETWORK_STATE_CHANGED_ACTION only.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger2.logWithCaller("intent action = " + intent.getAction());
			String action = intent.getAction();
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				WifiManager wm = (WifiManager) getSystemService(
						Context.WIFI_SERVICE);
				WifiInfo info = wm.getConnectionInfo();
				String ssid = info.getSSID();
				if (ssid != null && ssid.length() >= 2 && ssid
						.startsWith("\"")) {
					ssid.substring(1, (ssid
							.length() - 1));
				}
			}
		}
	};

}
