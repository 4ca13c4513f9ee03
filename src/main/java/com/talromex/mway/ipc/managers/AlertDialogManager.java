/*
 * Builds and shows the app's dialogs and toasts: a server settings editor, picture delete
 * confirmations, verification-code messages, a progress overlay, a new-version notice and an
 * alarm-settings failure notice. Most instance methods share one AlertDialog field and one
 * builder, both created in the constructor. showSelectServer replaces that dialog, so a later
 * progress or version dialog appears in the replacement. The editor reads saved addresses from
 * preferences and falls back to the login SDK and the code-URL config. onClick then writes the
 * edited values back to the preferences, the SDK and that config. The class itself is the click
 * listener for the editor's buttons and the common dialog's OK button.
 */
package com.talromex.mway.ipc.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.config.GetCodeUrlConfig;
import com.talromex.mway.ipc.utils.DisplayUtils;
import com.talromex.mway.ipc.utils.LogHelper;
import com.talromex.mway.ipc.utils.VersionUtils;

public class AlertDialogManager implements View.OnClickListener {

    private Context context;
    /**
     * Preferences handle, set only by showSelectServer; onClick's OK branch writes through it, so
     * the editor must have been shown first.
     */
    SharedPreferences sp = null;
    SharedPreferences.Editor editor = null;
    /**
     * Shared dialog: created in the constructor, replaced in showSelectServer, shown by
     * showProgressBar and showNewVersion, and dismissed by every onClick branch except default.
     */
    AlertDialog dialog = null;
    /**
     * Reused by both showIsDeletePicture overloads; each call sets the title and buttons on it
     * again, then shows a new dialog built from it.
     */
    AlertDialog.Builder builder;
    String title = null;
    View view = null;
    String ip = "";
    String port = "";
    EditText et_port = null;
    EditText et_ip = null;
    /**
     * Keys under which the settings editor stores its values in the EnvironmentIpAndPort
     * preferences.
     */
    public static final String IP = "ip";
    public static final String PORT = "port";
    public static final String CODE_IP = "code_ip";
    public static final String CODE_PORT = "code_port";
    public static final String SMS_CHECK_CODE = "sms_check_code";
    /**
     * Phone number placed into the SEND_VERIFY_CODE message; it is static, so it must be set
     * before that message is shown.
     */
    public static String userPhoneNum = "";
    /** Flag of SMS auth code on server or not. */
    boolean smsCheck;

    String code_ip = "";
    String code_port = "";
    EditText et_code_port = null;
    EditText et_code_ip = null;

    CheckBox box = null;

    boolean isRestartApp = true;

    /**
     * Inflated lazily by showCommonDialogByName and kept for later calls, as are bt_ok and
     * tv_content.
     */
    View dialogView = null;
    Button bt_ok = null;
    TextView tv_content = null;

    /**
     * Last text chosen by showCommonDialogByName; a null name leaves the previous text in place.
     */
    String content = "";

    /**
     * Selects the message text in showCommonDialogByName; each constant maps to its own string
     * resource.
     */
    public static enum DialogName {
        PHONE_FORMAT_ERROR,
        SEND_VERIFY_CODE,
        SEND_VERIFY_ERROR,
        VERIFY_CODE_EMPTY,
        VERIFY_CODE_ERROR,
        VERIFY_CODE_OUT_TIME,
        VERIFY_CODE_FAIL
    };

    Resources res = null;

    /**
     * Creates the shared dialog up front, so showProgressBar and showNewVersion can show it even
     * if showSelectServer has not run.
     */
    public AlertDialogManager(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        if (res == null) {
            res = context.getResources();
        }
    }

