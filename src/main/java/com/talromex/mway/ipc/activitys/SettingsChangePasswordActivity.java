package com.talromex.mway.ipc.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.config.FeatureFlags;
import com.talromex.mway.ipc.dialog.MessageDialogHelper;
import com.talromex.mway.ipc.dm.EnvironmentDialog;
import com.talromex.mway.ipc.dm.PasswordManager;
import com.talromex.mway.ipc.dm.VerifyCodePresenter;
import com.talromex.mway.ipc.dm.VerifyCodeStatus;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.utils.PasswordUtils;

/**
 * Changes the account password on the server (/Editpsw through PasswordManager): old password,
 * new password twice and, where config.xml asks for it, an SMS verification code. The home
 * screens start it with can_back=false after a weak or initial password, so Back is blocked until
 * the change is done. After the change the user logs in again or keeps going with the new
 * password stored, as FeatureFlags.isChangePasswordNeedRelogin() says.
 */
public class SettingsChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Action and extras read by the logout receivers of NewhomeActivity, HomePageActivity and
     * fragments/LogoutReceiver.
     */
    private static final String ACTION_LOGOUT = "HomePageActivity";

    private EditText oldPasswordEdit;

    private EditText newPasswordEdit;

    private EditText confirmPasswordEdit;

    private EditText codeEdit;

    private Button codeButton;

    private EnvironmentDialog manager;

    private VerifyCodePresenter codeManager;

    private ProgressDialog progressDialog;

    private boolean canBack = true;

    private boolean needVerify = false;

    /**
     * The account the password belongs to; the password rules compare against it.
     */
    private String userName;

    private String newPassword;

    boolean destroyed = false;

    private void initView() {
        View backView = findViewById(R.id.left_btn);
        if (canBack) {
            backView.setOnClickListener(this);
        } else {
            backView.setVisibility(View.GONE);
        }
        oldPasswordEdit = (EditText) findViewById(R.id.change_pwd_old);
        newPasswordEdit = (EditText) findViewById(R.id.change_pwd_new);
        confirmPasswordEdit = (EditText) findViewById(R.id.change_pwd_confirm);
        findViewById(R.id.change_pwd_ok).setOnClickListener(this);

        if (needVerify) {
            findViewById(R.id.change_pwd_code_layout).setVisibility(View.VISIBLE);
            codeEdit = (EditText) findViewById(R.id.change_pwd_code);
            codeButton = (Button) findViewById(R.id.change_pwd_get_code);
            codeButton.setOnClickListener(this);
        }
    }

    private void checkAndChange() {
        String oldPassword = oldPasswordEdit.getText().toString();
        String password = newPasswordEdit.getText().toString();
        String confirm = confirmPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(password)) {
            MessageDialogHelper.showMessageRes(context, R.string.password_empty);
            return;
        }
        if (TextUtils.isEmpty(confirm)) {
            MessageDialogHelper.showMessageRes(context, R.string.tip_confirm_was_empty);
            return;
        }
        if (!password.equals(confirm)) {
            MessageDialogHelper.showMessageRes(context, R.string.tip_passwords_not_match);
            return;
        }
        if (password.equals(oldPassword)) {
            MessageDialogHelper.showMessageRes(context, R.string.password_same);
            return;
        }
        // Password first, account second, as the home screens call it.
        int strength = PasswordUtils.getPasswordStrength(password, userName);
        if (strength != 0) {
            PasswordUtils.showPasswordHint(context, strength);
            return;
        }
        String vcode = "";
        if (needVerify) {
            vcode = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(vcode)) {
                manager.showMessage(VerifyCodeStatus.VERIFY_CODE_EMPTY);
                return;
            }
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            NetworkUtils.showNetworkSettings(context);
            return;
        }
        newPassword = password;
        progressDialog = ProgressDialog.show(context,
                getString(R.string.unified_communication_tip),
                getString(R.string.progress_changing_password));
        progressDialog.setCancelable(false);
        // Old password, new password, code; an empty code is left out of the request.
        new PasswordManager(context).modifyPassword(oldPassword, password, vcode, modifyHandler);
    }

    /**
     * The server took the new password. With re-login the session is closed and the logout
     * broadcast sends the home screen to the login screen with the stored password cleared;
     * otherwise the new password replaces the stored one.
     */
    private void onPasswordChanged() {
        Toast.makeText(context, R.string.modify_success, Toast.LENGTH_SHORT).show();
        if (FeatureFlags.isChangePasswordNeedRelogin()) {
            LoginApi.logout();
            Intent intent = new Intent(ACTION_LOGOUT);
            intent.setPackage(getPackageName());
            intent.putExtra("logout", true);
            intent.putExtra("clear_pwd", true);
            sendBroadcast(intent);
        } else {
            AppPrefs.setUserPwd(context, newPassword);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.change_pwd_ok:
                checkAndChange();
                break;
            case R.id.change_pwd_get_code:
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    NetworkUtils.showNetworkSettings(context);
                } else {
                    codeManager.sendVerifyCode(verifyCodeHandler);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A forced change (can_back=false) cannot be left with Back.
     */
    @Override
    public void onBackPressed() {
        if (canBack) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_change_password_activity);
        canBack = getIntent().getBooleanExtra("can_back", true);
        // The home screens save the logged-in account in AppPrefs; the forced change also passes
        // it along.
        userName = getIntent().getStringExtra("LoginActivity.USERNAME");
        if (TextUtils.isEmpty(userName)) {
            userName = AppPrefs.getUserName(context);
        }
        needVerify = FeatureFlags.isChangePasswordNeedVerify();
        manager = new EnvironmentDialog(context);
        if (needVerify) {
            codeManager = new VerifyCodePresenter(context, userName);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        MessageDialogHelper.dismissDialog();
        super.onDestroy();
    }

    /**
     * Verification code (see VerifyCodePresenter.handleMessage).
     */
    final Handler verifyCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after onDestroy are dropped.
            if (!destroyed && codeManager != null) {
                codeManager.handleMessage(msg, this, codeButton, manager);
            }
        }
    };

    /**
     * Result of /Editpsw in "modify_psw": 0 success, 1 failure or no answer (also when the value
     * is missing), 2 to 5 the server's codes, shown with the strings that follow modify_fail in
     * the app's string table.
     */
    final Handler modifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            int result = msg.getData().getInt("modify_psw", 1);
            Logger2.logWithCaller("modify_psw = " + result);
            switch (result) {
                case 0:
                    onPasswordChanged();
                    break;
                case 2:
                    MessageDialogHelper.showMessageRes(context, R.string.not_registered);
                    break;
                case 3:
                    MessageDialogHelper.showMessageRes(context, R.string.no_vcode);
                    break;
                case 4:
                    MessageDialogHelper.showMessageRes(context, R.string.input_error);
                    break;
                case 5:
                    MessageDialogHelper.showMessageRes(context, R.string.vcode_error);
                    break;
                default:
                    MessageDialogHelper.showMessageRes(context, R.string.modify_fail);
                    break;
            }
        }
    };
}
