/*
 * Shows the user's cameras in a pull-to-refresh list, with an offline hint and a button that opens
 * the add-camera screen. The list comes from ScheduleRecords when the view is created, and the
 * adapter gets a fresh list on each resume. A pull starts a device-info thread and posts a task to
 * handler 5000 ms later. onDestroy removes that task, unregisters the message listener, and
 * removes every camera listener the adapter collected from the shared manager. updateUnreadCounts
 * writes per-camera unread counts into the adapter's items.
 */
package com.talromex.mway.ipc.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talromex.mway.ipc.MainApplication;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.activitys.ScanTestActivity;
import com.talromex.mway.ipc.adapter.CameraListAdapter;
import com.talromex.mway.ipc.config.FeatureFlags;
import com.talromex.mway.ipc.dm.ImageCache;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.events.MessageDispatcher;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.utils.ScheduleRecords;
import com.talromex.mway.ipc.views.pulltorefresh.IPullToRefresh;
import com.talromex.mway.ipc.views.pulltorefresh.PullToRefreshBase;
import com.talromex.mway.ipc.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;

public class CameraFragment extends BaseFragment implements View.OnClickListener, IPullToRefresh.OnRefreshListener {
    CameraListAdapter cameraAdapter = null;
    private ArrayList cameraListeners = null;
    private ArrayList cameras = null;
    private ImageView emptyImage;
    PullToRefreshListView cameraListView = null;

	private final MessageListener ipcDeviceInfoListener = new CameraStatusListener(this);
    private ImageView addCameraButton = null;
    private View offlineHint;
    ProgressDialog progressDialog;
    private Runnable timeoutTask = null;
    /**
     * Tasks posted for refresh timeouts run through this handler, and onDestroy removes the
     * pending one from it.
     */
    final Handler handler = new CameraHandler(this);

    /**
     * Skips the refresh while the fragment is detached, when getActivity() returns null.
     */
    private void refreshCameras() {
        if (getActivity() != null) {
            new LoadDeviceInfoThread(this).start();
        }
    }

    private void initViews(View parent) {
        this.addCameraButton = (ImageView) parent.findViewById(R.id.add_camera);
        this.cameraListView = (PullToRefreshListView) parent.findViewById(R.id.camera_list);
        this.cameraListView.setLoadingLayoutCreator(new LoadingLayoutFactory(this));
        this.cameraListView.setMode(IPullToRefresh.Mode.PULL_FROM_START);
        this.cameraListView.setOnRefreshListener(this);
        this.offlineHint = parent.findViewById(R.id.offline_hint);
        // The network state is read once, when the views are built, to choose whether the offline
        // hint is visible.
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            this.offlineHint.setVisibility(View.VISIBLE);
        }else{
        	this.offlineHint.setVisibility(View.GONE);
        }
        
        this.cameraListView.setAdapter(this.cameraAdapter);
        this.emptyImage = new ImageView(getActivity());
        // Chooses one of two empty-list images, depending on the configured version name.
        if (FeatureFlags.getDifferentVersionConfigName().equals("hubei_mobile")) {
            this.emptyImage.setImageResource(R.drawable.cameralistempty);
        } else {
            this.emptyImage.setImageResource(R.drawable.cameralistempty_tips);
        }
        this.cameraListView.setEmptyView(this.emptyImage);
       
    }

    private void bindClickListeners() {
        this.addCameraButton.setOnClickListener(this);
        this.offlineHint.findViewById(R.id.toggle_network_btn).setOnClickListener(this);

    }

    /**
     * Reads adapter items and cameras by the same index, so both must line up. Counts above 99 are
     * shown as "99+" and a count of 7 as "7". A count of 0 leaves the item's text as it was.
     */
    final void updateUnreadCounts() {
        int i;
        int unReadCount;
        for (i = 0; i < this.cameras.size(); i++) {
            TextView item = (TextView) this.cameraAdapter.getItem(i);
            unReadCount = ImageCache.getMessageCount(this.context, ((Camera2) this.cameras.get(i)).getDialNumber());
            System.out.println("the count is -->"+unReadCount);
            // A row not bound yet shows its count when notifyDataSetChanged below binds it.
            if (unReadCount > 0 && item != null) {
                if (unReadCount > 99) {
                    item.setText("99+");
                } else {
                    item.setText(String.valueOf(unReadCount));
                }
            }
        }
        this.cameraAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the system network settings screen from the offline hint.
            case R.id.toggle_network_btn:
                this.startActivity(NetworkUtils.getNetworkSettingsIntent());
                return;
            case R.id.add_camera:
                this.startActivity(new Intent(this.context, ScanTestActivity.class));
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((MainApplication) getActivity().getApplicationContext()).setCameraList(cameras);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inf, container, savedInstanceState);
        View rootView = inf.inflate(R.layout.my_camera_activity, null);
        // The adapter gets this separate plain Handler, not the fragment's handler field.
        Handler handler = new Handler();
        // This list object is kept in cameras and is also the one passed to the adapter.
        this.cameras = ScheduleRecords.getCameras();
        this.cameraAdapter = new CameraListAdapter(context, this.cameras, handler);
        initViews(rootView);
        bindClickListeners();
        MessageDispatcher.addListener(this.ipcDeviceInfoListener);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending refresh timeout so it cannot run after the fragment is destroyed.
        if (this.timeoutTask != null) {
            this.handler.removeCallbacks(this.timeoutTask);
            this.timeoutTask = null;
        }
        MessageDispatcher.removeListener(this.ipcDeviceInfoListener);
        // The camera listeners registered through the adapter are removed one at a time from the
        // shared manager.
        this.cameraListeners = this.cameraAdapter.getCamera_listener();
        if (this.cameraListeners != null) {
            Iterator i = this.cameraListeners.iterator();
            while (i.hasNext()) {
                CameraListenerManager.getInstance().removeListener((CameraListener) i.next());
            }
        }
        this.cameraAdapter = null;
    }

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase, boolean fromHeader) {
        // Each pull stores a new task in timeoutTask and posts it 5000 ms ahead. onDestroy removes
        // only the task this field refers to at that time.
        this.timeoutTask = new CameraHandlerTask(this);
        this.handler.postDelayed(this.timeoutTask, 5000);
        Log.e("-------------", "\u8fdb\u5165onPullDownToRefresh");
        refreshCameras();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainApplication) getActivity().getApplicationContext()).setCameraList(cameras);
        if (this.cameraAdapter != null) {
            // The adapter gets the list ScheduleRecords returns now, while the cameras field keeps
            // the list loaded in onCreateView.
            this.cameraAdapter.updateList(ScheduleRecords.getCameras());
            System.out.println("Notifychange ");
            
        }
    }
}
