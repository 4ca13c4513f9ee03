/*
 * Lists cameras for updating, one row each showing the camera's name and its version string. A
 * null list yields zero rows; rows read cameras directly, so getItem and getItemId expose nothing.
 */
package com.talromex.mway.ipc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.model.Camera2;

import java.util.ArrayList;

public class UpdateCameraAdapter extends BaseAdapter {

    private ArrayList cameraList = null;
    private LayoutInflater inflater;
    private Context context;

    public UpdateCameraAdapter() {

    }

    public UpdateCameraAdapter(Context context, ArrayList list) {
        this.cameraList = list;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return cameraList == null ? 0 : cameraList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder {

        TextView tv_update_camera_name;
        TextView tv_update_camera_version;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UpdateCameraAdapter.ViewHolder holder = new ViewHolder();
        // Every call inflates a new row with a new holder, ignoring convertView, so no row is
        // reused.
        convertView = inflater.inflate(R.layout.update_camera_item, null);
        holder.tv_update_camera_name = (TextView) convertView.findViewById(R.id.tv_update_camera_name);
        holder.tv_update_camera_version = (TextView) convertView.findViewById(R.id.tv_update_camera_version);

        Camera2 camera = (Camera2) cameraList.get(position);
        String name = camera.getLabel();
        // Only a null label falls back to the dial number; an empty label is kept.
        if (name == null) {
            name = camera.getDialNumber();
        }
        holder.tv_update_camera_name.setText(name);
        // The version text comes straight from the camera model.
        holder.tv_update_camera_version.setText(camera.getVersion());
        return convertView;
    }
}
