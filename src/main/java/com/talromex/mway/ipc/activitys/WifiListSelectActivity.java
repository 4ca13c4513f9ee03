/*
 * Shows the nearby Wi-Fi networks from the latest scan so the user can pick one and return its
 * SSID to the caller. initView wires the back button and list clicks. initData then turns Wi-Fi
 * on, reads the scan results, orders them strongest first, drops the new device's own hotspot and
 * enterprise networks, and hands the list to the adapter. The click handler, the filter and the
 * adapter all work on the same list object, so a row position maps straight to a scan result. The
 * adapter draws each row with a position-based background, a signal icon and a lock icon.
 */
package com.talromex.mway.ipc.activitys;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.resources.ResourceHelper;

import java.util.Iterator;
import java.util.List;

public class WifiListSelectActivity extends BaseActivity implements OnClickListener {

	private ImageButton btnBack;
	List list;
	private ListView listView;
	private WifiManager wifiManager;

	/**
	 * Any network whose capabilities string contains this text is removed from the list.
	 */
	private static final String ENTERPRISE_WIFI = "WPA2-EAP";
	// 新设备热点
	private String newCamDevSsid;
	
	// 过滤后的wifi 列表
	private List listFilter;

	private void initData() {
		newCamDevSsid = getIntent().getStringExtra("newCamDevSsid");
		wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		openWifi();
		// Reads the results the system holds from its latest scan; no new scan is started here.
		list = wifiManager.getScanResults();
		if (list == null) {
			Toast.makeText(context, R.string.no_wifi_select, Toast.LENGTH_SHORT).show();
		} else {
			// listFilter refers to the same object as list rather than a copy, so sorting and
			// removal also change list, and list.get(pos) in the click handler matches the adapter
			// rows.
			listFilter = list;
			sortByLevel(listFilter); // 找出集合中绝对值信号最强的那个
			filterWifiList(listFilter);
			
			listView.setAdapter(new WifiitemAdapter(this, context, listFilter));
		}
	}

	private void filterWifiList(List list) {
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			
			ScanResult wifi = (ScanResult) iterator.next();
			// When the caller passed no SSID, newCamDevSsid is null and equals simply returns
			// false, so no hotspot is removed here.
			if(wifi.SSID.equals(newCamDevSsid)) {
				iterator.remove();
				continue;
			}
			
			String capabilities = wifi.capabilities;
			if (capabilities.contains(ENTERPRISE_WIFI)) {
				iterator.remove();
			}
		}
	}

	private void initView() {
		btnBack = (ImageButton) super.findViewById(R.id.btn_back);
		listView = (ListView) super.findViewById(R.id.list);
		btnBack.setOnClickListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// pos indexes the sorted and filtered list shared with the adapter.
				ScanResult wifiInfo = (ScanResult) list.get(pos);
				Intent data = new Intent();
				data.putExtra("select_ssid", wifiInfo.SSID);
				// The caller reads "select_ssid" from the data returned with this result code.
				setResult(SelectWifiActivity.RESULT_WIFI, data);
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.wifi_list_select_layout);
		initView();
		// initView must run first, because initData sets the adapter on the listView that initView
		// looks up.
		initData();
	}

	private void openWifi() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * Pairwise swaps put the smallest absolute level first, which is the strongest signal: levels
	 * -70 then -40 compare 70 > 40, so they swap and -40 comes first.
	 */
	private void sortByLevel(List list) {
		for (int i = 0; i < list.size(); i++) {
			for (int j = i + 1; j < list.size(); j++) {
				if (Math.abs(((ScanResult) list.get(i)).level) > Math.abs(((ScanResult) list.get(j)).level)) {
					ScanResult wifi = (ScanResult) list.get(i);
					list.set(i, list.get(j));
					list.set(j, wifi);
				}
			}
		}
	}

	static class WifiitemAdapter extends BaseAdapter {
		private final WifiListSelectActivity activity;
		private final LayoutInflater inflater;
		private final List list;

		static class ViewHolder {
			final WifiitemAdapter adapter;
			TextView textName;
			TextView textCapabilities;
			ImageView image_signal;
			ImageView lock;

			ViewHolder(WifiitemAdapter adapter, View v) {
				this.adapter = adapter;
				textName = (TextView) v.findViewById(R.id.content);
				textCapabilities = (TextView) v.findViewById(R.id.status);
				image_signal = (ImageView) v.findViewById(R.id.camera_net_state);
				lock = (ImageView) v.findViewById(R.id.lock);
			}
		}

		public WifiitemAdapter(WifiListSelectActivity activity, Context context, List list) {
			this.activity = activity;
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null || convertView.getTag() == null) {
				convertView = this.inflater.inflate(R.layout.adapter_camera_info, null);
				viewHolder = new ViewHolder(this, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A single row gets the all-rounded background; otherwise the first, last and middle
			// rows get the top, bottom and middle variants.
			if (getCount() == 1) {
				convertView.setBackgroundResource(ResourceHelper.getDrawableId(this.activity.context,"universal_list_all_selector"));
			} else if (position == 0) {
				// when position == 0, it will as first item in list
				convertView.setBackgroundResource(ResourceHelper.getDrawableId(this.activity.context,"universal_list_top_selector"));
			} else if (position == getCount() - 1) {
				convertView.setBackgroundResource(ResourceHelper.getDrawableId(this.activity.context,"universal_list_bottom_selector"));
			} else {
				convertView.setBackgroundResource(ResourceHelper.getDrawableId(this.activity.context,"universal_list_middle_selector"));
			}
			ScanResult wifi = (ScanResult) this.list.get(position);
			viewHolder.textName.setText(wifi.SSID);

			// The raw capabilities text is inserted into the localized format string.
			String capabilities = String.format(this.activity.getString(R.string.wifi_capabilities),wifi.capabilities);
			viewHolder.textCapabilities.setText(capabilities);

			// Bands use the absolute level: below 25 gives four bars, below 50 three, below 75
			// two, and anything else one. For example, -60 dBm gives 60, which shows two bars.
			if (Math.abs(wifi.level) < 25)
				viewHolder.image_signal.setImageResource(R.drawable.icon_signal_4);
			else if (Math.abs(wifi.level) < 50)
				viewHolder.image_signal.setImageResource(R.drawable.icon_signal_3);
			else if (Math.abs(wifi.level) < 75)
				viewHolder.image_signal.setImageResource(R.drawable.icon_signal_2);
			else
				viewHolder.image_signal.setImageResource(R.drawable.icon_signal_1);

			// Any capabilities string containing "WPA", including WPA2, shows the lock; all others
			// hide it.
			if (wifi.capabilities.contains("WPA")) {
				viewHolder.lock.setVisibility(View.VISIBLE);
			} else {
				viewHolder.lock.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
