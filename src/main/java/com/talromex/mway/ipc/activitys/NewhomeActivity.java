package com.talromex.mway.ipc.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.upgrade.UpgradeApi;
import com.huawei.rcs.upgrade.UpgradeInfo;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.callback.ConnectionListener;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.config.FeatureFlags;
import com.talromex.mway.ipc.config.ServerConfig;
import com.talromex.mway.ipc.dialog.ConfirmInfoDialog;
import com.talromex.mway.ipc.dialog.InfoDialog;
import com.talromex.mway.ipc.dialog.MessageDialog;
import com.talromex.mway.ipc.dm.BroadcastManager;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.events.LoginStatusManager;
import com.talromex.mway.ipc.events.MessageDispatcher;
import com.talromex.mway.ipc.fragments.AlarmMessageFragment;
import com.talromex.mway.ipc.fragments.CameraFragment;
import com.talromex.mway.ipc.fragments.DiscoverFragment;
import com.talromex.mway.ipc.fragments.MoreFragment;
import com.talromex.mway.ipc.model.Attribute;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.CommandMessage;
import com.talromex.mway.ipc.model.DeviceParam;
import com.talromex.mway.ipc.model.IndexHolder;
import com.talromex.mway.ipc.model.VersionInfo;
import com.talromex.mway.ipc.store.CameraUpdatePwdStore;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.CameraHttpApi;
import com.talromex.mway.ipc.utils.CountryCodeReader;
import com.talromex.mway.ipc.utils.DateUtils;
import com.talromex.mway.ipc.utils.DigestUtils;
import com.talromex.mway.ipc.utils.FregmentSwitchUtils;
import com.talromex.mway.ipc.utils.HttpUtils;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.utils.PasswordUtils;
import com.talromex.mway.ipc.utils.RandomUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class NewhomeActivity extends BaseActivity implements IWeiboHandler.Response, ConnectionListener {

    protected static final int SHOW_UPDATE_CAMERA_NOW = 1;
    protected static final int SHOW_UPDATE_CAMERA_LATER = 2;
    protected static final int SHOW_UPDATE_CAMERA_NOMORE = 3;

    public static Oauth2AccessToken mAccessToken;
    public static SsoHandler mSsoHandler;
    public AuthInfo mAuthInfo;
    public static IWeiboShareAPI mWeiboShareAPI = null;

    ArrayList cameraList = null;
    Camera2 camera = null;
    ProgressDialog dialog;
    DMManager dmmanager = null;
    BroadcastManager cbm;
    final Handler handler = new Handler();

    ImageView redPoint;
    IntentFilter intentFilter = null;
    CommandMessage ctrlMessage;
    static String userPhoneNum = "";
    String userpwd;
    CameraUpdatePwdStore cameraUpdateTime;
    boolean flag;

    private List fragmentList;

    public RadioGroup radioGroup;

    private RadioButton radioGroup_square;

    private SharedPreferences preferences;

    String isLogin;

    AlertDialog alertDialog;
    String randomStr = "";

    /**
     * mVersion记录当前版本状态。
     */
    private final String VERSION_LATEST = "version_latest";
    private final String VERSION_UPDATE = "version_update";
    private final String VERSION_CANCEL = "version_cancel";
    String mVersion;

    String dialogContent;

    boolean cameraUpgradeFlag;

    private String hashToBase64;

    protected boolean isUpdate = false;
    boolean update_cloud_pwd = false;

    boolean isShowActivity = true;

    public boolean isInitpwd = false;
    protected int requestDialog = 100;

    int width;
    int height;

    List mUpdateCamera;

    private boolean initPwd_status;

    Dialog differentDialog = null;

    /**
     * A password change that needs a new login sends the "HomePageActivity" logout broadcast.
     */
    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("logout", false)) {
                Intent loginIntent = new Intent(NewhomeActivity.this, LoginActivity.class);
                loginIntent.putExtra("clear_pwd", intent.getBooleanExtra("clear_pwd", false));
                startActivity(loginIntent);
                finish();
            }
        }
    };

    /**
     * 新版本提示和下载。
     */
    private final BroadcastReceiver upgradeNewVersionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger2.logError("Check New Version: " + action);
            if ("com.huawei.rcs.upgrade.NEW_VERSION".equals(action)) {
                UpgradeInfo upgradeInfo = (UpgradeInfo) intent.getSerializableExtra("upgrade_info");
                if (upgradeInfo != null) {
                    String newVersionDesc = upgradeInfo.getNewVersionDesc();
                    String newVersion = upgradeInfo.getNewVersion();
                    String urlStr = upgradeInfo.getUrlStr();
                    Intent versionDialog = new Intent(NewhomeActivity.this.context, NewVersionDialogActivity.class);
                    versionDialog.putExtra("new_version_desc", newVersionDesc);
                    versionDialog.putExtra("new_version", newVersion);
                    versionDialog.putExtra("url_str", urlStr);
                    startActivityForResult(versionDialog, requestDialog);
                    NewVersionDialogActivity.setLatestVersion(newVersion);
                }
            } else if ("com.huawei.rcs.upgrade.CHECK_RESULT".equals(action)) {
                int result = intent.getIntExtra("check_result", -1);
                switch (result) {
                    case 1:
                        Logger2.logError("Check New Version: Timeout.");
                        break;

                    case 0:
                        Logger2.logError("Check New Version: No New Version.");
                        NewVersionDialogActivity.setLatestVersion(null);
                        mVersion = VERSION_LATEST;
                        break;

                    case 0xff:
                        Logger2.logError("Check New Version: Unknown Error.");
                        NewVersionDialogActivity.setLatestVersion(null);
                        break;

                    default:
                        break;
                }
            }
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (FeatureFlags.getCountryCode().equals("huawei_zhanting") || FeatureFlags.getCountryCode().equals("Saudi_Arabia_STC") ||
                FeatureFlags.getCountryCode().equals("Saudi_Arabia_Zain")) {
            setContentView(R.layout.newhome);
            redPoint = (ImageView) findViewById(R.id.red_point);
        } else if (FeatureFlags.getCountryCode().equals("huawei_lab") || FeatureFlags.getCountryCode().equals("hubei_mobile")) {
            setContentView(R.layout.newhome_yingshi);
            redPoint = (ImageView) findViewById(R.id.red_point);
        }
        intentFilter = new IntentFilter("HomePageActivity");
        registerReceiver(logoutReceiver, intentFilter);

        preferences = context.getSharedPreferences("initpwd_isChecked.txt", Context.MODE_PRIVATE);
        initPwd_status = preferences.getBoolean(getIntent().getStringExtra("LoginActivity.USERNAME"), false);
        String passwd_str = getIntent().getStringExtra("LoginActivity.PASSWD");

        if (passwd_str != null && initPwd_status == false) {
            try {
                hashToBase64 = DigestUtils.encodeBase64(DigestUtils.deriveKey(passwd_str)).replaceAll("\n", "");
                final String[] countriesFlag = FeatureFlags.getInitPwdNeed() == null ? new String[0] : FeatureFlags.getInitPwdNeed().split(",");
                for (int i = 0; i < countriesFlag.length; i++) {
                    if (countriesFlag[i].equals(hashToBase64.trim())) {
                        modifyInitPwd();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Check password.
        if (!validatePasswd()) {
            final MessageDialog messageDialog = new ConfirmInfoDialog(this);
            messageDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(NewhomeActivity.this, SettingsChangePasswordActivity.class);
                    i.putExtra("LoginActivity.USERNAME", getIntent().getStringExtra("LoginActivity.USERNAME"));
                    i.putExtra("can_back", false);
                    startActivity(i);
                    messageDialog.dismiss();
                }
            }).show();
        }
        getAssets();
        dmmanager = DMManager.getInstance();
        Logger2.logWithCaller(
                "终端判断是使用http还是https..." + ">>>" + DMManager.getStoreAddressType() + "云存储更新周期>" + DMManager.getCloudPwdPeriod() + "摄像头周期" + ">>>" + DMManager.getIPCPwdPeriod());
        LogUtil.logInfo("终端判断是使用http还是https..." + ">>>" + DMManager.getStoreAddressType() + "云存储更新周期>" + DMManager.getCloudPwdPeriod() + "摄像头周期" + ">>>" + DMManager.getIPCPwdPeriod());
        cameraList = dmmanager.getDeviceList();
        userPhoneNum = LoginApi.getCurUserName();
        Logger2.logWithCaller("登录进来的手机号：----------》" + userPhoneNum);
        String code = CountryCodeReader.getCountryCodeValue(context, "country_code");
        if (code.equals("+86")) {
            if (userPhoneNum != null) {
                userPhoneNum = userPhoneNum.substring(
                        Integer.parseInt(getResources().getString(R.string.login_phone_splitnum)), userPhoneNum.length());
            }
        } else if (code.equals("+96699")) {
            userPhoneNum = userPhoneNum
                    .substring(Integer.parseInt(getResources().getString(R.string.register_phone_splitnum)), userPhoneNum.length());
        }

        System.currentTimeMillis();

        reloadDM();
        CameraListenerManager.getInstance().addListener(cameraListener);

        MessageDispatcher.addListener(messageListener);

        cameraUpdateTime = CameraUpdatePwdStore.getInstance(context);
        radioGroup = (RadioGroup) findViewById(R.id.md_main_bottom_img_s_group);
        fragmentList = new ArrayList();
        if (FeatureFlags.getCountryCode().equals("huawei_zhanting") || FeatureFlags.getCountryCode().equals("Saudi_Arabia_STC") ||
                FeatureFlags.getCountryCode().equals("Saudi_Arabia_Zain")) {
            fragmentList.add(new CameraFragment());
            fragmentList.add(new AlarmMessageFragment());

            fragmentList.add(new MoreFragment());
        } else if (FeatureFlags.getCountryCode().equals("huawei_lab") || FeatureFlags.getCountryCode().equals("hubei_mobile")) {
            fragmentList.add(new CameraFragment());
            fragmentList.add(new AlarmMessageFragment());
            fragmentList.add(new DiscoverFragment());
            fragmentList.add(new MoreFragment());
        }
        new FregmentSwitchUtils(R.id.md_main_customfragment_container, radioGroup, fragmentList,
                getSupportFragmentManager());

        flag = true;
        cameraUpgradeFlag = true;

        /***************************** 微博登陆分享 **********************************/
        /**
         * 获得AuthInfo实例
         */
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // 创建SsoHandler
        mSsoHandler = new SsoHandler(NewhomeActivity.this, mAuthInfo);
        // 创建微博分享接口
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_SHARE_APP_KEY");
        /**
         * 得到微博的分享
         */
        mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
    }

    // 每60秒重新查询一次当前摄像头
    final Runnable checkUpdate = new Runnable() {
        @Override
        public void run() {
            DMManager.getInstance().sendCheckInfo(camera.getDialNumber());
            handler.postDelayed(this, 60 * 1000);
        }
    };

    private void reloadDM() {
        new Thread() {
            public void run() {
                String ip = NetworkUtils.getLocalIpAddress(context);
                DMManager.getInstance().loadConfig(context, ip);
            }
        }.start();
    }

    private void showOrNotYingShi() {
        String countryCode = FeatureFlags.getCountryCode();
        if (countryCode.equals("huawei_lab")) {
            fragmentList.add(new DiscoverFragment());
            radioGroup_square.setVisibility(View.VISIBLE);
        } else if (!countryCode.equals("huawei_zhanting")) {
            if (countryCode.equals("hubei_mobile")) {
                fragmentList.add(new DiscoverFragment());
                radioGroup_square.setVisibility(View.VISIBLE);
            } else if (!countryCode.equals("Saudi_Arabia_STC") && countryCode.equals("Saudi_Arabia_Zain")) {
            }
        }
    }

    final CameraListener cameraListener = new CameraListener() {
        @Override
        public void onCameraStatusChanged() {
            if (isShowActivity) {
                isShowActivity = false;
                cameraList = dmmanager.getDeviceList();
                if (!AppPrefs.isFirstRun(context)) {
                    // 将摄像头增加到时间表中
                    AppPrefs.setFirstRun(context, true);
                    CameraUpdatePwdStore updatePwdStore = CameraUpdatePwdStore.getInstance(context);
                    AppPrefs.setAppCloudPwd(context, DateUtils.now());
                    for (Camera2 camera1 : (ArrayList<Camera2>) cameraList) {
                        camera1.setPwdUpdateTime(DateUtils.now());
                        updatePwdStore.insertUpdatePwd(LoginApi.getCurUserName(), camera1);
                    }
                } else {
                    if (!DMManager.getCloudPwdPeriod().equals("0")) {
                        // 10秒后再去判定是否更新云存储密码
                        handler.postDelayed(new UpdateCloudPwdRRunnable(NewhomeActivity.this), 10000);
                        Logger2.logWithCaller("10秒后去判断是否更新云存储密码。。。。");
                    }

                    @SuppressWarnings("deprecation")
                    Thread thread = new Thread() {
                                    public void run() {
                                        cbm = new BroadcastManager(NewhomeActivity.this);
                                        cbm.startOnce();
                                        Logger2.logWithCaller("发送广播去探测同一个局域网的摄像头");
                                    }
                                };
                    thread.start();
                }
            }
        }

        @Override
        public void onVersionInfoReceived(final Attribute attribute) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mUpdateCamera != null) {
                        if (!CameraInfoActivity.cameraInfoflag) {
                            if (cameraUpgradeFlag && !isUpdate) {
                                Locale current = Locale.getDefault();
                                if (!Locale.CHINA.equals(current)) {
                                    dialogContent = attribute.getTipEn();
                                } else {
                                    dialogContent = attribute.getTipCn();
                                }
                                differentDialog(dialogContent);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onVersionUpdateFail(CommandMessage message) {
            if (!CameraInfoActivity.cameraInfoflag) {
                showUpdateFailDialog(message);
            }
        }

        @Override
        public void onBroadcastReceived(DeviceParam param) {
            for (Camera2 cam : (ArrayList<Camera2>) cameraList) {
                if (cam.getDevId().equals(param.getDevName())) {
                    String reserver = param.getUcReserve();
                    char[] revers = reserver.toCharArray();
                    Logger2.logWithCaller("第0个字符串" + revers[0]);
                    // 如果是新版本的摄像头，才判断密码是否更新
                    if (revers[0] == '\u0001') {
                        Logger2.logWithCaller("是新版摄像头");
                        String updateTime = cameraUpdateTime.getPwdUpdateTime(LoginApi.getCurUserName(), param.getDevName());
                        // 获取设置的更改密码的时间周期
                        int periodPwd = 0;
                        try {
                            periodPwd = Integer.parseInt(DMManager.getIPCPwdPeriod());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 并且更新周期不为空
                        if (!DMManager.getIPCPwdPeriod().equals("0") && DMManager.getIPCPwdPeriod() != null) {
                            // 如果当前时间距离上次设置密码大于周期，则在后台设置摄像头密码
                            if (DateUtils.hoursSince(updateTime) > periodPwd) {
                                // 生成新的摄像头密码
                                randomStr = RandomUtils.generate();
                                Logger2.logWithCaller("给摄像头" + param.getDevName() + "设置密码");
                                String url = ServerConfig.getUrl() + "/ResetCampsw?phonenum=" + Uri.encode(userPhoneNum) + "&psw=" + Uri.encode(userpwd)
                                        + "&cameraDeviceNum=" + Uri.encode(param.getDevName()) + "&campsw=" + Uri.encode(randomStr)
                                        + "&sn=" + cam.getDialNumber();
                                Logger2.logWithCaller("先给服务器设置密码的请求链接>>>" + ServerConfig.getUrl() + "/ResetCampsw");
                                Runnable runnable = new getHttpRunnable(NewhomeActivity.this, url, randomStr, param);
                                @SuppressWarnings("deprecation")
                                Thread thread = new Thread(runnable);
                                thread.start();
                            }

                        }

                    }
                }
            }
        }

        @Override
        public void onCameraInfoReceived(final Camera2 camera) {
            if (TextUtils.isEmpty(camera.getUpdateData())) {
                if (isUpdate) {
                    isUpdate = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DMManager.getInstance().sendCheckInfo(camera.getDialNumber());
                            handler.removeCallbacks(checkUpdate);
                            Toast.makeText(context, getString(R.string.toast_upgrade_doing), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            super.onCameraInfoReceived(camera);
        }
    };

    final void sendupdate(final Camera2 camera) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                CameraListenerManager.getInstance().addListener(cameraListener);
                ctrlMessage = new CommandMessage(7, CommandMessage.STATE_RINGING, null, null, null,
                        null, null, null, null, null, null);
                ctrlMessage.sendTextTo(camera.getDialNumber());
                NewhomeActivity.this.camera = camera;
                handler.post(checkUpdate);
                isUpdate = true;
                camera.setUpdateData("1");
            }
        });
    }

    private void modifyInitPwd() {
        View view = View.inflate(this, R.layout.activity_init_pwd, null);
        TextView i_changePwd = (TextView) view.findViewById(R.id.init_pwd_change);
        TextView i_later = (TextView) view.findViewById(R.id.init_pwd_later);
        TextView i_noMore = (TextView) view.findViewById(R.id.init_pwd_nomore);

        i_changePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewhomeActivity.this, SettingsChangePasswordActivity.class);
                startActivityForResult(intent, requestDialog);
                alertDialog.dismiss();
            }
        });

        i_noMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInitpwd = true;
                saveToSharedPreference(isInitpwd);
                alertDialog.dismiss();
                Toast.makeText(NewhomeActivity.this, R.string.init_pwd_donot_notice, Toast.LENGTH_LONG).show();
                checkVersionBroad();
            }
        });

        i_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Toast.makeText(NewhomeActivity.this, R.string.init_pwd_later_notice, Toast.LENGTH_LONG).show();
                checkVersionBroad();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.init_pwd_update_title);
        builder.setCancelable(false);
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();

    }

    private final MessageListener messageListener = new MessageListener() {

        @Override
        public void onMessageStatusChanged(Context context, Message message) {
            if (message.getStatus() == 4) {
                if (isLogin != null && mVersion != null) {
                    // 提示新版本的状态为VERSION_UPDATE, 不需升级摄像头，跳过。
                    if (mVersion.equals(VERSION_LATEST) || mVersion.equals(VERSION_CANCEL)) {
                        if (flag) {
                            mUpdateCamera = new ArrayList();
                            CameraInfoActivity.cameraInfoflag = false;
                            for (int i = 0; i < cameraList.size(); i++) {
                                camera = (Camera2) cameraList.get(i);
                                checkCameraUpdate(camera);
                            }
                            flag = false;
                        }
                    }
                    if (mVersion.equals(VERSION_UPDATE)) {
                    }
                }
            }
        }

        @Override
        public void onAlarmMessageChanged() {
        }

        @Override
        public void onChangeToshowRedPoint() {
            redPoint.setVisibility(View.VISIBLE);
        }

        @Override
        public void onMessageDismiss() {
            redPoint.setVisibility(View.GONE);
        }
    };

    @Override
    public void onConnected() {
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onDisConnected(int code) {
        String statusText = LoginStatusManager.getStatusText(this, code);

        Toast.makeText(context, statusText, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onDisConnecting() {
    }

    @Override
    public void onConnectError() {
    }

    static class BroadcastTimeoutRunnable implements Runnable {

        final NewhomeActivity activity;

        BroadcastTimeoutRunnable(NewhomeActivity context) {
            this.activity = context;
        }

        @Override
        public void run() {
            if (activity.cbm != null && activity.cbm.running) {
                activity.cbm.stop();
            }
            if (!activity.isFinishing()) {
                if (activity.dialog != null && activity.dialog.isShowing()) {
                    activity.dialog.dismiss();
                }
            }
            Toast.makeText(activity.context, R.string.toast_upgrade_timeout, Toast.LENGTH_SHORT).show();
        }
    }

    final void differentDialog(final String content) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.update_version_notice);

        if (mUpdateCamera != null) {
            if (mUpdateCamera.size() == 1) {
                alert.setMessage(getResources().getString(R.string.camera_update) + "\n" + content + "\n"
                        + getResources().getString(R.string.update_version_ensure));
            } else if (mUpdateCamera.size() > 1) {
                alert.setMessage(getResources().getString(R.string.camera_update_some) + "\n" + content + "\n"
                        + getResources().getString(R.string.update_version_ensure));
            }
        }
        alert.setPositiveButton(R.string.mw_contacts_share_positive_button, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Verify dialogue status and close dialogue.
                if (differentDialog != null && differentDialog.isShowing()) {
                    Toast.makeText(context, R.string.toast_upgrade_AutoUpgrade, Toast.LENGTH_SHORT).show();
                    cameraUpgradeFlag = false;
                    if (mUpdateCamera != null) {
                        for (int i = 0; i < mUpdateCamera.size(); i++) {
                            sendupdate((Camera2) mUpdateCamera.get(i));
                        }
                    }
                }
                differentDialog.dismiss();
            }
        });
        alert.setNegativeButton(R.string.mw_contacts_share_negative_button, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Verify dialogue status and close dialogue.
                if (differentDialog != null && differentDialog.isShowing()) {
                    Toast.makeText(context, R.string.toast_upgrade_cameraUpgraded, Toast.LENGTH_SHORT).show();
                    differentDialog.dismiss();
                }
            }
        });
        differentDialog = alert.create();
        differentDialog.show();
        try {
            /** Center the dialogue title horizontally. */
            Field field = AlertDialog.class.getDeclaredField("mAlert");
            field.setAccessible(true);
            // 获得mAlert变量的值
            Object obj = field.get(differentDialog);
            field = obj.getClass().getDeclaredField("mTitleView");
            field.setAccessible(true);

            TextView textview = (TextView) field.get(obj);
            textview.setGravity(Gravity.CENTER_HORIZONTAL);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    final void showUpdateFailDialog(CommandMessage message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.update_version_notice);
        String reason = message.getParam1();
        switch (Integer.valueOf(reason)) {
            case 0:
                reason = getResources().getString(R.string.ugfailzero);
                break;
            case 1:
                reason = getResources().getString(R.string.ugfailone);
                break;
            case 2:
                reason = getResources().getString(R.string.ugfailtwo);
                break;
            case 3:
                reason = getResources().getString(R.string.ugfailthree);
                break;
            default:
                break;
        }
        builder.setMessage(getResources().getString(R.string.upgradefail) + reason + getResources().getString(R.string.tryagain));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (differentDialog != null && differentDialog.isShowing()) {
                    differentDialog.dismiss();
                }
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestDialog) {
            switch (resultCode) {
                case 10:
                    mVersion = VERSION_UPDATE;
                    break;
                case 20:
                    mVersion = VERSION_CANCEL;
                    break;
                case 21:
                    checkVersionBroad();
                    break;
                default:
                    break;
            }
        }

        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    /**
     * Check password and tip.
     */
    private boolean validatePasswd() {
        final String passwdExts = getIntent().getStringExtra("LoginActivity.PASSWD");
        final String userName = getIntent().getStringExtra("LoginActivity.USERNAME");
        userpwd = passwdExts;
        userPhoneNum = userName;
        // set save user name and password.
        AppPrefs.setUserName(context, userName);
        AppPrefs.setUserPwd(context, passwdExts);
        return TextUtils.isEmpty(passwdExts) || TextUtils.isEmpty(userName) || (0 == PasswordUtils.getPasswordStrength(passwdExts, userName));
    }

    private String requestCameraVersion(final Camera2 camera) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                CameraListenerManager.getInstance().addListener(cameraListener);
                ctrlMessage = new CommandMessage(7, CommandMessage.STATE_IDLE, null, null, null, null,
                        null, null, null, null, null);
                ctrlMessage.sendTextTo(camera.getDialNumber());

            }
        });
        return null;
    }

    public void checkCameraUpdate(Camera2 camera) {
        if (camera != null) {
            try {
                if (camera.getUpdateData().equals("1") && TextUtils.isEmpty(camera.getOfflineData())) {
                    Toast.makeText(context, getString(R.string.toast_upgrade_AutoUpgrade), Toast.LENGTH_SHORT).show();
                } else {
                    showUpdateCamera(camera);
                }
            } catch (Exception e) {
                System.out.println("camera.getUpdate_data()= " + camera.getUpdateData());
            }
        }
    }

    protected void saveToSharedPreference(boolean isInitpwd) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getIntent().getStringExtra("LoginActivity.USERNAME"), isInitpwd);
        editor.remove(getIntent().getStringExtra("LoginActivity.PASSWD"));
        editor.commit();
    }

    /**
     * show the hint of update about camera.
     */
    private void showUpdateCamera(Camera2 camera) {

        String version = camera.getVersion();

        if (camera.getVersion() == null || "".equals(camera.getVersion())) {
            // 摄像头未升级提示
            if (FeatureFlags.isCameraUpdateTip()) {

                final MessageDialog messageDialogs = new InfoDialog(this);
                final String note = InfoDialog.getDefaultUrl();

                messageDialogs.setNote(note).setClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, R.string.toast_upgrade_copy, Toast.LENGTH_SHORT).show();
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(null, note);
                        clipboard.setPrimaryClip(clip);
                        messageDialogs.dismiss();
                    }
                }).show();
            }
        } else {
            if (!VersionInfo.isVersionUnchanged(version) && mUpdateCamera != null) {
                mUpdateCamera.add(camera);
                if (mUpdateCamera.size() <= 1) {
                    requestCameraVersion(camera);
                }
            }
        }
    }

    final void setDevPwd(final DeviceParam param, final String randomStr) {
        @SuppressWarnings("deprecation")
        Thread thread = new Thread() {
            public void run() {
                IndexHolder result = CameraHttpApi.setDevicePassword(param.getIpValue(), randomStr);
                Logger2.logWithCaller("给摄像头设置密码后的返回值>>>" + result);
                if (result != null) {
                    if (result.getIndex() == 200) {
                        Logger2.logWithCaller("给摄像头设置密码成功....接下来更新数据库");
                        cameraUpdateTime.updatePwdUpdateTime(LoginApi.getCurUserName(), param.getDevName(), DateUtils.now());
                    }
                }
            }
        };
        thread.start();
    }

    static class getHttpRunnable implements Runnable {
        final NewhomeActivity activity;
        private final String urlString;
        private final String randomStr;
        private final DeviceParam param;

        public getHttpRunnable(NewhomeActivity context, String urlString, String randomStr, DeviceParam param) {
            this.activity = context;
            this.urlString = urlString;
            this.randomStr = randomStr;
            this.param = param;
        }

        @Override
        public void run() {
            String retStr = HttpUtils.httpGet(urlString);
            LogUtil.logInfo("success https  传回给handler的值>>>" + retStr);
            Logger2.logWithCaller("success https  传回给handler的值>>>" + retStr);
            if (retStr.length() > 17 && retStr.substring(8, retStr.length() - 9).equals("0")) {
                activity.setDevPwd(param, randomStr);
                Logger2.logWithCaller("给服务器设置密码成功....接下来给摄像头设置密码");
            }
        }
    }

    static class UpdateCloudPwdRRunnable implements Runnable {
        final NewhomeActivity activity;

        UpdateCloudPwdRRunnable(NewhomeActivity context) {
            this.activity = context;
        }

        @Override
        public void run() {
            Logger2.logWithCaller("10秒已到.....");
            for (Camera2 c : (ArrayList<Camera2>) activity.cameraList) {
                if (c.isAccessible() && (c.getPosition() == 0)) {
                    Logger2.logWithCaller("不能更新云存储密码....");
                    activity.update_cloud_pwd = true;
                    break;
                }
            }
            activity.setAppCloudPwd();
        }
    }

    /**
     * 设置云存储的密码
     */
    final void setAppCloudPwd() {
        Logger2.logWithCaller("进入云储存密码更新....");
        if (!update_cloud_pwd) {
            Logger2.logWithCaller("达到更新条件....");
            // 获取设置的更改密码的时间周期
            int periodPwd = 0;
            try {
                periodPwd = Integer.parseInt(DMManager.getCloudPwdPeriod());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String appCloudTime = AppPrefs.getAppCloudPwd(context);
            if (DateUtils.hoursSince(appCloudTime) > periodPwd) {
                Logger2.logWithCaller("达到更新时间....");
                @SuppressWarnings("deprecation")
                Thread thread = new Thread() {
                    public void run() {
                        String url = ServerConfig.getUrl() + "/ResetCloudpsw?phonenum=" + Uri.encode(userPhoneNum) + "&psw=" + Uri.encode(AppPrefs.getUserPwd(context));
                        Logger2.logWithCaller("更新云存储请求...url" + ServerConfig.getUrl() + "/ResetCloudpsw");
                        String retStr = HttpUtils.httpGet(url);
                        if (retStr.contains(">0<")) {
                            Logger2.logWithCaller("更新成功，更改本地更新时间。。。");
                            AppPrefs.setAppCloudPwd(context, DateUtils.now());
                        }
                        LogUtil.logInfo("success https  传回给handler的值>>>" + retStr);
                        Logger2.logWithCaller("success https  传回给handler的值>>>" + retStr);
                    }
                };
                thread.start();
            }
        }
    }

    @Override
    protected void onStop() {
        if (isLogin != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    upgradeNewVersionReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onStop();

    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
            case 0:
                Toast.makeText(this, "SUCCESS", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(checkUpdate);
        CameraListenerManager.getInstance().removeListener(cameraListener);
        LoginStatusManager.getInstance().removeListener(this);
        MessageDispatcher.removeListener(messageListener);
        unregisterReceiver(logoutReceiver);
        if (isLogin != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(upgradeNewVersionReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * 登录后检测新版本
     */
    final void checkVersionBroad() {
        isLogin = getIntent().getStringExtra("logentry");

        if (isLogin != null) {
            IntentFilter newVersionFilter = new IntentFilter();
            newVersionFilter.addAction("com.huawei.rcs.upgrade.NEW_VERSION");
            newVersionFilter.addAction("com.huawei.rcs.upgrade.CHECK_RESULT");

            LocalBroadcastManager.getInstance(this).registerReceiver(upgradeNewVersionReceiver, newVersionFilter);

            // Check version.
            if (!UpgradeApi.getCheckingStatus()) {
                new Thread() {
                    @Override
                    public void run() {
                        UpgradeApi.checkNewVersion();
                    }
                }.start();
            }
        }
    }
}
