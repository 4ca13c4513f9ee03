/*
 * Shows a camera's Wi-Fi settings screen and runs the local-network discovery that comes before
 * any network change. onCreate resolves the camera from the "number" extra, registers
 * cameraListener and starts a periodic BroadcastManager. When a discovery reply for this camera
 * arrives, onBroadcastReceived stops the broadcast and branches on requestCode, the shared field
 * recording why discovery was started. Worker threads (searchWifi, setDMAddress) post their
 * results to handler instead of touching views, and handler shows toasts and dialogs or opens
 * NetworkSettingActivity. The cbm, dialog and broadcastTimeoutRunnable fields are shared by the UI
 * thread, worker threads and the listener, and onDestroy stops or unregisters them.
 */
package com.talromex.mway.ipc.activitys;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.upgrade.UpgradeApi;
import com.talromex.mway.ipc.MainApplication;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.config.FeatureFlags;
import com.talromex.mway.ipc.dialog.CancelActionDialog;
import com.talromex.mway.ipc.dialog.InputDialog;
import com.talromex.mway.ipc.dialog.ShareActionDialog;
import com.talromex.mway.ipc.dialog.SingleActionDialog;
import com.talromex.mway.ipc.dm.BroadcastManager;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.DeviceParam;
import com.talromex.mway.ipc.model.DeviceStatus;
import com.talromex.mway.ipc.model.IndexHolder;
import com.talromex.mway.ipc.model.StringPair;
import com.talromex.mway.ipc.model.TaggedData;
import com.talromex.mway.ipc.utils.CameraHttpApi;
import com.talromex.mway.ipc.utils.CountryCodeReader;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.utils.ScheduleRecords;

import java.util.ArrayList;

