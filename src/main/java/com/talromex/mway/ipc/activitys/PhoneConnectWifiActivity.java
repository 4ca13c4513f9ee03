/*
 * Walks the phone through handing home Wi-Fi credentials to a new camera. It joins the camera's
 * hotspot, confirms the camera through a periodic broadcast, pushes the home network to it over
 * HTTP, then waits for the camera's broadcast from the home network. The current stage is stored
 * in AppPrefs as the broadcast type, PHONE_CONNECT_DEVICE then DEVICE_CONNECT_WIFI, and
 * cameraListener reads it to decide what a received DeviceParam means. Network calls run on
 * short-lived threads that report back through handler messages, so view changes and stage
 * switches happen on the main thread. A 60 s timeout guards each stage; success opens
 * AddDeviceCompleteActivity, while a timeout offers a return to SelectWifiActivity.
 */
package com.talromex.mway.ipc.activitys;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.config.FeatureFlags;
import com.talromex.mway.ipc.dialog.CancelActionDialog;
import com.talromex.mway.ipc.dialog.IconMessageDialog;
import com.talromex.mway.ipc.dialog.ShareActionDialog;
import com.talromex.mway.ipc.dm.BroadcastManager;
import com.talromex.mway.ipc.dm.VerifyCodePresenter;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.DeviceParam;
import com.talromex.mway.ipc.model.IndexHolder;
import com.talromex.mway.ipc.model.StringPair;
import com.talromex.mway.ipc.model.TaggedData;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.CameraHttpApi;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneConnectWifiActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Camera hotspot name and password from the launching intent; the receiver and OpenWifi
	 * compare the phone's current SSID, quotes stripped, against newCamDevSsid.
	 */
	String newCamDevSsid;

	String newCamDevPwd;

	private ImageView contect_phone;

	private ImageView contect_wifi;

	private TextView set_phone_wifi;

	ImageView dot_one;

	ImageView dot_two;

	ImageView dot_three;

	private ImageView phone_connect;

	private ImageView device_connect;

	private Animation loadingAnim;
	/**
	 * Catches the phone joining the camera hotspot. getSSID() returns the name in double quotes,
	 * so "\"Cam\"" becomes Cam before the compare. isWifiStatusChange is cleared only here, so
	 * later state changes on the same network do not repeat the step.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger2.logWithCaller("intent action = " + intent.getAction());
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent
					.getAction())) {
				String ssid = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
						.getConnectionInfo().getSSID();
				if (ssid != null && ssid.length() >= 2) {
					if (ssid.startsWith("\"")) {
						ssid = ssid.substring(1, ssid.length() - 1);
					}

					if (ssid.equals(newCamDevSsid)
							&& isWifiStatusChange) {
						Logger2.logWithCaller("手机已经连接上摄像头的WiFi,改变界面等操作2");
						LogUtil.logInfo("手机已经连接上摄像头的WiFi,改变界面等操作2");
						handler.post(new PhoneConectWifiOKRunnable(PhoneConnectWifiActivity.this));
						isWifiStatusChange = false;
					
						
					}

				}
			}
		}
	};
	/**
	 * Built once in initData and reused by onBroadcastTimeout, which sets its button action each
	 * time before showing it.
	 */
	private IconMessageDialog resetWifiDialog;

	private static final String SET_DM_RESULT = "get_dm_message";
	
	private static final String SSID_INDEX = "255";
	
	/**
	 * Stage values saved through AppPrefs.setBroadcastType. cameraListener switches on the stored
	 * value, so a matching broadcast means the phone reached the camera in stage 1 and the camera
	 * reached home Wi-Fi in stage 2.
	 */
	public static final int PHONE_CONNECT_DEVICE = 1;

	public static final int DEVICE_CONNECT_WIFI = 2;

	public static final int DEVICE_CONNECTED_WIFI = 3;

	private Runnable sendBroadcastFailedRunnable;

	DeviceParam netparam;

	/**
	 * A single shared instance, so removeCallbacks can cancel exactly the pending 60 s timeout
	 * before a new one is posted.
	 */
	final TimeOutRunnable timeOutRunnable = new TimeOutRunnable(this);

	private ImageView back;
	
	private Timer timer;
	
	int times=0;
	
	/**
	 * Tick counter for the three-dot animation; only its value mod 3 is used.
	 */
	int SHOW_DOT = 0;
	
	String ssid_name;
	
	String ssid_pwd;
	
	String phoneSSID;
	
	/**
	 * Network the phone used before this flow. The getIntExtra default of -1 means none was
	 * passed, and then every restore is skipped.
	 */
	int lastNetId;
	
	String newCamDevId;
	
	/**
	 * Gate each stage in cameraListener so the repeating broadcast acts only once per stage;
	 * setCameraWifi clears the first flag and the DEVICE_CONNECT_WIFI branch clears the second.
	 */
	boolean isPhoneConnDeviceFirst = true;
	
	boolean isDeviceConnWifiFirst = true;
	
	/**
	 * Stays true until the receiver sees the camera hotspot; onBroadcastTimeout then adds
	 * phoneConFailed for SelectWifiActivity.
	 */
	boolean isWifiStatusChange=true;
	
	/**
	 * Serves both as the timeout message code and as the getWifiInfo retry cap. It must stay
	 * distinct from the dot codes 0 to 2 that timetask sends.
	 */
	private static final int TIME_OUT = 6;
	
	String remoteIp;
	
	Camera2 camera;
	
	BroadcastManager broadcastSender;
	
	/**
	 * Read and written under the activity's monitor together with broadcastSender, so a sender
	 * built after onDestroy is never started.
	 */
	boolean destroyed;
	
	VerifyCodePresenter codeManager = null;
	
	String keyindex;
	
	private static final int WHAT_SHOW_DIALOG = 7;
	
	private static final int WHAT_SET_WIFI_FINISHED = 9;
	
	private static final int WHAT_SET_DM_RESULT = 4161;
	
	String appDmIp;
	
	String appDmPort;
	
	/**
	 * Worker threads and the dot timer report here, so UI work and stage changes run on the main
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Cases 0 to 2 come from timetask and highlight one dot of three in turn.
			case 0:
				dot_one.setImageResource(R.drawable.check_protocol);
				dot_two.setImageResource(R.drawable.protocol);
				dot_three.setImageResource(R.drawable.protocol);
				break;

			case 1:
				dot_one.setImageResource(R.drawable.protocol);
				dot_two.setImageResource(R.drawable.check_protocol);
				dot_three.setImageResource(R.drawable.protocol);
				break;
			case 2:
				dot_one.setImageResource(R.drawable.protocol);
				dot_two.setImageResource(R.drawable.protocol);
				dot_three.setImageResource(R.drawable.check_protocol);
				break;
			case TIME_OUT:
				onBroadcastTimeout();
				break;
			case 10004:
				Toast.makeText(PhoneConnectWifiActivity.this, R.string.verify_code_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 10005:
				Toast.makeText(PhoneConnectWifiActivity.this, R.string.verify_code_two_error,
						Toast.LENGTH_SHORT).show();
				break;
			// This opens no dialog. It removes the camera listener so no late broadcast acts, then
			// opens AddDeviceCompleteActivity with the device id and closes this screen.
			case WHAT_SHOW_DIALOG:
				Logger2.logWithCaller("摄像头连接上Wi-Fi,弹出获取验证码的对话框");
				LogUtil.logInfo("摄像头连接上Wi-Fi,弹出获取验证码的对话框");
				CameraListenerManager.getInstance().removeListener(cameraListener);
				Intent intent = new Intent(context, AddDeviceCompleteActivity.class);
				intent.putExtra("newCamDevId", newCamDevId);
				startActivity(intent);
				finish();
				break;
			case WHAT_SET_WIFI_FINISHED:
				Logger2.logWithCaller("给摄像头设置wifi热点完成6");
				LogUtil.logInfo("给摄像头设置wifi热点完成6");
				
				// Success means setWifiConfig returned type 200. The phone then leaves the camera
				// hotspot: it rejoins the saved network by id when that network is the home one,
				// otherwise it adds the home network from ssid_name and ssid_pwd. Setting the
				// stage before sendBroadcast makes the next matching broadcast count as the camera
				// being online.
				boolean isSucceed = msg.getData().getBoolean("isSucceed");
				Logger2.logWithCaller("手机最后一连接的wifi7" + lastNetId);
				LogUtil.logInfo("手机最后一连接的wifi7" + lastNetId);
				if (isSucceed) {
					if (lastNetId != -1 && phoneSSID.equals(ssid_name)) {
						NetworkUtils.restoreNetwork(context, lastNetId);
					} else {
						resertWifi(ssid_name, ssid_pwd);
					}
					Logger2.logWithCaller("给摄像头设置wifi热点成功8");
					LogUtil.logInfo("给摄像头设置wifi热点成功8");
					
					AppPrefs.setBroadcastType(context,DEVICE_CONNECT_WIFI);

					sendBroadcast();
					
					searchWifi();
					Logger2.logWithCaller("发送广播，判断摄像头是否成功连接上Wi-Fi，启动超时11");
					LogUtil.logInfo("发送广播，判断摄像头是否成功连接上Wi-Fi，启动超时11");
				} else {
					Logger2.logWithCaller("给摄像头设置wifi热点失败10");
					LogUtil.logInfo("给摄像头设置wifi热点失败10");
	
					// A failed push takes the timeout path at once instead of waiting for the
					// runnable that setCameraWifi posted.
					onBroadcastTimeout();
				}
				break;
			case WHAT_SET_DM_RESULT:
				Bundle bundle = msg.getData();
				// Codes come from setDMAddress. 200 and 404 both go on with setCameraWifi on the
				// stored netparam, while 405 and 406 stop at a dialog whose button only dismisses
				// it. An unmapped reply leaves the key unset, getInt gives 0, and nothing happens.
				int index = bundle.getInt(SET_DM_RESULT);
				switch (index) {
				case 200:
					setCameraWifi(netparam);
					break;
				case 404:
					setCameraWifi(netparam);
					break;
				case 405:
						final CancelActionDialog dmHasSetDialog = new CancelActionDialog(context,
						R.style.customdialog);
						dmHasSetDialog.setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dmHasSetDialog.isShowing()) {
								dmHasSetDialog.dismiss();
							}
							}
						}).show();
						setDialogParams(dmHasSetDialog);
					break;
				case 406:
						final ShareActionDialog dmSetFailureDialog = new ShareActionDialog(context,
						R.style.customdialog);
						dmSetFailureDialog.setClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (dmSetFailureDialog.isShowing()) {
								dmSetFailureDialog.dismiss();
							}
							}
						}).show();
						setDialogParams(dmSetFailureDialog);
						break;
					default:
						break;
				}
				break;

			default:
				break;
			}

		}
	};

	
	@SuppressLint("ResourceAsColor")
	final void changeStatus() {
		Logger2.logWithCaller("改变界面》》》》》》》》》》》》。");
		set_phone_wifi.setTextColor(getResources().getColor(R.color.white));
		contect_phone.setImageResource(R.drawable.ic_connec_wifi_phone);
		contect_wifi.setImageResource(R.drawable.ic_connect_wifi_complete);
		phone_connect.clearAnimation();
		phone_connect.setImageResource(R.drawable.ic_connect_wifi_success);
		device_connect.setImageResource(R.drawable.ic_loading_n);
		device_connect.setAnimation(loadingAnim);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cam_activity_return:			
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.phone_connect_wifi);
		initView();
		initData();
	}

	private void initData() {
		newCamDevSsid = getIntent().getStringExtra("newCamDevSsid");
		newCamDevPwd = getIntent().getStringExtra("newCamDevPwd");
		newCamDevId = getIntent().getStringExtra("newCamDevId");
		ssid_name = getIntent().getStringExtra("ssid_name");
		ssid_pwd = getIntent().getStringExtra("ssid_pwd");
		phoneSSID = getIntent().getStringExtra("phoneSSID");
		lastNetId = getIntent().getIntExtra("lastNetId",-1);
		
		
		timetask();
		
		// Added before any broadcast is sent so no camera reply is missed; it is removed in
		// WHAT_SHOW_DIALOG and in onDestroy.
		CameraListenerManager.getInstance().addListener(cameraListener);

		resetWifiDialog = new IconMessageDialog(context, R.style.customdialog,
				getString(R.string.not_scan_to_device), 0);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(receiver, filter);

		// The connect attempt is only queued here, so timeOutTask below posts the 60 s timeout
		// first; OpenWifi can then restart that timeout if the phone is already on the camera
		// hotspot.
		handler.post(new OpenWifi(PhoneConnectWifiActivity.this,newCamDevSsid,newCamDevPwd));
		
		timeOutTask();
		
		Logger2.logWithCaller("Activity创建时，启动连接摄像头wifi的方法,同时启动一个超时1");
		LogUtil.logInfo("Activity创建时，启动连接摄像头wifi的方法,同时启动一个超时1");
	}
	private void initView() {
		device_connect = (ImageView) findViewById(R.id.device_connect);
		back = (ImageView) findViewById(R.id.cam_activity_return);
		contect_phone = (ImageView) findViewById(R.id.contect_phone);
		contect_wifi = (ImageView) findViewById(R.id.contect_wifi);
		dot_one = (ImageView) findViewById(R.id.dot_one);
		dot_two = (ImageView) findViewById(R.id.dot_two);
		dot_three = (ImageView) findViewById(R.id.dot_three);
		phone_connect = (ImageView) findViewById(R.id.phone_connect);
		device_connect= (ImageView) findViewById(R.id.device_connect);
		set_phone_wifi=(TextView) findViewById(R.id.set_phone_wifi);
		
		back.setOnClickListener(this);
		
		loadingAnim = AnimationUtils.loadAnimation(this, R.anim.put_animation);
		LinearInterpolator lin = new LinearInterpolator();
		loadingAnim.setInterpolator(lin);
		phone_connect.setAnimation(loadingAnim);
	}

	@SuppressLint("HandlerLeak")
	class OpenWifi implements Runnable {

		private final String ssid;
		private final String pwd;
		final PhoneConnectWifiActivity activity;

		public OpenWifi(PhoneConnectWifiActivity activity,String ssid, String pwd) {
			this.activity = activity;
			this.ssid = ssid;
			this.pwd = pwd;
		}

		@SuppressLint("HandlerLeak")
		@Override
		public void run() {
			WifiManager wm = (WifiManager) activity
					.getSystemService(Context.WIFI_SERVICE);
			if (!wm.isWifiEnabled()) {
				wm.setWifiEnabled(true);
				// Wi-Fi takes a moment to come on, and a network can be added only once it is on.
				if (!activity.isFinishing()) {
					// Reposts this same runnable every second while the activity is not finishing,
					// so the check below runs only once Wi-Fi reports enabled.
					activity.handler.postDelayed(this, 1000);
				}
				return;
			}
			WifiInfo connectionInfo = wm.getConnectionInfo();
			connectionInfo.getNetworkId();
			String ssid1 = connectionInfo.getSSID();
			System.err.println("ssid1->"+ssid1+"ssid->"+ssid);
			if (ssid1 != null && ssid1.length() >= 2) {
				if (ssid1.startsWith("\"")) {
					ssid1 = ssid1.substring(1, ssid1.length() - 1);
				}
				if (ssid1.equals(ssid)) {
					activity.handler.post(new PhoneConectWifiOKRunnable(
							PhoneConnectWifiActivity.this));
					activity.handler.removeCallbacks(activity.timeOutRunnable);
					activity.timeOutTask();
					// Set back to true so cameraListener accepts the next matching broadcast for
					// this stage.
					activity.isPhoneConnDeviceFirst = true;
					AppPrefs.setBroadcastType(activity.context, PHONE_CONNECT_DEVICE);
				}
			}
			activity.resertWifi(ssid, pwd);
		}
	};

	@SuppressLint("HandlerLeak")
	static class PhoneConectWifiOKRunnable implements Runnable {

		final PhoneConnectWifiActivity activity;

		PhoneConectWifiOKRunnable(PhoneConnectWifiActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {	
			Logger2.logWithCaller("手机连接上wifi热点，现在发送广播去确认是否连接上  3");
			LogUtil.logInfo("手机连接上wifi热点，现在发送广播去确认是否连接上  3");
			activity.changeStatus();
			AppPrefs.setBroadcastType(activity.context, PHONE_CONNECT_DEVICE);
			activity.sendBroadcast();
		}
	};
	
	/**
	 * Asks the camera at remoteIp, on its own thread, for the settings under keyindex, and sends
	 * WHAT_SHOW_DIALOG on a type 200 reply with data. The retry branch counts in times and
	 * reschedules after 8 s while times is at most TIME_OUT, so counts 1 to 6 retry and the
	 * seventh stops.
	 */
	final void getWifiInfo() {
		new Thread() {
			public void run() {
				TaggedData info = CameraHttpApi.getKeyIndexSettings(remoteIp,keyindex);
				if(info!=null&&info.getType()==200&&info.getData()!=null){
					WifiInfo data = (WifiInfo)info.getData();
					if(data==null){
						times++;
						if(times<=TIME_OUT){
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									getWifiInfo();
								}
							}, 8000);
						}
					}else{
						handler.sendEmptyMessage(WHAT_SHOW_DIALOG);
					}
				}
			}
		}.start();
	}

	

	@Override
	protected void onDestroy() {
		// 注销receiver
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
		if (timer != null) {
			timer.cancel();
		}
		synchronized (this) {
			destroyed = true;
			if(broadcastSender != null){
				broadcastSender.stop();
			}
		}
		if (resetWifiDialog != null && resetWifiDialog.isShowing()) {
			resetWifiDialog.dismiss();
		}
		if (timeOutRunnable != null) {
			handler.removeCallbacks(timeOutRunnable);
		}
		if (sendBroadcastFailedRunnable != null) {
			handler.removeCallbacks(sendBroadcastFailedRunnable);
		}
		CameraListenerManager.getInstance().removeListener(cameraListener);
		if (lastNetId!=-1) {
			NetworkUtils.restoreNetwork(context, lastNetId);
		}
		super.onDestroy();
	}

	/**
	 * Static, holding an explicit activity reference; it only sends TIME_OUT so that the handler
	 * runs onBroadcastTimeout.
	 */
	static class TimeOutRunnable implements Runnable {
		final PhoneConnectWifiActivity activity;
		TimeOutRunnable(PhoneConnectWifiActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.handler.sendEmptyMessage(TIME_OUT);
		}
		
	};

	/**
	 * Posts the shared runnable 60 000 ms ahead without cancelling a pending copy, so callers that
	 * restart the count remove timeOutRunnable first.
	 */
	private void timeOutTask() {
		handler.postDelayed(timeOutRunnable, 60000);
	}

	/**
	 * Ends the current stage. It stops broadcasting, restores the saved network when lastNetId is
	 * set, and shows a dialog that back or an outside tap cannot close. Its button reopens
	 * SelectWifiActivity with the camera's SSID, password and id.
	 */
	final void onBroadcastTimeout() {
		if(broadcastSender != null){
			broadcastSender.stop();
		}
		if (lastNetId != -1) {
			NetworkUtils.restoreNetwork(context, lastNetId);
		}
		Logger2.logWithCaller("超时处理..>>>手机最后一连接的wifi"+lastNetId);
		
		if (isFinishing()) {
		}
		resetWifiDialog.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SelectWifiActivity.class);
				intent.putExtra("newCamDevSsid", newCamDevSsid);
				intent.putExtra("newCamDevPwd", newCamDevPwd);
				intent.putExtra("newCamDevId", newCamDevId);
				if (isWifiStatusChange) {
					intent.putExtra("phoneConFailed", true);
				}
				startActivity(intent);
				finish();
			}
		});
		resetWifiDialog.setCancelable(false);
		resetWifiDialog.setCanceledOnTouchOutside(false);
		if (!isFinishing()) {
			resetWifiDialog.show();
		}
	}

	/**
	 * Broadcasts whose device name is not newCamDevId are ignored. The first match in
	 * PHONE_CONNECT_DEVICE stops the sender and timeout, saves the camera IP and starts pushing
	 * Wi-Fi settings. The first match in DEVICE_CONNECT_WIFI ends the flow.
	 */
	final CameraListener cameraListener = new CameraListener() {

		@Override
		public void onBroadcastReceived(DeviceParam param) {
			Logger2.logWithCaller("触发监听........" + AppPrefs.getBroadcastType(context) + ">>>isPhoneConnDeviceFirst"+isPhoneConnDeviceFirst);
			switch (AppPrefs.getBroadcastType(context)) {
			case PHONE_CONNECT_DEVICE:
				if (isPhoneConnDeviceFirst) {
					Logger2.logWithCaller("..."+param.getDevName()+">>>"+newCamDevId);
					if (param.getDevName().equals(newCamDevId)) {			
						Logger2.logWithCaller("收到广播，手机已经连接上摄像头的wifi........4");
						LogUtil.logInfo("收到广播，手机已经连接上摄像头的wifi........4");
						handler.removeCallbacks(timeOutRunnable);
						
						if(broadcastSender != null){
							broadcastSender.stop();
						}

						Logger2.logWithCaller("手机连接摄像头的wifi过后，再去给摄像头设置wifi5");
						LogUtil.logInfo("手机连接摄像头的wifi过后，再去给摄像头设置wifi5");
						remoteIp = param.getIpValue();
						
						// The hubei_mobile build skips the DM step. Other builds read the DM
						// address and port from LoginApi config and, when the camera reports
						// ucReserve "1", send them first; setCameraWifi then waits for the
						// WHAT_SET_DM_RESULT reply, which uses the param kept in netparam.
						if (FeatureFlags.getDifferentVersionConfigName().equals("hubei_mobile")) {
							setCameraWifi(param);
						} else {
							appDmIp = LoginApi.getConfig(1, Integer.MAX_VALUE);
							appDmPort = LoginApi.getConfig(2, Integer.MAX_VALUE);
							if (param.getUcReserve().equals("1")) {
								netparam = param;
								setDMAddress(remoteIp, appDmIp, appDmPort);
							} else {
								setCameraWifi(param);
							}
						}
					}
				}
				break;
			case DEVICE_CONNECT_WIFI:
				if (isDeviceConnWifiFirst) {
					if (param.getDevName().equals(newCamDevId)) {
						Logger2.logWithCaller("有没有触发这里....12"+isDeviceConnWifiFirst);
						LogUtil.logInfo("有没有触发这里....12"+isDeviceConnWifiFirst);
						// Cleared before anything else, so any later broadcast in this stage is
						// ignored.
						isDeviceConnWifiFirst = false;
						Logger2.logWithCaller("摄像头连接外网后，手机收到摄像头的广播........13");
						LogUtil.logInfo("摄像头连接外网后，手机收到摄像头的广播........13");
						if(broadcastSender != null){
							broadcastSender.stop();
						}
						handler.removeCallbacks(timeOutRunnable);
						handler.sendEmptyMessage(WHAT_SHOW_DIALOG);
					}
				}
				break;
			}
		}

		@Override
		public void onCameraInfoReceived(Camera2 cameraInfo) {

		}

	};

	/**
	 * Builds the sender on a worker thread, then under the activity's monitor stops any earlier
	 * sender and swaps in the new one. It starts only if onDestroy has not yet run under the same
	 * lock, so repeated calls leave one sender running.
	 */
	final void sendBroadcast() {
		new Thread() {
			@Override
			public void run() {
				BroadcastManager sender = new BroadcastManager(
						PhoneConnectWifiActivity.this);
				synchronized (PhoneConnectWifiActivity.this) {
					if (broadcastSender != null) {
						broadcastSender.stop();
					}
					broadcastSender = sender;
					if (!destroyed) {
						sender.startPeriodic();
					}
				}
			}
		}.start();
	}
	
	/**
	 * Ticks every second starting now. The first tick sends 1, so the highlighted dot goes two,
	 * three, one, two and on. The Timer thread only sends messages, and the dots change on the
	 * main thread.
	 */
	private void timetask(){
		timer = new Timer();
	    timer.schedule(new TimerTask() {      
	    	 
	        @Override      
	        public void run() {      
	            SHOW_DOT += 1;    
	            Message message = PhoneConnectWifiActivity.this.handler.obtainMessage();  
	            message.what = (SHOW_DOT % 3);  
	            handler.sendMessage(message);     
	        	}	     
	    	}, 0,1000);
	}
	
	/**
	 * Adds a WPA-PSK network and connects to it. The name and key are wrapped in double quotes, as
	 * WifiConfiguration expects for plain text, so Home becomes "\"Home\"". TKIP and CCMP are
	 * allowed for both cipher sets, and hiddenSSID lets it join a network that does not advertise
	 * its name. enableNetwork with true disables the other configured networks. A failed
	 * addNetwork returns -1, and that result is only logged.
	 */
	final void resertWifi(String ssid, String pwd) {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration configuration = new WifiConfiguration();
		configuration.SSID = "\"" + ssid + "\"";
		configuration.preSharedKey = "\"" + pwd + "\"";
		configuration.hiddenSSID = true;
		configuration.allowedAuthAlgorithms
				.set(WifiConfiguration.AuthAlgorithm.OPEN);
		configuration.allowedGroupCiphers
				.set(WifiConfiguration.GroupCipher.TKIP);
		configuration.allowedKeyManagement
				.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		configuration.allowedPairwiseCiphers
				.set(WifiConfiguration.PairwiseCipher.TKIP);
		configuration.allowedGroupCiphers
				.set(WifiConfiguration.GroupCipher.CCMP);
		configuration.allowedPairwiseCiphers
				.set(WifiConfiguration.PairwiseCipher.CCMP);

		configuration.status = WifiConfiguration.Status.ENABLED;

		int networkId = wifiManager.addNetwork(configuration);
		Logger2.logWithCaller("WifiPreference add Network returned "
				+ networkId);
		boolean enableNetwork = wifiManager.enableNetwork(networkId, true);
		Logger2.logWithCaller(
				"WifiPreference enableNetwork returned " + enableNetwork);
	}

	/**
	 * Starts the HTTP push to the camera at param's IP and restarts the 60 s timeout. It also
	 * closes the PHONE_CONNECT_DEVICE stage, so further broadcasts in it are ignored. The result
	 * arrives as WHAT_SET_WIFI_FINISHED.
	 */
	final void setCameraWifi(DeviceParam param) {

		setWifi(param.getIpValue(), WHAT_SET_WIFI_FINISHED);

		timeOutTask();
		Logger2.logWithCaller("重新再起一个超时>>>>>>>>5");
		isPhoneConnDeviceFirst = false;
	}

	/**
	 * Maps the camera's reply onto WHAT_SET_DM_RESULT codes. 200, 404 and 405 pass through, a null
	 * reply becomes 406, and any other index leaves the code unset.
	 */
	protected void setDMAddress(final String remoteIp,
			final String appDmIp, final String appDmPort) {
		new Thread() {
			public void run() {
				IndexHolder holder = CameraHttpApi
						.setDmAddress(remoteIp, appDmIp, appDmPort);
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				msg.what = WHAT_SET_DM_RESULT;
				if (holder != null) {
					switch (holder.getIndex()) {
					case 200:
						data.putInt(SET_DM_RESULT, 200);
						break;
					case 404:
						data.putInt(SET_DM_RESULT, 404);
						break;
					case 405:
						data.putInt(SET_DM_RESULT, 405);
						break;
					default:
						break;
					}
				} else {
					data.putInt(SET_DM_RESULT, 406);
				}
				msg.setData(data);
				handler.sendMessage(msg);

			}
		}.start();
	}
	
	/**
	 * Works only when camera is set. It lists the networks the camera can see. For each entry
	 * whose first value equals ssid_name, it keeps the second value as keyindex and runs
	 * getWifiInfo 8 s later, so two matches schedule two checks.
	 */
	final void searchWifi() {
		new Thread() {
			public void run() {
				if(camera!=null){
					String ip = remoteIp;
					TaggedData wifiList = CameraHttpApi.searchWireless(ip);
					if (wifiList != null&&wifiList.getType()==200&&wifiList.getData()!=null) {					
						ArrayList<StringPair> scanResult = (ArrayList<StringPair>)wifiList.getData();
						if(scanResult!=null){
							for (StringPair pair : scanResult) {
									if(pair.getFirst().equals(ssid_name)){
										keyindex = pair.getSecond();
										handler.postDelayed(new Runnable() {
											
											@Override
											public void run() {
												getWifiInfo();
											}
										}, 8000);									
									}
							}
						}
					}		
				}

			}
		}.start();	
	}

	/**
	 * Sends ssid_name and ssid_pwd with the fixed SSID_INDEX and sets isSucceed true only on a
	 * type 200 reply; setType picks the message code the handler receives.
	 */
	private void setWifi(final String remoteIp, final int setType) {
			new Thread() {
				public void run() {
					TaggedData	info = CameraHttpApi.setWifiConfig(remoteIp, ssid_name,
							"6", SSID_INDEX, ssid_pwd);
					Message msg = Message.obtain();
					msg.what = setType;
					Bundle data = new Bundle();
					if(info!=null&&info.getType()==200){
						data.putBoolean("isSucceed", true);
					}else{
						data.putBoolean("isSucceed", false);
					}
					msg.setData(data);
					handler.sendMessage(msg);
			}
		}.start();
	}

}
