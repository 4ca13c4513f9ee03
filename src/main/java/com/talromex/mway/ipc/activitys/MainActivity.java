/*
 * Hosts the main screen's tabbed fragments and reacts to connection, network and logout events.
 * onCreate registers two broadcast receivers and a LoginStatusManager listener, restores the tab
 * index from the intent, and shows that tab through updateTab. It also starts a shared Timer for
 * recurring background work, checks free storage and logs the client and SDK versions. The
 * fragment fields are shared by updateTab, clearFragmentCache and the network receiver. The
 * bLoginout and shouldStartLoginActivity flags are set before a logout so that onDisConnected can
 * tell a requested logout from a lost connection. onDestroy undoes the registrations and cancels
 * the timer.
 */
package com.talromex.mway.ipc.activitys;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.DmVersionInfo;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.ConnectionListener;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.dm.ImageCache;
import com.talromex.mway.ipc.dm.VideotapeCache;
import com.talromex.mway.ipc.events.LoginStatusManager;
import com.talromex.mway.ipc.events.MessageDispatcher;
import com.talromex.mway.ipc.fragments.AlarmMessageFragment;
import com.talromex.mway.ipc.fragments.MyCamsFragment;
import com.talromex.mway.ipc.fragments.PictureFragment;
import com.talromex.mway.ipc.fragments.SettingsFragment;
import com.talromex.mway.ipc.fragments.VideotapeListFragment;
import com.talromex.mway.ipc.services.IPCService;
import com.talromex.mway.ipc.utils.AppRestartHelper;
import com.talromex.mway.ipc.utils.VersionUtils;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.utils.StorageUtils;
import com.talromex.mway.ipc.utils.StorageUtils2;
import com.talromex.mway.ipc.utils.VersionInfoProvider;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered with LoginStatusManager in onCreate and removed in onDestroy, so the
 * ConnectionListener callbacks below only arrive while the activity exists.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ConnectionListener {

    /**
     * Tab indices are the values read from the "index" intent extra and matched in updateTab; any
     * other value leaves the container unchanged.
     */
    private final static int TAB_MY_CAM = 0;
    private final static int TAB_CAM_HISTORY = 1;
    private final static int TAB_ALARM = 2;
    private final static int TAB_SETTING = 3;
    private final static int TAB_PICTURE = 4;

    /**
     * Each fragment is added under one of these tags, so clearFragmentCache and updateTab can find
     * it again in the FragmentManager after the activity is recreated.
     */
    private final static String TAG_MY_CAM = "my_cam";
    private final static String TAG_CAM_HISTORY = "cam_history";
    private final static String TAG_ALARM = "alarm";
    private final static String TAG_SETTING = "setting";
    private final static String TAG_PICTURE = "picture";

    /**
     * True only while a logout started from this activity is pending; onDisConnected reads it to
     * stop the service and finish instead of showing the connection-lost toast.
     */
    private boolean bLoginout = false;
    /**
     * Set by the logout broadcast and cleared by the menu logout; onDisConnected only reads it to
     * print a message.
     */
    private boolean shouldStartLoginActivity = false;

    private int index = 0; // mycam, history, alarm, settings, picture

    private FragmentManager fm;
    private FragmentTransaction ft;
    private Handler handler;
    Timer timer;

    private ProgressDialog dlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        handler = new Handler();
        // Set before networkReceiver is registered so the receiver can skip the first connectivity
        // broadcast it gets after registering.
        isFirstTime = true;

        // Connectivity broadcasts are sticky, so registering can deliver the current state at
        // once; isFirstTime swallows that delivery.
        IntentFilter intentFilter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, intentFilter);
        registerReceiver(logoutBroadcastReceiver,
                new IntentFilter("logout"));

        bLoginout = false;
        shouldStartLoginActivity = false;
        // From here on, onDisConnected and the other ConnectionListener methods are called on this
        // activity until onDestroy removes it.
        LoginStatusManager.getInstance().addListener(this);

        text_alarmCount = (TextView) findViewById(R.id.text_alarmCount);

        fm = getSupportFragmentManager();
        // Removes fragments the FragmentManager restored from saved state and nulls the matching
        // fields, so updateTab below builds fresh instances instead of stacking new ones over old
        // ones.
        clearFragmentCache();
        // Missing extra means 0, the my-cams tab.
        index = getIntent().getIntExtra("index", 0);
        System.out.println("mainactivity index____---->"+index);
        updateTab();
        MessageDispatcher.addListener(messageListener);

        timer = new Timer();

        // First run 2000 ms after start, then every 600,000 ms (10 minutes).
        timer.schedule(new SynchronizeVideotapesTask(), 2000, 10 * 60 * 1000);

        // Must follow the creation of timer, because cleanDirty schedules its task on that same
        // Timer.
        cleanDirty();

        // 20 * 1024 * 1024 is 20,971,520 bytes; below that much free space on external storage,
        // AppRestartHelper handles the low-storage case.
        if (StorageUtils.isStorageAvailable()
                && !StorageUtils2.hasEnoughSpace(
                        Environment.getExternalStorageDirectory(),
                        20 * 1024 * 1024)) {
            AppRestartHelper.handleLowStorage(this);
        }

        logClient();
    }

    private void cleanDirty() {
        // Runs 1 s after start and then every 10 minutes on the Timer's single thread, so it never
        // overlaps the other task on this timer. Any exception is caught and printed, because an
        // uncaught one would end the Timer thread and cancel every task on it.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                try {
                    ImageCache.cleanDirtyImages(MainActivity.this);
                    VideotapeCache.cleanDirtyFiles(MainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000, 10 * 60 * 1000);
    }

    /**
     * Looks up all five tags; any fragment found is removed in one transaction and its field set
     * to null so updateTab recreates it.
     */
    private void clearFragmentCache() {
        Fragment f_myCam = fm.findFragmentByTag(String
                .valueOf(TAG_MY_CAM));
        Fragment f_videotapeList = fm.findFragmentByTag(String
                .valueOf(TAG_CAM_HISTORY));
        Fragment f_alarm = fm.findFragmentByTag(String
                .valueOf(TAG_ALARM));
        Fragment f_setting = fm.findFragmentByTag(String
                .valueOf(TAG_SETTING));
        Fragment f_picture = fm.findFragmentByTag(String
                .valueOf(TAG_PICTURE));
        FragmentTransaction ft = fm.beginTransaction();
        if (f_myCam != null) {
            ft.remove(f_myCam);
            fragmentMyCams = null;
        }
        if (f_videotapeList != null) {
            ft.remove(f_videotapeList);
            fragment_videotapeList = null;
        }
        if (f_alarm != null) {
            ft.remove(f_alarm);
            fragment_alarmMessage = null;
        }
        if (f_setting != null) {
            ft.remove(f_setting);
            fragment_settings = null;
        }
        if (f_picture != null) {
            ft.remove(f_picture);
            fragment_picture = null;
        }
        // Allowing state loss keeps the commit from throwing IllegalStateException if the activity
        // state has already been saved.
        ft.commitAllowingStateLoss();
    }

    /**
     * Builds one comma-separated line from the app version and the SDK version and writes it to
     * both Logger2 and LogUtil.
     */
    private void logClient() {
        final String app_name = VersionUtils.getAppVersion(this);
        DmVersionInfo vi = new VersionInfoProvider(this)
                .getVersionInfo();
        StringBuffer sbLog = new StringBuffer();
        sbLog.append("IPC Did Run,");
        sbLog.append("Device android,");
        sbLog.append("ipc version " + app_name + ",");
        sbLog.append("sdk verson " + vi.versionInfo);
        String log = sbLog.toString();
        Logger2.logWithCaller(log);
        LogUtil.logInfo(log);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps the menu to the single logout item, with item id 0, on each
        // rebuild.
        menu.clear();
        menu.add(Menu.NONE, 0, 0, getString(R.string.logout));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Both receivers were registered in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(networkReceiver);
        unregisterReceiver(logoutBroadcastReceiver);

        super.onDestroy();
        LoginStatusManager.getInstance().removeListener(this);
        MessageDispatcher.removeListener(messageListener);
        try {
            // Cancelling the shared Timer stops both the cleanup task and the periodic
            // SynchronizeVideotapesTask.
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        switch (id) {
        // Id 0 is the logout item added in onCreateOptionsMenu. The method returns true for every
        // item.
        case 0:
            shouldStartLoginActivity = false;
            logout();
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Sets bLoginout before calling LoginApi.logout so that the later onDisConnected callback
     * takes the logout branch.
     */
    final void logout() {
        bLoginout = true;
        LoginApi.logout();
    }

    /**
     * Each case opens a transaction, hides the other tabs' fragments that exist, and then either
     * adds the selected fragment under its tag on first use or shows the existing one. Example:
     * index 2 with only my-cams created hides fragmentMyCams and adds a new AlarmMessageFragment
     * tagged "alarm".
     */
    private void updateTab() {
        switch (index) {
        case TAB_MY_CAM:
            ft = fm.beginTransaction();
            // A fragment is hidden only when it is both registered under its tag and held in its
            // field, so fragments removed by clearFragmentCache are skipped.
            if (fm.findFragmentByTag(TAG_CAM_HISTORY) != null && fragment_videotapeList != null)
                ft.hide(fragment_videotapeList);
            if (fm.findFragmentByTag(TAG_ALARM) != null && fragment_alarmMessage != null)
                ft.hide(fragment_alarmMessage);
            if (fm.findFragmentByTag(TAG_SETTING) != null && fragment_settings != null)
                ft.hide(fragment_settings);
            if (fm.findFragmentByTag(TAG_PICTURE) != null && fragment_picture != null)
                ft.hide(fragment_picture);

            // A null field means no instance is attached, so the fragment is created and added
            // with its tag.
            if (fragmentMyCams == null) {
                fragmentMyCams = new MyCamsFragment();
                ft.add(R.id.fragment_container, fragmentMyCams, TAG_MY_CAM);
            } else
                ft.show(fragmentMyCams);
            ft.commitAllowingStateLoss();
            break;
        case TAB_CAM_HISTORY:
            ft = fm.beginTransaction();
            if (fm.findFragmentByTag(TAG_MY_CAM) != null && fragmentMyCams != null)
                ft.hide(fragmentMyCams);
            if (fm.findFragmentByTag(TAG_ALARM) != null && fragment_alarmMessage != null)
                ft.hide(fragment_alarmMessage);
            if (fm.findFragmentByTag(TAG_SETTING) != null && fragment_settings != null)
                ft.hide(fragment_settings);
            if (fm.findFragmentByTag(TAG_PICTURE) != null && fragment_picture != null)
                ft.hide(fragment_picture);
            
            if (fragment_videotapeList == null) {
                fragment_videotapeList = new VideotapeListFragment();
                ft.add(R.id.fragment_container, fragment_videotapeList,
                        TAG_CAM_HISTORY);
            } else
                ft.show(fragment_videotapeList);
            ft.commitAllowingStateLoss();
            break;
        case TAB_ALARM:
            ft = fm.beginTransaction();
            if (fm.findFragmentByTag(TAG_MY_CAM) != null && fragmentMyCams != null)
                ft.hide(fragmentMyCams);
            if (fm.findFragmentByTag(TAG_CAM_HISTORY) != null && fragment_videotapeList != null)
                ft.hide(fragment_videotapeList);
            if (fm.findFragmentByTag(TAG_SETTING) != null && fragment_settings != null)
                ft.hide(fragment_settings);
            if (fm.findFragmentByTag(TAG_PICTURE) != null && fragment_picture != null)
                ft.hide(fragment_picture);
            
            if (fragment_alarmMessage == null) {
                fragment_alarmMessage = new AlarmMessageFragment();
                ft.add(R.id.fragment_container, fragment_alarmMessage,
                        TAG_ALARM);
            } else
                ft.show(fragment_alarmMessage);
            ft.commitAllowingStateLoss();
            break;
        case TAB_SETTING:
            ft = fm.beginTransaction();
            if (fm.findFragmentByTag(TAG_MY_CAM) != null && fragmentMyCams != null)
                ft.hide(fragmentMyCams);
            if (fm.findFragmentByTag(TAG_CAM_HISTORY) != null && fragment_videotapeList != null)
                ft.hide(fragment_videotapeList);
            if (fm.findFragmentByTag(TAG_ALARM) != null && fragment_alarmMessage != null)
                ft.hide(fragment_alarmMessage);
            if (fm.findFragmentByTag(TAG_PICTURE) != null && fragment_picture != null)
                ft.hide(fragment_picture);
            
            if (fragment_settings == null) {
                fragment_settings = new SettingsFragment();
                ft.add(R.id.fragment_container, fragment_settings, TAG_SETTING);
            } else
                ft.show(fragment_settings);
            ft.commitAllowingStateLoss();
            break;
        case TAB_PICTURE:
            ft = fm.beginTransaction();
            if (fm.findFragmentByTag(TAG_MY_CAM) != null && fragmentMyCams != null)
                ft.hide(fragmentMyCams);
            if (fm.findFragmentByTag(TAG_ALARM) != null && fragment_alarmMessage != null)
                ft.hide(fragment_alarmMessage);
            if (fm.findFragmentByTag(TAG_SETTING) != null && fragment_settings != null)
                ft.hide(fragment_settings);
            if (fm.findFragmentByTag(TAG_CAM_HISTORY) != null && fragment_videotapeList != null)
                ft.hide(fragment_videotapeList);
            
            if (fragment_picture == null) {
                fragment_picture = new PictureFragment();
                ft.add(R.id.fragment_container, fragment_picture, TAG_PICTURE);
            } else
                ft.show(fragment_picture);
            ft.commitAllowingStateLoss();
            break;
        }
    }

    /**
     * The count is read on the calling thread and the view update is posted to handler, which was
     * created on the main thread in onCreate. Example: 150 shows "99+" at text size 8, 42 shows
     * "42" at size 10, and 0 or less hides the badge.
     */
    public void updateAlarmCountText() {
        final int count = ImageCache.getTotalMessageCount(this);
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (count > 0) {
                    text_alarmCount.setVisibility(View.VISIBLE);
                    if (count > 99) {
                        text_alarmCount.setText("99+");
                        text_alarmCount.setTextSize(8);
                    } else {
                        text_alarmCount.setText(String.valueOf(count));
                        text_alarmCount.setTextSize(10);
                    }
                } else {
                    text_alarmCount.setVisibility(View.GONE);
                }
            }
        });
    }

    private final MessageListener messageListener = new MessageListener() {

        @Override
        public void onAlarmMessageChanged() {
        }
    };

    public void setShouldStartLoginActivity(boolean bLogin) {
        shouldStartLoginActivity = bLogin;
    }

    public void setTabVisible(boolean visible) {

    }

    @Override
    public void onDisConnecting() {

    }

    @Override
    public void onDisConnected(int errCode) {
        // Closes any progress dialog still showing before either branch runs.
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }

        // Logout requested here: the flag is reset, IPCService is stopped and the activity
        // finishes.
        if (bLoginout) {
            bLoginout = false;
            if (shouldStartLoginActivity) {
                System.out.println("enter mainactivity restart but ignoe");
            }

            stopService(new Intent(context, IPCService.class));

            finish();
        } else {
            // Any error code except 5 shows the connection-lost text, followed by ", " and the
            // status text when LoginStatusManager returns a non-empty one.
            if (errCode != 5) {
                String text = getString(R.string.dialog_login_lost);
                String des = LoginStatusManager.getStatusText(context,
                        errCode);
                if (!TextUtils.isEmpty(des))
                    text += ", " + des;
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnectError() {
    }

    @Override
    public void onClick(View v) {
    }

    public void setbLoginout(boolean loginout) {
        bLoginout = loginout;
    }

    /**
     * broadcast receive when logout for other reason
     */
    private final BroadcastReceiver logoutBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The cast works because the receiver was registered through this activity in
            // onCreate, so the context passed in is the activity itself.
            MainActivity activity = (MainActivity) context;
            activity.setbLoginout(true);
            activity.setShouldStartLoginActivity(true);
            // Both flags are set before logout so that onDisConnected takes the logout branch;
            // finish then closes the activity.
            logout();
            finish();
        }

    };

    MyCamsFragment fragmentMyCams;
    VideotapeListFragment fragment_videotapeList;
    AlarmMessageFragment fragment_alarmMessage;
    SettingsFragment fragment_settings;
    private PictureFragment fragment_picture;
    TextView text_alarmCount;

    boolean isFirstTime = false;

    /** registered broadcast when network changed * */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            // Ignores the first broadcast after registration. After that, only a change to an
            // available network notifies each existing fragment and queues an immediate
            // SynchronizeVideotapesTask run.
            if (isFirstTime) {
                isFirstTime = false;
            } else {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    if (fragmentMyCams != null) {
                        fragmentMyCams.onNetworkStateChanged();
                    }
                    if (fragment_videotapeList != null) {
                        fragment_videotapeList.updateNetworkTip();
                    }
                    if (fragment_alarmMessage != null) {
                        fragment_alarmMessage.refreshAlarms();
                    }
                    if (fragment_settings != null) {
                        fragment_settings.onNetworkAvailable();
                    }
                    // A delay of 0 with no period runs the task once, as soon as the Timer thread
                    // is free.
                    if (timer != null) {
                        timer.schedule(new SynchronizeVideotapesTask(), 0);
                    }
                }
            }
        };
    };

    class SynchronizeVideotapesTask extends TimerTask {

        @Override
        public void run() {
            new Thread() {
                @Override
                public void run() {
                }
            }.start();
        }

    }
}
