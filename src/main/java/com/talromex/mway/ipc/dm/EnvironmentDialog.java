/*
 * Edits and applies the server endpoints, the SMS verification flag, the country code and two
 * logging flags. These are stored in the SharedPreferences file EnvironmentIpAndPort. The
 * constructor creates one AlertDialog and one editor that later calls reuse. loadConfig fills the
 * form from saved values or fallbacks and shows it, and onClick writes the form back on confirm.
 * Checkbox changes are held in fields and reach IpcConfig only on confirm. The class also shows a
 * delete confirmation built from the same builder, and status toasts for verification codes.
 */
package com.talromex.mway.ipc.dm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.IpcConfig;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.config.FeatureFlags;
import com.talromex.mway.ipc.config.ServerConfig;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.ScreenUtils;

public class EnvironmentDialog implements View.OnClickListener {
	private final Context context;
	SharedPreferences prefs = null;
	SharedPreferences.Editor editor = null;
	/**
	 * One dialog instance is shared by showDialog, loadConfig and the message confirm button, so
	 * dismissing it from any of them closes whatever is showing.
	 */
	AlertDialog dialog = null;
	AlertDialog.Builder dialogBuilder;
	String title = null;
	View dialogView = null;
	String ip = "";
	String port = "";
	EditText portInput = null;
	EditText ipInput = null;
	String codeIp = "";
	String codePort = "";
    String countryCode = "";
	EditText codePortInput = null;
	EditText codeIpInput = null;
	CheckBox smsCheckBox = null;
	CheckBox primaryCheckBox = null;
	CheckBox secondaryCheckBox = null;
	boolean enabled = true;
	/**
	 * Pending log settings, copied into IpcConfig.debugMode and verboseLog only when confirm is
	 * pressed, so cancel leaves IpcConfig unchanged.
	 */
	boolean primaryFlag = false;
	boolean secondaryFlag = false;
	boolean smsCheckCode = false;
    private EditText countryCodeInput;

