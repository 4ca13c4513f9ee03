/*
 * Sets up the process at startup by configuring the RCS call, messaging, media, TLS, upgrade and
 * logging APIs. onCreate also registers the app with WeChat, applies the saved locale, starts
 * IPCService and registers two broadcast receivers. At the end it reads stored server overrides
 * and may start Ezviz. Static fields hold state that other code reads: appContext, the WeChat
 * handle and connectionState, which AppConnectionListener writes once onCreate has added it to
 * LoginStatusManager. Static helpers load theme resources from another package and switch the boot
 * receiver on or off.
 */
package com.talromex.mway.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.hme.HmeAudio;
import com.huawei.rcs.hme.HmeVideo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.system.DmVersionInfo;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.tls.DefaultTlsHelper;
import com.huawei.rcs.upgrade.UpgradeApi;
import com.talromex.mway.ipc.callback.ConnectionListener;
import com.talromex.mway.ipc.crash.CrashHandlerInstaller;
import com.talromex.mway.ipc.config.FeatureFlags;
import com.talromex.mway.ipc.config.ServerConfig;
import com.talromex.mway.ipc.dm.AppConfig;
import com.talromex.mway.ipc.events.LoginStatusManager;
import com.talromex.mway.ipc.receivers.AlarmNotificationClickedReceiver;
import com.talromex.mway.ipc.receivers.BootCompletedReceiver;
import com.talromex.mway.ipc.receivers.ForceLogoutReceiver;
import com.talromex.mway.ipc.services.IPCService;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.PreferenceUtils;
import com.talromex.mway.ipc.utils.StorageUtils;
import com.talromex.mway.ipc.utils.VersionInfoProvider;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.videogo.openapi.EzvizAPI;

import java.util.ArrayList;
import java.util.Locale;

public class MainApplication extends RCSApplication {
    /**
     * The two actions match the IntentFilters built in onCreate, so broadcasts with these actions
     * reach ForceLogoutReceiver and AlarmNotificationClickedReceiver.
     */
    private static final String ACTION_FORCE_LOGOUT = "com.talromex.mway.IPC.ACTION_FORCE_LOGOUT";
    private static final String ACTION_ALARM_NOTIFICATION_CLICKED = "com.talromex.mway.IPC.ACTION_ALARM_NOTIFICATION_CLICKED";
    /**
     * Null until onCreate stores the base context here.
     */
    private static Context appContext;
    private static Handler mainHandler;
    /**
     * Turns false once a theme package's resources load, and nothing in this class sets it back to
     * true.
     */
    private static boolean useDefaultTheme = true;

    /**
     * Assigned by registerWeChat during onCreate and null before that.
     */
    public static IWXAPI wxApi;

    private ArrayList cameraList = null;
    /**
     * The Ezviz key and the two URLs below go to EzvizAPI in initEzviz, which runs only for some
     * configs.
     */
    public static String ezvizAppKey = "YOUR_EZVIZ_APP_KEY";
    public static String ezvizServerUrl = "https://open.ys7.com";
    public static String ezvizAuthUrl = "https://auth.ys7.com";
    // 当前网络连接状态
    static int connectionState = 0;

    public static Context getAppContext() { return appContext; }

    private final ConnectionListener connectionListener = new AppConnectionListener(this);

