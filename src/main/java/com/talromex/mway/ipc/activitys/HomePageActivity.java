package com.talromex.mway.ipc.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.MainApplication;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.adapter.HomePageAdapter;
import com.talromex.mway.ipc.adapter.SelectCameraAdapter;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.callback.ConnectionListener;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.config.FeatureFlags;
import com.talromex.mway.ipc.config.ServerConfig;
import com.talromex.mway.ipc.dialog.ConfirmInfoDialog;
import com.talromex.mway.ipc.dialog.MessageDialog;
import com.talromex.mway.ipc.dialog.MessageDialogHelper;
import com.talromex.mway.ipc.dialog.SingleActionDialog;
import com.talromex.mway.ipc.dm.BroadcastManager;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.dm.ImageCache;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.events.LoginStatusManager;
import com.talromex.mway.ipc.events.MessageDispatcher;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.DeviceParam;
import com.talromex.mway.ipc.model.IndexHolder;
import com.talromex.mway.ipc.store.CameraUpdatePwdStore;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.CameraHttpApi;
import com.talromex.mway.ipc.utils.CountryCodeReader;
import com.talromex.mway.ipc.utils.DateUtils;
import com.talromex.mway.ipc.utils.HttpUtils;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.utils.PasswordUtils;
import com.talromex.mway.ipc.utils.RandomUtils;
import com.talromex.mway.ipc.utils.ScheduleRecords;
import com.talromex.mway.ipc.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 首页界面
 */
@SuppressLint("ShowToast")
public class HomePageActivity extends BaseActivity implements OnClickListener,
		ConnectionListener {

	public static final String JUMP2_CAMERA_SETTING = "HomePageActivity.jump2_camera_setting";
	RelativeLayout rl_HomePage = null;
	RelativeLayout rl_my_cam = null;
	RelativeLayout rl_alarm = null;
	RelativeLayout rl_history_video = null;
	GridView gd_homepage = null;
	TextView tv_my_cam = null;
	TextView tv_rl_alarm = null;
	DMManager dmmanager = null;
	ArrayList<Camera2> cameraList = null;
	Camera2 camera = null;
	String number = null;
	static String userPhoneNum = "";
	int width;
	int height;
	Dialog showdialog;
	AssetManager mgr;
	ProgressDialog dialog;
	HomePageAdapter gd_adapter = null;
	long starttime;
	long clicktime;
	final Handler handler = new Handler();
	IntentFilter intentFilter = null;
	private LogoutBroadcastReciver logoutreciver = null;
	CameraUpdatePwdStore cameraUpdateTime;

	private class LogoutBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("HomePageActivity")) {
				boolean logout = intent.getBooleanExtra("logout", false);
				Logger2.logWithCaller("logout = " + logout);
				if (logout) {
					boolean isClearPwd = intent.getBooleanExtra("clear_pwd",
							false);
					Logger2.logWithCaller("isClearPwd = " + isClearPwd);
					Intent loginIntent = new Intent(HomePageActivity.this,
							LoginActivity.class);
					loginIntent.putExtra("clear_pwd", isClearPwd);
					HomePageActivity.this.startActivity(loginIntent);
					HomePageActivity.this.finish();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateAlarmCountText();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALARM_TYPE) {
			if (resultCode == Activity.RESULT_OK) {
				String failTipStr = data.getStringExtra("fail_tip_str");
				if (!TextUtils.isEmpty(failTipStr)) {
					MessageDialogHelper.showMessageWithButton(context, failTipStr,
							R.string.got_it);
				}
			}
        }else if(requestCode == REQUEST_SCANCODE){

        }
    }

	public void updateAlarmCountText() {
		final int count = ImageCache
				.getTotalMessageCount(HomePageActivity.this);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (count > 0) {
					tv_rl_alarm.setText(count + "");
					if (count > 99) {
						tv_rl_alarm.setText("99+");
					}
				} else {
					tv_rl_alarm.setText("0");
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);

		if (!validatePasswd()) {
			final MessageDialog confirmDialog = new ConfirmInfoDialog(this);
			confirmDialog.setClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent intent = new Intent(HomePageActivity.this,
							SettingsChangePasswordActivity.class);
					intent.putExtra("LoginActivity.USERNAME",
							getIntent().getStringExtra("LoginActivity.USERNAME"));
					intent.putExtra("can_back", false);
					startActivity(intent);
					confirmDialog.dismiss();
				}
			}).show();
		}
		mgr = getAssets();
		dmmanager = DMManager.getInstance();


		Logger2.logWithCaller("终端判断是使用http还是https...>>>" + DMManager.getStoreAddressType() + "云存储更新周期>" + DMManager.getCloudPwdPeriod() + "摄像头周期>>>" + DMManager.getIPCPwdPeriod());
		LogUtil.logInfo("终端判断是使用http还是https...>>>" + DMManager.getStoreAddressType() + "云存储更新周期>" + DMManager.getCloudPwdPeriod() + "摄像头周期>>>" + DMManager.getIPCPwdPeriod());
		cameraList = dmmanager.getDeviceList();
		userPhoneNum = LoginApi.getCurUserName();
		String str = CountryCodeReader.getCountryCodeValue(context, "country_code");
		if (str.equals("+86") ) {  //中国
			userPhoneNum = userPhoneNum.substring(Integer.parseInt(getResources().getString(R.string.hotspot_auth_china_length)), userPhoneNum.length());
		} else if (str.equals("+96699")){  //沙特
			userPhoneNum = userPhoneNum.substring(Integer.parseInt(getResources().getString(R.string.hotspot_auth_saudi_length)),userPhoneNum.length());
		}
		starttime = System.currentTimeMillis();
		findview();
		rl_HomePage.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (cameraList != null && !tv_my_cam.getText().toString().equals("" + cameraList.size())) {
							tv_my_cam.setText("" + cameraList.size());
						}
						if (width == rl_HomePage.getMeasuredWidth() && height == rl_HomePage.getMeasuredHeight()) {
							return;
						}
						width = rl_HomePage.getMeasuredWidth();
						height = rl_HomePage.getMeasuredHeight();
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								width / 5 * 3
										- ScreenUtils.dpToPx(context, 10),RelativeLayout.LayoutParams.MATCH_PARENT);
						rl_my_cam.setLayoutParams(params);
						params = new RelativeLayout.LayoutParams(width / 5 * 2,
								height / 2 - ScreenUtils.dpToPx(context, 5));
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						rl_alarm.setLayoutParams(params);

						params = new RelativeLayout.LayoutParams(width / 5 * 2,
								height / 2 - ScreenUtils.dpToPx(context, 5));
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						rl_history_video.setLayoutParams(params);
					}
				});

		intentFilter = new IntentFilter();
		reloadDM();
		gd_adapter = new HomePageAdapter(this, gd_homepage, mgr);
		gd_homepage.setAdapter(gd_adapter);
		gd_homepage.setSelector(new ColorDrawable(0));
		gd_homepage.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
