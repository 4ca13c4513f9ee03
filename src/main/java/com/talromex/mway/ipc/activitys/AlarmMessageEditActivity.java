/*
 * Lists alarm messages from ImageCache, optionally narrowed to one camera number, and switches
 * between a browse mode, where tapping a row opens an action dialog (video call or playback of a
 * recorded clip), and an edit mode, where tapping toggles rows into a selection for batch
 * deletion. Reads and writes of the message store run on short-lived background threads, and every
 * change to messages or selectedMessages is posted back through the shared handler. Changes are
 * announced through MessageDispatcher, and this activity's own listener answers by reloading both
 * lists, so marking as read and deleting reach the screen through that round trip. The listener is
 * registered in onCreate and removed in onDestroy.
 */
package com.talromex.mway.ipc.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.adapter.AlarmListAdapter;
import com.talromex.mway.ipc.adapter.PictureManageSelectCameraAdapter;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.dm.ImageCache;
import com.talromex.mway.ipc.dm.VideotapeCache;
import com.talromex.mway.ipc.events.MessageDispatcher;
import com.talromex.mway.ipc.fragments.MyCamsFragment;
import com.talromex.mway.ipc.model.AlarmMessage;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.StorageUtils;
import com.talromex.mway.ipc.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlarmMessageEditActivity extends BaseActivity
		implements
			View.OnClickListener {

	/**
	 * Backing list for every adapter this activity creates; it is only cleared or refilled inside
	 * runnables posted to handler, and click positions index straight into it.
	 */
	final ArrayList<AlarmMessage> messages = new ArrayList<AlarmMessage>();
	/**
	 * Messages picked in edit mode, shared by reference with the edit-mode adapter;
	 * reloadSelectMessages keeps it limited to objects that are also in messages.
	 */
	final ArrayList<AlarmMessage> selectedMessages = new ArrayList<AlarmMessage>();
	AlarmListAdapter adapter;
	final Handler handler = new Handler();
	private ListView listView;
	/**
	 * Camera filter taken from the "number" extra or the camera dialog; null means all messages
	 * are shown.
	 */
	String cameraMSISDN;
	Button cancel;
	private Button mBtnDelete;
	@SuppressWarnings("unused")
	private TextView mTvDelete;
	/**
	 * True while the list is in selection-for-delete mode; flipped only by the btn_alert_cacel
	 * branch of onClick.
	 */
	private boolean isEdit = false;
	private RelativeLayout rl_sysInfor;
	private boolean couldNotClick;
	private ImageButton button_filter = null;
	private ImageView homeKey;
	private ImageButton buttonBack;
	private String mComeIn;
	List<Camera2> cameras = null;
	private List<String> cameraNames = null;
	private ListView lv_cameras;
	private PictureManageSelectCameraAdapter lv_adapter = null;
	private Button bt_cancelSelect = null;
	private View redPoint;
	private RelativeLayout layout_delete;
	@SuppressWarnings("unused")
	private Button btnSelectAll;
	/**
	 * Delete bar look used when at least one message is selected; it differs from
	 * btn_lightblue_bottom only in the bar's background colour.
	 */
	void btn_blue_bottom() {
		mTvDelete.setTextColor(context
				.getResources().getColor(R.color.complete_edit_color));
		layout_delete.setBackgroundColor(context.getResources()
				.getColor(R.color.delete_mark_color));
	}

	void btn_lightblue_bottom() {
		mTvDelete.setTextColor(context
				.getResources().getColor(R.color.complete_edit_color));
		layout_delete.setBackgroundColor(context.getResources()
				.getColor(R.color.grey));
	}

	/**
	 * Checks the full-size image directory, retrying with a .jpeg extension when the .jpg name is
	 * missing, e.g. "a.jpg" absent leads to a check for "a.jpeg"; other names are simply checked
	 * twice unchanged.
	 */
	boolean isImageExist(String imageName) {

		if (imageName == null || "".equals(imageName)) {
			return false;
		}

		File saveDirectory = StorageUtils.getImageDir();
		File imageFile = new File(saveDirectory, imageName);
		// 找不到 .jpg 文件时改用 .jpeg 后缀再查找
		if (!imageFile.exists()) {
			if (imageName.endsWith(".jpg")) {
				// lastIndexOf swaps only the final extension, so "x.jpg.jpg" becomes "x.jpg.jpeg".
				int idx = imageName.lastIndexOf(".jpg");
				imageName = imageName.substring(0, idx) + ".jpeg";
			}
			imageFile = new File(saveDirectory, imageName);
		}
		return imageFile.exists();
	}

	/**
	 * Same lookup as isImageExist but in the thumbnail directory; onIconClicked uses it as the
	 * fallback when no full image exists.
	 */
	boolean isThumbnailExist(String imageName) {

		if (imageName == null || "".equals(imageName)) {
			return false;
		}

		File saveDirectory = StorageUtils.getImageThumbnailDir();
		File thumbnailFile = new File(saveDirectory, imageName);
		if (!thumbnailFile.exists()) {
			if (imageName.endsWith(".jpg")) {
				int idx = imageName.lastIndexOf(".jpg");
				imageName = imageName.substring(0, idx) + ".jpeg";
			}
			thumbnailFile = new File(saveDirectory, imageName);
		}
		return thumbnailFile.exists();
	}

	/**
	 * On a worker thread, sets process to "true" and saves the message only if it was not already
	 * "true", so already-read messages cause no write and no change notification.
	 */
	void markAsReaded(final AlarmMessage message) {
		new Thread() {
			@Override
			public void run() {
				String process = message.getProcess();
				if (!String.valueOf(true).equals(process)) {
					message.setProcess(String.valueOf(true));
					ImageCache.saveMessage(context, message);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Runs on the handler's thread; messageListener then reloads the list,
							// which is how the read state reaches the rows.
							MessageDispatcher.notifyAlarmMessageChanged();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Edit-mode row click: toggles the message in the selection and sets the delete bar to the
	 * delete colour while one or more are selected, grey once the last one is removed.
	 */
	private final AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView,
				int position, long id) {
			AlarmMessage message = messages.get(position);
			// contains and remove use equals, so the selection must hold the same objects as
			// messages; reloadSelectMessages keeps it that way after each reload.
			if (selectedMessages.contains(message)) {
				selectedMessages.remove(message);
				if (selectedMessages.size() < 1) {
					btn_lightblue_bottom();
				} else {
					btn_blue_bottom();
				}
			} else {
				selectedMessages.add(message);
				btn_blue_bottom();
			}

			if (selectedMessages.size() < messages.size()) {
			}

			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Loads every stored message off the main thread, then rebuilds messages in one posted
	 * runnable, keeping only rows whose camera number equals cameraMSISDN, e.g. filter "123" keeps
	 * only messages from "123".
	 */
	void reloadMessages() {
		new Thread() {
			@Override
			public void run() {
				final ArrayList<AlarmMessage> allMessages = ImageCache
						.getMessages(context);
				handler.post(new Runnable() {
					@Override
					public void run() {
						messages.clear();
						if (cameraMSISDN == null) {
							messages.addAll(allMessages);
						} else {
							for (AlarmMessage msg : allMessages) {
								if (cameraMSISDN.equals(msg.getCameraMSISDN())) {
									messages.add(msg);
								}
							}
						}
						adapter.notifyDataSetChanged();
						if (adapter.getCount() > 0) {
							cancel.setVisibility(View.VISIBLE);
						} else {
							cancel.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Reloads like reloadMessages, then rebuilds the selection from the fresh message objects
	 * whose id matches an old selected one, dropping entries that no longer exist.
	 */
	void reloadSelectMessages() {
		new Thread() {
			@Override
			public void run() {
				final ArrayList<AlarmMessage> allMessages = ImageCache
						.getMessages(AlarmMessageEditActivity.this);
				handler.post(new Runnable() {
					@Override
					public void run() {
						messages.clear();
						if (cameraMSISDN == null) {
							messages.addAll(allMessages);
						} else {
							for (AlarmMessage msg : allMessages) {
								if (cameraMSISDN.equals(msg.getCameraMSISDN())) {
									messages.add(msg);
								}
							}
						}

						ArrayList<AlarmMessage> selectedItem = new ArrayList<AlarmMessage>();
						for (AlarmMessage messgae : messages) {
							for (AlarmMessage select : selectedMessages) {

								// Example: old selection has ids 5 and 9 and message 9 was
								// deleted, so the new selection is just the fresh object with id
								// 5.
								if (messgae.getId() == select.getId()) {

									selectedItem.add(messgae);
								}
							}
						}
						selectedMessages.clear();
						selectedMessages.addAll(selectedItem);
						if (selectedMessages.size() < messages.size()) {
						}

						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	/**
	 * Positions in the action menu: setItems reports the tapped row index as which, so these must
	 * follow the order of entries in both menu arrays.
	 */
	private static final int ACTION_WATCH = 0;
	private static final int ACTION_PLAY = 1;

	/**
	 * Requires an IMS connection; without one it only toasts and returns, so the message stays
	 * unread. Any dismissal of the dialog, by choice, cancel or an outside tap, marks the message
	 * read.
	 */
	void showSelectActionDialog(final AlarmMessage message) {
		if (!LoginApi.isImsConnected()) {
			toast(R.string.error11);
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.alarm_message_action_select_title);

		int menuResId = R.array.alarm_message_action_select1;
		String videotapeName = message.getVideotapeName();
		Logger2.logWithCaller("获取告警消息对应的视频名称>>>" + videotapeName);
		String username = LoginApi.getCurUserName();
		Videotape video = VideotapeCache.getInstance(context)
				.findVideotapeByName(username, videotapeName);
		// The second menu array is offered only when a complete recording with this message's
		// videotape name exists for the current user.
		if (video != null && VideotapeCache.isFileComplete(video)) {
			menuResId = R.array.alarm_message_action_select2;
		}
		builder.setItems(menuResId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case ACTION_WATCH :
						// The device is found by the message's camera number and passed to
						// startVideoCall as returned.
						Camera2 currentdevice = DMManager.getInstance()
								.findDeviceByAccount(
										message.getCameraMSISDN());
						MyCamsFragment.startVideoCall(AlarmMessageEditActivity.this.context,
								currentdevice);
						break;
					case ACTION_PLAY :
						String videotapeName = message.getVideotapeName();
						Logger2.logError("videotapeName = " + videotapeName);
						String username = LoginApi.getCurUserName();
						// The recording is looked up again at tap time; if it is gone, an error
						// toast is shown instead of opening VideotapeActivity.
						Videotape video = VideotapeCache.getInstance(
								AlarmMessageEditActivity.this.context)
								.findVideotapeByName(username, videotapeName);
						if (video != null) {
							Intent intent = new Intent(
									AlarmMessageEditActivity.this.context,
									VideotapeActivity.class);
							intent.putExtra("username", username);
							intent.putExtra("cameraDevId",
									video.getCameraDevId());
							intent.putExtra("videotapeName", videotapeName);
							startActivity(intent);
						} else {
							toast(R.string.error7);
						}
						break;
				}
			}
		});
		builder.setNegativeButton(R.string.cancel_back, null);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(@SuppressWarnings("unused") DialogInterface dialogInterface) {
				markAsReaded(message);
			}
		});
		dialog.show();
	}

	/**
	 * Builds a bottom-anchored, full-width camera picker whose row 0 is the "select camera" entry,
	 * so camera i sits at row i+1 and shows its label or, when the label is empty, its dial
	 * number.
	 */
	private void showSelectCameraDialog() {
		cameras = DMManager.getInstance().getDeviceList();

		cameraNames = new ArrayList<String>();
		final AlertDialog dialog = new AlertDialog.Builder(context).create();

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 设置靠底部显示
		dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
		// The window width is set after show(), and the inflated layout is placed with
		// setContentView further below.
		dialog.show();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ScreenUtils.getScreenWidth(context);
		window.setAttributes(lp);

		View layout = LayoutInflater.from(context).inflate(
				R.layout.camera_select, null);

		lv_cameras = (ListView) layout.findViewById(R.id.lv_cameras);

		cameraNames.add(this.getResources().getString(R.string.SelectCam));
		for (int i = 0; i < cameras.size(); i++) {
			if (TextUtils.isEmpty(cameras.get(i).getLabel())) {
				cameraNames.add(cameras.get(i).getDialNumber());
			} else {
				cameraNames.add(cameras.get(i).getLabel());
			}
		}
		lv_adapter = new PictureManageSelectCameraAdapter(cameraNames, context);

		lv_cameras.setAdapter(lv_adapter);

		lv_cameras.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					@SuppressWarnings("unused") AdapterView<?> parent,
					@SuppressWarnings("unused") View view, int position,
					@SuppressWarnings("unused") long id) {
				// Row 0 clears the filter; row 2, for example, picks cameras.get(1). Either choice
				// reloads the list and closes the dialog.
				if (position == 0) {
					cameraMSISDN = null;
				} else {
					cameraMSISDN = cameras.get(position - 1).getDialNumber();
				}
				reloadMessages();
				dialog.dismiss();
			}
		});

		bt_cancelSelect = (Button) layout.findViewById(R.id.bt_cancelSelect);

		bt_cancelSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(@SuppressWarnings("unused") View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);

		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.anim_dialog_top_in);

		layout.startAnimation(anim);

	}

	final void toast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reacts to dispatcher events: a newly received image only needs the rows redrawn, posted
	 * through handler, while a message change reloads both the list and the selection.
	 */
	private final MessageListener messageListener = new MessageListener() {
		@Override
		public void onAlarmImageReceived() {
			if (adapter != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		}

		@Override
		public void onAlarmMessageChanged() {
			reloadMessages();
			reloadSelectMessages();
		}
	};

	/**
	 * Browse-mode adapter callbacks: a content tap opens the action dialog; an icon tap marks the
	 * message read and opens the full image, else the thumbnail with is_thumbnail true, else does
	 * nothing.
	 */
	private final AlarmListAdapter.OnActionPerformListener callback = new AlarmListAdapter.OnActionPerformListener() {
		@Override
		public void onContentClicked(AlarmMessage message) {
			showSelectActionDialog(message);
		}

		@Override
		public void onIconClicked(AlarmMessage message) {
			markAsReaded(message);
			String imageName = message.getImageName();
			if (isImageExist(imageName)) {
				Intent intent = new Intent(context,
						AlarmMessageImageActivity.class);
				intent.putExtra("image_name", message.getImageName());
				intent.putExtra("is_thumbnail", false);
				intent.putExtra("AlarmMessageImageActivity.MSISDN",
						message.getCameraMSISDN());
				startActivity(intent);
			} else if (isThumbnailExist(imageName)) {
				Intent intent = new Intent(context,
						AlarmMessageImageActivity.class);
				intent.putExtra("image_name", message.getImageName());
				intent.putExtra("is_thumbnail", true);
				intent.putExtra("AlarmMessageImageActivity.MSISDN",
						message.getCameraMSISDN());
				startActivity(intent);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back :
				finish();
				break;
			case R.id.img_homekey :
				finish();
				break;
			// Each mode switch installs a fresh adapter over the same lists. Leaving edit mode
			// passes no selection and restores the action callback; entering passes
			// selectedMessages and no callback, then reloads so stale selections are dropped. The
			// selection itself is not cleared on leaving.
			case R.id.btn_alert_cacel :
				if (isEdit) {
					btn_blue_bottom();
					layout_delete.setVisibility(View.GONE);
					cancel.setText(R.string.pbap_share_cancel);
					isEdit = false;
					adapter = new AlarmListAdapter(context, handler, messages,
							null, false, callback, true, mTvDelete, layout_delete);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(
								@SuppressWarnings("unused") AdapterView<?> parent,
								@SuppressWarnings("unused") View view, int position,
								@SuppressWarnings("unused") long id) {
							AlarmMessage message = messages.get(position);
							showSelectActionDialog(message);
						}
					});
				} else {
					btn_lightblue_bottom();
					layout_delete.setVisibility(View.VISIBLE);
					cancel.setText(R.string.cancel_back);
					isEdit = true;
					adapter = new AlarmListAdapter(context, handler, messages,
							selectedMessages, true, null, true, mTvDelete,layout_delete);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(itemListener);
					reloadSelectMessages();
				}
				break;
			case R.id.iv_camera :
				showSelectCameraDialog();
				break;
			case R.id.layout_delete :
			case R.id.tv_delete :
			case R.id.bt_delete :
				// Needs at least one selected message. The positive button, labelled cancel_back,
				// does nothing; only the negative confirm_back button deletes.
				if (selectedMessages != null && selectedMessages.size() >= 1) {
					new AlertDialog.Builder(context)
							.setTitle(R.string.delete_tip)
							.setMessage(R.string.delete_file_tip)
							.setPositiveButton(R.string.cancel_back,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												@SuppressWarnings("unused") DialogInterface dialog,
												@SuppressWarnings("unused") int which) {

										}
									})
							.setNegativeButton(R.string.confirm_back,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												@SuppressWarnings("unused") DialogInterface dialog,
												@SuppressWarnings("unused") int which) {
											new Thread() {
												@Override
												public void run() {
													// Deletion iterates a copy, so main-thread changes
													// to selectedMessages during the loop cannot disturb
													// the iteration.
													ArrayList<AlarmMessage> tempSelected = new ArrayList<AlarmMessage>();
													tempSelected
															.addAll(selectedMessages);
													for (AlarmMessage message : tempSelected) {
														ImageCache
																.deleteMessage(
																		AlarmMessageEditActivity.this,
																		message);
													}
													// One notification after all deletions; the reload
													// it triggers removes the deleted rows and prunes
													// them from the selection.
													handler.post(new Runnable() {
														@Override
														public void run() {
															MessageDispatcher
																	.notifyAlarmMessageChanged();
														}
													});
												};
											}.start();
										}
									}).show();
				} else {
					Toast.makeText(context, R.string.nofile, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default :
				break;
		}
	}

	/**
	 * Sets up browse mode: couldnot_click defaults to true, which hides rl_sysInfor; the number
	 * extra sets the initial camera filter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_message_list_edit);

		Intent intent = getIntent();
		couldNotClick = intent.getBooleanExtra("couldnot_click", true);
		if (intent != null) {
			cameraMSISDN = intent.getStringExtra("number");
			mComeIn = intent.getStringExtra("mComeIn");
		}

		homeKey = (ImageView) findViewById(R.id.img_homekey);
		buttonBack = (ImageButton) findViewById(R.id.back);
		mTvDelete = (TextView) findViewById(R.id.tv_delete);
		mTvDelete.setOnClickListener(this);
		buttonBack.setVisibility(View.VISIBLE);
		buttonBack.setOnClickListener(this);

		button_filter = (ImageButton) findViewById(R.id.iv_camera);
		button_filter.setVisibility(View.GONE);

		layout_delete = (RelativeLayout) findViewById(R.id.layout_delete);
		layout_delete.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.btn_alert_cacel);
		cancel.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		redPoint = findViewById(R.id.tv_red);
		rl_sysInfor = (RelativeLayout) findViewById(R.id.rl_sysInfor);

		button_filter.setOnClickListener(this);

		if (couldNotClick) {
			rl_sysInfor.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mComeIn)) {
			homeKey.setVisibility(View.GONE);
			buttonBack.setVisibility(View.VISIBLE);
			button_filter.setVisibility(View.GONE);
		} else {
			homeKey.setVisibility(View.GONE);
			buttonBack.setVisibility(View.VISIBLE);
		}

		adapter = new AlarmListAdapter(context, handler, messages,
				selectedMessages, false, callback, false, null,null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					@SuppressWarnings("unused") AdapterView<?> adapter,
					@SuppressWarnings("unused") View view, int position,
					@SuppressWarnings("unused") long id) {
				AlarmMessage message = messages.get(position);
				showSelectActionDialog(message);
			}
		});
		// The listener is registered before the first load so that a change during loading causes
		// another reload.
		MessageDispatcher.addListener(messageListener);
		reloadMessages();
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the dispatcher from calling back into this activity after it is
		// destroyed.
		MessageDispatcher.removeListener(messageListener);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws rows on return to this screen, so state changed while another activity was in
		// front shows up.
		adapter.notifyDataSetChanged();

	}
}
