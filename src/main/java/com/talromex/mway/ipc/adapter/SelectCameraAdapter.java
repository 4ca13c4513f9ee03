/*
 * Lists cameras for the user to pick, one freshly inflated row per camera showing an "ID:" line,
 * the label (or the dial number when the label is null) and an icon chosen by whether the camera
 * is accessible. When showWifi is set and no SSID is cached for an accessible camera, getView
 * registers a listener for device broadcasts and starts broadcasting on a new thread. The first
 * matching broadcast supplies the camera's IP to searchWifi, which queries the camera's HTTP API
 * off the UI thread. A found SSID is posted back through handler into ssidMap, and
 * notifyDataSetChanged rebinds the rows so the SSID appears in tv_wifi.
 */
package com.talromex.mway.ipc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.dm.BroadcastManager;
import com.talromex.mway.ipc.dm.SnapshotCache;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.DeviceParam;
import com.talromex.mway.ipc.model.DeviceStatus;
import com.talromex.mway.ipc.model.StringPair;
import com.talromex.mway.ipc.model.TaggedData;
import com.talromex.mway.ipc.utils.CameraHttpApi;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectCameraAdapter extends BaseAdapter {

    ArrayList wifiList;
    private static final int WHAT_SSID = 0;

    private ArrayList list = null;
    private LayoutInflater inflater;
    Context context;
    private String number;
    Handler handler;
    Camera2 camera;
    /**
     * Maps a camera's dial number to its SSID. It is written only inside runnables posted to
     * handler and read in getView.
     */
    HashMap ssidMap;
    /**
     * Set only by the five-argument constructor; the four-argument one leaves SSID lookup off.
     */
    private boolean showWifi = false;

    public SelectCameraAdapter() {

    }

    public SelectCameraAdapter(ArrayList list, Context context,
            Handler handler, String number) {
        this.list = list;
        this.context = context;
        this.handler = handler;
        this.number = number;
        this.inflater = LayoutInflater.from(this.context);
        ssidMap = new HashMap();
    }

    public SelectCameraAdapter(ArrayList list, Context context,
            Handler handler, String number,boolean showWifi) {
        this.list = list;
        this.context = context;
        this.handler = handler;
        this.number = number;
        this.inflater = LayoutInflater.from(this.context);
        ssidMap = new HashMap();
        this.showWifi  = showWifi;
    }

    public int getCount() {
        // A null list gives zero rows, but getView indexes the list, so rows only exist when it is
        // non-null.
        return list != null ? list.size() : 0;
    }

    public Object getItem(int position) {
        // Rows read cameras straight from the list, so no item or ID is exposed here.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    private void loadLargePhoto(ImageView image, Camera2 camera, Drawable camera_default_icon_small) {
        SnapshotCache.getInstance().displayImage(context, image, camera_default_icon_small, handler, camera);
    }

    class ViewHolder {

        ImageView im_select_camera;
        TextView tv_select_camera_name;
        TextView tv_select_camera_id;
        TextView tv_wifi;

        public void setIdText(String text) {
            // Prefixes the device ID, so an ID of "A1" is shown as "ID:A1".
            tv_select_camera_id.setText("ID:" + text);
        }

        public void setNameText(String text) {
            tv_select_camera_name.setText(text);
        }

        public void setImage() {
            im_select_camera.setImageResource(R.drawable.camera_icon);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call builds a new holder and inflates a new row, ignoring convertView, so nothing
        // is recycled and the holder is never stored as a tag.
        SelectCameraAdapter.ViewHolder holder = new SelectCameraAdapter.ViewHolder();
        convertView = inflater.inflate(R.layout.select_camera_item, null);
        holder.im_select_camera = (ImageView) convertView
                .findViewById(R.id.im_select_camera);
        holder.tv_select_camera_name = (TextView) convertView
                .findViewById(R.id.tv_select_camera_name);
        holder.tv_select_camera_id = (TextView) convertView
                .findViewById(R.id.tv_select_camera_id);
        holder.tv_wifi = (TextView) convertView.findViewById(R.id.tv_wifi);

        // This is the field, not a local. The broadcast listener below keeps its own copy of
        // the camera bound for this row.
        camera = (Camera2) list.get(position);
        String name = camera.getLabel();
        // Only a null label falls back to the dial number; an empty label is shown as empty.
        if (name == null) {
            name = camera.getDialNumber();
        }

        String id = camera.getDevId();

        holder.setIdText(id);
        holder.setNameText(name);

        // Inaccessible cameras get the offline icon and skip the SSID lookup entirely.
        if (camera.isAccessible()) {
            holder.im_select_camera.setImageResource(R.drawable.camera_icon);
            if(showWifi){
                // The cache is keyed by dial number, while the broadcast listener below matches on
                // device ID.
                String ssid = (String) ssidMap.get(camera.getDialNumber());
                // A missing entry and an empty SSID both count as not cached. Each bind of such a
                // row adds another listener and starts another thread, until an SSID is cached.
                if (TextUtils.isEmpty(ssid)) {
                    final Camera2 rowCamera = camera;
                    CameraListenerManager.getInstance().addListener(new CameraListener() {
                        @Override
                        public void onBroadcastReceived(DeviceParam deviceParam) {
                            super.onBroadcastReceived(deviceParam);
                            // getDevName must be non-null for a non-null broadcast, since it is
                            // compared with equals.
                            if (deviceParam != null && deviceParam.getDevName().equals(rowCamera.getDevId())) {
                                // The IP comes from the broadcast, not from the camera model.
                                searchWifi(rowCamera, deviceParam.getIpValue());
                                // The listener removes itself after the first broadcast whose
                                // device name matches.
                                CameraListenerManager.getInstance().removeListener(this);
                            }
                        }
                    });
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BroadcastManager broadcastManager = new BroadcastManager(context);
                            broadcastManager.startPeriodic();
                        }
                    }).start();
                } else {
                    // tv_wifi is set only from the cache; otherwise it keeps the layout's text.
                    holder.tv_wifi.setText(ssid);
                }
            }
        } else {
            holder.im_select_camera.setImageResource(R.drawable.camera_unlinline);
        }

        return convertView;
    }

    /**
     * Runs the HTTP queries on a new thread and hands any result back through handler, so the
     * adapter's map and the list are touched only on the handler's thread.
     */
    final void searchWifi(final Camera2 camera, final String ip){
        new Thread() {
            @Override
            public void run() {
                TaggedData taggedData = CameraHttpApi.searchWireless(ip);
                // A type of 200 is taken as success; any other result or a null one ends the
                // search with no cache entry.
                if (taggedData != null && taggedData.getType() == 200) {
                    if (taggedData.getData() != null) {
                        ArrayList wifiList = (ArrayList) taggedData.getData();
                        if (wifiList != null) {
                            // Each entry's second value is used as the SSID to query.
                            for (StringPair pair : (ArrayList<StringPair>) (wifiList)) {
                                String ssid = pair.getSecond();
                                // One request per listed network, in list order, until one reports
                                // status 1.
                                TaggedData taggedDatawifi = CameraHttpApi.getKeyIndexSettings(ip, ssid);

                                if(taggedDatawifi != null && taggedDatawifi.getType() == 200 && taggedDatawifi.getData() != null){
                                    final DeviceStatus devicestatus = (DeviceStatus)taggedDatawifi.getData();
                                    if(devicestatus != null){
                                        if(devicestatus.getStatus() == 1) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Stores the SSID that the status response reports
                                                    // under the camera's dial number. The rebind then
                                                    // reads it and shows it in tv_wifi.
                                                    ssidMap.put(camera.getDialNumber(), devicestatus.getSsid());
                                                    notifyDataSetChanged();
                                                }
                                            });
                                            // Returns from run after the first network with status
                                            // 1; if none match, ssidMap stays unchanged and the
                                            // row will start a new lookup on its next bind.
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        }.start();
    }
}
