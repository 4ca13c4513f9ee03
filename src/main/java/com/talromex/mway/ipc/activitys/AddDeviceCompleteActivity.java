package com.talromex.mway.ipc.activitys;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.upgrade.UpgradeApi;
import com.talromex.mway.ipc.MainApplication;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.config.ServerConfig;
import com.talromex.mway.ipc.dialog.IconMessageDialog;
import com.talromex.mway.ipc.dialog.InputDialog;
import com.talromex.mway.ipc.dialog.MessageDialog;
import com.talromex.mway.ipc.dialog.MessageDialogHelper;
import com.talromex.mway.ipc.dm.BroadcastManager;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.ConfigEntry;
import com.talromex.mway.ipc.model.DeviceParam;
import com.talromex.mway.ipc.model.IndexHolder;
import com.talromex.mway.ipc.store.CameraUpdatePwdStore;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.ButtonCountdownTask;
import com.talromex.mway.ipc.utils.CameraHttpApi;
import com.talromex.mway.ipc.utils.CountryCodeReader;
import com.talromex.mway.ipc.utils.DateUtils;
import com.talromex.mway.ipc.utils.HttpUtils;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.MealListParser;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.utils.RandomUtils;
import com.talromex.mway.ipc.utils.ScheduleRecords;

import java.util.ArrayList;

public class AddDeviceCompleteActivity extends BaseActivity implements View.OnClickListener {
    private final static int SEND_BROADCAST_FAILED = 0x08;
    private final static int SET_DEVICE_PWD_SUCCESS = 0x09;
    private final static int SET_DEVICE_PWD_FAILED = 0x0a;
    private final static int BIND_NEW_DEV = 0x0b;  //新版本摄像头
    private final static int BIND_OLD_DEV = 0x0c;  //旧版本摄像头
    private final static int SET_TMS_PWD = 0x0d;   //设置TMS密码

    private final static int CONFIGURATION_FAILED = 0x10;

    public final static int REQUEST_EXPENSESMEAL = 1;    //获取套餐列表
    public final static int REQUEST_ADD_DEV = 2;         //绑定摄像头
    public final static int SEND_VCODE_SUCCESS = 3;    //发送验证码成功
    public final static int SEND_VCODE_FAILED = 4;     //发送验证码失败
    public final static int SEND_SET_DEV_PWD = 6;      //发送设置密码
    private final static int GET_CODE = 7;             //验证码验证框
    private ProgressDialog progressDialog;
    TimeOutDialog timeOutDialog;
    SendBrocastFailed sendBindBroadcastFailed;
    String resultStr;
    IconMessageDialog addDevFailed;    //绑定失败对话框
    Button complete;

    InputDialog getVCodeDialog;    //获取手机验证码
    String newCamDevId;   //新摄像头ID
    CameraUpdatePwdStore cameraUpdateTime;
    ArrayList list = new ArrayList();
    String expensesMeal;

    private TextView isSelected;
    private ImageView back;

    boolean isStatus = false;
    boolean sendBindBroadcast = false;
    //存储摄像头列表
    ArrayList<Camera2> cameraList = null;
    BroadcastManager cbm;
    ButtonCountdownTask t;

    static String userPhoneNum = "";

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            handler.removeCallbacks(timeOutDialog);
            Logger2.logWithCaller("Handler处理，取消加载框,删除超时。。。");