    /**
     * Treats the "theme" preference as a package name and returns that package's resources, or
     * this context's own resources when no theme is stored or the package is missing. For example,
     * an empty preference returns context.getResources() and leaves useDefaultTheme unchanged.
     */
    public static Resources getThemeResources(Context context) {
        String theme = PreferenceUtils.getString2(context, "theme", null);
        Resources mResources = null;
        if(!TextUtils.isEmpty(theme)) {
            try {
                // The flag asks Android to load the other package's context without its usual
                // security restrictions, so its resources can be read.
                Context themeContext = context.createPackageContext(theme, Context.CONTEXT_IGNORE_SECURITY);
                mResources = themeContext.getResources();
                if(mResources != null) {
                    useDefaultTheme = false;
                }else {
                    mResources =  context.getResources();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                mResources = context.getResources();
            }
        }else {
            mResources = context.getResources();
        }
        return mResources;
    }

    public static void setBootReceiverEnabled(Context context, boolean enabled) {
        PackageManager pm = context.getPackageManager();
        // isBootReceiverEnabled counts the DEFAULT state as enabled, so asking to enable a
        // receiver still in DEFAULT returns here without writing a setting.
        if (enabled == isBootReceiverEnabled(context)) {
            return;
        }
        int enabledFlag = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        pm.setComponentEnabledSetting(
                new ComponentName(context, BootCompletedReceiver.class),
                enabledFlag,
                PackageManager.DONT_KILL_APP);
    }

    // 返回当前App的连接状态
    public static int getConnectionState() {
        return connectionState;
    }

    /**
     * DEFAULT and ENABLED read as on; DISABLED and any other state read as off.
     */
    private static boolean isEnabledSettingValue(int enabledSetting) {
        switch (enabledSetting) {
            case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
            case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
                return true;
            default:
                return false;
        }
    }

    public static boolean isBootReceiverEnabled(Context context) {
        ComponentName c = new ComponentName(context, BootCompletedReceiver.class);
        int enabledSetting = context.getPackageManager().getComponentEnabledSetting(c);
        return isEnabledSettingValue(enabledSetting);
    }

    /**
     * Each override needs both halves of its pair: code_ip with code_port switches ServerConfig to
     * HTTPS at that address, and ip with port writes LoginApi keys 0, 1 and 2. For example, a
     * stored ip with an empty port leaves LoginApi unchanged.
     */
    private void loadEnvironmentConfig() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("EnvironmentIpAndPort",Context.MODE_PRIVATE);
        String code_ip = preferences.getString("code_ip", "");
        String code_port = preferences.getString("code_port", "");
        String ip = preferences.getString("ip", "");
        String port = preferences.getString("port", "");
        if (!TextUtils.isEmpty(code_port) && !TextUtils.isEmpty(code_ip)) {
            ServerConfig.useHttps = true;
            ServerConfig.serverIp = code_ip;
            ServerConfig.serverPort = code_port;
        }
        if (!TextUtils.isEmpty(port) && !TextUtils.isEmpty(ip)) {
            LoginApi.setConfig(0, Integer.MAX_VALUE,String.valueOf(1));
            LoginApi.setConfig(1,Integer.MAX_VALUE,ip);
            LoginApi.setConfig(2,Integer.MAX_VALUE,String.valueOf(port));
        }
    }

    private void initEzviz() {
        // init must run before getInstance so that the instance exists when the server URLs are
        // set.
        EzvizAPI.init(this, ezvizAppKey);
        EzvizAPI.getInstance().setServerUrl(ezvizServerUrl,ezvizAuthUrl);
    }

    /**
     * Looks StrictMode up by name and calls enableDefaults through reflection. Any failure is
     * logged and not rethrown, and in non-debug builds nothing happens.
     */
    private void enableStrictMode() {
        if (Logger2.DEBUG) {
            try {
                Class.forName("android.os.StrictMode")
                        .getMethod("enableDefaults")
                        .invoke(null);
            } catch (Exception e) {
                Logger2.logWithCaller("Failed to turn on strict mode");
            }
        }
    }

    private void initCrashLog() {
        AppConfig appConfig = AppConfig.getInstance(this);
        // Crash logging stays off unless the "write_crash_log" entry is true.
        boolean writeCrashLog = appConfig.getBoolean("write_crash_log", false);
        if (writeCrashLog) {
            CrashHandlerInstaller.install();
        }
    }

