/*
 * Turns a list of name strings into rows built from the platform's one-line text layout, reusing
 * recycled rows and rewriting only their text.
 */
package com.talromex.mway.ipc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One text row per camera name for the camera-select dialogs; callers map positions back to their
 * own camera lists.
 */
public class PictureManageSelectCameraAdapter extends BaseAdapter {

    private final List<String> cameraNames;
    private final LayoutInflater inflater;

    public PictureManageSelectCameraAdapter(List<String> cameraNames, Context context) {
        this.cameraNames = cameraNames;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cameraNames.size();
    }

    @Override
    public Object getItem(int position) {
        return cameraNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The parent is passed without attaching, so the row gets the parent's layout params.
            // The TextView cast below relies on this layout's root being a TextView.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(cameraNames.get(position));
        return convertView;
    }
}
