package com.talromex.mway.ipc.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talromex.mway.ipc.MainApplication;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.activitys.HistoryVideoActivity;
import com.talromex.mway.ipc.activitys.MainActivity;
import com.talromex.mway.ipc.activitys.MyCameraListActivity;
import com.talromex.mway.ipc.adapter.HomePageAdapter;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.DeviceInfo;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.events.MessageDispatcher;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.dm.BroadcastManager;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.dm.ImageCache;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Home tab showing the camera grid. Listeners registered in onCreateView are removed in onDestroy,
 * using the same final instances so removal matches.
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener {
    RelativeLayout topLayout = null;
    RelativeLayout cameraListLayout = null;
    RelativeLayout mainTabLayout = null;
    RelativeLayout historyLayout = null;

    private GridView gridView = null;

    TextView titleText = null;
    TextView countText = null;

    int topWidth, topHeight;
    String dialNumber = null;

    private DMManager dmManager = null;

    ArrayList cameras = null;
    Runnable timeoutTask;

    public boolean refreshing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private HomePageAdapter adapter = null;
    Handler handler;
    boolean visible = true;
    boolean active = true;
    int nextScreen;
    long startTime, lastUpdateTime;

    private final DeviceInfo listener = null;
    BroadcastManager broadcastManager;
    Camera2 currentCamera = null;
    ProgressDialog progressDialog;

    private final CameraListener broadcastListener = new HomeCameraEventListener(this);
    private final MessageListener alarmListener = new HomeAlarmListener(this);

    public HomePageFragment() {
        super();
    }

    /**
     * If Android re-creates this fragment, it uses the no-arg constructor, so handler, dmManager
     * and cameras stay null unless set through this one.
     */
    public HomePageFragment(Handler handler, DMManager dmManager, ArrayList cameras) {
        this.handler = handler;
        this.dmManager = dmManager;
        this.cameras = cameras;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_homepage, null);

        // Paired with removeListener in onDestroy.
        CameraListenerManager.getInstance().addListener(broadcastListener);

        startTime = System.currentTimeMillis();

        initViews(v);

        topLayout.getViewTreeObserver().addOnGlobalLayoutListener(new HomeLayoutListener(this));

        adapter = new HomePageAdapter(context, gridView, getActivity().getAssets());
        gridView.setAdapter(adapter);
        // A transparent selector hides the default highlight drawn on a tapped grid cell.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new HomeItemClickListener(this));

        cameraListLayout.setOnClickListener(this);
        mainTabLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);

        MessageDispatcher.addListener(alarmListener);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CameraListenerManager.getInstance().removeListener(broadcastListener);
        MessageDispatcher.removeListener(alarmListener);
    }
    private void initViews(View v) {
        this.topLayout = (RelativeLayout) v.findViewById(R.id.top_layout);
        this.cameraListLayout = (RelativeLayout) v.findViewById(R.id.home_page_list_layout);
        this.mainTabLayout = (RelativeLayout) v.findViewById(R.id.home_page_tab_layout);
        this.historyLayout = (RelativeLayout) v.findViewById(R.id.history_layout);
        this.gridView = (GridView) v.findViewById(R.id.home_grid_view);
        this.titleText = (TextView) v.findViewById(R.id.back_main_text);
        this.countText = (TextView) v.findViewById(R.id.count_text);
    }

    /**
     * Runs only on WiFi; otherwise it shows a toast and logs the error twice. handler must be
     * non-null here, because the timeout is posted on it.
     */
    final void startBroadcast() {
        if (NetworkUtils.isWifiConnected(context)) {

            progressDialog = ProgressDialog.show(context, getString(R.string.click_refresh),
                    getString(R.string.short_waiting), false, true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new HomePageCancelListener(this));
            timeoutTask = new HomePageDismissRunnable(this);
            // Timeout of 10000 ms, so 10 seconds. The Runnable is kept in a field because
            // handler.removeCallbacks needs the same instance.
            handler.postDelayed(timeoutTask, 10000);
            new HomePageLoadThread(this).start();
        } else {
            Toast.makeText(context, R.string.wifi_no_connected, Toast.LENGTH_SHORT).show();
            Logger2.logError("Broadcast Error: WiFi not connected. ");
            LogUtil.logInfo("Broadcast Error: WiFi not connected. ");
        }
    }

    /**
     * The count is read on the calling thread and applied on the UI thread. getActivity() is null
     * once detached, so call this only while attached.
     */
    public void refreshCount() {
        final int count = ImageCache.getTotalMessageCount(context);
        getActivity().runOnUiThread(new UnreadCountUpdater(this, count));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);

        // Only the three layouts are given this listener, so the else branch is reached by
        // historyLayout.
        if (v == cameraListLayout) {
            ((MainApplication) getActivity().getApplicationContext()).setCameraList(cameras);
            startActivity(new Intent(context, MyCameraListActivity.class));
        } else if (v == mainTabLayout) {
            // MainActivity reads "index"; MoreFragment sends 3 and 4 the same way.
            intent.putExtra("index", 2);
            startActivity(intent);
        } else {
            startActivity(new Intent(context, HistoryVideoActivity.class));
        }
    }
}