    private void registerWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Uses the saved locale, or the device default if none is saved, rebuilt from language and
     * country only, so a variant does not carry over.
     */
    private void applyLocale() {
        Locale locale = AppPrefs.getLocale(this);
        if (locale == null) {
            locale = Locale.getDefault();
        }
        Resources resources = getResources();
        // Copies the current configuration so that only the locale differs when resources are
        // updated.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = new Locale(locale.getLanguage(), locale.getCountry());
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Only "huawei_lab" and "hubei_mobile" start Ezviz. The other named configs and any unknown
     * name leave it untouched.
     */
    private void  selectEnvironment() {
        String configName = FeatureFlags.getDifferentVersionConfigName();
        if (configName.equals("huawei_lab")) {
            initEzviz();
        } else if (configName.equals("huawei_zhanting")) {
        } else if (configName.equals("hubei_mobile")) {
            initEzviz();
        } else if (configName.equals("Saudi_Arabia_STC")) {

        } else if (configName.equals("Saudi_Arabia_Zain")) {

        }
    }

    public void setCameraList(ArrayList cameraList) {
        this.cameraList = cameraList;
    }

    /**
     * Puts the saved locale over the incoming configuration before super sees it, so a system
     * locale change does not replace the app's chosen language while one is saved.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Locale locale = AppPrefs.getLocale(this);
        if (locale == null) {
            locale = Locale.getDefault();
        }
        Configuration configuration = new Configuration(newConfig);
        Resources resources = getResources();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getBaseContext();
        // The no-argument Handler binds to the thread running onCreate, which is the main thread.
        mainHandler = new Handler();
        // 提高本App的线程优先级
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        // This key is written before CallApi.init, and the rest of the CallApi settings follow
        // init.
        CallApi.setConfig(45, 65535, "NO");
        // 设置本地语言
        applyLocale();
        // StrictMode
        enableStrictMode();
        // Init log and version info
        VersionInfoProvider infoProvider = new VersionInfoProvider(this);
        DmVersionInfo versionInfo = infoProvider.getVersionInfo();
        SysApi.setDMVersion(versionInfo);
        // The version is logged at error level, so it shows even with reduced log output.
        Logger2.logError("setDMVersion(" + versionInfo.versionInfo + ")");
        // LogApi is initialised here, before LogDirThread below reads and rewrites its file info.
        LogApi.init(this);
        // 将该app注册到微信
        this.registerWeChat();
        SysApi.setTrustCaFilePath("file:///android_asset/IpcRoot.pem");
        HmeAudio.setup(this);
        HmeVideo.setup(this);
        CallApi.init(this.getApplicationContext());
        CallApi.setConfig(5, 65535, "2");
        CallApi.setConfig(3, 65535, "IPC-Client");
        CallApi.setCustomCfg("CallLogInsertSysDB", "no");
        CallApi.setConfig(4, 65535,"0");
        CallApi.setVideoLevel(AppPrefs.getVideoLevel(this));
        // Loads TLS support before MessagingApi.init.
        SysApi.loadTls(new DefaultTlsHelper());

        MessagingApi.init(this);
        MessagingApi.setConfig(MessagingApi.CONFIG_MAJOR_USE_SYS_SMS,0,"0");
        MessagingApi.setConfig(MessagingApi.CONFIG_MAJOR_AUTO_RESEND_POLICY,0,"0");
        // Delivery and display reports are neither requested nor sent.
        MessagingApi.setRequestDeliveryStatus(false);
        MessagingApi.setRequestDisplayStatus(false);
        MessagingApi.setAllowSendDisplayStatus(false);
        // Run IPC Service
        Intent intent = new Intent(this, IPCService.class);
        startService(intent);
        SysApi.loadTls(new DefaultTlsHelper());
        UpgradeApi.init(this);
        this.initCrashLog();
        // 注册强制下线广播接收器
        IntentFilter filter = new IntentFilter(ACTION_FORCE_LOGOUT);
        // These receivers are registered at runtime and stay active for the life of the process.
        registerReceiver(new ForceLogoutReceiver(), filter);
        // 闹钟通知点击的广播接收器
        registerReceiver(new AlarmNotificationClickedReceiver(),
                new IntentFilter(ACTION_ALARM_NOTIFICATION_CLICKED));
        // From here on AppConnectionListener keeps connectionState up to date.
        LoginStatusManager.getInstance().addListener(connectionListener);
        if (StorageUtils.isLogDirNeeded()) {
            LogDirThread logDirThread = new LogDirThread(this);
            logDirThread.start();
        }
        // Runs after the SDK setup above, so stored overrides are written on top of it.
        // selectEnvironment then decides whether to start Ezviz.
        loadEnvironmentConfig();
        selectEnvironment();
    }
}
