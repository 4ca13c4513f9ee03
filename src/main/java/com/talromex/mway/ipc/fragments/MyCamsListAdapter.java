/*
 * Builds the camera list rows from the shared cameras list and reuses recycled rows through a
 * CameraItemViewHolder stored as the row tag. Each row shows the camera's label, or its dial
 * number when the label is empty, and a status line chosen by getStatus. The thumbnail, colors and
 * background are applied only under the AppThemeList theme. Clicks and long clicks on the row and
 * on its more button go back to MyCamsFragment through the listener classes.
 */
package com.talromex.mway.ipc.fragments;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.utils.ThemeHelper;

import java.util.ArrayList;

class MyCamsListAdapter extends BaseAdapter {
    final MyCamsFragment camsFragment;
    private final LayoutInflater inflater;
    private final ArrayList cameras;

    public MyCamsListAdapter(MyCamsFragment camsFragment, ArrayList cameras) {
        this.camsFragment = camsFragment;
        this.inflater = LayoutInflater.from(camsFragment.context);
        this.cameras = cameras;
    }

    @Override
    public int getCount() {
        return cameras.size();
    }

    @Override
    public Object getItem(int position) {
        return cameras.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CameraItemViewHolder holder = null;
        // A row without a holder tag is inflated fresh, because the cast below relies on the tag
        // being a CameraItemViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            holder = new CameraItemViewHolder(this);
            convertView = inflater.inflate(R.layout.list_item_with_check, null);
            holder.container = (LinearLayout) convertView.findViewById(R.id.camera_bg);
            // The layout's original background is saved under the camera_bg key, so an offline row
            // can restore it after an online bind has replaced it with gridbackground_online.
            // Without it, a recycled row would keep the online background.
            holder.container.setTag(R.id.camera_bg, holder.container.getBackground());
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.camera_thumbnail);
            holder.status = (ImageView) convertView.findViewById(R.id.camera_light);
            holder.title = (TextView) convertView.findViewById(R.id.camera_deviceid);
            holder.subtitle = (TextView) convertView.findViewById(R.id.camera_status);
            holder.moreButton = (ImageButton) convertView.findViewById(R.id.more);
            convertView.setTag(holder);
        } else {
            holder = (CameraItemViewHolder) convertView.getTag();
        }

        Camera2 camera = (Camera2) cameras.get(position);

        String dial = camera.getLabel();
        if (TextUtils.isEmpty(dial))
            dial = camera.getDialNumber();

        // Status 0 is shown as offline and 1 as online. Any other status leaves the title,
        // subtitle and styling from whichever camera last used this recycled row.
        switch (camera.getStatus()) {

            case 0:
                holder.title.setText(dial);
                holder.subtitle.setText(R.string.camera_status_offline);
                // Under any theme other than AppThemeList only the texts change; the thumbnail,
                // colors and background stay as they were.
                switch (ThemeHelper.getThemeId(camsFragment.context)) {
                    case R.style.AppThemeList:
                        camsFragment.loadCameraImage(holder.thumbnail, camera,
                                R.drawable.a_my_cams_list_item_defalt_img,
                                R.drawable.a_my_cams_list_item_defalt_img);
                        holder.title.setTextColor(camsFragment.getResources().getColor(
                                R.color.camera_title_color));
                        holder.subtitle.setTextColor(camsFragment.getResources().getColor(
                                R.color.camera_subtitle_color));
                        holder.container.setBackgroundDrawable(
                                (Drawable) holder.container.getTag(R.id.camera_bg));
                        break;
                }
                break;
            case 1:
                holder.title.setText(dial);
                holder.subtitle.setText(R.string.camera_status_online);
                switch (ThemeHelper.getThemeId(camsFragment.context)) {
                    case R.style.AppThemeList:
                        camsFragment.loadCameraImage(holder.thumbnail, camera,
                                R.drawable.a_my_cams_list_item_defalt_img,
                                R.drawable.a_my_cams_list_item_defalt_img);
                        holder.title.setTextColor(camsFragment.getResources().getColor(
                                R.color.camera_title_online_color));
                        holder.subtitle.setTextColor(camsFragment.getResources().getColor(
                                R.color.a_list_item_text_status_online));
                        holder.container
                                .setBackgroundResource(R.drawable.gridbackground_online);
                        break;
                }
                break;
            default:
        }

        // Listeners are set on every bind rather than only at inflation, so a recycled row acts on
        // the camera now at its position.
        holder.moreButton.setOnClickListener(new CameraNameClickListener(this, camera));
        holder.container.setOnClickListener(new CameraItemClickListener(this, camera));

        // One long-click listener is shared by the more button and the row container, so both open
        // the same camera menu.
        CameraItemLongClickListener camsItemLongClickListener = new CameraItemLongClickListener(
                this, camera);
        holder.moreButton.setOnLongClickListener(camsItemLongClickListener);
        holder.container.setOnLongClickListener(camsItemLongClickListener);

        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position, and isEnabled keeps the
        // default answer.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

}