public class WifiSettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Replaced in onCameraStatusChanged with ScheduleRecords.getCameras() and handed to the
	 * application; being static, the value outlives this activity instance.
	 */
	static ArrayList cameraList = new ArrayList();
	private LinearLayout mLLwifiSetting;
	private LinearLayout mLL_wifi_config;
	private TextView mTvWifiSeting;
	private TextView mtextNetwork_wifi;
	private TextView mNetworkSetting;
	/**
	 * Set by a successful DELETE_CAMERA result and consumed once by onCameraStatusChanged, which
	 * clears it before finishing the activity.
	 */
	boolean DELETE_TYPE = false;
	private static final int GET_VCODE = 1;
	String number;
	Camera2 camera;
	BroadcastManager cbm;
	ProgressDialog dialog;
	String appDmIp;
	String appDmPort;
	/**
	 * Chooses the branch in onBroadcastReceived: GET_WIFI_SSID (3) is set by getWifiSsid, 0 by the
	 * network-config clicks, and 1 opens BugInfoActivity.
	 */
	int requestCode;
	private static final int DELETE_CAMERA = 0;
	TextView mChangeCameraNetwork;
	private static final String SET_DM_RESULT = "get_dm_message";
	private static final int WHAT_SET_DM_RESULT = 0x1041;
	private InputDialog getVCodeDialog;
	String resultStr;
	protected static final int GET_WIFI_SSID = 3;
	Runnable broadcastTimeoutRunnable;
	private String userPhoneNum = "";

	/**
	 * Built as a field initializer while the activity is constructed, so it runs on that thread's
	 * looper and its cases may update views and dialogs.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELETE_CAMERA:
				resultStr = msg.getData().getString(
						"result"); // 接收msg传递过来的参数
				Logger2.logWithCaller("接收到服务器的返回值..." + resultStr);
				LogUtil.logInfo("接收到服务器的返回值..." + resultStr);
				// 解析删除的信息
				if (resultStr.contains("0")) {
					DELETE_TYPE = true;
					// The version check runs on its own thread; the progress dialog stays open
					// here and is dismissed later in onCameraStatusChanged once DELETE_TYPE is
					// seen.
					new Thread() {
						public void run() {
							UpgradeApi.checkNewVersion();
						}
					}.start();
					Logger2.logWithCaller("删除摄像头成功。。。发送检查更新的广播");
					LogUtil.logInfo("删除摄像头成功。。。发送检查更新的广播");
				} else {
					// 如果弹出删除对话框之后必须判断一次
					if (dialog != null && dialog.isShowing() && !isFinishing()) {
						dialog.dismiss();
					}
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					Logger2.logWithCaller("删除摄像头失败。。。");
					LogUtil.logInfo("删除摄像头失败。。。");
				}
				break;

			case GET_VCODE:
				resultStr = msg.getData().getString(
						"result"); // 接收msg传递过来的参数

				if (resultStr.contains("0")) {
					Toast.makeText(context, "获取验证码成功", Toast.LENGTH_SHORT)
							.show();
					Logger2.logWithCaller("获取验证码成功。。。");
					LogUtil.logInfo("获取验证码成功。。。");
				} else {
					// Failure codes are matched as ">1111<" and ">1112<" inside the raw result
					// string. Anything else shows the general failure message.
					if (resultStr.contains(">1111<")) {
						Toast.makeText(WifiSettingActivity.this,
								R.string.wrong_for_getting_vcode,
								Toast.LENGTH_SHORT).show();
						Logger2.logWithCaller("获取验证码失败...");
						LogUtil.logInfo("获取验证码失败...");
					} else if (resultStr.contains(">1112<")) {
						Toast.makeText(WifiSettingActivity.this,
								R.string.too_many_get_vcode,
								Toast.LENGTH_SHORT).show();
						Logger2.logWithCaller("获取验证码失败...");
						LogUtil.logInfo("获取验证码失败...");
					} else {
						Toast.makeText(WifiSettingActivity.this,
								R.string.wrong_for_getting_vcode,
								Toast.LENGTH_SHORT).show();
						Logger2.logWithCaller("获取验证码失败...");
						LogUtil.logInfo("获取验证码失败...");
					}
				}
				break;
			case WHAT_SET_DM_RESULT:
				// Bundle.getInt returns 0 when the key is absent, which happens when setDMAddress
				// gets an index other than 200, 404 or 405; 0 reaches the inner default and
				// nothing is shown.
				int index = msg.getData().getInt(SET_DM_RESULT);
				switch (index) {
				// Both results continue the same way, by opening NetworkSettingActivity.
				case 200:
				case 404:
					sartNetworkSettingActivity();
					break;
				case 405:
					final CancelActionDialog cancelDialog = new CancelActionDialog(
							context, R.style.theme_dialog_alert);
					cancelDialog.setClickListener(
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(
										android.view.View view) {
									if (cancelDialog.isShowing()) {
										cancelDialog.dismiss();
									}
								}
							}).show();
					setDialogParams(cancelDialog);
					break;
				// setDMAddress sends 406 when CameraHttpApi.setDmAddress returned null.
				case 406:
					final ShareActionDialog shareDialog = new ShareActionDialog(
							context, R.style.theme_dialog_alert);
					shareDialog.setClickListener(
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(
										android.view.View view) {
									if (shareDialog.isShowing()) {
										shareDialog.dismiss();
									}
								}
							}).show();
					setDialogParams(shareDialog);
					break;
				default:
					break;
				}
			default:
				break;
			}
		}
	};

	/**
	 * Waits 3 s after an upgrade broadcast, then reloads the camera list from the DM config. Like
	 * the home screens it passes the phone's IP, which loadConfig does not read.
	 */
	private final BroadcastReceiver upgradeNewVersionReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The outer class's context field is qualified explicitly because onReceive's
					// own context parameter shadows it.
					String ip = NetworkUtils.getLocalIpAddress(WifiSettingActivity.this.context);
					DMManager.getInstance().loadConfig(
							WifiSettingActivity.this.context, ip);
					Logger2.logWithCaller(
							"开始加载摄像头列表");
				}
			}, 3000L);
			Logger2.logWithCaller("收到检查更新监听，3秒后去加载摄像头列表");
		}
	};

	/**
	 * Sets requestCode before discovery starts so the first matching reply runs searchWifi. Unlike
	 * sendBroadcast, this path shows no progress dialog and posts no timeout. cbm is assigned on
	 * the worker thread, so it can still be null when other code first checks it.
	 */
	private void getWifiSsid() {
		requestCode = GET_WIFI_SSID;
		new Thread() {
			@Override
			public void run() {
				cbm = new BroadcastManager(WifiSettingActivity.this);
				cbm.startPeriodic();
			}
		}.start();
	}

	/**
	 * Called from handler for DM results 200 and 404 and from onBroadcastReceived; it forwards the
	 * same number extra this activity was started with.
	 */
	final void sartNetworkSettingActivity() {
		// launch NetworkSettingActivity
		Intent intent = new Intent(context, NetworkSettingActivity.class);
		intent.putExtra("number", number);
		startActivity(intent);
	}

	/**
	 * Runs off the main thread. Each listed network is queried by the second value of its pair.
	 * The first one whose status is 1 is shown, and the thread returns without querying
	 * the rest.
	 */
	final void searchWifi(final String remoteIp) {
		new Thread() {
			@Override
			public void run() {
				// Only a type-200 result with data goes on; any other result ends the thread
				// silently and leaves the label unchanged.
				TaggedData tag = CameraHttpApi.searchWireless(remoteIp);
				// judge result
				if (tag != null && tag.getType() == 200
						&& tag.getData() != null) {
					@SuppressWarnings("unchecked")
					ArrayList<StringPair> wiFiList = (ArrayList<StringPair>) tag
							.getData();
					if (wiFiList != null) {
						for (StringPair wiFi : wiFiList) {
							final String dmId = wiFi.getSecond();
							// get wi-fi status by id
							TaggedData tagdep = CameraHttpApi
									.getKeyIndexSettings(remoteIp, dmId);
							if (tagdep != null && tagdep.getType() == 200
									&& tagdep.getData() != null) {
								final DeviceStatus wifiInfo = (DeviceStatus) tagdep
										.getData();
								String wifiName = wifiInfo.getSsid();
								System.out.println(wifiName);
								if (wifiInfo.getStatus() == 1) {
									handler.post(new Runnable() {
										public void run() {
											mChangeCameraNetwork
													.setText(wifiInfo
															.getSsid());
										}
									});
									// Returning ends run() itself, so networks after the first
									// active one are never queried.
									return;
								}
							}
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Order matters: the timeout runnable is created and posted, and any running broadcaster is
	 * stopped, before a new BroadcastManager replaces cbm. Without that stop, an earlier periodic
	 * broadcast (for example from getWifiSsid) would keep running after cbm is reassigned.
	 */
	private void sendBroadcast() {
		// With Wi-Fi off, only a toast and logs are produced: no dialog, no timeout, no broadcast.
		if (NetworkUtils.isWifiConnected(context)) {
			broadcastTimeoutRunnable = new Runnable() {
				public void run() {

					if (cbm != null && cbm.running) {
						cbm.stop();
					}

					// The runnable may fire after the user has left, so the dialog is touched only
					// while the activity is not finishing.
					if (!isFinishing() && dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					Toast.makeText(context, R.string.broadcast_failed,
							Toast.LENGTH_SHORT).show();
				}
			};

			// set progress dialog
			dialog = ProgressDialog.show(context, getString(R.string.wait),
					getString(R.string.cancelDialogText), false, true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					if (cbm != null && cbm.running) {
						cbm.stop();
					}
					// Removing the pending timeout keeps its failure toast from appearing after
					// the user has already cancelled.
					handler.removeCallbacks(broadcastTimeoutRunnable);
				}
			});
			// wait for time out
			handler.postDelayed(broadcastTimeoutRunnable, 10000L);

			if (cbm != null && cbm.running) {
				cbm.stop();
			}
			// start new thread and broadcast
			new Thread() {
				public void run() {
					cbm = new BroadcastManager(WifiSettingActivity.this);
					cbm.startPeriodic();
				}
			}.start();

		} else {
			Toast.makeText(context, R.string.broadcast_failed,
					Toast.LENGTH_SHORT).show();
			Logger2.logError("Broadcast Error: WiFi not connected. ");
			LogUtil.logInfo("Broadcast Error: WiFi not connected. ");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;
		case R.id.ll_wifiSetting:
		case R.id.tv_wifiSeting:
		case R.id.textNetwork_wifi:
			// The dialog's action opens ScanTestActivity with entry "camerainfo" only when Wi-Fi
			// is enabled, and the dialog is dismissed in either case.
			final SingleActionDialog singleActionDialog = new SingleActionDialog(
					context, R.style.theme_dialog_alert);
			singleActionDialog.setClickListener(
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(android.view.View view) {
							if (NetworkUtils.isWifiEnabled(context)) {
								Intent intent = new Intent(context,
										ScanTestActivity.class);
								intent.putExtra("entry", "camerainfo");
								intent.putExtra("number", number);
								startActivity(intent);
							} else {
								Toast.makeText(context, R.string.wifi_off,
										Toast.LENGTH_SHORT).show();
							}
							singleActionDialog.dismiss();
						}
					}).show();
			break;
		case R.id.ll_wifi_config:
		case R.id.textNetwork:
		case R.id.changeNetwork:
			sendBroadcast();
			// Set after sendBroadcast has started discovery, so a matching reply takes the
			// DM-address branch (case 0) in onBroadcastReceived.
			requestCode = 0;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wifi_setting);

		mLLwifiSetting = (LinearLayout) findViewById(R.id.ll_wifiSetting);
		mLL_wifi_config = (LinearLayout) findViewById(R.id.ll_wifi_config);
		mTvWifiSeting = (TextView) findViewById(R.id.tv_wifiSeting);
		mtextNetwork_wifi = (TextView) findViewById(R.id.textNetwork_wifi);
		mNetworkSetting = (TextView) findViewById(R.id.textNetwork);
		mChangeCameraNetwork = (TextView) findViewById(R.id.changeNetwork);
		findViewById(R.id.iv_goback).setOnClickListener(this);

		mLLwifiSetting.setOnClickListener(this);
		mTvWifiSeting.setOnClickListener(this);
		mtextNetwork_wifi.setOnClickListener(this);

		mLL_wifi_config.setOnClickListener(this);
		mNetworkSetting.setOnClickListener(this);
		mChangeCameraNetwork.setOnClickListener(this);

		number = getIntent().getStringExtra("number");
		// Finishing here happens before the listener and receiver are registered; onDestroy still
		// runs, which is why its unregister call is wrapped in a try block.
		if (TextUtils.isEmpty(number)) {
			finish();
			return;
		}

		camera = DMManager.getInstance().findDeviceByAccount(number);
		if (camera == null) {
			finish();
		} else {
			CameraListenerManager.getInstance().addListener(cameraListener);
			// Discovery starts at once so the label can show the camera's current network.
			getWifiSsid();

			// 注册了一个广播接收者
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.huawei.rcs.upgrade.NEW_VERSION");
			filter.addAction("com.huawei.rcs.upgrade.CHECK_RESULT");
			LocalBroadcastManager.getInstance(this).registerReceiver(
					upgradeNewVersionReceiver, filter);

			// 获取验证码对话框
			getVCodeDialog = new InputDialog(this,
					R.style.theme_dialog_alert);
			getVCodeDialog.setCanceledOnTouchOutside(false);
			// For the two country-code values checked, a resource-configured number of leading
			// characters is cut from the login name; any other code leaves it unchanged.
			userPhoneNum = LoginApi.getCurUserName();
			if (userPhoneNum != null) {
				String countryCode = CountryCodeReader
						.getCountryCodeValue(context,
								"country_code");
				// 根据不同国家确定不同的电话号码
				if (countryCode.equals("+86")) {
					// substring(start, length) drops the first start characters; for example, a
					// start of 3 turns "12345678" into "45678".
					userPhoneNum = userPhoneNum.substring(Integer
							.parseInt(getResources().getString(
									R.string.config_phone_startindex)),
							userPhoneNum.length());

				} else if (countryCode
						.equals("+96699")) {
					userPhoneNum = userPhoneNum.substring(Integer
							.parseInt(getResources().getString(
									R.string.config_phone_sa_startindex)),
							userPhoneNum.length());

				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		CameraListenerManager.getInstance().removeListener(cameraListener);
		// Stops discovery and the pending timeout so neither fires toasts or dialog calls after
		// the activity is gone.
		if (cbm != null && cbm.running) {
			cbm.stop();
		}
		if (broadcastTimeoutRunnable != null) {
			handler.removeCallbacks(broadcastTimeoutRunnable);
		}
		try {
			// LocalBroadcastManager throws if the receiver was never registered, as happens when
			// onCreate finished early.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					upgradeNewVersionReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	// 设置摄像头的ip地址和端口
	protected void setDMAddress(final String remoteIp, final String appDmIp,
			final String appDmPort) {
		// Maps the camera's reply index onto the codes handled by WHAT_SET_DM_RESULT; an index
		// outside 200, 404 and 405 puts nothing into the bundle.
		new Thread() {
			@Override
			public void run() {
				final IndexHolder k = CameraHttpApi.setDmAddress(remoteIp,
						appDmIp, appDmPort);
				Message msg = Message.obtain();
				Bundle dataBundle = new Bundle();
				msg.what = WHAT_SET_DM_RESULT;
				if (k == null) {
					dataBundle.putInt(SET_DM_RESULT, 406);// 网络出错
				} else {
					switch (k.getIndex()) {
					case 200:
						dataBundle.putInt(SET_DM_RESULT, 200);// 设置成功
						break;
					case 404:
						dataBundle.putInt(SET_DM_RESULT, 404);
						break;
					case 405:
						dataBundle.putInt(SET_DM_RESULT, 405);
						break;
					default:
						break;
					}
				}
				msg.setData(dataBundle);
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Handles discovery replies and camera-list changes; dialog dismissal is posted to handler
	 * rather than done inline.
	 */
	private final CameraListener cameraListener = new CameraListener() {
		@Override
		public void onBroadcastReceived(DeviceParam param) {
			// get info from broadcast and refresh camera info

			DMManager dmManager = DMManager.getInstance();
			// The device is looked up again on each call instead of using the camera field, so a
			// record saved in the meantime is the one updated.
			Camera2 cm = dmManager.findDeviceByAccount(number);
			if (cm == null) {
				return;
			}
			if (param == null) {
				LogUtil.logInfo("传入参数param为null");
				return;
			}
			String devid = param.getDevName();
			if (devid == null) {
				return;
			}
			// check devid ... it is same with device id of this camera?
			if (devid.equals(cm.getDevId())) {
				// 如果广播未退出
				if (cbm == null || !cbm.running) {
					return;
				}
				if (isForceLogoutDialogShown) {
					return;
				}
				// Discovery is stopped and the timeout removed before anything else, so the
				// failure toast cannot follow a successful reply.
				cbm.stop();
				handler.removeCallbacks(broadcastTimeoutRunnable);
				cm.setParam(param);
				cm.setDevModel(param.getDevModel());
				dmManager.saveDevice(WifiSettingActivity.this, cm);
				handler.post(new Runnable() {
					public void run() {
						if (!isFinishing() && dialog != null
								&& dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});

				switch (requestCode) {
				case 0:
					// For this version config name the DM address step is skipped, and network
					// settings open directly.
					if (FeatureFlags.getDifferentVersionConfigName().equals(
							"hubei_mobile")) {
						sartNetworkSettingActivity();
					} else {
						appDmIp = LoginApi.getConfig(
								1, Integer.MAX_VALUE);
						appDmPort = LoginApi.getConfig(
								2, Integer.MAX_VALUE);
						// The address read from LoginApi is pushed to the camera only when the
						// reply's reserve field is "1"; otherwise network settings open directly.
						if (param.getUcReserve().equals("1")) {
							setDMAddress(param.getIpValue(), appDmIp, appDmPort);
						} else {
							sartNetworkSettingActivity();
						}
					}

					break;
				case GET_WIFI_SSID:
					// Checked against the camera resolved in onCreate, not the freshly fetched
					// record.
					if (param.getDevName().equals(camera.getDevId())) {
						searchWifi(param.getIpValue());
					}
					break;
				case 1:
					Intent intent = new Intent(context, BugInfoActivity.class);
					intent.putExtra("number", number);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onCameraStatusChanged() {
			// Only the status change that follows a successful delete acts here; the flag is
			// cleared first so repeated notifications do nothing.
			if (DELETE_TYPE) {
				DELETE_TYPE = false;
				Logger2.logWithCaller(
						"加载摄像头列表完成，赋值");
				// The refreshed list replaces the static field and is handed to the application
				// before the activity finishes.
				cameraList = ScheduleRecords.getCameras();
				((MainApplication) getApplicationContext())
						.setCameraList(cameraList);
				// 如果弹出删除对话框之后必须判断一次
				if (dialog != null && dialog.isShowing() && !isFinishing()) {
					dialog.dismiss();
				}
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				finish();
			}

		}
	};

}
