/*
 * Collects a feedback text and a contact address and records them in the client log. It then
 * uploads the log files and reports the outcome through a local broadcast. Sending is allowed only
 * when both the image toggle (isAccept) and the checkbox are on; both click paths apply the same
 * rule to the commit button. On commit, every device in the cached device list is also sent a
 * log-upload command. A long press on the blank area sends each device a mode command with the
 * argument "All" or "Err". Each device command is followed one second later by a status check on
 * the main-thread handler. The upload-result receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.talromex.mway.ipc.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.log.LogFileInfo;
import com.talromex.mway.ipc.IpcConfig;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.CommandMessage;
import com.talromex.mway.ipc.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag under which the feedback entry is written to the log, so it can be found in the uploaded
     * files.
     */
    public static final String FEEDBACK_INFO_FLAG = "IPC_Client_Android_User_Feedback";
    private ImageButton imb_back;
    private TextView txtAccept;
    private ImageView imbAccept;
    EditText feedbackContent;
    private EditText communicate;
    Button commit;
    private CheckBox checkAccept;
    private LinearLayout ll_kongbai;

    ArrayList<Camera2> cameraList = null;

    /**
     * First of the two consents needed before commit becomes clickable. It flips on each tap of
     * imbAccept.
     */
    boolean isAccept = false;

    // Trims the feedback text to its 150-character limit
    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Message 291 comes from onTextChanged. Doing setText here instead of inside the
            // watcher keeps the edit out of the watcher callback. With 152 characters typed, the
            // text becomes the first 150 and the cursor is placed at 150. The resulting
            // onTextChanged sees length 150, which is not above the limit, so no new message is
            // sent.
            case 291:
                String str = (String) msg.obj;
                str = str.substring(0, 150);
                feedbackContent.setText(str);
                feedbackContent.setSelection(150);
                break;
            }
        }
      };
    ProgressDialog progressDialog;
    private final BroadcastReceiver uplogResultsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The progress dialog opened in doUpload is closed before any result is shown.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A missing extra gives -1, which falls into the default error toast together with any
            // other unlisted code. Only 900 counts as success, and it also closes the screen.
            int result = intent.getIntExtra("upload_result", -1);
            switch (result) {
            case 2: // 抽取Log文件中有效信息时失败
                Toast.makeText(context, R.string.log_upload_extract_log_zip_error, Toast.LENGTH_SHORT).show();
                break;
            case 900:
                Toast.makeText(context, R.string.log_upload_succ, Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                Toast.makeText(context, R.string.log_upload_error, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    private void doUpload() {
        // Without a network, the settings screen opens and nothing is uploaded. Otherwise the user
        // must confirm first, and only the OK button shows the cancelable progress dialog and
        // starts upload.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            NetworkUtils.showNetworkSettings(context);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.prompt);
            builder.setMessage(R.string.upload_warning_message);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progressDialog = ProgressDialog.show(context, getString(R.string.waiting),
                            getString(R.string.upload_log_tips), false, true);
                    upload();
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.create().show();
        }
    }

    /**
     * Joins the trimmed text and contact as "FEEDBACK:<text>", a newline, then "EMAIL:<contact>".
     * It also stores the trimmed feedback text in IpcConfig.presetValue as a side effect.
     */
    private String getFeedback() {
        String str = feedbackContent.getText().toString().trim();
        String contact = communicate.getText().toString().trim();
        String value = "FEEDBACK:" + str + "\n" + "EMAIL:" + contact;
        IpcConfig.presetValue = str;
        return value;
    }

    /**
     * Adds up the byte sizes of the files directly inside the log directory, without entering
     * subdirectories. If listFiles returns null, for example when the directory does not exist,
     * the result is 0.
     */
    private int getLogLength() {
        int length = 0;
        LogFileInfo fileInfo = LogApi.getLogFileInfo();
        File file = new File(fileInfo.fileDir);
        File files[] = file.listFiles();
        if (files != null) {
            for (File mfile : files) {
                length += mfile.length();
            }
        }
        return length;
    }
    /**
     * Sends command 11 with subtype 1 and argument "Err" to the camera's dial number. A second
     * later it asks DMManager for that camera's check info.
     */
    final void sendClose(final Camera2 camera) {
        new CommandMessage(11, 1, "Err", null, null, null, null, null, null, null, null).sendTextTo(camera.getDialNumber());
        handler.postDelayed(new Runnable() {
            public void run() {
                DMManager.getInstance().sendCheckInfo(camera.getDialNumber());
            }
        }, 1000);
    }

    /**
     * Runs the sends on a background thread and iterates a copy of cameraList, so the field can be
     * reassigned during the loop without affecting this pass.
     */
    final void sendCloseToAll() {
        Log.e("------------>反馈：", "sendOpenToAll()");
        new Thread() {
            public void run() {
                ArrayList<Camera2> cameraList2 = new ArrayList<Camera2>();
                cameraList2.addAll(cameraList);
                int j = cameraList2.size();
                for (int i = 0; i < j; i++) {
                    Camera2 camera = cameraList2.get(i);
                    sendClose(camera);
                }
            }

        }.start();
    }
    /**
     * Same as sendClose but with the argument "All"; it is the master-mode choice of the
     * long-press dialog.
     */
    final void sendOnpen(final Camera2 camera) {
        new CommandMessage(11, 1, "All", null, null, null, null, null, null, null, null).sendTextTo(camera.getDialNumber());
        handler.postDelayed(new Runnable() {
            public void run() {
                DMManager.getInstance().sendCheckInfo(camera.getDialNumber());
            }
        }, 1000);
    }
    final void sendOpenToAll() {
        Log.e("------------>反馈：", "sendOpenToAll()");
        new Thread() {
            public void run() {
                ArrayList<Camera2> cameraList2 = new ArrayList<Camera2>();
                cameraList2.addAll(cameraList);
                int j = cameraList2.size();
                for (int i = 0; i < j; i++) {
                    Camera2 camera = cameraList2.get(i);
                    sendOnpen(camera);
                }
            }

        }.start();
    }

    /**
     * Command 11 with subtype 2 and no argument, followed by the same delayed check-info request.
     */
    final void sendUploadlogs(final Camera2 camera) {
        new CommandMessage(11, 2, null, null, null, null, null, null, null, null, null).sendTextTo(camera.getDialNumber());
        handler.postDelayed(new Runnable() {
            public void run() {
                DMManager.getInstance().sendCheckInfo(camera.getDialNumber());
            }
        }, 1000);
    }
    
    private void sendUploadlogsToAll() {
        new Thread() {
            public void run() {
                ArrayList<Camera2> cameraList2 = new ArrayList<Camera2>();
                cameraList2.addAll(cameraList);
                int size = cameraList2.size();
                for (int i = 0; i < size; i++) {
                    Camera2 camera = cameraList2.get(i);
                    sendUploadlogs(camera);

                }
            }
        }.start();
    }
    
    /**
     * The feedback entry is written to the log first, so it is already there when the last log is
     * copied, measured and uploaded. The upload is given the total byte count from getLogLength.
     */
    final void upload() {
        LogApi.i(FEEDBACK_INFO_FLAG, getFeedback());
        LogApi.copyLastLog();
        int logLength = getLogLength();
        LogApi.uploadLog(logLength);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.txt_accept:
            Intent intent = new Intent(this, AboutLegalActivity.class);
            startActivity(intent);
            break;
        // The commit button is enabled only when this toggle and checkAccept are both on; the
        // checkbox listener in onCreate applies the same rule.
        case R.id.imb_accept:
            isAccept = !isAccept;
            if (isAccept) {
                imbAccept.setImageResource(R.drawable.select);
            } else {
                imbAccept.setImageResource(R.drawable.not_select);
            }
            if (isAccept && checkAccept.isChecked()) {
                commit.setBackgroundResource(R.drawable.attachment_button);
                commit.setClickable(true);
            } else {
                commit.setBackgroundResource(R.drawable.feedback_denied_btn);
                commit.setClickable(false);
            }
            break;
        // doUpload only opens the confirmation dialog, so the device log-upload commands go out
        // right away, whatever the user answers there.
        case R.id.commit:
            doUpload();
            if(cameraList.size()>0){
                sendUploadlogsToAll();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity_layout);
        // The device list is read once here. The long-press handler reads it again before sending
        // mode commands.
        cameraList = DMManager.getInstance().getDeviceList();
        imb_back = (ImageButton) findViewById(R.id.back);
        txtAccept = (TextView) findViewById(R.id.txt_accept);
        imbAccept = (ImageView) findViewById(R.id.imb_accept);
        feedbackContent = (EditText) findViewById(R.id.feedback_content);
        communicate = (EditText) findViewById(R.id.communicate);
        commit = (Button) findViewById(R.id.commit);
        checkAccept = (CheckBox) findViewById(R.id.check_accept);
        ll_kongbai = (LinearLayout) findViewById(R.id.ll_kongbai);
        imb_back.setOnClickListener(this);
        txtAccept.setOnClickListener(this);
        imbAccept.setOnClickListener(this);
        commit.setOnClickListener(this);
        
        ll_kongbai.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // The device list is refreshed first so the commands reach the devices known now.
                // The positive button sends "All" to every device and the negative one sends
                // "Err". Returning true consumes the long press.
                cameraList = DMManager.getInstance().getDeviceList();
                new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_title_notice)
                .setMessage(R.string.prompts_master_slave_mode)
                .setPositiveButton(R.string.master_mode_tips, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendOpenToAll();
                        dialog.dismiss();
                    }
                    })
                .setNegativeButton(R.string.slave_mode_tips, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendCloseToAll();
                        dialog.dismiss();
                    }
                    })
                .show();
                return true;
            }
        });
        
        feedbackContent.addTextChangedListener(new TextWatcher(){
            
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                // Only length is checked here; the actual trim happens on the handler, and the
                // toast repeats on each edit that goes over 150.
                if (s.length() > 150) {
                    Toast.makeText(FeedbackActivity.this, R.string.feedback_limit, Toast.LENGTH_SHORT).show();
                    final Message message = new Message();
                    message.what = 291;
                    message.obj = s.toString();
                    handler.sendMessage(message);
                }
            }
        });
        
        if (isAccept) {
            imbAccept.setImageResource(R.drawable.select);
        } else {
            imbAccept.setImageResource(R.drawable.not_select);
        }
        txtAccept.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Commit starts unclickable because both consents begin off; isAccept is false at this
        // point.
        commit.setBackgroundResource(R.drawable.btn_login_act);
        commit.setClickable(false);

        // Listens for the upload result action on the local broadcast manager. The matching
        // unregister is in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(uplogResultsReceiver,
                new IntentFilter("com.huawei.rcs.log.UPLOAD_RESULT"));
        checkAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && isAccept) {
                    commit.setBackgroundResource(R.drawable.attachment_button);
                    commit.setClickable(true);
                } else {
                    commit.setBackgroundResource(R.drawable.feedback_denied_btn);
                    commit.setClickable(false);
                }
            }
        });
        
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uplogResultsReceiver);
        super.onDestroy();
    }
}
