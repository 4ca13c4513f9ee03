/*
 * Lists the Wi-Fi networks a camera can see and lets the user pick one to configure. onCreate
 * resolves the camera from the "number" extra, then searchWifi shows a progress dialog and, on a
 * background thread, fetches the network list. It then starts one MyThread per network, each
 * fetching that network's DeviceStatus into wifiInfos. Once all threads are joined, a
 * WHAT_SEARCH_FINISHED message makes the handler build the WifiAdapter on the main thread. A row
 * tap opens WifiPwdInputActivity and passes a returned reboot flag up as this screen's result,
 * while the wifi switch toggles a stored on/off setting that WifiAdapter reads through each
 * status's enable value.
 */
package com.talromex.mway.ipc.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.DeviceStatus;
import com.talromex.mway.ipc.model.StringPair;
import com.talromex.mway.ipc.model.TaggedData;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.CameraHttpApi;

import java.util.ArrayList;
import java.util.Iterator;

public class WifiSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These two values serve as the stored preference value and as the DeviceStatus enable value.
     * WifiAdapter compares a status enable value against SWITCH_WIFI_OFF.
     */
    public static final int SWITCH_WIFI_OFF = 0;
    public static final int SWITCH_WIFI_ON = 1;
    private static final int WHAT_SEARCH_FINISHED = 0;

    /**
     * This is static, so it is shared by every instance; onCreate reloads it from AppPrefs and the
     * switch click flips and saves it.
     */
    public static int IS_WIFION = SWITCH_WIFI_ON;

    WifiAdapter adapter;

    // data
    ArrayList wifiList;
    /**
     * Several MyThread instances fill this list at once and lock on it when adding, so its order
     * follows completion, not scan order.
     */
    ArrayList wifiInfos = new ArrayList();
    /**
     * Holds the threads started by the current search so that all of them can be joined.
     */
    ArrayList threadList;


    // comps
    ListView listView;

    ProgressDialog progressDialog;

    private ImageView wifiSwitch;

    private String DevId;
    Camera2 camera;
    /**
     * The value "1" means a new camera described by extras, and any other value is an account
     * looked up in DMManager.
     */
    String number ;
    String ip;


    /**
     * The handler is created on the main thread with the activity, so handleMessage and posted
     * runnables run there and may touch views.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_SEARCH_FINISHED:

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // An empty or failed search leaves adapter null, and the switch click handles
                    // that case.
                    if(wifiList != null && wifiList.size() > 0) {
                        adapter = new WifiAdapter(WifiSelectActivity.this,context, wifiList, wifiInfos);
                        listView.setAdapter(adapter);
                        for(Iterator it = wifiInfos.iterator(); it.hasNext();){
                            DeviceStatus status = (DeviceStatus) it.next();
                            // Each status enable value is taken from the stored preference. When the
                            // preference is off, WifiAdapter shows the "enable" text instead of
                            // the status.
                            if(AppPrefs.isWifiOn(context) == SWITCH_WIFI_ON) {
                                status.setEnable(1);
                            } else {
                                status.setEnable(0);
                            }
                        }
                        // Needed because the enable values were changed after setAdapter.
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * onActivityResult matches this code to recognise the password screen's result.
     */
    private final int REQUEST_CODE = 0x00;

    // listener
    private final AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            if (camera != null) {
                String uri = null;
                // Uses the same address choice as searchWifi: the ip extra for a new camera,
                // otherwise the camera's stored ip value.
                if(number.equals("1")) {
                    uri = ip;
                } else {
                    uri = camera.getParam().getIpValue();
                }
                Intent intent = new Intent(context, WifiPwdInputActivity.class);
                StringPair pair =  (StringPair) wifiList.get(position);
                intent.putExtra("number", number);
                intent.putExtra("ip", uri);
                intent.putExtra("ssid", pair.getFirst());
                // keyindex is the second value of the scanned StringPair, the same key the
                // per-network status query used.
                intent.putExtra("keyindex", pair.getSecond());
                startActivityForResult(intent,REQUEST_CODE);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.device_unavailable, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK, new Intent().putExtra("isCameraReboot", false));
                        finish();
                    }
                });
            }
        }
    };

    private void searchWifi() {
        // Touching outside does not cancel the dialog; the handler dismisses it when the search
        // ends, or onDestroy does.
        progressDialog = ProgressDialog.show(context, getString(R.string.app_name),
                getString(R.string.searching));
        progressDialog.setCanceledOnTouchOutside(false);
        // Network calls run off the main thread, and results reach the UI only through the
        // handler.
        new Thread() {
            @Override
            public void run() {
                if (camera != null) {
                    String uri = null;
                    if(number.equals("1")) {
                        uri = getIntent().getStringExtra("ip");
                    } else {
                        uri = camera.getParam().getIpValue();
                    }
                    TaggedData taggedData = CameraHttpApi
                            .searchWireless(uri);

                    if (taggedData != null) {
                        // Only a type of 200 with non-null data fills wifiList; any other outcome
                        // still sends the finished message with wifiList unchanged.
                        if (taggedData.getType() == 200) {
                            if (taggedData.getData() != null) {
                                wifiList = (ArrayList) taggedData.getData();
                                if (wifiList != null) {
                                    threadList = new ArrayList();
                                    for (Iterator it = wifiList.iterator(); it.hasNext();) {
                                        StringPair pair = (StringPair) it.next();
                                        String keyindex = pair.getSecond();
                                        // One thread per network lets the per-network queries run
                                        // in parallel.
                                        MyThread myThread = new MyThread(
                                                uri, keyindex);
                                        threadList.add(myThread);
                                        myThread.start();
                                    }
                                    // Joining every thread makes wifiInfos complete before the
                                    // finished message. An interrupt stops the waiting, and the
                                    // message is sent with whatever statuses have arrived.
                                    for (Iterator it = threadList.iterator(); it.hasNext();) {
                                        try {
                                            ((Thread) it.next()).join();
                                        } catch (InterruptedException e) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Sent whatever the search outcome, so the progress dialog is dismissed even
                    // when the search fails.
                    handler.sendEmptyMessage(WHAT_SEARCH_FINISHED);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.device_unavailable, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK, new Intent().putExtra("isCameraReboot", false));
                            finish();
                        }
                    });
                }
            }
        }.start();
    }


    private void setSelectedIcon(int type) {
        // Values other than the two switch constants leave the icon unchanged.
        switch (type) {
            case SWITCH_WIFI_ON:
                wifiSwitch
                        .setImageResource(R.drawable.wireless_move_selected);
                break;
            case SWITCH_WIFI_OFF:
                wifiSwitch
                        .setImageResource(R.drawable.wireless_move_normal);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results go to the superclass, and only RESULT_OK is examined here.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE:
                boolean isReboot = data.getBooleanExtra("isCameraReboot", false);
                // When the password screen reports a reboot, this screen also closes and passes
                // true to its caller; otherwise the list stays open.
                if (isReboot) {
                    setResult(RESULT_OK, new Intent().putExtra("isCameraReboot", true));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back reports no reboot, so the caller can tell it apart from a reboot result.
                setResult(RESULT_OK, new Intent().putExtra("isCameraReboot", false));
                finish();
                break;
            case R.id.wifi_switch:
                // Each status gets the value IS_WIFION is about to take. With IS_WIFION at 1,
                // every enable becomes 0, so WifiAdapter shows the enable text, and IS_WIFION then
                // flips to 0.
                for(Iterator it = wifiInfos.iterator(); it.hasNext();){
                    DeviceStatus status = (DeviceStatus) it.next();
                    if(IS_WIFION == SWITCH_WIFI_ON) {
                        status.setEnable(0);
                    } else {
                        status.setEnable(1);
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    // With no adapter yet, one is built here as the handler would build it, but
                    // only if the list has entries.
                    if(wifiList != null && wifiList.size() > 0) {
                        adapter = new WifiAdapter(WifiSelectActivity.this,context, wifiList, wifiInfos);
                        listView.setAdapter(adapter);
                        for(Iterator it = wifiInfos.iterator(); it.hasNext();){
                            DeviceStatus status = (DeviceStatus) it.next();
                            if(AppPrefs.isWifiOn(context) == SWITCH_WIFI_ON) {
                                status.setEnable(1);
                            } else {
                                status.setEnable(0);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                if (IS_WIFION == SWITCH_WIFI_ON) {
                    IS_WIFION = SWITCH_WIFI_OFF;
                } else {
                    IS_WIFION = SWITCH_WIFI_ON;
                }
                // Saved so that the next onCreate and the search-finished handler see the new
                // setting.
                AppPrefs.setWifiOn(this, IS_WIFION);

                setSelectedIcon(IS_WIFION);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_lv);
        number = getIntent().getStringExtra("number");
        // A missing number ends the screen at once and reports no reboot.
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(context, R.string.device_unavailable, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK, new Intent().putExtra("isCameraReboot", false));
            finish();
            return;
        } else {
            // number "1" marks a newly added camera, given by device id and ip
            if (number.equals("1")) {
                DevId = getIntent().getStringExtra("newCamDevId");
                camera = new Camera2();
                camera.setDevId(DevId);
                ip = getIntent().getStringExtra("ip");
            } else {
                camera = DMManager.getInstance().findDeviceByAccount(number);
                // An unknown account, or one without parameters, cannot supply an ip, so the
                // screen closes.
                if (camera == null || camera.getParam() == null) {
                    Toast.makeText(context, R.string.device_unavailable, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK, new Intent().putExtra("isCameraReboot", false));
                    finish();
                    return;
                }
            }
            listView = (ListView) findViewById(R.id.wifi_lv);
            listView.setOnItemClickListener(itemListener);
            wifiSwitch = (ImageView) findViewById(R.id.wifi_switch);
            // The switch state is loaded before searchWifi starts, so the icon and later enable
            // values match the stored setting.
            IS_WIFION = AppPrefs.isWifiOn(context);
            setSelectedIcon(IS_WIFION);
            searchWifi();
        }
    }


    @Override
    protected void onDestroy() {
        // Dismissed here so that the dialog window does not outlive the activity when it closes
        // mid-search.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Queries one network's settings by key index. run is synchronized on the thread object
     * itself, while the add locks wifiInfos because several MyThreads add to it at once.
     */
    public class MyThread extends Thread {
        private final String ip;
        private final String keyindex;

        public MyThread(String ip, String keyindex) {
            this.ip = ip;
            this.keyindex = keyindex;
        }

        @Override
        public synchronized void run() {
            TaggedData deviceStatusTaggedData = CameraHttpApi.getKeyIndexSettings(ip,
                    keyindex);
            // A failed query adds nothing, which leaves that network's row on WifiAdapter's
            // fallback display.
            if (deviceStatusTaggedData != null) {
                if (deviceStatusTaggedData.getType() == 200) {
                    if (deviceStatusTaggedData.getData() != null) {
                        DeviceStatus status = (DeviceStatus) deviceStatusTaggedData.getData();
                        if(status != null){
                            synchronized (wifiInfos) {
                                wifiInfos.add(status);
                            }
                        }
                    }
                }
            }
        }
    }
}