    public EnvironmentDialog(Context context) {
		this.context = context;
		dialogBuilder = new AlertDialog.Builder(this.context);
		dialog = dialogBuilder.create();
		prefs = this.context.getSharedPreferences("EnvironmentIpAndPort",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		// Seeding from IpcConfig makes the checkboxes start at the live settings.
		primaryFlag = IpcConfig.debugMode;
		secondaryFlag = IpcConfig.verboseLog;
		Logger2.logWithCaller("...刚进入的时候..."+IpcConfig.debugMode+"..."+primaryFlag);
		// Field initializers, including resources = null, run before this body, so the lookup
		// happens in every constructor call.
		if (resources == null) {
			resources = context.getResources();
		}
	}

	/**
	 * Shows the shared dialog and replaces its content with the synchronization_view layout, sized
	 * to the full screen width and height from ScreenUtils. The dialog is returned so the caller
	 * can dismiss it.
	 */
	public Dialog showDialog() {
		Window window = dialog.getWindow();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		View view = LayoutInflater.from(context).inflate(
				R.layout.synchronization_view, null);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ScreenUtils.getScreenWidth(context);
		params.height = ScreenUtils.getScreenHeight(context);
		window.setAttributes(params);
		dialog.setContentView(view);
		return dialog;
	}

	public void showDeleteConfirm(Handler handler, Activity activity) {
		// Builds and shows a second dialog from the stored builder. OK posts the delete message
		// and finishes the activity, and Cancel dismisses.
		dialogBuilder.setTitle(R.string.delte_picture)
				.setPositiveButton(R.string.ok,
						new DeletePictureClickListener(this, handler, activity))
				.setNegativeButton(R.string.cancel,
						new DismissClickListener(this)).show();
	}

	public void showMessage(VerifyCodeStatus status) {
		// The message layout and its views are inflated only on the first call and reused
		// afterwards.
		if (messageLayout == null) {
			messageLayout = LayoutInflater.from(context).inflate(
					R.layout.get_code_message, null);
		}
		if (confirmButton == null) {
			confirmButton = (Button) messageLayout.findViewById(R.id.confirm_dialog_btn);
		}
		if (messageView == null) {
			messageView = (TextView) messageLayout
					.findViewById(R.id.code_message_text);
		}
		confirmButton.setOnClickListener(this);
		// Picks the toast text by status. A status matching no branch, such as null, reuses the
		// previous message, which is initially empty. SEND_VERIFY_CODE formats the static
		// phoneHint, so callers set it first.
		if (status == VerifyCodeStatus.SEND_VERIFY_CODE) {
			message = String.format(
					resources.getString(R.string.get_sms_verify_code),
					phoneHint);
		} else if (status == VerifyCodeStatus.SEND_VERIFY_ERROR) {
			message = resources.getString(R.string.send_verify_error);
		} else if (status == VerifyCodeStatus.VERIFY_CODE_EMPTY) {
			message = resources.getString(R.string.empty_verify);
		} else if (status == VerifyCodeStatus.VERIFY_CODE_ERROR) {
			message = resources.getString(R.string.error_verify);
		} else if (status == VerifyCodeStatus.VERIFY_CODE_OUT_TIME) {
			message = resources.getString(R.string.outtime_verify);
		} else if (status == VerifyCodeStatus.VERIFY_CODE_FAIL) {
			message = resources.getString(R.string.faile_verify);
		} else if (status == VerifyCodeStatus.PHONE_FORMAT_ERROR) {
			message = resources.getString(R.string.phone_format_error);
		} else if (status == VerifyCodeStatus.GETCODE_TOO_OFTEN) {
			message = resources.getString(R.string.getcode_too_offen);
		} else if (status == VerifyCodeStatus.OPERATION_TOO_OFTEN) {
			message = resources.getString(R.string.operation_too_often);
		}

		Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
	}

	public void loadConfig() {
		ip = prefs.getString("ip", "");
		port = prefs.getString("port", "");
		codeIp = prefs.getString("code_ip", "");
		codePort = prefs.getString("code_port", "");
		smsCheckCode = prefs.getBoolean("sms_check_code", true);
        countryCode = prefs.getString("config_country_code", FeatureFlags.getCountryCode());

		// If either IP or port is missing, both come from LoginApi config slots 1 and 2, which are
		// the slots confirm writes.
		if (TextUtils.isEmpty(port) || TextUtils.isEmpty(ip)) {
			ip = LoginApi.getConfig(1, Integer.MAX_VALUE);
			port = LoginApi.getConfig(2, Integer.MAX_VALUE);
		}
		if (TextUtils.isEmpty(codePort) || TextUtils.isEmpty(codeIp)) {
			String server = ServerConfig.getUrl();
			if (server != null) {
				// host and port taken from the server URL
				codeIp = (String) server.subSequence(
						server.indexOf("//") + 2, server.lastIndexOf(":"));
				codePort = (String) server.subSequence(
						server.lastIndexOf(":") + 1, server.length());
			}
		}
		
		// An empty or non-numeric codePort makes parseInt throw; the exception is only printed and
		// IpcConfig.defaultPort keeps its previous value.
		try{
			IpcConfig.defaultPort = Integer.parseInt(codePort);
		}catch(Exception e){
			e.printStackTrace();
		}
		title = context.getResources().getString(R.string.synchronization_setting);
		dialogView = LayoutInflater.from(context).inflate(
				R.layout.synchronization_set, null);
		portInput = (EditText) dialogView.findViewById(R.id.port_input);
		ipInput = (EditText) dialogView.findViewById(R.id.ip_input);
		codeIpInput = (EditText) dialogView.findViewById(R.id.code_ip_input);
		codePortInput = (EditText) dialogView
				.findViewById(R.id.code_port_input);
		Button confirmButton = (Button) dialogView.findViewById(R.id.confirm);
		confirmButton.setOnClickListener(this);
		Button cancelButton = (Button) dialogView.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		smsCheckBox = (CheckBox) dialogView.findViewById(R.id.sms_check_code);
		primaryCheckBox = (CheckBox) dialogView.findViewById(R.id.primary_log);
		secondaryCheckBox = (CheckBox) dialogView
				.findViewById(R.id.secondary_log);
        LinearLayout countryLayout = (LinearLayout) dialogView.findViewById(R.id.country_code_layout);
        countryCodeInput = (EditText) dialogView.findViewById(R.id.country_code);
        // The country-code row is made visible only for these four build configuration names; for
        // any other name it keeps the visibility from the layout.
        if(FeatureFlags.getDifferentVersionConfigName()
                .equals("huawei_lab")
                || FeatureFlags.getDifferentVersionConfigName().equals("hubei_mobile") || FeatureFlags.getDifferentVersionConfigName().equals("Saudi_Arabia_STC")
					|| FeatureFlags.getDifferentVersionConfigName().equals("Saudi_Arabia_Zain")){
            countryLayout.setVisibility(View.VISIBLE);
        }else if(FeatureFlags.getDifferentVersionConfigName().equals("huawei_zhanting")){
    	}

		// Checkbox clicks reach onClick, which copies the checked state into the pending flags.
		primaryCheckBox.setOnClickListener(this);
		secondaryCheckBox.setOnClickListener(this);
		primaryCheckBox.setChecked(primaryFlag);
		secondaryCheckBox.setChecked(secondaryFlag);
		smsCheckBox.setChecked(smsCheckCode);
		portInput.setText(port);
		ipInput.setText(ip);
		codeIpInput.setText(codeIp);
		codePortInput.setText(codePort);
        countryCodeInput.setText(countryCode);
		dialog.setTitle(title);
		dialog.setView(dialogView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The window is resized after show(), as in showDialog, to fill the screen dimensions.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ScreenUtils.getScreenWidth(context);
		params.height = ScreenUtils.getScreenHeight(context);
		window.setAttributes(params);
	}

	View messageLayout = null;
	Button confirmButton = null;
	TextView messageView = null;
	String message = "";
	Resources resources = null;
	/**
	 * Static, so a hint set through any instance is used by every showMessage call.
	 */
	public static String phoneHint = "";

	/**
	 * A single handler serves the form buttons, both checkboxes and the message confirm button,
	 * distinguished by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			// This edit is not committed here. It is written only if a later confirm commits the
			// same editor.
			editor.putString("config_country_code",
                    FeatureFlags.getCountryCode());
			dialog.dismiss();
			break;
		case R.id.confirm:
			port = portInput.getText().toString();
			ip = ipInput.getText().toString();
			codeIp = codeIpInput.getText().toString();
			codePort = codePortInput.getText().toString();
            countryCode = countryCodeInput.getText().toString();
			boolean sms_check_code_flag = smsCheckBox.isChecked();
			// All values are stored as the raw text typed, with no validation of IP or port
			// format.
			editor.putString("port", port);
			editor.putString("ip", ip);
			editor.putString("code_ip", codeIp);
			editor.putString("code_port", codePort);
			editor.putBoolean("sms_check_code", sms_check_code_flag);
            if(countryCode ==null){
                editor.putString("config_country_code", FeatureFlags.getCountryCode());
            }else {
                editor.putString("config_country_code", countryCode);
            }
			// commit() writes synchronously, so a later loadConfig reads the new values.
			editor.commit();
			Logger2.logWithCaller("dm addr = " + ip + " port = " + port);
			// Slot 0 is set to "1", and slots 1 and 2 receive the IP and port that loadConfig
			// falls back to.
			LoginApi.setConfig(0, Integer.MAX_VALUE, String.valueOf(1));
			LoginApi.setConfig(1, Integer.MAX_VALUE, ip);
			LoginApi.setConfig(2, Integer.MAX_VALUE, String.valueOf(port));
			ServerConfig.useHttps = true;
			ServerConfig.serverIp = codeIp;
			ServerConfig.serverPort = codePort;
			IpcConfig.debugMode = primaryFlag;
			IpcConfig.verboseLog = secondaryFlag;
			Logger2.logWithCaller("...保存的的时候..."+IpcConfig.debugMode+"..."+primaryFlag);
			dialog.dismiss();
			break;
		case R.id.primary_log:
			// The click has already toggled the box, so the flag mirrors its new checked state.
			if (primaryCheckBox.isChecked()) {
				primaryFlag = true;
				 Logger2.logWithCaller("...触发点击的时候..."+primaryCheckBox.isChecked()+"..."+primaryFlag);
			} else {
				primaryFlag = false;
				 Logger2.logWithCaller("...触发点击的时候..."+primaryCheckBox.isChecked()+"..."+primaryFlag);
			}
			break;
		case R.id.secondary_log:
			if (secondaryCheckBox.isChecked()) {
				secondaryFlag = true;
			} else {
				secondaryFlag = false;
			}
			break;
		case R.id.confirm_dialog_btn:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
}
