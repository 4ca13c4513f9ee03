/*
 * Shows the device list from DMManager and lets the user send an update to one camera, then
 * follows that camera's replies. onCreate registers the message listener, starts a background
 * config load and fills the list after a fixed delay. A click stores the camera in current_cam and
 * opens a version dialog; confirming calls sendupdate, which registers cameraListener and sends
 * two commands. The listeners then send page-mode commands to the camera, and onDestroy removes
 * both listeners. current_cam, ctrlMessage and handler are shared across all of these callbacks.
 */
package com.talromex.mway.ipc.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.huawei.rcs.message.Message;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.adapter.UpdateCameraAdapter;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.events.MessageDispatcher;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.CommandMessage;
import com.talromex.mway.ipc.model.VersionInfo;
import com.talromex.mway.ipc.utils.NetworkUtils;

import java.util.ArrayList;

public class UpdateCameraActivity extends BaseActivity{
	private DMManager dmmanager = null;
	/**
	 * Holds the list returned by getDeviceList; the adapter shows it and the click handler indexes
	 * into it by position.
	 */
	ArrayList cameraList = null;
	private ListView lv_update_camera = null;
	private UpdateCameraAdapter ud_adapter = null;
	ProgressDialog  progressdialog;
	
	Dialog sameDialog = null;
	Dialog differentDialog = null;
	/**
	 * Bound to the looper of the thread that builds the activity; the delayed list build and every
	 * command send are posted through it.
	 */
	final Handler handler = new Handler();
	/**
	 * Last command built by sendupdate or onAlarmMessageChanged; onMessageStatusChanged compares
	 * key ids against it, so each reassignment changes which reply is matched.
	 */
	CommandMessage ctrlMessage; 
	/**
	 * Set on item click and read later by the dialog buttons and both listeners, so it is the
	 * camera selected most recently, not the one a dialog was built for.
	 */
	Camera2 current_cam = null;
	final CameraListener cameraListener = new CameraListener() {

        @Override
        public void onCameraInfoReceived(final Camera2 camera) {
        	// The listener removes itself only when info for the selected camera arrives; replies
        	// from other cameras leave it registered.
        	if (current_cam.getDialNumber().equals(camera.getDialNumber())) {
				CameraListenerManager.getInstance().removeListener(cameraListener);
			}
            String version = camera.getOfflineData();
            // Non-empty offline data makes the handler send a page-mode command and a check-info
            // request to the camera that reported.
            if (version != null && !version.equals("")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        new CommandMessage(8, 
                                CommandMessage.MODE_PAGE, null, null, null, 
                                null, null, null, null, null, null)
                        .sendTextTo(camera.getDialNumber());
                    DMManager.getInstance().sendCheckInfo(camera.getDialNumber());
                    }
                    
                });
                
                
            } else {
                handler.post(new Runnable() {

                    @Override
                    public void run() {            
                    }
                });
            }
            super.onCameraInfoReceived(camera);
        }
        
    };
	
	@Override    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_camera_layout);
		dmmanager = DMManager.getInstance();
		cameraList = dmmanager.getDeviceList();
		// reloadDM only starts a thread and returns at once, so the rest of onCreate does not wait
		// for the config load.
		reloadDM();
		lv_update_camera = (ListView) findViewById(R.id.lv_update_camera);
		MessageDispatcher.addListener(messageListener);
		// The arguments make the dialog non-indeterminate and cancelable, so the user may close it
		// before the delayed task runs.
		progressdialog = ProgressDialog.show(context,
                this.getString(R.string.handle_title),
                this.getString(R.string.hanle_content1), false, true);
		// The list is built after a fixed 2000 ms wait, not when loading finishes; dismiss is
		// guarded because the dialog may already be cancelled.
		handler.postDelayed(new Runnable() {
			public void run() {
				doexec();
				if (progressdialog.isShowing()) {
					progressdialog.dismiss();
				}
			}
		}, 2000);
	}
	
	 private void reloadDM() {
	        new Thread() {
	            @Override
	            public void run(){
	                // The device's local IP address is passed to loadConfig as the DM host.
	                String dmHost = NetworkUtils.getLocalIpAddress(context);
	                DMManager.getInstance().loadConfig(context, dmHost);
	            };
	        }.start();
	    }
	 final void doexec(){
		 ud_adapter = new UpdateCameraAdapter(context, cameraList);
		 lv_update_camera.setAdapter(ud_adapter);
		 lv_update_camera.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position maps straight into cameraList, the same list given to the adapter.
				current_cam = (Camera2) cameraList.get(position);
				String version = current_cam.getVersion();
				// The version string decides which dialog opens: unchanged versions get the
				// one-button dialog, others the confirm/cancel dialog.
				if (VersionInfo.isVersionUnchanged(version)) { 
					sameDialog(version);
				} else {
					differentDialog(version, current_cam);
				}
			}
		});
	 }
	 
	 final void sameDialog(String version) {  
			// Once built, later calls only re-show the dialog, so its message keeps the version
			// from the first call.
			if (sameDialog != null) {
				if (!sameDialog.isShowing()) {
					sameDialog.show();
				}
				return;
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.version_compare);

			VersionInfo info = new VersionInfo(version);
			String msg = getResources().getString(R.string.same_version_detail1);
			// The format string's single placeholder takes the base version.
			builder.setMessage(String.format(msg, info.getBaseVersion()));
			
			builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The isShowing check ignores clicks that arrive once the dialog is closed.
					if(sameDialog != null && sameDialog.isShowing()) {
						// This sends to current_cam at click time, as differentDialog does.
						sendupdate(current_cam);
						sameDialog.dismiss();
					}
				}
			});
			sameDialog = builder.create();
	        sameDialog.show();
	 }

	 /**
	  * Built once like sameDialog, so the message comes from the first call; the confirm button
	  * sends to the camera selected at click time.
	  */
	 final void differentDialog(String version,final Camera2 camera) {
			if (differentDialog != null) {
				if (!differentDialog.isShowing()) {
					differentDialog.show();
				}
				return;
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.version_compare);

			VersionInfo info = new VersionInfo(version);
			String msg = getResources().getString(R.string.different_version_detail1);
			// Two placeholders here: the base version, then the version tag.
			builder.setMessage(String.format(msg, info.getBaseVersion(),
					info.getVersionTag()));

			builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(differentDialog != null && differentDialog.isShowing()) {
						sendupdate(current_cam);
						Toast.makeText(context, "升级", Toast.LENGTH_SHORT).show();
						differentDialog.dismiss();
					}
				}
			});

			// Cancel only shows a toast and closes the dialog; it sends no command.
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(differentDialog != null && differentDialog.isShowing()) {
						Toast.makeText(context, "取消", Toast.LENGTH_SHORT).show();
						differentDialog.dismiss();
					}
				}
			});
			
			differentDialog = builder.create();
			differentDialog.show();
		}
	 /**
	  * The listener is added before either command is sent, so a camera info reply is not missed.
	  * Each command is followed by its own sendCheckInfo call for the same dial number.
	  */
	 final void sendupdate(final Camera2 camera){
		 handler.post(new Runnable() {
			public void run() {
				CameraListenerManager.getInstance().addListener(cameraListener);		
				// First a type 8 command in MODE_NORMAL and a check-info request; ctrlMessage is
				// then replaced, so only the second command's status is matched later.
				ctrlMessage = new CommandMessage(8,
	                    CommandMessage.MODE_NORMAL, null, null, null, null, null, null,null,null, null);
				ctrlMessage.sendTextTo(camera.getDialNumber());
				DMManager.getInstance().sendCheckInfo(camera.getDialNumber());
				
				// Second, a type 7 command with STATE_RINGING, followed by another check-info
				// request to the same dial number.
				ctrlMessage = new CommandMessage(7,
	                    CommandMessage.STATE_RINGING, null, null, null, null, null, null,null,null, null);
				ctrlMessage.sendTextTo(camera.getDialNumber());
				DMManager.getInstance().sendCheckInfo(camera.getDialNumber());
			}
		});
	 }
	 

	// Reports update results and sends the page command to the selected camera
	private final MessageListener messageListener = new MessageListener() {

		@Override
		public void onAlarmMessageChanged() {
			Toast.makeText(context, "Update Successfuly", Toast.LENGTH_LONG).show();
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// An alarm change can arrive before any camera is clicked, so the page command
					// is sent only if one is selected.
					if (current_cam != null) {
					ctrlMessage = new CommandMessage(8,
							CommandMessage.MODE_PAGE, null, null, null, null,
							null, null, null,null, null);
					ctrlMessage.sendTextTo(current_cam.getDialNumber());	
					}
				}
			});
			if (ctrlMessage != null && ctrlMessage.getTextMessage() != null) {

			}
		}

		@Override
		public void onMessageStatusChanged(Context context, Message msg) {
			// This only reacts after sendupdate or onAlarmMessageChanged has assigned ctrlMessage
			// and it carries a text message. Only that text's own status counts, so the page command
			// sent here does not answer itself.
			if (msg != null && ctrlMessage != null && ctrlMessage.getTextMessage() != null
					&& msg.getKeyId() == ctrlMessage.getTextMessage().getKeyId()) {
				Toast.makeText(context, msg.toString(), Toast.LENGTH_LONG).show();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (current_cam != null) {
						new CommandMessage(8,
								CommandMessage.MODE_PAGE, null, null, null, null,
								null, null, null, null, null)
						.sendTextTo(current_cam.getDialNumber());
						}
					}
				});

			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both listeners are removed here; removing cameraListener also covers the case where a
		// matching camera reply never came.
		MessageDispatcher.removeListener(messageListener);
		CameraListenerManager.getInstance().removeListener(cameraListener);
	}

}
