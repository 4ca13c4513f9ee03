/*
 * Configures a camera's Wi-Fi password and then confirms that the camera joined the network.
 * onCreate validates the extras and starts a background query; the result comes back to the
 * main-thread handler, which either ends the activity or lets the user type a password. save and
 * setWifi send the password, and an 8 s delayed check follows. If that check fails, the code sends
 * a check request through DMManager and starts a LAN broadcast search. A matching reply triggers a
 * second query chain that reports through GET_WIFI_INFO_FINISHED. Worker threads share results
 * with the handler only through the wifiInfo and queriedWifiInfo fields, and setWifi depends on
 * wifiInfo from the first query.
 */
package com.talromex.mway.ipc.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.dm.BroadcastManager;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.DeviceParam;
import com.talromex.mway.ipc.model.DeviceStatus;
import com.talromex.mway.ipc.model.TaggedData;
import com.talromex.mway.ipc.utils.CameraHttpApi;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.NetworkUtils;

/**
 * Sends a Wi-Fi password to the camera at the "ip" extra, then polls until the camera reports
 * status 1. If the camera cannot be queried, it falls back to a LAN broadcast search. Every exit
 * sets RESULT_OK, and "isCameraReboot" is true only when the new setting was confirmed.
 */
public class WifiPwdInputActivity extends BaseActivity implements
		View.OnClickListener {

	EditText editPassword;
	/**
	 * Shows the encryption type, mapped from a status's auth value by DeviceStatus.getTextResId;
	 * each query result that arrives refreshes it.
	 */
	TextView textEncryType;
	private CheckBox checkShowPwd;

	/**
	 * Holds the "ip" extra, which is the address used for the first query, the set request and
	 * every CHECK query; message 333 also falls back to it when broadcastReplyIp is empty.
	 */
	String remoteIp;
	/**
	 * Holds the "keyindex" extra, which is passed unchanged to every getKeyIndexSettings call.
	 */
	String keyindex;
	private String number;

	/**
	 * Handler codes: 0 and 1 end the first query and the set request, 7 ends queries started with
	 * isSipWakeup true and 8 ends those with false; the broadcast reply uses the literal 333.
	 */
	private static final int WHAT_GET_WIFI_INFO_FINISHED = 0;
	private static final int WHAT_SET_WIFI_FINISHED = 1;
	private static final int GET_WIFI_INFO_FINISHED = 7;
	private static final int CHECK_WIFI_INFO_FINISHED = 8;
	/**
	 * Replaced by each getWifiInfo or setWifi call; every path that stops waiting checks that it
	 * is showing before dismissing it.
	 */
	ProgressDialog progressDialog;

	/**
	 * Posted by sendBroadcast with a 25000 ms delay and removed when a matching broadcast or a
	 * status 1 camera report arrives; if it runs, it reports bind_fail but sets no result and
	 * leaves the activity open.
	 */
	private static class BroadcastTimeoutRunnable implements
			Runnable {
		final WifiPwdInputActivity activity;

		BroadcastTimeoutRunnable(WifiPwdInputActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {

			// The searcher is created on a worker thread, so it may still be null here.
			if (activity.broadcastSearcher != null
					&& activity.broadcastSearcher.running) {
				activity.broadcastSearcher.stop();
			}
			if (activity.progressDialog != null
					&& activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
			Toast.makeText(activity.context, R.string.bind_fail,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 局域网找设备
	 */
	BroadcastManager broadcastSearcher;
	Runnable broadcastTimeoutRunnable;
	/**
	 * Guarded by the activity's monitor and set in onDestroy, so the broadcast thread never starts
	 * a searcher after destruction.
	 */
	private boolean destroyed;

	/**
	 * 当前正操作的camera
	 */
	Camera2 camera;
	/**
	 * The 8000 ms delayed check scheduled after a successful set request.
	 */
	Runnable getwifiInfoRunnable = null;
	/**
	 * The IP from a matching broadcast reply; it starts empty, and the status 0 retry on the
	 * GET_WIFI_INFO_FINISHED path also uses it.
	 */
	String broadcastReplyIp = "";
	/**
	 * Set to 4 only when the CHECK query fails; only that value makes a matching broadcast reply
	 * start a query.
	 */
	int requestCode;

	/**
	 * Registered at the end of onCreate and removed in onDestroy.
	 */
	private final CameraListener cameraListener = new CameraListener() {
		@Override
		public void onBroadcastReceived(DeviceParam param) {
			DMManager adm = DMManager.getInstance();
			if (camera != null) {
				if (param == null) {
					LogUtil.logInfo("传入参数param为null");
				} else {
					String devName = param.getDevName();
					// Replies are matched by comparing devName with the camera's device id, so
					// other devices on the LAN are ignored.
					if (devName != null && devName.equals(camera.getDevId())) {
						if (broadcastSearcher != null && broadcastSearcher.running) {
							// While this inherited flag is set, the reply is ignored and the
							// search and its timeout keep going.
							if (!isForceLogoutDialogShown) {
								// Stopping the search and cancelling the timeout here keeps the 25
								// s timeout from reporting failure after the device was found.
								broadcastSearcher.stop();
								if (broadcastTimeoutRunnable != null) {
									handler.removeCallbacks(broadcastTimeoutRunnable);
								}
								// The camera record takes the broadcast parameters and model and
								// is saved through DMManager, whatever the value of requestCode.
								camera.setParam(param);
								camera.setDevModel(param.getDevModel());
								adm.saveDevice(WifiPwdInputActivity.this, camera);
								switch (requestCode) {
								// Message 333 moves the follow-up query onto the handler, which
								// reads broadcastReplyIp there.
								case 4:
									broadcastReplyIp = param.getIpValue();
									Message message = Message
											.obtain();
									message
											.what = 333;
									handler.sendMessage(message);
									break;
								}
							}
						}
					}
				}
			}
		}

		@Override
		public void onCameraInfoReceived(Camera2 receivedCamera) {
			// The dialog is dismissed for any camera report, even one for another device.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			if (receivedCamera != null) {
				if (receivedCamera.getDialNumber().equals(camera.getDialNumber())) {
					if (receivedCamera.getStatus() == 1) {
						if (broadcastTimeoutRunnable != null) {
							handler.removeCallbacks(broadcastTimeoutRunnable);
						}
						// The success path runs only while the LAN search is active; otherwise a
						// matching status 1 report only cancels the timeout. It is posted so that
						// the toast, result and finish run on the main thread.
						if (broadcastSearcher != null && broadcastSearcher.running) {
							broadcastSearcher.stop();
							handler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(context,
											R.string.wifi_set_success, Toast.LENGTH_LONG).show();
									setResult(RESULT_OK, new Intent()
											.putExtra("isCameraReboot", true));
									finish();
								}
							});
						}
					}
				}
			}
		}
	};

	/**
	 * Created on the main thread, so every message and posted runnable runs there. Worker threads
	 * store their result in wifiInfo or queriedWifiInfo before sending the message this handler reads.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_GET_WIFI_INFO_FINISHED:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// wifiInfo stays null when the query failed or returned a type other than 200; the
				// activity then ends, because setWifi cannot run without it.
				if (wifiInfo != null) {
					textEncryType.setText(DeviceStatus.getTextResId(wifiInfo.getAuth()));
					// Status 1 from the first query ends the activity with isCameraReboot false.
					// Any other status lets the user enter a password.
					switch (wifiInfo.getStatus()) {
					case 1:
						Toast.makeText(context, R.string.bind_fail_exist,
								Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK, new Intent().putExtra(
								"isCameraReboot", false));
						finish();
						break;
					default:
						break;
					}
				} else {
					Logger2.logWithCaller("wifi info null");
					Toast.makeText(context, R.string.wifi_query_fail,
							Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK, new Intent().putExtra(
							"isCameraReboot", false));
					finish();
				}
				break;
			case WHAT_SET_WIFI_FINISHED:
				if (msg.getData().getBoolean("isSucceed")) {
					LogUtil.logInfo("WIFI密码已发送成功");
					getwifiInfoRunnable = new Runnable() {
						@Override
						public void run() {
							LogUtil.logInfo("查询摄像头wifi信息");
							queryWifiInfoAt(remoteIp, false);
						}
					};
					// The check goes to remoteIp with isSipWakeup false, so its result arrives as
					// CHECK_WIFI_INFO_FINISHED; the dialog stays up during the 8 s wait.
					handler.postDelayed(getwifiInfoRunnable, 8000);
				} else {
					// On failure the activity stays open, so the user can edit the password and
					// send it again.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(context, R.string.wifi_set_fail,
							Toast.LENGTH_LONG).show();
				}
				break;
			case GET_WIFI_INFO_FINISHED:
				if (queriedWifiInfo != null) {
					textEncryType.setText(DeviceStatus.getTextResId(queriedWifiInfo
							.getAuth()));
					switch (queriedWifiInfo.getStatus()) {
					case 0:
						LogUtil.logInfo("IPC暂时未连上wifi，继续查询...");
						times++;
						// The retry targets broadcastReplyIp and again reports through
						// GET_WIFI_INFO_FINISHED.
						requeryWifiInfoRunnable = new Runnable() {
							@Override
							public void run() {
								queryWifiInfoAt(broadcastReplyIp, true);
							}
						};
						// times counts status 0 replies and is never reset. The first such reply
						// retries after 5 s; the second gives up with a toast and leaves the
						// activity open.
						if (times <= 1) {
							handler.postDelayed(requeryWifiInfoRunnable, 5000);
						} else {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							Toast.makeText(context, R.string.cant_get_wifi_exm,
									Toast.LENGTH_LONG).show();
						}
						break;
					case 1:
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(context, R.string.wifi_set_success,
								Toast.LENGTH_LONG).show();
						setResult(RESULT_OK, new Intent().putExtra(
								"isCameraReboot", true));
						finish();
						break;
					// Any other status only updates the encryption text.
					default:
						break;
					}
				} else {
					// This path tries no further fallback; it only reports the failure.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(context, R.string.wifi_query_fail,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 333:
				LogUtil.logInfo("广播有回复了，开始查询摄像头wifi信息" + broadcastReplyIp);

				// Both branches pass isSipWakeup true, so the result is handled under
				// GET_WIFI_INFO_FINISHED.
				if (!TextUtils.isEmpty(broadcastReplyIp))
					queryWifiInfoAt(broadcastReplyIp, true);
				else
					queryWifiInfoAt(remoteIp, true);
				break;

			case CHECK_WIFI_INFO_FINISHED:
				if (queriedWifiInfo != null) {
					textEncryType.setText(DeviceStatus.getTextResId(queriedWifiInfo.getAuth()));
					switch (queriedWifiInfo.getStatus()) {
					case 0:
						// getInfotimes is never reset. For example, the first status 0 reply
						// raises it to 1 and triggers a retry, and the second raises it to 2 and
						// gives up.
						getInfotimes++;
						// A status 0 reply gets one immediate retry at remoteIp; a second one
						// gives up.
						if (getInfotimes <= 1) {
							queryWifiInfoAt(remoteIp, false);
						} else {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							Toast.makeText(context, R.string.cant_get_wifi_exm,
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 1:
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(context, R.string.wifi_set_success,
								Toast.LENGTH_LONG).show();
						setResult(RESULT_OK, new Intent().putExtra(
								"isCameraReboot", true));
						finish();
						break;
					default:
						break;
					}
				} else {
					// A null result starts the fallback: a check request through DMManager plus a
					// LAN search. requestCode 4 lets a matching reply start a query.
					sendSIPMessage();
					sendBroadcast();
					requestCode = 4;
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * times counts status 0 replies on the GET_WIFI_INFO_FINISHED path, and getInfotimes counts
	 * them on the CHECK path.
	 */
	int times = 0;
	int getInfotimes = 0;
	Runnable requeryWifiInfoRunnable;

	/**
	 * Cleared before each query and assigned only on success, so a failed query leaves it null.
	 */
	DeviceStatus queriedWifiInfo;

	/**
	 * Runs the first query at remoteIp on a worker thread and always sends message 0, so the
	 * handler decides what to do from wifiInfo alone.
	 */
	private void getWifiInfo() {
		progressDialog = ProgressDialog.show(context,
				getString(R.string.please_wait),
				getString(R.string.query_wifi_status_of_the_doorbell));
		progressDialog.setCanceledOnTouchOutside(false);
		new Thread() {
			public void run() {
				TaggedData taggedData = CameraHttpApi.getKeyIndexSettings(
						remoteIp, keyindex);
				if (taggedData != null
						&& taggedData.getType() == 200
						&& taggedData.getData() != null) {
					// The cast assumes that a type 200 reply carries a DeviceStatus.
					wifiInfo = (DeviceStatus) taggedData.getData();
				}
				handler.sendEmptyMessage(WHAT_GET_WIFI_INFO_FINISHED);
			};
		}.start();
	}

	DeviceStatus wifiInfo;

	/**
	 * isSipWakeup chooses only which message reports the result: true sends 7 and false sends 8.
	 */
	final void queryWifiInfoAt(final String camIp, final boolean isSipWakeup) {
		queriedWifiInfo = null;
		new Thread() {
			public void run() {
				TaggedData taggedData = CameraHttpApi.getKeyIndexSettings(
						camIp, keyindex);
				if (taggedData != null
						&& taggedData.getType() == 200
						&& taggedData.getData() != null) {
					queriedWifiInfo = (DeviceStatus) taggedData.getData();
				}
				if(isSipWakeup){
					handler.sendEmptyMessage(GET_WIFI_INFO_FINISHED);
				}else{
					handler.sendEmptyMessage(CHECK_WIFI_INFO_FINISHED);
				}
			};
		}.start();
	}

	/**
	 * Called from the OK button and from the keyboard's done action; an empty password shows a
	 * toast and sends nothing.
	 */
	final void save() {
		String pwd = editPassword.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(context, R.string.password_empty, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		setWifi(pwd);
	}

	/**
	 * Needs a Wi-Fi connection. The 25 s timeout is posted before the worker thread creates and
	 * starts the periodic search.
	 */
	final void sendBroadcast(){
	    if (NetworkUtils.isWifiConnected(context)) {
	      broadcastTimeoutRunnable = new BroadcastTimeoutRunnable(this);
		  LogUtil.logInfo("开始广播");
	      handler.postDelayed(broadcastTimeoutRunnable, 25000L);
	      new Thread() {
	        public void run() {
	          // This uses the same lock as onDestroy, so a searcher is either created before
	          // destruction and stopped there, or not created at all.
	          synchronized (WifiPwdInputActivity.this) {
	            if (destroyed) {
	              return;
	            }
	            broadcastSearcher = new BroadcastManager(WifiPwdInputActivity.this);
	            broadcastSearcher.startPeriodic();
	          }
	        }
	      } .start();
	    } else {
	      // Without Wi-Fi no search or timeout starts, so the wait ends here with a toast.
	      if (progressDialog != null && progressDialog.isShowing()) {
	        progressDialog.dismiss();
	      }
	      Toast.makeText(context, R.string.wifi_broadcast_wrong,
	              Toast.LENGTH_SHORT).show();
	      Logger2.logError("Broadcast Error: WiFi not connected. ");
		  LogUtil.logInfo("Broadcast Error: WiFi not connected. ");
	    }
	}

	/**
	 * Posted to the handler, so queriedWifiInfo is checked again when the runnable runs; if it is
	 * still null, the check request for the camera's dial number goes out on a worker thread, and
	 * nothing is sent when camera is null.
	 */
	final void sendSIPMessage(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (queriedWifiInfo == null) {
					new Thread() {
						public void run() {
							DMManager adm = DMManager.getInstance();
							if (camera!=null) {
								adm.sendCheckInfo(camera.getDialNumber());
							}
						};
					} .start();
				}
			}
		});
	}


	/**
	 * Reuses ssid, auth and keyindex from the initial query's wifiInfo, so that query must have
	 * succeeded first. Success here means only type 200; the camera's actual connection is checked
	 * later.
	 */
	private void setWifi(final String pwd) {
		progressDialog = ProgressDialog.show(context,
				getString(R.string.please_wait),
				getString(R.string.set_doorbell_wifi));
		progressDialog.setCanceledOnTouchOutside(false);
		new Thread() {
			public void run() {
				// The SSID, auth and key index come from wifiInfo; auth and key index are turned
				// into strings by concatenation.
				TaggedData taggedData = CameraHttpApi.setWifiConfig(remoteIp,
						wifiInfo.getSsid(), "" + wifiInfo.getAuth(),
						"" + wifiInfo.getKeyindex(), pwd);
				// The outcome travels in the message bundle as "isSucceed", which
				// WHAT_SET_WIFI_FINISHED reads.
				Message msg = Message.obtain();
				msg.what = WHAT_SET_WIFI_FINISHED;
				Bundle data = new Bundle();
				if (taggedData != null
						&& taggedData.getType() == 200) {
					data.putBoolean("isSucceed", true);
				}else {
					data.putBoolean("isSucceed", false);
				}
				msg.setData(data);
				handler.sendMessage(msg);
			};
		}.start();
	}

	protected void hideSoftInputFromWindow() {
		// Hides the keyboard using the decor view's window token, so it works whichever view has
		// focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_ok:
			hideSoftInputFromWindow();
			save();
			break;
		// Cancelling dismisses any open dialog and returns isCameraReboot false, like the other
		// paths that end without confirmation.
		case R.id.header_del:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			hideSoftInputFromWindow();
			setResult(RESULT_OK, new Intent().putExtra("isCameraReboot", false));
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_set);
		textEncryType = (TextView) findViewById(R.id.wifi_encr_type);
		editPassword = (EditText) findViewById(R.id.door_wifi_alias);
		checkShowPwd = (CheckBox) findViewById(R.id.check_show_pwd);
		// Long click is turned off on the password field.
		editPassword.setLongClickable(false);

		checkShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When checked, the input type makes the password visible; when unchecked, the
				// password transformation masks it again.
				if (isChecked) {
					editPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				} else {
					editPassword.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				}
				String text = editPassword.getText().toString();
				// Moves the cursor back to the end of the text after the display change.
				if (!TextUtils.isEmpty(text)) {
					editPassword.setSelection(text.length());
				}
			}
		});

		editPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					hideSoftInputFromWindow();
					save();
					break;
				}
				// Returning false lets the default editor action handling continue.
				return false;
			}
		});
		number = getIntent().getStringExtra("number");
		remoteIp = getIntent().getStringExtra("ip");
		keyindex = getIntent().getStringExtra("keyindex");
		// All three extras are required; if any is empty, the activity ends before any query or
		// listener registration.
		if (TextUtils.isEmpty(remoteIp) || TextUtils.isEmpty(keyindex)) {
			Toast.makeText(context, R.string.wifi_auth_wrong,
					Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK, new Intent().putExtra("isCameraReboot", false));
			finish();
			return;
		}else if(TextUtils.isEmpty(number)){
		    Toast.makeText(context, R.string.wifi_auth_wrong,
		              Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK, new Intent().putExtra("isCameraReboot", false));
			finish();
			return;
		}
		DMManager adm = DMManager.getInstance();
		// This camera is used to match broadcast replies by device id and camera reports by dial
		// number.
		camera = adm.findDeviceByAccount(number);
		getWifiInfo();
		CameraListenerManager.getInstance().addListener(cameraListener);

	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener and ends the search, its timeout and pending queries so none
		// acts on this activity after it is destroyed.
		CameraListenerManager.getInstance().removeListener(cameraListener);
		synchronized (this) {
			destroyed = true;
			if (broadcastSearcher != null && broadcastSearcher.running) {
				broadcastSearcher.stop();
			}
		}
		handler.removeCallbacksAndMessages(null);
		if (broadcastTimeoutRunnable != null) {
			handler.removeCallbacks(broadcastTimeoutRunnable);
		}
		super.onDestroy();
	}

}
