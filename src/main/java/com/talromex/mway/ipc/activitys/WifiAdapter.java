/*
 * Feeds a list view with one row per scanned network, taking the rows from a list of StringPair
 * entries whose first value is the SSID. Each row is filled by matching that SSID against a
 * separate list of DeviceStatus entries. The first match sets the signal icon, the security or
 * status text and the lock icon, and a row with no match shows a fallback icon and empty text.
 * Both lists are held by reference, so the owner changes them and calls notifyDataSetChanged to
 * redraw. Row backgrounds depend on the row's place in the list.
 */
package com.talromex.mway.ipc.activitys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.model.DeviceStatus;
import com.talromex.mway.ipc.model.StringPair;
import com.talromex.mway.ipc.resources.ResourceHelper;

import java.util.ArrayList;
import java.util.Iterator;

class WifiAdapter extends BaseAdapter {
    final WifiSelectActivity activity;
    private final LayoutInflater inflater;
    /**
     * Entries are cast to StringPair in getView, and the size of this list alone drives getCount.
     */
    private final ArrayList list;
    /**
     * DeviceStatus entries are matched to rows by SSID, so their order in this list does not
     * matter.
     */
    private final ArrayList infos;

    public WifiAdapter(WifiSelectActivity activity, Context context, ArrayList list, ArrayList infos) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view without a tag is inflated anew rather than cast, since only views built
        // here carry a ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.wifi_item, null);
            holder.textName = (TextView) convertView.findViewById(R.id.wifi_status_text);
            holder.textCapabilities = (TextView) convertView.findViewById(R.id.textView_capabilities);
            holder.image_signal = (ImageView) convertView.findViewById(R.id.image_signal);
            holder.lock = (ImageView) convertView.findViewById(R.id.lock);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The single-row case is tested first, so a one-item list gets the all-round background
        // rather than the top one. With three rows, positions 0, 1 and 2 get the top, middle and
        // bottom selectors.
        if (getCount() == 1) {
            convertView.setBackgroundResource(ResourceHelper.getDrawableId(
                    activity.context, "universal_list_all_selector"));
        } else if (position == 0) {
            convertView.setBackgroundResource(ResourceHelper.getDrawableId(
                    activity.context, "universal_list_top_selector"));
        } else if (position == (getCount() - 1)) {
            convertView.setBackgroundResource(ResourceHelper.getDrawableId(
                    activity.context, "universal_list_bottom_selector"));
        } else {
            convertView.setBackgroundResource(ResourceHelper.getDrawableId(
                    activity.context, "universal_list_middle_selector"));
        }
        final StringPair pair = (StringPair) list.get(position);
        String name = pair.getFirst();
        holder.textName.setText(name);
        boolean hasInfo = false;
        // This is a linear scan, and the break after the first SSID match means a duplicate SSID
        // uses only the earliest status.
        for (Iterator it = infos.iterator(); it.hasNext();){
            DeviceStatus status = (DeviceStatus) it.next();
            if (name != null && name.equals(status.getSsid())) {
                hasInfo = true;
                int flag = status.getSignal();
                // The signal value is banded in steps of 25. For example, 24 shows wifi_icon_0, 49
                // wifi_icon_1, 74 wifi_icon_2, and 75 or more wifi_icon_3.
                if (flag < 25) {
                    holder.image_signal.setImageResource(R.drawable.wifi_icon_0);
                } else if (flag < 50) {
                    holder.image_signal.setImageResource(R.drawable.wifi_icon_1);
                } else if (flag < 75) {
                    holder.image_signal.setImageResource(R.drawable.wifi_icon_2);
                } else {
                    holder.image_signal.setImageResource(R.drawable.wifi_icon_3);
                }
                // DeviceStatus maps the auth value to a string resource, and that text is inserted
                // into the status format string.
                String status_str = String.format(activity.getString(R.string.status),
                        activity.getString(DeviceStatus.getTextResId(status.getAuth())));
                holder.textCapabilities.setText(status_str);
                // Later setText calls overwrite earlier ones. An enable of SWITCH_WIFI_OFF overrides
                // both the auth and the status text.
                if(status.getStatus() == 1) {
                    holder.textCapabilities.setText(activity.getString(R.string.wifi_standard_11g));
                }
                // A null or empty key hides the lock icon.
                if(status.getKey() == null || status.getKey().equals("")){
                    holder.lock.setVisibility(View.INVISIBLE);
                } else {
                    holder.lock.setVisibility(View.VISIBLE);
                }
                if(status.getEnable() == WifiSelectActivity.SWITCH_WIFI_OFF){
                    holder.textCapabilities.setText(activity.getString(R.string.wifi_status_enable));
                }
                break;
            }
        }
        // A row with no status for its SSID, for example after a failed per-network query, gets
        // wifi_icon_4, blank text and a visible lock. This also resets anything a recycled row
        // still showed, as a matched row sets all three views too.
        if(hasInfo == false){
            holder.image_signal.setImageResource(R.drawable.wifi_icon_4);
            holder.textCapabilities.setText("");
            holder.lock.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