//					打开扫描设备功能
					final SingleActionDialog checkFinishDialog = new SingleActionDialog(
							context, R.style.check_finish_dialog);
					checkFinishDialog
							.setClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (NetworkUtils.isWifiConnected(context)) {
										Intent intent = new Intent(context,
												ScanTestActivity.class);
										startActivity(intent);
									} else {
										Toast.makeText(context, "请打开手机Wi-Fi",
												Toast.LENGTH_SHORT).show();
									}
									checkFinishDialog.dismiss();
								}
							}).show();
					break;
				case 1:// 我的摄像头个数
					if (cameraList != null && cameraList.size() >= 1) {
						showSelectDialog();
					}
					break;

				case 2:// 报警服务
					if (cameraList != null && cameraList.size() >= 1) {
						clicktime = System.currentTimeMillis();
						if (clicktime - starttime < 2000) {
							Toast.makeText(context, R.string.click_default, Toast.LENGTH_SHORT)
									.show();
						} else {
							Intent intent = new Intent(context,
									AlarmSettingActivity.class);
							gd_adapter = new HomePageAdapter(context,
									gd_homepage, mgr, 0);
							gd_homepage.setAdapter(gd_adapter);
							startActivityForResult(intent, REQUEST_ALARM_TYPE);
						}
					}
					break;

				case 3:
					Intent intent = new Intent(HomePageActivity.this,
							MainActivity.class);
					intent.putExtra("index", 3);
					startActivity(intent);
					break;
				case 4:// 其他功能
					if(FeatureFlags.isWelcomeActivityNeedVerify()){
						Intent others=new Intent(context,AppWelcomeActivity.class);
						others.putExtra(AppWelcomeActivity.FROM_WHERE,AppWelcomeActivity.WHERE_HOME_PAGE);
						startActivity(others);
					}else{
						Intent other=new Intent(HomePageActivity.this,FunctionsActivity.class);
						other.putExtra(FunctionsActivity.FROM_WHERE, FunctionsActivity.WHERE_HOME_PAGE);
						startActivity(other);
					}
					break;
				case 5:
					Intent idiscover = new Intent(context,
							DiscoverActivity.class);
					startActivity(idiscover);
					break;
				default:
					break;
				}
			}
		});
		CameraListenerManager.getInstance().addListener(cameraListener);
		rl_my_cam.setOnClickListener(this);
		rl_alarm.setOnClickListener(this);
		rl_history_video.setOnClickListener(this);
		logoutreciver = new LogoutBroadcastReciver();
		intentFilter.addAction("HomePageActivity");
		registerReceiver(logoutreciver, intentFilter);
		MessageDispatcher.addListener(messageListener);
		cameraUpdateTime=CameraUpdatePwdStore.getInstance(context);
	}

	@Override
	protected void onDestroy() {
		CameraListenerManager.getInstance().removeListener(cameraListener);
		LoginStatusManager.getInstance().removeListener(this);
		MessageDispatcher.removeListener(messageListener);
		unregisterReceiver(logoutreciver);
		handler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	/**
	 * find view
	 */
	private void findview() {
		rl_HomePage = (RelativeLayout) findViewById(R.id.rl_page);
		rl_my_cam = (RelativeLayout) findViewById(R.id.rl_my_cam);
		rl_alarm = (RelativeLayout) findViewById(R.id.rl_alarm);
		rl_history_video = (RelativeLayout) findViewById(R.id.rl_his_video);
		gd_homepage = (GridView) findViewById(R.id.gridView);
		tv_my_cam = (TextView) findViewById(R.id.tv_my_cam_num);
		tv_rl_alarm = (TextView) findViewById(R.id.tv_alarm_num);
		gd_homepage.setVerticalFadingEdgeEnabled(false);
	}

	/**
	 * 后台重新加载设备列表
	 */
	private void reloadDM() {
		new Thread() {
			@Override
			public void run() {
				String networkInfo = NetworkUtils.getLocalIpAddress(context);
				DMManager.getInstance().loadConfig(context, networkInfo);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		if (v == rl_my_cam) {
			ArrayList<Camera2> list = cameraList;
			MainApplication app = (MainApplication) getApplicationContext();
			app.setCameraList(list);
			startActivity(new Intent(context, MyCameraListActivity.class));
		} else if (v == rl_alarm) {
			intent.putExtra("index", 2);
			startActivity(intent);
		} else {
			Intent historyIntent = new Intent(context, HistoryVideoActivity.class);
			historyIntent.putExtra("mComeIn", "imcomein");
			startActivity(historyIntent);
		}
	}

	private final CameraListener cameraListener = new CameraListener() {

		@Override
		public void onCameraStatusChanged() {
			if (isShowActivity) {
				isShowActivity = false;
				cameraList = dmmanager.getDeviceList();
				if (!AppPrefs.isFirstRun(context)) {
					AppPrefs.setFirstRun(context, true);
					CameraUpdatePwdStore cameraUpdatePwdStore = CameraUpdatePwdStore.getInstance(context);
					AppPrefs.setAppCloudPwd(context, DateUtils.now());
					for (Camera2 camera : cameraList) {
						camera.setPwdUpdateTime(DateUtils.now());
						cameraUpdatePwdStore.insertUpdatePwd(LoginApi.getCurUserName(), camera);
					}
				} else {
					if (DMManager.getCloudPwdPeriod() != null && !DMManager.getCloudPwdPeriod( ).equals( "0")){
						handler.postDelayed( new UpdateCloudPwdRRunnable(HomePageActivity.this), 1000 * 10);
						Logger2.logWithCaller("10秒后去判断是否更新云存储密码。。。。");
					}
					new Thread() {
						@Override
						public void run() {
							broadcastManager = new BroadcastManager(HomePageActivity.this);
							broadcastManager.startOnce();
							Logger2.logWithCaller("发送广播去探测同一个局域网的摄像头");
						}
					}.start();
				}
			}
		}


		@Override
		public void onBroadcastReceived(final DeviceParam deviceParam) {
			for (Camera2 camera2 : cameraList) {
				if (camera2.getDevId().equals(deviceParam.getDevName())) {
					char[] ucReserve = deviceParam.getUcReserve().toCharArray();
					Logger2.logWithCaller("第0个字符串" + ucReserve[0]);
					if (ucReserve[0] == '\u0001') {// 当为1说明该摄像头为新版摄像头，并且也可以设置密码 这个值无意义，只要是新版的就可以设置密码。
						Logger2.logWithCaller("是新版摄像头");
						String lastPwdUpdate=cameraUpdateTime.getPwdUpdateTime(LoginApi.getCurUserName(), deviceParam.getDevName());
						int pwdPeriodHours = 0;
						try {
							pwdPeriodHours = Integer.parseInt(DMManager.getIPCPwdPeriod());
						}catch (Exception e){
							e.printStackTrace();
						}

						if (DMManager.getIPCPwdPeriod() != null && !DMManager.getIPCPwdPeriod( ).equals( "0")){ // get不为0才更新密码
                            if (DateUtils.hoursSince(lastPwdUpdate) > pwdPeriodHours) {
								randomStr = RandomUtils.generate();
								Logger2.logWithCaller("给摄像头" + deviceParam.getDevName()
										+ "设置密码");

								String url = null;

								url = ServerConfig.getUrl() + "/ResetCampsw?"
										+ "phonenum=" + Uri.encode(userPhoneNum)
										+ "&psw=" + Uri.encode(userpwd) + "&cameraDeviceNum="
										+ Uri.encode(deviceParam.getDevName())
										+ "&campsw=" + Uri.encode(randomStr)
										+ "&sn=" + camera2.getDialNumber();

								// 不记录含密码的请求参数
								Logger2.logWithCaller("先给服务器设置密码的请求链接>>>" + url.substring(0, url.indexOf('?')));
								getHttpRunnable getHttpRunnable = new getHttpRunnable(url, randomStr, deviceParam);
								new Thread(getHttpRunnable).start();
							}
						}
					}
				}
			}
		}

	};
	String userpwd;

	private boolean validatePasswd() {
		String passwd = getIntent().getStringExtra("LoginActivity.PASSWD");
		String userName = getIntent().getStringExtra("LoginActivity.USERNAME");

		userpwd = passwd;
		userPhoneNum = userName;
		AppPrefs.setUserName(context, userName);
		AppPrefs.setUserPwd(context, passwd);
		int r = -1;
		if (!TextUtils.isEmpty(passwd) && !TextUtils.isEmpty(userName)) {
			r = PasswordUtils.getPasswordStrength(passwd, userName);
		} else {
			r = 0;
		}

		return r == 0 ? true : false;
	}

	boolean isShowActivity = true;
	static int REQUEST_ALARM_TYPE = 0;
	static int REQUEST_SCANCODE = 1;
	private final int alarmType = 0;


	String randomStr = "";
	class getHttpRunnable implements Runnable{
		private final String urlString;
		private final String randomStr;
		private final DeviceParam deviceParam;

		public getHttpRunnable(String urlString,String randomStr,DeviceParam deviceParam){
			this.urlString =urlString;
			this.randomStr = randomStr;
			this.deviceParam = deviceParam;
		}
		@Override
		public void run() {
			String content = HttpUtils.httpGet(urlString);

			LogUtil.logInfo("success https  传回给handler的值>>>" + content);
			Logger2.logWithCaller("success https  传回给handler的值>>>" + content);
			if (content.length() > 17 && content.substring(8, content.length() - 9).equals("0")) {
				setDevPwd(deviceParam, randomStr);
				Logger2.logWithCaller("给服务器设置密码成功....接下来给摄像头设置密码");
			}
		}
	}

	private final MessageListener messageListener = new MessageListener() {
		@Override
		public void onAlarmMessageChanged() {
			updateAlarmCountText();
		}
	};
	/**
	 * 给摄像头设置密码
	 */
	final void setDevPwd(final DeviceParam deviceParam, final String randomStr) {
		new Thread() {
			@Override
			public void run() {
				IndexHolder holder = CameraHttpApi.setDevicePassword(
						deviceParam.getIpValue(), randomStr);
				Logger2.logWithCaller("给摄像头设置密码后的返回值>>>" + holder);
				if (holder != null && holder.getIndex() == 200) {
					Logger2.logWithCaller("给摄像头设置密码成功....接下来更新数据库");
					cameraUpdateTime.updatePwdUpdateTime(LoginApi.getCurUserName(), deviceParam.getDevName() , DateUtils.now());
				}
			}
		}.start();
	}

	static class UpdateCloudPwdRRunnable  implements Runnable{
		final HomePageActivity activity;
        UpdateCloudPwdRRunnable(HomePageActivity activity){
            this.activity = activity;
        }

		@Override
		public void run() {
			Logger2.logWithCaller("10秒已到.....");
			activity.cameraList =ScheduleRecords.getCameras();
			for (Iterator it =activity.cameraList.iterator();it.hasNext();){
				Camera2 camera =(Camera2) it.next();
				if (camera.isAccessible()){
					if (camera.getPosition()==0){
						Logger2.logWithCaller("不能更新云存储密码....");
						activity.update_cloud_pwd = true;
						break;
					}
				}
			}
			activity.setAppCloudPwd();
		}
	}
	BroadcastManager broadcastManager;

	static class BroadcastTimeoutRunnable implements Runnable {

		final HomePageActivity activity;

		BroadcastTimeoutRunnable(HomePageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			if (activity.broadcastManager != null
					&& activity.broadcastManager.running) {
				activity.broadcastManager.stop();
			}
			if (!activity.isFinishing()) {
				if (activity.dialog != null && activity.dialog.isShowing()) {
					activity.dialog.dismiss();
				}
			}
			Toast.makeText(activity.context,
					R.string.extracting_QR_code_timeout, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 显示选择摄像头对话框
	 */
	final void showSelectDialog() {
		showdialog = new Dialog(context, R.style.alert_dialog);
		ArrayList<Camera2> onlineList = new ArrayList<Camera2>();
		ArrayList<Camera2> offineList = new ArrayList<Camera2>();
		for (Camera2 camera2 : cameraList) {
			if (camera2.isAccessible()) {
				onlineList.add(camera2);
			} else {
				offineList.add(camera2);
			}
		}

		showdialog.setContentView(R.layout.activity_select_camera);
		SelectCameraAdapter onlineAdapter = new SelectCameraAdapter(onlineList, context, handler, number);
		SelectCameraAdapter offlineAdapter = new SelectCameraAdapter(offineList, context, handler, number);
		ListView lv_online = (ListView) showdialog.findViewById(R.id.lv_online);
		ListView lv_offine = (ListView) showdialog.findViewById(R.id.lv_offine);
		lv_online.setAdapter(onlineAdapter);
		lv_offine.setAdapter(offlineAdapter);
		lv_online.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				camera = onlineList.get(position);
				number = camera.getDialNumber();
				Intent intent = new Intent(HomePageActivity.this,
						CameraInfoActivity.class);
				intent.putExtra("number", number);
				startActivity(intent);
			}
		});
		lv_offine.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(context, R.string.toast_camera_not_suported, Toast.LENGTH_LONG)
						.show();
			}
		});
		ImageView iv_back;
		TextView tv_add;
		iv_back = (ImageView) showdialog.findViewById(R.id.iv_back);
		tv_add = (TextView) showdialog.findViewById(R.id.tv_add);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showdialog.dismiss();
			}
		});
		tv_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// scan code
				Intent intent = new Intent(context,
						ScanCodeActivity.class);
				startActivityForResult(intent, REQUEST_SCANCODE);
			}
		});
		showdialog.show();
	}

	@Override
	public void onConnecting() {

	}

	@Override
	public void onDisConnecting() {
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onConnectError() {

	}

	@Override
	public void onDisConnected(int status) {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	boolean update_cloud_pwd=false;

	final void setAppCloudPwd() {
		Logger2.logWithCaller("进入云储存密码更新....");
		if (!update_cloud_pwd){
			Logger2.logWithCaller("达到更新条件....");
			int k=0;
			try{
				k = Integer.parseInt(DMManager.getCloudPwdPeriod());
			}catch (Exception e){
				e.printStackTrace();
			}
			if (DateUtils.hoursSince(AppPrefs.getAppCloudPwd(context)) > k) {
				Logger2.logWithCaller("达到更新时间....");
				new Thread() {
					@Override
					public void run() {
						String url = ServerConfig.getUrl() + "/ResetCloudpsw?"
								+ "phonenum=" + Uri.encode(userPhoneNum) + "&psw="
								+ Uri.encode(AppPrefs.getUserPwd(context));
						// 不记录含密码的请求参数
						Logger2.logWithCaller("更新云存储请求...url" + url.substring(0, url.indexOf('?')));
						String retStr = HttpUtils.httpGet(url);
						if (retStr.contains(">0<")){
							Logger2.logWithCaller("更新成功，更改本地更新时间。。。");
							AppPrefs.setAppCloudPwd(context, DateUtils.now());
						}
						LogUtil.logInfo("success https  传回给handler的值>>>" + retStr);
						Logger2.logWithCaller("success https  传回给handler的值>>>" + retStr);
					}
				}.start();
			}
		}
	}
}
