/*
 * Starts the newer main screen: it reads the device list from the DMManager singleton, reloads the
 * DM config on a background thread and shows a HomePageFragment. The selected camera index is held
 * in a static field, shared by every instance, through the static getter and setter. The
 * ConnectionListener and click callbacks take no action.
 */
package com.talromex.mway.ipc.activitys;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.ConnectionListener;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.fragments.HomePageFragment;
import com.talromex.mway.ipc.fragments.SelectCameraFragment;
import com.talromex.mway.ipc.fragments.SettingsFragment;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.utils.NetworkUtils;

import java.util.ArrayList;

public class MainActivityNew extends BaseActivity implements View.OnClickListener, ConnectionListener {
    
    private FragmentManager fm;
    private FragmentTransaction ft;
    IntentFilter intentFilter;
    
    /**选取相机**/
    private SelectCameraFragment selectcameraF;
    
    /**主页**/
    private HomePageFragment homepageF;
    
    /**保存一些设置**/
    private SettingsFragment settingsF;
    
    /**
     * Static, so the value outlives any one activity instance and is shared through the static
     * accessors.
     */
    public static String defaultCameraIndex = null;
    private DMManager dmmanager = null;

    
    private ArrayList cameraList = null;
    private final Camera2 camera = null;
    private final int camera_index=0;
    private Handler handler;
    
    public static String TAG_SELECT = "select";
    public static String TAG_HOME = "home";
    public static String TAG_SETTING = "setting";
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onConnecting() {
        
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisConnecting() {
    }

    @Override
    public void onDisConnected(int errCode) {

    }

    @Override
    public void onConnectError() {

    }

    /**
     * Reloads the config off the main thread, passing the value from
     * NetworkUtils.getLocalIpAddress as the account argument.
     */
    private void reloadDM() {
        new Thread() {
            public void run() {
                String account = NetworkUtils.getLocalIpAddress(context);
                DMManager.getInstance().loadConfig(context, account);
            }
        }.start();
    }
    
    /**
     * Removes only a restored "home" fragment and nulls homepageF; other tags are left alone.
     */
    private void clearFragmentCache(){
        Fragment f_home = fm.findFragmentByTag(TAG_HOME);

        FragmentTransaction ft = fm.beginTransaction();
        if(f_home!=null){
            ft.remove(f_home);
            homepageF = null;
        }
        ft.commitAllowingStateLoss();
    }
 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        handler = new Handler();
        dmmanager = DMManager.getInstance();
        // The list is taken before reloadDM starts, so the home page gets whatever list the
        // manager holds at this point.
        cameraList = dmmanager.getDeviceList();
        reloadDM();
        fm = getSupportFragmentManager();
        //清理缓存
        ft = fm.beginTransaction();
        clearFragmentCache();
        //加载主页
        homepageF = new HomePageFragment(handler,dmmanager,cameraList);
        // The fragment is added under TAG_HOME, so clearFragmentCache finds and removes it if the
        // activity is recreated.
        ft.add(R.id.fragment_container, homepageF,TAG_HOME).commit();
        
    }

    public static String getDefaultCameraIndex() {
        return defaultCameraIndex;
    }

    public static void setDefaultCameraIndex(String defaultCameraIndex) {
        MainActivityNew.defaultCameraIndex = defaultCameraIndex;
    }

}
