/*
 * Lets the user build an advanced videotape search from a camera name and a start time, then opens
 * the result screen with both values. onCreate gathers the distinct camera ids from the cached
 * videotapes of the logged-in user and turns them into a single-choice list that starts with the
 * "none" entry. The two dialogs write the chosen camera into the text field and the chosen time
 * into the time button. The search button then reads both views back as intent extras, together
 * with cameraFlag, which records whether no specific camera is chosen.
 */
package com.talromex.mway.ipc.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.dm.VideotapeCache;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.Videotape;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class VideotapeAdvanceSearchActivity extends BaseActivity implements OnClickListener{
	EditText edit_camera;
	Button button_timeAfter;
	ArrayAdapter adapter_cameraDevId;
	AlertDialog dlg;
	/**
	 * Distinct camera device ids in the order they are first met in the cache; in the picker each
	 * sits one row below its index, after the "none" entry.
	 */
	private final ArrayList cameraDevIds = new ArrayList();
	/**
	 * True while no specific camera is chosen (the "none" row or no pick yet); false after picking
	 * any lower row or when a camera filter is passed in.
	 */
	boolean cameraFlag = true;
	
	private String filterCameraMsisdn;
	private boolean isFilterDownloaded = false;
	
	private void showCameraNameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Row 0 is always preselected, whatever the field currently shows.
		builder.setSingleChoiceItems(adapter_cameraDevId, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				edit_camera.setText((String)adapter_cameraDevId.getItem(which));
				// Row 0 is the "none" entry added first in onCreate, so only that row keeps the
				// search unrestricted.
				if(which == 0){
					cameraFlag = true;
				}else{
					cameraFlag = false;
				}
				// dlg is reassigned each time the picker opens, so this dismisses the dialog that
				// received this click.
				dlg.dismiss();
			}
		});
		dlg = builder.create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
	}

	private void showDateTimeDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.setting_datetime_title));
		View view = View.inflate(this, R.layout.datetime_pick, null);
		final DatePicker picker = (DatePicker) view.findViewById(R.id.datepick);
		final TimePicker picker_time = (TimePicker) view.findViewById(R.id.time_picker);
		dialog.setView(view);
		// The pickers start at the current date and hour; the minute is preset to a fixed value
		// rather than the current one.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		picker_time.setIs24HourView(true);
		picker_time.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		picker_time.setCurrentMinute(12);
		dialog.setPositiveButton(R.string.dialog_button_ok,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					picker.clearFocus();
					picker_time.clearFocus();
					StringBuffer sb = new StringBuffer();
					// DatePicker months are zero-based, hence the +1: month index 2 with hour 9
					// and minute 7 renders as "-03-" and "09:07", giving a "yyyy-MM-dd HH:mm"
					// string.
					sb.append(String.format("%d-%02d-%02d", picker.getYear(),
							picker.getMonth() + 1, picker.getDayOfMonth()))
							.append(" ")
							.append(String.format("%02d:%02d", picker_time.getCurrentHour(),picker_time.getCurrentMinute()));
					button_timeAfter.setText(sb);
					dialog.cancel();
				}
			});
		dialog.setNegativeButton(R.string.operate_string_none,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clearing writes the "none" label itself as the time text, the result
					// screen's "no limit" (advance_search_all).
					button_timeAfter.setText(getString(R.string.operate_string_none));
					dialog.cancel();
				}
			});
		AlertDialog dateTimeDialog = dialog.create();
		dateTimeDialog.setCanceledOnTouchOutside(true);
		dateTimeDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();			
			break;
		case R.id.btn_time_after:
			showDateTimeDialog();
			break;
		case R.id.btn_camera_name:
			showCameraNameDialog();
			break;
		case R.id.btn_search:
			// The label is sent as is, so it may be a formatted time, the "none" label, or the
			// button's initial text.
			String timeAfter = button_timeAfter.getText().toString();
			// The field holds the shown name (label, dial number or id), not necessarily the
			// device id.
			String cameraIdName = edit_camera.getText().toString();
			Intent it = new Intent(this,VideotapeAdvanceSearchResultActivity.class);
			it.putExtra("username", LoginApi.getCurUserName());
			it.putExtra("keywordName", cameraIdName);
			it.putExtra("timeAfter", timeAfter);
			it.putExtra("cameraFlag", cameraFlag);
			it.putExtra("is_filter_downloaded", isFilterDownloaded);
			
			it.putExtra("is_search", true);
			it.putExtra("is_final", true);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videotape_advance_search_layout);
		findViewById(R.id.btn_search).setOnClickListener(this);
		
		edit_camera = (EditText)findViewById(R.id.edit_carema_name);
		button_timeAfter = (Button)findViewById(R.id.btn_time_after);

		ArrayList<Videotape> videotapes = VideotapeCache.getInstance(this).getVideotapesByKey(LoginApi.getCurUserName());
		Iterator iter = videotapes.iterator();
		while (iter.hasNext()) {
			Videotape videotape  = (Videotape) iter.next();
			String cameraDevId = videotape.getCameraDevId();
			// contains keeps each id once even when many videotapes come from one camera; it is a
			// linear scan for every tape.
			if(!cameraDevIds.contains(cameraDevId)){
				cameraDevIds.add(cameraDevId);
			}
		}
		
		Intent intent = getIntent();
		isFilterDownloaded = intent.getBooleanExtra("is_filter_downloaded", false);
		filterCameraMsisdn = intent.getStringExtra("filter_camera_msisdn");
		
		// A camera passed in by the caller locks the search to it: the field and the picker button
		// are disabled, and cameraFlag goes false.
		if(!TextUtils.isEmpty(filterCameraMsisdn)) {
			edit_camera.setEnabled(false);
			findViewById(R.id.btn_camera_name).setEnabled(false);
			
			Camera2 camera = DMManager.getInstance().findDeviceByAccount(filterCameraMsisdn);
			String displayName = null;
			if(null != camera) {
				displayName = camera.getLabel();
			}
			
			// Falls back to the raw account when no device matches or its label is empty.
			displayName = TextUtils.isEmpty(displayName)? filterCameraMsisdn: displayName; 
			edit_camera.setText(displayName);
			cameraFlag = false;
		}
		
		ArrayList data = new ArrayList();
		// This must stay at index 0, because the picker treats row 0 as "no camera".
		data.add(getString(R.string.operate_string_none));
		String name;
		DMManager dmm = DMManager.getInstance();
		iter = cameraDevIds.iterator();
		while (iter.hasNext()) {
			name = (String) iter.next();
			// Name choice is the label, else the dial number, else the raw id. A device with an
			// empty label shows its dial number, and an id with no device shows the id itself.
			Camera2 device = dmm.getDeviceById(name);
			if (device != null) {
				String deviceName = device.getLabel();
				if (TextUtils.isEmpty(deviceName)) {
					deviceName = device.getDialNumber();
				}
				if (!TextUtils.isEmpty(deviceName)) {
					name = deviceName;
				}
			}
			data.add(name);
		}
		adapter_cameraDevId = new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, data);
	}
}