            switch (msg.what) {
                case SEND_BROADCAST_FAILED:
                    Logger2.logWithCaller("广播响应超时....则当做为旧版摄像头处理，");
                    sendBindBroadcast = false;
                    RandomUtils.stopSafely(cbm);
                    showDialog();
                    timeOutTask();

                    String urlOld = getBandDevUrl("TRUE");
                    getPackageInfoRunnable rOld = new getPackageInfoRunnable(urlOld, REQUEST_ADD_DEV);
                    new Thread(rOld).start();
                    break;

                case SET_DEVICE_PWD_SUCCESS:
                    startActivity(new Intent(context, MyCameraListActivity.class));
                    Toast.makeText(context, R.string.Addition_successful, Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                case SET_DEVICE_PWD_FAILED:
                    if (!isFinishing()) {
                        MessageDialogHelper.showMessageRes(context, R.string.set_device_pwd_failed);
                    }
                    break;

                case REQUEST_EXPENSESMEAL:
                    Bundle bMealList = msg.getData();
                    resultStr = bMealList.getString("result");//获取套餐列表

                    if (resultStr.equals("-1") || (resultStr.length() > 17 && resultStr.substring(8, resultStr.length() - 9).equals("-1"))) {
                        //隐藏手机验证码弹框，重新输入
                        if (getVCodeDialog != null && getVCodeDialog.isShowing()) {
                            getVCodeDialog.dismiss();
                        }
                        Toast.makeText(context, R.string.the_verification_code_error, Toast.LENGTH_SHORT).show();
                        handler.post(new GetCodeDialogRunnable());   //重现输入验证码
                        break;
                    }

                    if (resultStr.length() > 17) {
                        resultStr = resultStr.substring(8, resultStr.length() - 9);
                        if (resultStr.equals("-2")) {
                            //隐藏手机验证码弹框，重新输入
                            if (getVCodeDialog != null && getVCodeDialog.isShowing()) {
                                getVCodeDialog.dismiss();
                            }
                            Toast.makeText(context, R.string.the_verification_code_error, Toast.LENGTH_SHORT).show();
                            handler.post(new GetCodeDialogRunnable());   //重现输入验证码
                            break;
                        }

                        //清除list数据
                        list.clear();
                        //解析数据显示在摄像头信息页面
                        list = MealListParser.parseXml(resultStr);
                        if (list.size() > 0) {
                            expensesMeal = ((ConfigEntry) list.get(0)).getName();
                            complete.setClickable(true);
                            complete.setBackgroundResource(R.drawable.button_shape_r);//设置按钮背景
                        }
                        // The camera's answer on the home network binds it (cameraListener).
                        sendBindBroadcast = true;
                        sendBindBroadcastFailed = new SendBrocastFailed();
                        handler.postDelayed(sendBindBroadcastFailed, 10 * 1000);
                        cbm = new BroadcastManager(context);
                        cbm.startPeriodic();
                    } else {
                        addDevFailed = new IconMessageDialog(context, R.drawable.ic_loading_failed, getString(R.string.failed_access_data), 1);
                        Toast.makeText(context, R.string.send_vcode_failed, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case REQUEST_ADD_DEV:
                    Bundle b = msg.getData();
                    resultStr = b.getString("result");
                    Logger2.logWithCaller("服务器返回绑定请求..." + resultStr);
                    if (resultStr.length() > 17) {
                        resultStr = resultStr.substring(8, resultStr.length() - 9);
                        LogUtil.logInfo("...substring>>>" + resultStr);
                        if (resultStr.equals("0")) {
                            LogUtil.logInfo("...substring>>>success.." + resultStr);
                            //处理绑定的摄像头是否为低版本的。。。
                            showDialog();
                            timeOutTask();
                            Logger2.logWithCaller("发送检查更新的广播....");
                            Thread t1 = new Thread() {
                                @Override
                                public void run() {
                                    //接收检查更新结果监听广播
                                    UpgradeApi.checkNewVersion();
                                }
                            };
                            t1.start();
                        } else if (resultStr.equals("1002")) {
                            LogUtil.logInfo("...substring>>>1002.." + resultStr);
                            showTipDialog(getString(R.string.prompt_camera_error));
                        } else if (resultStr.equals("1003")) {
                            LogUtil.logInfo("...substring>>>1003.." + resultStr);
                            showTipDialog(getString(R.string.prompt_camera_cannot_be_bound));
                        } else {
                            LogUtil.logInfo("...substring>>>fialed.." + resultStr);
                            Logger2.logWithCaller("绑定摄像头失败");
                            failedDialog();
                        }
                    } else {
                        LogUtil.logInfo("...fialed.." + resultStr);
                        Logger2.logWithCaller("绑定摄像头失败");
                        failedDialog();
                    }
                    break;

                case CONFIGURATION_FAILED:
                    //提示是否退出此页面
                    if (!isFinishing()) {
                        MessageDialogHelper.showMessageRes(context, R.string.set_tms_account_pwd_failed);
                    }
                    break;
                case GET_CODE:
                    showDialog();
                    break;
                case SEND_SET_DEV_PWD:   //设置登录摄像头的密码
                    if (msg.getData().getBoolean("isSucceed")) {
                        showDialog();
                        timeOutTask();
                        Thread t1 = new Thread() {
                            @Override
                            public void run() {
                                //接收检查更新结果监听广播
                                UpgradeApi.checkNewVersion();
                            }
                        };
                        t1.start();
                    } else {
                        handler.removeCallbacks(timeOutDialog);
                        failedDialog();
                    }
                    break;

                case BIND_NEW_DEV:  //绑定新版本摄像头
                    showDialog();
                    timeOutTask();
                    String urlNew = getBandDevUrl("FALSE");
                    getPackageInfoRunnable rNew = new getPackageInfoRunnable(urlNew, REQUEST_ADD_DEV);
                    new Thread(rNew).start();
                    Logger2.logWithCaller("绑定新版摄像头....");
                    LogUtil.logInfo("绑定新版摄像头....");
                    break;
                case BIND_OLD_DEV:  //绑定旧版本摄像头
                    showDialog();
                    timeOutTask();
                    String urlOld1 = getBandDevUrl("TRUE");
                    getPackageInfoRunnable rOld1 = new getPackageInfoRunnable(urlOld1, REQUEST_ADD_DEV);
                    new Thread(rOld1).start();
                    Logger2.logWithCaller("绑定旧版摄像头....");
                    LogUtil.logInfo("绑定旧版摄像头....");
                    break;

                case SET_TMS_PWD:  //设置摄像头TMS密码
                    if (newCamDevId != null) {
                        Camera2 cam = ScheduleRecords.findCamera(newCamDevId);

                        if (cam != null) {
                            randomStr = RandomUtils.generate();
                            String newUrl = ServerConfig.getUrl() + "/ResetCampsw"
                                    + "?phonenum=" + userPhoneNum
                                    + "&psw=" + Uri.encode(AppPrefs.getUserPwd(context))
                                    + "&cameraDeviceNum=" + Uri.encode(cam.getDevId())
                                    + "&campsw=" + Uri.encode(randomStr)
                                    + "&sn=" + cam.getDialNumber();
                            getHttpRunnable r2 = new getHttpRunnable(newUrl, randomStr, cam);
                            new Thread(r2).start();
                            showDialog();
                            timeOutTask();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    final void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    final void failedDialog() {
        addDevFailed = new IconMessageDialog(this, R.drawable.ic_loading_failed, getString(R.string.failed_access_data), 2);
        addDevFailed.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPrefs.isRegisterAddDevice(context)) {
                    AppPrefs.setRegisterAddDevice(context, false);

                    Intent intent = new Intent(context, HomePageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                finish();
            }
        });
        if (!isFinishing()) {
            addDevFailed.show();
        }
    }

    final String getBandDevUrl(String ImsiFlag) {
        String url = ServerConfig.getUrl() + "/boundCamera?" + "phonenum=" + userPhoneNum + "&vcode=" + AppPrefs.getVcode(context) + "&cameraDeviceNum=" + newCamDevId + "&type=0" + "&expensesMeal=" + Uri.encode(expensesMeal != null ? expensesMeal : "") + "&ImsiFlag=" + ImsiFlag;
        Logger2.logWithCaller("...url=" + url);
        return url;
    }

    final void getPackageInfoList() {
        String url = ServerConfig.getUrl() + "/GetIpcMealList?" + "phonenum=" + Uri.encode(userPhoneNum) + "&vcode=" + AppPrefs.getVcode(context);
        Logger2.logWithCaller("获取套餐的请求..." + url);
        getPackageInfoRunnable r = new getPackageInfoRunnable(url, REQUEST_EXPENSESMEAL);
        new Thread(r).start();
    }

    private final CameraListener cameraListener = new CameraListener() {
        @Override
        public void onBroadcastReceived(DeviceParam device) {
            Logger2.logWithCaller("newCamDevId>>>" + newCamDevId + ">>>" + device.getDevName() + "..." + device.getIpValue() + ">>>" + device.getUcReserve());
            if (!TextUtils.isEmpty(device.getUcReserve())) {
                Logger2.logWithCaller("newCamDevId>>>" + newCamDevId + ">>>" + device.getDevName());
                if (device.getDevName().equals(newCamDevId) && sendBindBroadcast) {
                    sendBindBroadcast = false;

                    ScheduleRecords.findCamera(newCamDevId);
                    devIP = device.getIpValue();

                    handler.removeCallbacks(sendBindBroadcastFailed);
                    RandomUtils.stopSafely(cbm);
                    Logger2.logWithCaller("摄像头广播回应，取消广播超时处理....");
                    LogUtil.logInfo("摄像头广播回应，取消广播超时处理....");
                    char[] ucReserve = device.getUcReserve().toCharArray();
                    Logger2.logWithCaller("第0个字符串" + ucReserve[0]);

                    LogUtil.logInfo("isExsit = false" + " >>> " + "camera_update_password>>>" + "IPCPwdPeriod=" + DMManager.getIPCPwdPeriod());

                    Logger2.logWithCaller("如果不在摄像头列表中");
                    if (DMManager.getIPCPwdPeriod() != null && !DMManager.getIPCPwdPeriod().equals("0")) {
                        if (ucReserve[0] == '\u0001') {
                            handler.sendEmptyMessage(BIND_NEW_DEV);
                            Logger2.logWithCaller("按新版本摄像头处理。。。");
                            LogUtil.logInfo("deal_with_new_camera" + "..." + "BAND_NEW_DEV");
                            NEW_CAMERA = true;
                        } else {
                            Logger2.logWithCaller("按旧版本摄像头处理。。。");
                            LogUtil.logInfo("deal_with_old_camera" + "..." + "BAND_OLD_DEV");
                            handler.sendEmptyMessage(BIND_OLD_DEV);
                        }
                    } else {
                        Logger2.logWithCaller("按旧版本摄像头处理。。。");
                        LogUtil.logInfo("deal_with_old_camera...000" + "..." + "BAND_OLD_DEV");
                        handler.sendEmptyMessage(BIND_OLD_DEV);
                    }
                }
            }
        }

        @Override
        public void onCameraStatusChanged() {
            cameraList = ScheduleRecords.getCameras();
            ((MainApplication) getApplicationContext()).setCameraList(cameraList);
            if (isStatus) {
                Logger2.logWithCaller("加载摄像头列表完成...取消加载框，，取消超时");
                isStatus = false;

                if (newCamDevId != null) {
                    if (!ScheduleRecords.hasCamera(newCamDevId)) {
                        Logger2.logWithCaller("加载摄像头列表完成....摄像头不在列表中，绑定失败");
                        handler.sendEmptyMessage(SET_DEVICE_PWD_FAILED);
                    } else {
                        Camera2 camera = ScheduleRecords.findCamera(newCamDevId);
                        if (camera != null) {
                            if (NEW_CAMERA) {
                                if (camera.isAccessible()) {
                                    handler.sendEmptyMessage(SET_DEVICE_PWD_SUCCESS);
                                    Logger2.logWithCaller("加载摄像头列表完成....新的摄像头在线，跳转");
                                    LogUtil.logInfo("NEW_CAMERA" + "..." + "SET_DEVICE_PWD_SUCCESS");
                                } else {
                                    Logger2.logWithCaller("加载摄像头列表完成....新的摄像头不在线，需要设置TMS密码");
                                    handler.sendEmptyMessage(SET_TMS_PWD);
                                    LogUtil.logInfo("NEW_CAMERA" + "..." + "SET_TMS_PWD");
                                }
                            } else {
                                Logger2.logWithCaller("加载摄像头列表完成....旧版提示绑定成功，跳转");
                                handler.sendEmptyMessage(SET_DEVICE_PWD_SUCCESS);
                                LogUtil.logInfo("OLD_CAMERA" + "..." + "SET_DEVICE_PWD_SUCCESS");
                            }
                        }
                    }
                }
            }
        }
    };

    String randomStr;
    String devIP;
    boolean NEW_CAMERA = false;

    private void initData() {

        isSelected.setVisibility(View.VISIBLE);
        complete.setClickable(false);
        complete.setBackgroundResource(R.drawable.button_shape_r_d);//设置按钮背景
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        complete = (Button) findViewById(R.id.completed);
        isSelected = (TextView) findViewById(R.id.is_selected);
        back.setOnClickListener(this);
        complete.setOnClickListener(this);

        complete.setClickable(false);
        complete.setBackgroundResource(R.drawable.button_shape_r_d);//设置按钮背景
    }

    final void setDevPwd(final Camera2 camera, final String pwd) {
        new Thread() {
            @Override
            public void run() {
                IndexHolder result = CameraHttpApi.setDevicePassword(devIP, pwd);
                if (result != null && result.getIndex() == 200) {
                    //更新摄像头的密码时间...添加到摄像头数据库中
                    Logger2.logWithCaller("给摄像头本地设置密码成功...更新数据库");
                    handler.sendEmptyMessage(SET_DEVICE_PWD_SUCCESS);
                    cameraUpdateTime.updatePwdUpdateTime(LoginApi.getCurUserName(), camera.getDevId(), DateUtils.now());
                } else {
                    handler.sendEmptyMessage(CONFIGURATION_FAILED);
                }
            }
        }.start();
    }

    final void showDialog() {
        //show loading dialog.
        progressDialog = ProgressDialog.show(context, getString(R.string.title_dialog_label), getString(R.string.content_dialog_label));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    final void showTipDialog(String cont) {
        //show dialog.
        final MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.setTitleText(getString(R.string.title_dialog_label))
                .setContent(cont)
                .setButtonText(getString(R.string.text_ok))
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.sendEmptyMessage(SET_DEVICE_PWD_SUCCESS);
                        messageDialog.dismiss();
                    }
                });
        if (!isFinishing()) {
            messageDialog.show();
        }
    }

    final void timeOutTask() {
        if (timeOutDialog == null) {
            timeOutDialog = new TimeOutDialog();
        }
        handler.postDelayed(timeOutDialog, (2 * 60) * 1000);
    }

    private final BroadcastReceiver upgradeNewVersionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.logWithCaller("收到检查更新的广播监听...3秒后加载摄像头列表");
            LogUtil.logInfo("收到检查更新的广播监听...3秒后加载摄像头列表");
            handler.postDelayed(new reloadDMRunnable(), 3000);
            isStatus = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.add_device_complete_layout);

        Intent intent = getIntent();
        newCamDevId = intent.getStringExtra("newCamDevId");
        userPhoneNum = LoginApi.getCurUserName();
        Logger2.logWithCaller("..." + "userPhoneNum" + "..." + userPhoneNum);
        String countryValue = CountryCodeReader.getCountryCodeValue(context, "country_code");
        if (countryValue.equals("+86")) {
            userPhoneNum = userPhoneNum.substring(Integer.parseInt(getResources().getString(R.string.son)), userPhoneNum.length());
        } else if (countryValue.equals("+96699")) {
            userPhoneNum = userPhoneNum.substring(Integer.parseInt(getResources().getString(R.string.saudi_offset)), userPhoneNum.length());
        }
        Logger2.logWithCaller("userPhoneNum" + "..." + userPhoneNum);
        cameraUpdateTime = CameraUpdatePwdStore.getInstance(context);
        CameraListenerManager.getInstance().addListener(cameraListener);

        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.rcs.upgrade.NEW_VERSION");
        //收到检查结果广播
        filter.addAction("com.huawei.rcs.upgrade.CHECK_RESULT");
        LocalBroadcastManager.getInstance(this).
                registerReceiver(upgradeNewVersionReceiver, filter);

        initView();//控件初始化
        initData();//数据初始化
        // The binding starts with the code the account's phone gets.
        getVCodeDialog = new InputDialog(this, R.style.confirm_dialog_style);
        getVCodeDialog.setCanceledOnTouchOutside(false);
        handler.post(new GetCodeDialogRunnable());
        if (cbm != null) {
            cbm.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismiss dialog if it shows.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (timeOutDialog != null) {
            handler.removeCallbacks(timeOutDialog);
        }
        if (sendBindBroadcastFailed != null) {
            handler.removeCallbacks(sendBindBroadcastFailed);
        }
        if (addDevFailed != null) {
            addDevFailed.dismiss();
        }
        if (getVCodeDialog != null) {
            getVCodeDialog.dismiss();
        }
        if (cbm != null) {
            cbm.stop();
        }
        try {
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(upgradeNewVersionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CameraListenerManager.getInstance().removeListener(cameraListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.completed:          //摄像头信息
                Intent info = new Intent(context, CameraInfoActivity.class);
                Camera2 added = ScheduleRecords.findCamera(newCamDevId);
                if (added != null) {
                    info.putExtra("number", added.getDialNumber());
                }
                startActivity(info);
                finish();
                break;

        }
    }

    class TimeOutDialog implements Runnable {
        @Override
        public void run() {
            //超时显示对话框
            Message msg = handler.obtainMessage();
            Bundle bd = new Bundle();
            bd.putString("result", "<status></status>");
            msg.setData(bd);
            msg.what = REQUEST_ADD_DEV;
            handler.sendMessage(msg);
        }
    }

    class getPackageInfoRunnable implements Runnable {
        private final String urlString;
        private final int id;

        public getPackageInfoRunnable(String urlString, int id) {
            this.urlString = urlString;
            this.id = id;
        }

        @Override
        public void run() {
            String result = HttpUtils.httpGet(urlString);
            Message msg = handler.obtainMessage();
            Bundle bd = new Bundle();
            bd.putString("result", result);
            msg.setData(bd);
            msg.what = id;
            handler.sendMessage(msg);
        }
    }

    class reloadDMRunnable implements Runnable {
        @Override
        public void run() {
            String keyStr = NetworkUtils.getLocalIpAddress(context);
            DMManager.getInstance().loadConfig(context, keyStr);
        }
    }

    class SendBrocastFailed implements Runnable {
        @Override
        public void run() {
            handler.sendEmptyMessage(SEND_BROADCAST_FAILED);
        }
    }

    class getVcodeRunnable implements Runnable {
        private final String urlString;

        public getVcodeRunnable(String urlString) {
            this.urlString = urlString;
        }

        @Override
        public void run() {
            Logger2.logWithCaller("..." + urlString);
            HttpUtils.httpGet(urlString);
        }
    }

    class getHttpRunnable implements Runnable {
        private final String urlString;
        private final String randomStr;
        private final Camera2 camera;


        public getHttpRunnable(String urlString, String randomStr, Camera2 camera) {
            this.urlString = urlString;
            this.randomStr = randomStr;
            this.camera = camera;
        }

        @Override
        public void run() {
            String response = HttpUtils.httpGet(urlString);
            if (response != null && response.length() > 17 && response.substring(8, response.length() - 9).equals("0")) {
                setDevPwd(camera, randomStr);
                Logger2.logWithCaller("给摄像头服务端设置密码成功...接下来给摄像头设置密码");
            } else {
                handler.sendEmptyMessage(CONFIGURATION_FAILED);
            }
        }
    }


    class GetCodeDialogRunnable implements Runnable {
        @Override
        public void run() {
            getVCodeDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(getVCodeDialog.inputField.getText())) {
                        Toast.makeText(context, R.string.add_device_input_vcode_prompt, Toast.LENGTH_SHORT).show();
                    } else {
                        String code = getVCodeDialog.inputField.getText().toString().trim();
                        AppPrefs.setVcode(context, code);
                        //重新请求，获取发送验证码返回套餐列表
                        getPackageInfoList();
                        getVCodeDialog.dismiss();
                        handler.sendEmptyMessage(GET_CODE);
                    }

                }
            }).setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        NetworkUtils.showNetworkSettings(context);
                    } else {
                        //请求获取验证码...............
                        String urlString = ServerConfig.getUrl()
                                + "/Getvcode?" + "phonenum=" + userPhoneNum + "&type=2";
                        Logger2.logWithCaller("获取验证码的请求..." + urlString);
                        getVcodeRunnable r = new getVcodeRunnable(urlString);
                        new Thread(r).start();

                        //倒计时
                        t = new ButtonCountdownTask(context, getVCodeDialog.cancelButton, 60);
                        t.execute(1000);
                    }
                }
            });
            if (!isFinishing()) {
                getVCodeDialog.show();
            }
        }
    }

}