    /**
     * Loads saved values and fills in defaults for any missing pair. It then shows a full-screen
     * editor whose OK and Cancel buttons route to onClick.
     */
    public void showSelectServer() {
        sp = context.getSharedPreferences("EnvironmentIpAndPort", Context.MODE_PRIVATE);
        ip = sp.getString(IP, "");
        port = sp.getString(PORT, "");
        code_ip = sp.getString(CODE_IP, "");
        code_port = sp.getString(CODE_PORT, "");
        // The SMS-code flag defaults to true when it has never been saved.
        smsCheck = sp.getBoolean(SMS_CHECK_CODE, true);
        // The pair is replaced as a whole when either half is empty, so a saved IP without a port
        // is discarded.
        if (TextUtils.isEmpty(port) || TextUtils.isEmpty(ip)) {
            // Fall back to the DM address and port configured in the login SDK
            ip = LoginApi.getConfig(1, Integer.MAX_VALUE);
            port = LoginApi.getConfig(2, Integer.MAX_VALUE);
        }
        if (TextUtils.isEmpty(code_port) || TextUtils.isEmpty(code_ip)) {
            String url = GetCodeUrlConfig.getUrl();
            code_ip = (String) url.subSequence(url.indexOf("//") + 2, url.lastIndexOf(":"));
            code_port = (String) url.subSequence(url.lastIndexOf(":") + 1, url.length());
        }

        this.title = context.getResources().getString(R.string.edit_server);
        this.view = LayoutInflater.from(context).inflate(R.layout.choose_environmment_dialog,
                null);
        et_port = (EditText) view.findViewById(R.id.et_port);
        et_ip = (EditText) view.findViewById(R.id.et_ip);
        et_code_ip = (EditText) view.findViewById(R.id.et_code_ip);
        et_code_port = (EditText) view.findViewById(R.id.et_code_port);
        Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
        Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(this);
        box = (CheckBox) view.findViewById(R.id.sms_check_code);
        box.setChecked(smsCheck);

        et_port.setText(port);
        et_ip.setText(ip);

        et_code_ip.setText(code_ip);
        et_code_port.setText(code_port);

        // Closes whatever the shared dialog was showing before the field is replaced, so the old
        // dialog does not stay behind the editor.
        dialog.dismiss();
        dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(title);
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Stretches the shown window to the full screen width and height.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.getScreenWidth(context);
        params.height = DisplayUtils.getScreenHeight(context);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Handles the editor's OK and Cancel buttons and the common dialog's OK button; other view
        // IDs are ignored.
        switch (v.getId()) {
            case R.id.bt_ok:
                // Field text is stored as typed; if the IP or port is saved empty, the next
                // showSelectServer falls back to the SDK values again.
                port = et_port.getText().toString();
                ip = et_ip.getText().toString();
                code_ip = et_code_ip.getText().toString();
                code_port = et_code_port.getText().toString();
                boolean smsCheck = box.isChecked();
                this.editor = this.sp.edit();
                this.editor.putString(PORT, port);
                this.editor.putString(IP, ip);
                this.editor.putString(CODE_IP, code_ip);
                this.editor.putString(CODE_PORT, code_port);
                this.editor.putBoolean(SMS_CHECK_CODE, smsCheck);
                // commit writes synchronously, so the values are persisted before the SDK is
                // reconfigured below.
                this.editor.commit();
                LogHelper.trace("dm addr = " + ip + " port = " + port);

                // Config manager ip and port
                LoginApi.setConfig(0, Integer.MAX_VALUE, String.valueOf(1));
                LoginApi.setConfig(1, Integer.MAX_VALUE, ip);
                LoginApi.setConfig(2, Integer.MAX_VALUE, String.valueOf(port));

                // Hands the edited host and port to GetCodeUrlConfig's static fields and raises
                // its isSetting flag.
                GetCodeUrlConfig.isSetting = true;
                GetCodeUrlConfig.ip = code_ip;
                GetCodeUrlConfig.port = code_port;

                dialog.dismiss();

                break;
            case R.id.bt_cancel:
                dialog.dismiss();
                break;
            case R.id.bt_ok_dialog_common:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    private String generateIp(String ip1, String ip2, String ip3, String ip4) {
        return new StringBuilder(String.valueOf(ip1)).append(".").append(ip2).append(".").append(ip3).append(".")
                .append(ip4).toString();
    }

    /**
     * On confirm, sends the handler a message whose data holds isDeletePicture=true, then finishes
     * the activity; cancel only closes the dialog.
     */
    public void showIsDeletePicture(final Handler handler, final Activity activity) {
        builder.setTitle(R.string.confirmDeletePicture)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Message msg = handler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putBoolean("isDeletePicture", true);
                        msg.setData(data);
                        handler.sendMessage(msg);
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Works like the two-argument form, but the message holds isDeletePictureGroup=true and the
     * group number under choose_group.
     */
    public void showIsDeletePicture(final Handler handler, final Activity activity,
            final int choose_group) {
        builder.setTitle(R.string.confirmDeletePicture)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Message msg = handler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putBoolean("isDeletePictureGroup", true);
                        data.putInt("choose_group", choose_group);
                        msg.setData(data);
                        handler.sendMessage(msg);
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Looks up the text for the given name and shows it as a long toast. The common layout and its
     * OK button are inflated once, cached in fields and wired to onClick.
     */
    public void showCommonDialogByName(DialogName dialogName) {
        if (dialogView == null) {
            dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_common_show_view,
                    null);
        }

        if (bt_ok == null) {
            bt_ok = (Button) dialogView.findViewById(R.id.bt_ok_dialog_common);
        }

        if (tv_content == null) {
            tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
        }

        bt_ok.setOnClickListener(this);

        if (dialogName == DialogName.SEND_VERIFY_CODE) {
            // The verify-code text is a format string whose placeholder receives userPhoneNum.
            String strFormat = res.getString(R.string.prompt_verify_code);
            content = String.format(strFormat, userPhoneNum);
        } else if (dialogName == DialogName.SEND_VERIFY_ERROR) {
            content = res.getString(R.string.prompt_verify_error);
        } else if (dialogName == DialogName.VERIFY_CODE_EMPTY) {
            content = res.getString(R.string.verify_code_empty);
        } else if (dialogName == DialogName.VERIFY_CODE_ERROR) {
            content = res.getString(R.string.verify_code_error);
        } else if (dialogName == DialogName.VERIFY_CODE_OUT_TIME) {
            content = res.getString(R.string.verify_code_out_time);
        } else if (dialogName == DialogName.VERIFY_CODE_FAIL) {
            content = res.getString(R.string.verify_code_fail);
        } else if (dialogName == DialogName.PHONE_FORMAT_ERROR) {
            content = res.getString(R.string.phone_format_propmot);
        }

        Toast.makeText(context, content, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the shared dialog full-screen, with outside touch disabled, then swaps in the progress
     * layout; the dialog is returned so the caller can dismiss it.
     */
    @SuppressWarnings("static-access")
    public Dialog showProgressBar() {
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        View v = LayoutInflater.from(context).inflate(R.layout.show_common_progressbar, null);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.getScreenWidth(context);
        params.height = DisplayUtils.getScreenHeight(context);
        window.setAttributes(params);
        // The custom view is set after show, because showing an AlertDialog installs its own
        // content, which would replace a view set earlier.
        dialog.setContentView(v);
        return dialog;
    }

    /**
     * Shows the shared dialog with the new version number and description; an outside touch closes
     * it.
     */
    @SuppressWarnings("static-access")
    public Dialog showNewVersion(String newVersion, String newVersionDesc,final String urlStr) {
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        View v = LayoutInflater.from(context).inflate(R.layout.new_version_dialog, null);
        TextView tv_nvNum = (TextView) v.findViewById(R.id.tv_nvNum);
        TextView tv_nvContent = (TextView) v.findViewById(R.id.tv_nvContent);
        Button bt_nvUpdate = (Button) v.findViewById(R.id.bt_nvUpdate);
        Button bt_nvCancel = (Button) v.findViewById(R.id.bt_nvCancel);
        tv_nvNum.setText(newVersion);
        tv_nvContent.setText(newVersionDesc);

        bt_nvUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the URL in whichever activity handles ACTION_VIEW, or shows a toast when
				// none does; the dialog stays open either way.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
	            if(VersionUtils.isActivityIntentAvailable(context, i)){
	                context.startActivity(i);
	            }else{
	            	Toast.makeText(context,
	                        R.string.check_new_version_no_browser, Toast.LENGTH_SHORT).show();
	            }
			}
		});

        bt_nvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Dismisses whichever dialog the field holds at click time.
                 dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        return dialog;

    }

    /**
     * Static, so it builds its own dialog and leaves every instance's shared dialog alone; the
     * button and an outside touch both close it. failSettingsTip must not be null, because
     * toString is called on it.
     */
    public static void showAlarmSettingsFailDialog(Context context,String failSettingsTip) {
        LogHelper.trace("showAlarmSettingsFailDialog");
        AlertDialog.Builder builder  = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
        View v = LayoutInflater.from(context).inflate(R.layout.alarm_settings_fail_dialog, null);
        TextView messageTv = (TextView) v.findViewById(R.id.message);
        Button button_cancel = (Button) v.findViewById(R.id.button_cancel);
        messageTv.setText(failSettingsTip.toString());
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }

        }); 
        dialog.setContentView(v);
    }

}
