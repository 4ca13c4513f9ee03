/*
 * Shows a user's cached videotapes narrowed by search criteria, and lets the user play,
 * bulk-select and delete them. The criteria arrive as intent extras. filterVideotapes narrows the
 * cache by search text, keyword and earliest time, and filterByLimits narrows further by a
 * start/end window chosen in dialogs and by camera name or dial number. runSearchThread runs both
 * on a worker thread and posts the result back through handler, where it is applied only if no
 * newer search has started. setVideotapes refills the list the adapter wraps, setControlState
 * switches between browsing and selection modes, and a dispatcher listener added in onCreate and
 * removed in onDestroy keeps the title, progress and list current.
 */
package com.talromex.mway.ipc.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.adapter.TextWatcherAdapter;
import com.talromex.mway.ipc.adapter.VideotapeListAdapter;
import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.dm.VideotapeCache;
import com.talromex.mway.ipc.dm.VideotapeTaskQueue;
import com.talromex.mway.ipc.events.VideotapeDispatcher;
import com.talromex.mway.ipc.fragments.VideotapeListFragment;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.CaseInsensitiveUtil;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.utils.RecordFileComparator;
import com.talromex.mway.ipc.utils.RecordPathUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class VideotapeAdvanceSearchResultActivity extends BaseActivity implements
		View.OnClickListener {
 
	ListView list_videotapes;
	VideotapeListAdapter adapter;
	/**
	 * The same list instance is handed to the adapter in onCreate, so it is only ever refilled in
	 * place by setVideotapes; replacing the reference would detach it from the adapter.
	 */
	final ArrayList<Videotape> videotapes = new ArrayList<Videotape>();
	/**
	 * Created while the activity is constructed, so it posts to that thread's looper; every view
	 * update from worker threads or dispatcher callbacks goes through it.
	 */
	final Handler handler = new Handler();

	private View layout_search;
	private View layout_delete;
	private Button button_edit;
	private ImageButton button_back;
	private TextView text_title;
	private TextView tv_selectCamera;
	private View ll_select;
	TextView tv_selectStartTime;
	TextView tv_selectEndTime;
	EditText edit_search;
	

	/**
	 * Values for controlState; STATE_FILTER and STATE_EDITING_DOWNLOADED fall through
	 * setControlState and setVideotapes without changing any view.
	 */
	private static final int STATE_DEFAULT = 0;
	private static final int STATE_EDITING = 1;
	private static final int STATE_FILTER = 2;

	private static final int STATE_EDITING_DOWNLOADED = 3;

	int controlState = STATE_DEFAULT;
	private String username;
	private String keywordName;
	private String timeAfter;
	private boolean cameraFlag;
	private String filterCameraName;
	private String filterNumber;
	private boolean isFilterDownloaded = false;
	private boolean isSearch;
	private boolean isFinal;
	private final List cameras=null;
	private final List cameraNames=null;
	/**
	 * Set in onCreate to the "all" resource string and used as the marker meaning "no limit" for
	 * filterStartTime and filterEndTime.
	 */
	String noLimit = null;
	/**
	 * Either noLimit or a "yyyy-MM-dd HH:mm" string built by the date/time dialog, so it can be
	 * compared as a plain string against parsed record times.
	 */
	String filterStartTime = null;
	String filterEndTime = null;
	/**
	 * Search generation counter, read and written only while holding the activity's monitor;
	 * runSearchThread uses it to drop results from searches that a newer one has overtaken.
	 */
	int searchThreadId = 0;
	
	/**
	 * Keeps the videotapes whose record time falls inside the chosen window and whose name prefix
	 * or camera dial number matches the camera filters. The start bound is inclusive and the end
	 * bound exclusive, so with a start of "2000-01-01 08:00", a tape recorded exactly at 08:00 is
	 * kept, while an end of 08:00 would exclude it.
	 */
	final ArrayList filterByLimits(ArrayList videotapes){
		ArrayList viArrayList=new ArrayList();
		// Comparing against the noLimit string decides which bounds apply; a bound equal to the
		// "all" text is ignored.
		boolean noStartLimit = filterStartTime.equals(noLimit);
		boolean noEndLimit = filterEndTime.equals(noLimit);
		ArrayList targetVideotapes = videotapes;
		// Narrows to downloaded files first when the downloaded-only flag came in with the intent.
		if (isFilterDownloaded) {
			targetVideotapes = VideotapeListFragment.filterDownloaded(videotapes);
		}
		DMManager dmManager = DMManager.getInstance();
		for (Videotape videotape : (ArrayList<Videotape>) targetVideotapes) {
			String cameraDevId = videotape.getCameraDevId();
			Camera2 camera = dmManager.getDeviceById(cameraDevId);
			String deviceExtId = null;
			// Tapes whose camera is not known to DMManager keep a null dial number and can then
			// match only on their name.
			if (camera != null) {
				camera.getLabel();
				deviceExtId = camera.getDialNumber();
			}
			String videotapeName = videotape.getVideotapeName();
			String recordTime;
			// Record time comes from the file name; if parsing throws, the last-modified date is
			// compared instead, so that value must use the same sortable layout to compare
			// correctly.
			try {
				recordTime = RecordPathUtil.formatRecordTime(videotapeName);
			} catch (Exception e) {
				e.printStackTrace();
				recordTime = videotape.getLastModifiedDate();
			}
			boolean fitLimits = false;

			if (noStartLimit && !noEndLimit) {
				fitLimits = filterEndTime.compareToIgnoreCase(recordTime) > 0;
			} else if (!noStartLimit && noEndLimit) {
				fitLimits = filterStartTime.compareToIgnoreCase(recordTime) <= 0;
			} else if (!noStartLimit && !noEndLimit) {
				fitLimits = filterStartTime.compareToIgnoreCase(recordTime) <= 0
						&& filterEndTime.compareToIgnoreCase(recordTime) > 0;
			} else {
				fitLimits = true;
			}
			
			// Keeps the text before the last underscore as the camera part of the name; a name
			// without an underscore throws, is logged, and is matched whole.
			try {
				videotapeName = videotapeName.substring(0, videotapeName.lastIndexOf("_"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean fitNumber =CaseInsensitiveUtil.containsSubsequence(deviceExtId ,filterNumber);
			boolean fitCamera = CaseInsensitiveUtil.containsSubsequence(videotapeName ,filterCameraName);
			// The time window must match, and then either the camera name or the dial number is
			// enough.
			if (fitLimits && (fitCamera || fitNumber)) {
				viArrayList.add(videotape);
			}
		}
		return viArrayList;
	}

	/**
	 * Builds the base result from the cached tapes for username. It applies the search text and
	 * the downloaded-only flag, then picks one of four branches by which intent criteria hold
	 * "all". If no branch applies, the result is empty.
	 */
	final ArrayList filterVideotapes() {
		ArrayList result = new ArrayList();
		ArrayList sourceResult = VideotapeCache.getInstance(this)
				.getVideotapesByKey(username);
		final String searchKey = edit_search.getText().toString();
		if (!TextUtils.isEmpty(searchKey)) {
			sourceResult = VideotapeListFragment.searchVideotapes(sourceResult, searchKey);
		}

		if (isFilterDownloaded) {
			sourceResult = VideotapeListFragment.filterDownloaded(sourceResult);
		}
		// Camera criterion and time criterion are both "all", so everything that survived the
		// search text and downloaded filters is kept.
		if (cameraFlag && getString(R.string.advance_search_all).equals(keywordName) && timeAfter.equals(getString(R.string.advance_search_all))) {
			result.addAll(sourceResult);
		} else if (cameraFlag && getString(R.string.advance_search_all)
				.equals(keywordName) && timeAfter!=null) {
			// Time-only branch: keeps tapes recorded at or after timeAfter.
			for (Videotape videotape : (ArrayList<Videotape>) sourceResult) {
				String recordTime = videotape.getVideotapeName();
				try {
					// The digits between the last underscore and the last dot are reformatted,
					// e.g. "cam_YYYYMMDDhhmm.mp4" becomes "YYYY-MM-DD hh:mm". A name that is too
					// short or has no separators throws and falls back to the last-modified date.
					recordTime=recordTime.substring(recordTime.lastIndexOf("_")+1,recordTime.lastIndexOf("."));
					recordTime=recordTime.substring(0,4)+"-"+recordTime.substring(4,6)+"-"+recordTime.substring(6,8)+" "+recordTime.substring(8,10)+":"+recordTime.substring(10,12);
					if(timeAfter.compareToIgnoreCase(recordTime)<=0){
						result.add(videotape);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(timeAfter.compareToIgnoreCase(videotape.getLastModifiedDate())<=0){
						result.add(videotape);
					}			
				}
			}
		} else if (keywordName!=null && getString(R.string.advance_search_all)
				.equals(timeAfter)) {
			DMManager dmManager = DMManager.getInstance();
			for (Videotape videotape : (ArrayList<Videotape>) sourceResult) {
				String cameraDevId = videotape.getCameraDevId();
				Camera2 camera = dmManager.getDeviceById(cameraDevId);
				String deviceExtId = null;
				if (camera != null) {
					camera.getLabel();
					deviceExtId = camera.getDialNumber();
				}
				String videotapeName = videotape.getVideotapeName();
				try {
					videotapeName = videotapeName.substring(0,
							videotapeName.lastIndexOf("_"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				boolean fitNumber = CaseInsensitiveUtil.containsSubsequence(
						deviceExtId, keywordName)
						|| CaseInsensitiveUtil.containsSubsequence(cameraDevId, keywordName);
				boolean fitCamera = CaseInsensitiveUtil.containsSubsequence(
						videotapeName, keywordName);
				if (fitCamera || fitNumber) {
					result.add(videotape);
				}
			}
		} else if (timeAfter !=null) {
			DMManager dmManager = DMManager.getInstance();
			for (Videotape videotape : (ArrayList<Videotape>) sourceResult) {
				String cameraDevId = videotape.getCameraDevId();
				Camera2 camera = dmManager.getDeviceById(cameraDevId);
				String deviceExtId = null;
				if (camera != null) {
					camera.getLabel();
					deviceExtId = camera.getDialNumber();
				}
				String videotapeName = videotape.getVideotapeName();
				String recordTime = videotapeName;
				boolean timematch = false;
				try {
					recordTime=recordTime.substring(recordTime.lastIndexOf("_")+1,recordTime.lastIndexOf("."));
					recordTime=recordTime.substring(0,4)+"-"+recordTime.substring(4,6)+"-"+recordTime.substring(6,8)+" "+recordTime.substring(8,10)+":"+recordTime.substring(10,12);
					if(timeAfter.compareToIgnoreCase(recordTime)<=0){
						timematch=true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(timeAfter.compareToIgnoreCase(videotape.getLastModifiedDate())<=0){
						timematch=true;
					}			
				}
				try {
					videotapeName = videotapeName.substring(0,
							videotapeName.lastIndexOf("_"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				boolean fitNumber = CaseInsensitiveUtil.containsSubsequence(
						cameraDevId, keywordName)
						|| CaseInsensitiveUtil.containsSubsequence(deviceExtId, keywordName);
				boolean fitCamera = CaseInsensitiveUtil.containsSubsequence(
						videotapeName, keywordName);
				if (timematch && (fitCamera || fitNumber)) {
					result.add(videotape);
				}
			}
		}
		return result;
	}

	/**
	 * Uses the search field's window token, so the keyboard closes whichever view holds focus in
	 * that window.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit_search.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Each call takes a new generation number and filters on a fresh worker thread. Only the run
	 * whose number is still current when its result reaches the main thread updates the list. For
	 * example, typing two characters quickly starts searches 1 and 2; if search 1 finishes last,
	 * its post sees 1 != 2 and is discarded.
	 */
	final void runSearchThread() {
		final int threadId;
		synchronized (this) {
			threadId = ++searchThreadId;
		}
		new Thread() {
			@Override
			public void run() {
				// filterVideotapes already applies non-empty search text; this second search pass
				// also runs when the text is empty, then the time and camera limits are applied.
				final ArrayList searched = VideotapeListFragment.searchVideotapes(filterVideotapes(),edit_search.getText().toString());
				final ArrayList filtered = filterByLimits(searched);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked on the main thread at apply time, not when the search started,
						// so a result is dropped even if a newer search began after this one
						// finished.
						synchronized (VideotapeAdvanceSearchResultActivity.this) {
							if (threadId != searchThreadId) {
								return;
							}
						}
						setVideotapes(filtered);
					}
				});
			}
		}.start();
	}
 
	/**
	 * Switches between browsing and selection modes, updating the title, the visible bars, the
	 * edit button and the list. Every call first logs its call chain at warn level under the tag
	 * "MethodStack".
	 */
	final void setControlState(int state) {
		controlState = state;
		
		StackTraceElement stack[]=new Throwable().getStackTrace();
		Log.w("MethodStack", "-----------------------------------");
		if (stack!=null) {
			for (int i = 0; i < stack.length; i++) {
				Log.w("MethodStack", stack[i].getClassName()+"."+stack[i].getMethodName());
			}
		}
		
		switch (state) {
		case STATE_DEFAULT: {
			updateTitle();

			layout_delete.setVisibility(View.GONE);
			ll_select.setVisibility(View.VISIBLE);
			
			button_edit.setText(R.string.edit);
			button_back.setVisibility(View.VISIBLE);
			// adapter.getCount() still reflects the old list here; setVideotapes corrects the
			// button again once the search result arrives.
			if (adapter.getCount() > 0) {
				button_edit.setVisibility(View.VISIBLE);
			} else {
				button_edit.setVisibility(View.GONE);
			}

			if (adapter.isEditing()) {
				adapter.setEditing(false);
			}
			// Leaving selection mode reloads the list asynchronously from the search criteria.
			runSearchThread();
			break;
		}

		case STATE_EDITING: {
			updateTitle();

			ll_select.setVisibility(View.GONE);
			layout_delete.setVisibility(View.VISIBLE);

			button_edit.setVisibility(View.VISIBLE);
			button_edit.setText(R.string.select_all);

			adapter.setEditing(true);
			if (adapter.getCount() > 0) {
				button_edit.setVisibility(View.VISIBLE);
			} else {
				button_edit.setVisibility(View.GONE);
			}

			hideKeyboard();

			// Selection mode lists the last logged-in user's cached tapes, filtered only by
			// filterByLimits, not by filterVideotapes or the search text.
			ArrayList fullVideotapes = VideotapeCache.getInstance(this)
					.getVideotapesByKey(LoginApi.getLastUserName());
			setVideotapes(filterByLimits(fullVideotapes));
			break;
		}

		case STATE_FILTER:

			break;

		default: {
			break;
		}
		}
	}

	/**
	 * Must run on the main thread, since it changes the adapter's list and the edit button. It
	 * replaces the list contents, sorts them with RecordFileComparator, notifies the adapter, then
	 * sets the edit button for the current mode.
	 */
	final void setVideotapes(ArrayList videotapes) {
		this.videotapes.clear();
		this.videotapes.addAll(videotapes);
		Collections.sort(this.videotapes ,new  RecordFileComparator());
		adapter.notifyDataSetChanged();

		switch (controlState) {
		case STATE_DEFAULT: {
			if (adapter.getCount() > 0) {
				button_edit.setVisibility(View.VISIBLE);
				button_edit.setText(R.string.edit);
			} else {
				button_edit.setVisibility(View.GONE);
			}
			break;
		}

		case STATE_EDITING: {
			button_edit.setVisibility(View.VISIBLE);

			int count = adapter.getCount();
			if (count > 0
					&& adapter.getSelectedVideotapes().size() == count) {
				button_edit.setText(R.string.cancel_select_all);
			} else {
				button_edit.setText(R.string.select_all);
			}
			
			break;
		}

		default: {
			break;
		}
		}
	}
 

	/**
	 * @param timeType
	 *            0->startTime;1->endTime
	 */
	private void showDateTimeDialog(final int timeType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (timeType == 0) {
			builder.setTitle(getString(R.string.select_start_time));
		} else if (timeType == 1) {
			builder.setTitle(getString(R.string.select_end_time));
		}
		final View timepickerview = View.inflate(context,R.layout.date_time_dialog,null);
		final DatePicker datePicker = (DatePicker) timepickerview
				.findViewById(R.id.datePicker);
		final TimePicker timePicker = (TimePicker) timepickerview
				.findViewById(R.id.timePicker);
		builder.setView(timepickerview);
		// Both pickers start at the current local date and time in 24-hour form.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		// Builds "yyyy-MM-dd HH:mm" in the same zero-padded layout as the parsed record times. For
		// example, 9:05 becomes "09:05", so string comparison in filterByLimits keeps time
		// order.
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						datePicker.clearFocus();
						timePicker.clearFocus();
						StringBuffer sb = new StringBuffer();
						sb.append(String.format("%d-%02d-%02d",
								datePicker.getYear(),
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth()));
						sb.append(" ");
						sb.append(String.format("%02d:%02d",
								timePicker.getCurrentHour(),
								timePicker.getCurrentMinute()));

						if (timeType == 0) {
							tv_selectStartTime.setText(sb);
							filterStartTime = sb.toString();
						} else if (timeType == 1) {
							tv_selectEndTime.setText(sb);
							filterEndTime = sb.toString();
						}

						// 过滤列表
						ArrayList fullVideotapes = VideotapeCache.getInstance(context)
								.getVideotapesByKey(LoginApi.getLastUserName());
						ArrayList filteredVideotapes = filterByLimits(fullVideotapes);
						setVideotapes(filteredVideotapes);
						dialog.cancel();
					}
				});
		// The "all" button resets the chosen bound to the noLimit text, removing that side of the
		// window, then refilters the same way as the OK button.
		builder.setNegativeButton(R.string.advance_search_all,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String nolimit = getString(R.string.advance_search_all);

						if (timeType == 0) {
							tv_selectStartTime.setText(nolimit);
							filterStartTime = nolimit;
						} else if (timeType == 1) {
							tv_selectEndTime.setText(nolimit);
							filterEndTime = nolimit;
						}
						ArrayList fullVideotapes = VideotapeCache.getInstance(context)
								.getVideotapesByKey(LoginApi.getLastUserName());
						ArrayList filteredVideotapes = filterByLimits(fullVideotapes);

						setVideotapes(filteredVideotapes);
						dialog.cancel();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * The dialog is shown first and its content is then replaced with the custom layout, so the
	 * standard AlertDialog buttons are not used; the layout's own delete and cancel buttons close
	 * it.
	 */
	private void showDeleteVideotapesDialog(){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	
		View mview=LayoutInflater.from(context).inflate(R.layout.videotape_delete_dialog,null);    
		    
		Button sure = (Button) mview.findViewById(R.id.delete_files);
		Button cancel = (Button) mview.findViewById(R.id.delete_cancel);

		final CheckBox box = (CheckBox) mview.findViewById(R.id.cb_videotape); 	
		
		sure.setOnClickListener(new View.OnClickListener() { 
	
			@Override
			public void onClick(View v) {
				final ArrayList selectedVideotapes = adapter.getSelectedVideotapes();
				// With the box checked, deletion goes through the cache instance and is refused
				// with a toast while a videotape or thumbnail sync is running; otherwise the
				// static deleteVideotapes is called directly.
				if (box.isChecked()) {
					VideotapeCache videotapeCache = VideotapeCache.getInstance(context);
					if (videotapeCache.synchronizing||videotapeCache.thumbnailSynchronizing) {
						toast(R.string.synchronizing_videotapes_try_again_later);
						return;
					}
					VideotapeCache.getInstance(context).startDeleting(selectedVideotapes);
				} else {
					VideotapeCache.deleteVideotapes(selectedVideotapes);
				}
				// Returns to browsing mode, which reruns the search, and then tells other
				// listeners that files were deleted.
				setControlState(STATE_DEFAULT);
				VideotapeDispatcher.notifyVideotapeFileDeleted();
				dialog.dismiss();	
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				dialog.dismiss();				
			}  
		});
		
		dialog.setContentView(mview);

	}
	
	
	/**
	 * Posts through handler so it can be called from dispatcher callbacks on any thread.
	 */
	final void toast(final int resId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Does nothing if the layout has no title view. In browsing mode the title shows sync first,
	 * then deletion, then search or history. Other states leave the title unchanged.
	 */
	final void updateTitle() {
		if (text_title != null) {
			VideotapeCache videotapeCache;
			switch (controlState) {
			case STATE_DEFAULT:
				videotapeCache = VideotapeCache.getInstance(context);
				if (videotapeCache.synchronizing
						|| videotapeCache.thumbnailSynchronizing) {
					text_title.setText(R.string.loading);
				} else if (videotapeCache.deleting) {
					text_title.setText(R.string.deleting_videotapes);
				} else {
					if (isSearch) {
						text_title.setText(R.string.advance_search_result);
					} else {
						text_title.setText(R.string.video_history);
					}
				}
				break;

			case STATE_EDITING:
				text_title.setText(R.string.select_videotapes);
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.button_advance_search:
			Intent intent = new Intent(context,VideotapeAdvanceSearchActivity.class);
			intent.putExtra("is_filter_downloaded", false);
			// The current camera keyword is passed to the search screen only when this screen was
			// not opened from a search.
			if (!isSearch) {
				intent.putExtra("filter_camera_msisdn", keywordName);
			} 
			this.startActivity(intent);
			break;
		case R.id.button_search:
			hideKeyboard();
			break;
		case R.id.button_edit: {
			// In browsing mode the edit button enters selection mode; in selection mode it toggles
			// select-all.
			switch (controlState) {
			case STATE_DEFAULT:
				setControlState(STATE_EDITING);
				break;

			case STATE_EDITING:
				adapter.selectOrCancelSelectAll();
				break;

			}
			break;
		}

		case R.id.delete_cancel:
			setControlState(STATE_DEFAULT);
			break;

		case R.id.delete_files: {
			// Deleting with nothing selected only shows a hint and never opens the confirmation
			// dialog.
			if (adapter.getSelectedVideotapes().size() == 0) {
				toast(R.string.please_select_videotapes);
			} else {
				showDeleteVideotapesDialog();
			}
			break;
		}

		case R.id.tv_selectStartTime:
			showDateTimeDialog(0);
			break;
		case R.id.tv_selectEndTime:
			showDateTimeDialog(1);
			break;

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videotape_advance_search_result_activity);

		list_videotapes = (ListView) findViewById(R.id.my_video_lists);
		
		button_edit = (Button) findViewById(R.id.button_edit);

		LayoutInflater inflater = LayoutInflater.from(this);
		// The search box lives in this separately inflated view, so edit_search and the
		// advance-search button are found in it rather than in the activity layout.
		View head = inflater.inflate(R.layout.videotape_list_search_view, null);
		layout_search = head.findViewById(R.id.ll_editText);
		layout_search.setVisibility(View.GONE);
		tv_selectCamera = (TextView) findViewById(R.id.tv_selectCamera);
		tv_selectStartTime = (TextView) findViewById(R.id.tv_selectStartTime);
		tv_selectStartTime.setOnClickListener(this);
		tv_selectEndTime = (TextView) findViewById(R.id.tv_selectEndTime);
		tv_selectEndTime.setOnClickListener(this);
		ll_select = findViewById(R.id.ll_select); 
		edit_search=(EditText)head.findViewById(R.id.edit_search);
		
		layout_delete = findViewById(R.id.layout_delete);

		text_title = (TextView) findViewById(R.id.text_title);

		button_back = (ImageButton) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);

		findViewById(R.id.delete_cancel).setOnClickListener(this);
		findViewById(R.id.delete_files).setOnClickListener(this);
		findViewById(R.id.button_search).setOnClickListener(this);
		button_edit.setOnClickListener(this);
		
		Intent intent = getIntent();
		username=intent.getStringExtra("username");
		keywordName=intent.getStringExtra("keywordName");
		timeAfter=intent.getStringExtra("timeAfter");
		// These three extras are read through getExtras(), unlike the extras read above and below
		// with default values.
		cameraFlag=intent.getExtras().getBoolean("cameraFlag");
		filterCameraName=intent.getExtras().getString("filterCameraName");
		filterNumber=intent.getExtras().getString("filterNumber");
		tv_selectCamera.setText(filterCameraName);
		isFilterDownloaded = intent.getBooleanExtra("is_filter_downloaded",false);
		isSearch = intent.getBooleanExtra("is_search", false);
		isFinal = intent.getBooleanExtra("is_final", false);
		
		// noLimit is null on a fresh instance, so both bounds always start as "no limit" here.
		if (noLimit == null) {
			noLimit = getString(R.string.advance_search_all);
			if (filterStartTime == null) {
				filterStartTime = noLimit;
			}
			if (filterEndTime == null) {
				filterEndTime = noLimit;
			}

		}
		updateTitle();
		if (isFinal) {
			head.findViewById(R.id.button_advance_search).setEnabled(false);
		} else {
			head.findViewById(R.id.button_advance_search).setOnClickListener(this);
		}
		// The adapter is given this.videotapes itself, which is why setVideotapes mutates that
		// list instead of replacing it.
		adapter = new VideotapeListAdapter(this, handler, this.videotapes,
				findViewById(R.id.edit_tool), button_edit);
		list_videotapes.setAdapter(adapter);
		list_videotapes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					private void enterVideotapeActivity(String username,String cameraDevId, String videotapeName) {
						Intent intent = new Intent(VideotapeAdvanceSearchResultActivity.this,VideoPlayActivity.class);
						intent.putExtra("username", username);
						intent.putExtra("cameraDevId", cameraDevId);
						intent.putExtra("videotapeName", videotapeName);
						startActivity(intent);
					}
					@Override
					public void onItemClick(AdapterView parent, View view,
							int position, long id) {
						// In selection mode a tap only toggles the row's checkbox; playback
						// happens only while browsing.
						if (controlState == STATE_EDITING) {
							((CheckBox) view.findViewById(R.id.videotape_list_item_view_check)).toggle();
						} else {
							Videotape videotape = videotapes.get(position);
							final String username = videotape.getUsername();
							final String cameraDevId = videotape.getCameraDevId();
							final String videotapeName = videotape.getVideotapeName();
							VideotapeCache videotapeCache = VideotapeCache
									.getInstance(getApplicationContext());
							int state = videotapeCache.getLocalStatusByIds(
									username, cameraDevId, videotapeName);
							// Status 0 needs a network connection and cancels the current queue
							// task on a separate thread before opening the player. Status 2
							// cancels on this thread. Status 1 opens directly, and any other
							// status does nothing.
							switch (state) {
							case 0:
								if (NetworkUtils
										.isNetworkAvailable(getApplicationContext())) {
									new Thread() {
										@Override
										public void run() {
											VideotapeTaskQueue.getInstance()
													.cancelCurrent();
										}
									}.start();
									enterVideotapeActivity(username, cameraDevId,
											videotapeName);
								} else {
									NetworkUtils
											.showNetworkUnavailableTip(getApplicationContext());
								}
								break;
							case 1:
								enterVideotapeActivity(username, cameraDevId, videotapeName);
								break;
							case 2:
								VideotapeTaskQueue.getInstance().cancelCurrent();
								enterVideotapeActivity(username, cameraDevId, videotapeName);
								break;
							default:
								break;
							}
						}
					}
				});
		// Every edit to the search text starts a new background search; earlier results are
		// discarded through the generation check.
		edit_search.addTextChangedListener(new TextWatcherAdapter(){
			@Override
			public void afterTextChanged(Editable s) {
				runSearchThread();
			}
		});
		// The first fill runs synchronously on the main thread through filterVideotapes alone,
		// with no filterByLimits pass.
		setVideotapes(filterVideotapes());
		updateTitle();
		// Registration is paired with removal in onDestroy, so callbacks stop once the activity is
		// destroyed.
		VideotapeDispatcher.addListener(videotapeCallback);
	}
 
	@Override
	protected void onDestroy() {
		VideotapeDispatcher.removeListener(videotapeCallback);
		super.onDestroy();
	}

	/**
	 * Dispatcher callbacks may come from other threads, so each one posts its view work through
	 * handler instead of touching views directly.
	 */
	private final VideotapeListener videotapeCallback = new VideotapeListener() {
		@Override
		public void onLoadVideotapeDataBegin(final String username,
				final String cameraDevId) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onLoadVideotapeData(final Videotape videotape, byte[] datas,
				int offset, int byteCount, long loaded,
				long totalFileLength, final long localFileLength) {
			// Coalesces bursts of progress events: if events 1, 2 and 3 are queued before the main
			// thread runs, only the runnable for 3 still matches setTextThreadId, so one progress
			// update is drawn.
			final long threadId = ++setTextThreadId;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (threadId == setTextThreadId) {
						adapter.setProgressAndDetailText(list_videotapes,
								videotape, localFileLength);
					}
				}
			});
		}

		private long setTextThreadId = 0;

		@Override
		public void onLoadVideotapeDataCanceled(final String username,
				final String cameraDevId) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onLoadVideotapeDataEnd(final String username,
				final String cameraDevId) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onLoadVideotapeDataError(final String username,
				final String cameraDevId) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onVideotapeSynchronizeBegin() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateTitle();
				}
			});
		}

		@Override
		public void onVideotapeSynchronizeEnd() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateTitle();
				}
			});
		}

		@Override
		public void onVideotapesDeleteBegin() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateTitle();
				}
			});
			toast(R.string.deleting_videotapes);
		}

		@Override
		public void onVideotapesDeleteEnd(boolean success) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateTitle();
				}
			});
			if (success) {
				toast(R.string.delete_succeed);
			} else {
				toast(R.string.delete_failed);
			}
		}

		@Override
		public void onVideotapesDeleteCanceled() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateTitle();
				}
			});
		}

		// Browsing mode reruns the full background search. Selection mode instead refills on the
		// main thread from filterVideotapes, without filterByLimits. STATE_FILTER ignores the
		// update.
		@Override
		public void onVideotapeUpdated() {
			switch (controlState) {
			case STATE_DEFAULT: {
				runSearchThread();
				break;
			}

			case STATE_EDITING: {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ArrayList fullVideotapes = filterVideotapes();
						setVideotapes(fullVideotapes);
					}
				});
				break;
			}

			case STATE_FILTER: {
				break;
			}

			}
		}

		@Override
		public void onVideotapesThumbnailSynchronizeBegin() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateTitle();
				}
			});
		}

		@Override
		public void onVideotapesThumbnailSynchronizeEnd() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateTitle();
				}
			});
		}
	};

}
