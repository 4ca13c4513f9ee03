package com.talromex.mway.ipc.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.adapter.CameraListAdapter;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.events.MessageDispatcher;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.views.PullToRefreshFooter;
import com.talromex.mway.ipc.views.PullToRefreshHeader;
import com.talromex.mway.ipc.views.pulltorefresh.IPullToRefresh;
import com.talromex.mway.ipc.views.pulltorefresh.LoadingLayout;
import com.talromex.mway.ipc.views.pulltorefresh.PullToRefreshBase;
import com.talromex.mway.ipc.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The cameras of the account (DMManager's device list) in CameraListAdapter rows; a pull from the
 * top reloads the list. Same list as the CameraFragment tab, as a screen of its own.
 */
public class MyCameraListActivity extends BaseActivity implements View.OnClickListener,
        IPullToRefresh.OnRefreshListener {
    CameraListAdapter cameraAdapter;
    PullToRefreshListView cameraListView;
    private View offlineHint;

    /**
     * Created on the main thread; the adapter posts its list updates here too.
     */
    final Handler handler = new Handler();

    /**
     * Ends the pull if no camera status change has ended it within 5 s.
     */
    private final Runnable refreshTimeoutTask = new Runnable() {
        @Override
        public void run() {
            cameraListView.onRefreshComplete();
        }
    };

    /**
     * The rows show each camera's unread alarm count, so a new alarm rebinds them.
     */
    private final MessageListener alarmListener = new MessageListener() {
        @Override
        public void onAlarmMessageChanged() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cameraAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_camera_activity);

        cameraAdapter = new CameraListAdapter(context, DMManager.getInstance().getDeviceList(),
                handler);
        cameraListView = (PullToRefreshListView) findViewById(R.id.camera_list);
        cameraListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
            @Override
            public LoadingLayout create(Context context, boolean header,
                    PullToRefreshBase.Orientation orientation) {
                if (header) {
                    return new PullToRefreshHeader(context);
                }
                return new PullToRefreshFooter(context, PullToRefreshFooter.Style.EMPTY_NO_MORE);
            }
        });
        cameraListView.setMode(IPullToRefresh.Mode.PULL_FROM_START);
        cameraListView.setOnRefreshListener(this);
        cameraListView.setAdapter(cameraAdapter);

        offlineHint = findViewById(R.id.offline_hint);
        offlineHint.findViewById(R.id.toggle_network_btn).setOnClickListener(this);

        MessageDispatcher.addListener(alarmListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        offlineHint.setVisibility(NetworkUtils.isNetworkAvailable(context) ? View.GONE
                : View.VISIBLE);
        // Names, states and counts may have changed on the screens opened from the rows.
        cameraAdapter.updateList(DMManager.getInstance().getDeviceList());
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(refreshTimeoutTask);
        MessageDispatcher.removeListener(alarmListener);
        // The adapter registered its camera listener.
        ArrayList listeners = cameraAdapter.getCamera_listener();
        if (listeners != null) {
            for (Iterator it = listeners.iterator(); it.hasNext();) {
                CameraListenerManager.getInstance().removeListener((CameraListener) it.next());
            }
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.toggle_network_btn:
            startActivity(NetworkUtils.getNetworkSettingsIntent());
            break;
        default:
            break;
        }
    }

    /**
     * Reloads the device list off the main thread. The adapter ends the pull at the next camera
     * status change, or the timeout does.
     */
    @Override
    public void onRefresh(PullToRefreshBase view, boolean fromHeader) {
        handler.removeCallbacks(refreshTimeoutTask);
        handler.postDelayed(refreshTimeoutTask, 5000);
        new Thread() {
            @Override
            public void run() {
                String localIp = NetworkUtils.getLocalIpAddress(context);
                DMManager.getInstance().setContextAndLoad(context, localIp);
                Logger2.logWithCaller("camera list reloaded");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cameraAdapter.updateList(cameraListView);
                    }
                });
            }
        }.start();
    }
}
