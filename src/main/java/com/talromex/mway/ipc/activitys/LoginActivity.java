package com.talromex.mway.ipc.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.ConnectionListener;
import com.talromex.mway.ipc.config.FeatureFlags;
import com.talromex.mway.ipc.config.ShowServerConfig;
import com.talromex.mway.ipc.dialog.MessageDialogHelper;
import com.talromex.mway.ipc.dm.EnvironmentDialog;
import com.talromex.mway.ipc.dm.PasswordManager;
import com.talromex.mway.ipc.dm.VerifyCodePresenter;
import com.talromex.mway.ipc.dm.VerifyCodeStatus;
import com.talromex.mway.ipc.events.LoginStatusManager;
import com.talromex.mway.ipc.model.DeviceInfo;
import com.talromex.mway.ipc.services.IPCService;
import com.talromex.mway.ipc.store.LoginDao;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.CountryCodeReader;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.LoginUtil;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.utils.PhoneUtils;
import com.talromex.mway.ipc.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * Login screen. It logs in with the phone number, password and dialing code through LoginApi and
 * waits for a LoginStatusManager callback, with the same three-minute timeout as
 * RegisterCompleteActivity. On success the login is remembered (AppPrefs, LoginDao) and
 * NewhomeActivity opens with the account in the "LoginActivity.*" extras.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        View.OnLongClickListener, ConnectionListener {

    /**
     * Extras read by NewhomeActivity and HomePageActivity.
     */
    private static final String USERNAME = "LoginActivity.USERNAME";

    private static final String PASSWD = "LoginActivity.PASSWD";

    private static final int LOGIN_TIME_OUT = 0;

    /**
     * 3 * 60 * 1000 = 180000 ms, i.e. three minutes.
     */
    private static final int DELAY = 3 * 60 * 1000;

    private static final int REQUEST_COUNTRY = 1;

    private EnvironmentDialog manager;

    private ProgressDialog dlg;

    private TextView countryCodeView;

    private AutoCompleteTextView accountEdit;

    private EditText passwordEdit;

    private CheckBox rememberBox;

    private CheckBox autoBox;

    /**
     * Recent logins from LoginDao, newest first. Each row is a DeviceInfo: userName = user name,
     * code = dialing code, isRemember = remember flag, isAuto = auto flag.
     */
    private ArrayList logins = new ArrayList();

    private String countryName = LoginUtil.DEFAULT_COUNTRY;

    /**
     * Dialing code without a leading "+", as UserInfo.countryCode takes it.
     */
    private String countryCode = LoginUtil.DEFAULT_COUNTRY_CODE;

    /**
     * True from the start of a login until it succeeds, fails or times out. Status callbacks
     * outside that span are not this screen's business.
     */
    private boolean loggingIn = false;

    private String loginName;

    private String loginPassword;

    private VerifyCodePresenter codeManager;

    private Button codeButton;

    private ProgressDialog resetDialog;

    private String resetPassword;

    boolean destroyed = false;

    private void initView() {
        countryCodeView = (TextView) findViewById(R.id.login_country_code);
        countryCodeView.setOnClickListener(this);

        accountEdit = (AutoCompleteTextView) findViewById(R.id.login_account);
        accountEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                showAccount((String) parent.getItemAtPosition(position));
            }
        });
        passwordEdit = (EditText) findViewById(R.id.login_password);

        rememberBox = (CheckBox) findViewById(R.id.login_remember);
        rememberBox.setOnClickListener(this);
        autoBox = (CheckBox) findViewById(R.id.login_auto);
        autoBox.setOnClickListener(this);

        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.login_forget_password).setOnClickListener(this);

        if (FeatureFlags.isShowRegAndDelBtn()) {
            View registerView = findViewById(R.id.login_register);
            registerView.setVisibility(View.VISIBLE);
            registerView.setOnClickListener(this);
            View deleteView = findViewById(R.id.login_account_delete);
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(this);
        }

        // The server entry shows only where config.xml's show_server says so. A tap edits the
        // server addresses, a long press opens the RPG test settings.
        if (ShowServerConfig.isShow()) {
            View serverView = findViewById(R.id.login_server_settings);
            serverView.setVisibility(View.VISIBLE);
            serverView.setOnClickListener(this);
            serverView.setOnLongClickListener(this);
        }
    }

    /**
     * Refills the account drop-down from LoginDao.
     */
    private void loadLogins() {
        logins = LoginDao.getInstance(context).queryLogins();
        ArrayList names = new ArrayList();
        for (int i = 0; i < logins.size(); i++) {
            names.add(((DeviceInfo) logins.get(i)).getUserName());
        }
        accountEdit.setAdapter(new ArrayAdapter(context,
                android.R.layout.simple_dropdown_item_1line, names));
    }

    private DeviceInfo findLogin(String name) {
        for (int i = 0; i < logins.size(); i++) {
            DeviceInfo login = (DeviceInfo) logins.get(i);
            if (TextUtils.equals(name, login.getUserName())) {
                return login;
            }
        }
        return null;
    }

    /**
     * Fills the fields with the saved account of AppPrefs. The password is filled only when
     * remembering is on, or on a restart of a logged-in app.
     */
    private void showSavedAccount(boolean isRestart) {
        // The default code comes from the asset country_code.properties, else LoginUtil.
        String defaultCode = CountryCodeReader.getCountryCodeValue(context, "country_code");
        setCountryCode(TextUtils.isEmpty(defaultCode) ? LoginUtil.DEFAULT_COUNTRY_CODE
                : defaultCode);

        String name = AppPrefs.getUserName(context);
        accountEdit.setText(name, false);
        DeviceInfo login = findLogin(name);
        if (login != null) {
            setCountryCode(login.getCode());
        }
        rememberBox.setChecked(AppPrefs.isRememberLogin(context));
        autoBox.setChecked(AppPrefs.isAutoLogin(context));
        if (rememberBox.isChecked() || isRestart) {
            passwordEdit.setText(AppPrefs.getUserPwd(context));
        }
    }

    /**
     * An account picked from the drop-down: its code and flags come from LoginDao. Only the saved
     * AppPrefs account has a password to fill in.
     */
    private void showAccount(String name) {
        DeviceInfo login = findLogin(name);
        if (login == null) {
            return;
        }
        setCountryCode(login.getCode());
        rememberBox.setChecked(login.getIsRemember() == 1);
        autoBox.setChecked(login.getIsAuto() == 1);
        if (rememberBox.isChecked() && name.equals(AppPrefs.getUserName(context))) {
            passwordEdit.setText(AppPrefs.getUserPwd(context));
        } else {
            passwordEdit.setText("");
        }
    }

    /**
     * An empty code keeps the current one. A leading "+" is dropped, e.g. "+86" becomes "86".
     */
    private void setCountryCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        countryCode = code.startsWith("+") ? code.substring(1) : code;
        countryCodeView.setText("+" + countryCode);
    }

    /**
     * Drops the typed account from the remembered logins, and its saved password if it is the
     * AppPrefs account.
     */
    private void deleteAccount() {
        String name = accountEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            LoginDao.getInstance(context).deleteLogin(name);
            if (name.equals(AppPrefs.getUserName(context))) {
                AppPrefs.setUserName(context, "");
                AppPrefs.setUserPwd(context, "");
            }
        }
        accountEdit.setText("", false);
        passwordEdit.setText("");
        loadLogins();
    }

    /**
     * Same rule as RegisterActivity: the number format is checked only when a country code is set
     * and the config is one of the four listed.
     */
    private static boolean isPhoneChecked() {
        String configName = FeatureFlags.getDifferentVersionConfigName();
        return !TextUtils.isEmpty(FeatureFlags.getCountryCode())
                && (configName.equals("Saudi_Arabia_STC")
                || configName.equals("hubei_mobile")
                || configName.equals("huawei_zhanting")
                || configName.equals("huawei_lab"));
    }

    private void checkAndLogin() {
        String phone = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            MessageDialogHelper.showMessageRes(context, R.string.login_account_empty);
            return;
        }
        if (isPhoneChecked() && !PhoneUtils.isValid(phone)) {
            manager.showMessage(VerifyCodeStatus.PHONE_FORMAT_ERROR);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            MessageDialogHelper.showMessageRes(context, R.string.password_empty);
            return;
        }
        // Without a network the settings screen opens and no login starts.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            NetworkUtils.showNetworkSettings(context);
            return;
        }
        prepareLogin(phone, password);
    }

    private void prepareLogin(String phone, String password) {
        UserInfo userinfo = new UserInfo();
        userinfo.countryCode = countryCode;
        userinfo.username = phone;
        userinfo.password = password;

        LoginCfg cfg = new LoginCfg();
        cfg.isRememberPassword = rememberBox.isChecked();
        cfg.isAutoLogin = autoBox.isChecked();
        cfg.isVerified = false;

        loginName = phone;
        loginPassword = password;
        login(userinfo, cfg);
    }

    private void login(final UserInfo userInfo, final LoginCfg loginCfg) {
        dlg = ProgressDialog.show(context, getString(R.string.unified_communication_tip),
                getString(R.string.unified_communication_login_unibss));
        // Neither Back nor an outside touch can cancel the dialog. The logout listener runs only
        // if cancel() is called in code.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                LoginApi.logout();
            }
        });

        loggingIn = true;
        // Posted here rather than after LoginApi.login returns, so endLogin can always remove it
        // and a late timeout of one attempt cannot end the next one.
        handler.sendEmptyMessageDelayed(LOGIN_TIME_OUT, DELAY);

        // Starting the service and logging in run off the UI thread.
        new Thread() {
            @Override
            public void run() {
                super.run();

                startService(new Intent(LoginActivity.this, IPCService.class));

                LoginApi.login(userInfo, loginCfg);
            }
        }.start();
    }

    /**
     * Ends the current attempt: clears the flag, drops its timeout and closes the progress dialog.
     */
    private void endLogin() {
        loggingIn = false;
        handler.removeMessages(LOGIN_TIME_OUT);
        try {
            if (dlg != null && dlg.isShowing()) {
                dlg.dismiss();
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    private void onConnectTimeout() {
        endLogin();
        LoginApi.logout();
        Toast.makeText(context,
                getString(R.string.unified_communication_login) + ": " +
                        getString(R.string.unified_communication_logout_unibss),
                Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Remembers the login: the settings and the account in AppPrefs, the password there only if
     * remembering is on, and the account with its code and flags in LoginDao. LoginDao gets no
     * password, since its rows give none back and the saved password lives in AppPrefs.
     */
    private void saveLogin() {
        boolean remember = rememberBox.isChecked();
        boolean auto = autoBox.isChecked();
        AppPrefs.setRememberLogin(context, remember);
        AppPrefs.setAutoLogin(context, auto);
        AppPrefs.setUserName(context, loginName);
        AppPrefs.setUserPwd(context, remember ? loginPassword : "");
        LoginDao.getInstance(context).insertLogin(loginName, "", countryName, countryCode,
                remember ? 1 : 0, auto ? 1 : 0);
    }

    private void startHome() {
        Intent intent = new Intent(this, NewhomeActivity.class);
        intent.putExtra(USERNAME, loginName);
        intent.putExtra(PASSWD, loginPassword);
        // Any non-null value makes NewhomeActivity check for a new app version.
        intent.putExtra("logentry", "login");
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the home screen cannot
        // return to the login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Forgot password: a new password, plus a verification code where config.xml's
     * forget_password_need_verify asks for one, sent to the server's /Resetpsw for the typed
     * number.
     */
    private void showResetPassword() {
        final String phone = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            MessageDialogHelper.showMessageRes(context, R.string.login_account_empty);
            return;
        }
        // ResetPasswordThread reads the number from this preference.
        PreferenceUtils.putString(context, "userphone", phone);

        final boolean needVerify = FeatureFlags.isForgetPasswordNeedVerify();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText codeEdit = new EditText(context);
        if (needVerify) {
            codeManager = new VerifyCodePresenter(context, phone);
            codeEdit.setHint(R.string.prompt_verify_code);
            codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            layout.addView(codeEdit);
            codeButton = new Button(context);
            codeButton.setText(R.string.get_verify_code);
            codeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        NetworkUtils.showNetworkSettings(context);
                    } else {
                        codeManager.sendVerifyCode(verifyCodeHandler);
                    }
                }
            });
            layout.addView(codeButton);
        }
        final EditText pwdEdit = new EditText(context);
        pwdEdit.setHint(R.string.login_new_password_hint);
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(pwdEdit);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.login_forget_password)
                .setView(layout)
                .setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.cancel, null)
                .show();
        // Set after show, so a missing field keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String vcode = needVerify ? codeEdit.getText().toString().trim() : "";
                        String password = pwdEdit.getText().toString();
                        if (needVerify && TextUtils.isEmpty(vcode)) {
                            manager.showMessage(VerifyCodeStatus.VERIFY_CODE_EMPTY);
                            return;
                        }
                        if (TextUtils.isEmpty(password)) {
                            Toast.makeText(context, R.string.password_empty, Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            NetworkUtils.showNetworkSettings(context);
                            return;
                        }
                        dialog.dismiss();
                        resetPassword = password;
                        resetDialog = ProgressDialog.show(context,
                                getString(R.string.unified_communication_tip),
                                getString(R.string.str_Activity_loading));
                        PasswordManager.resetPassword(context, password, vcode, resetHandler);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_country_code:
                startActivityForResult(new Intent(this, CountrySelectActivity.class),
                        REQUEST_COUNTRY);
                break;
            case R.id.login_remember:
                // Auto login needs the remembered password.
                if (!rememberBox.isChecked()) {
                    autoBox.setChecked(false);
                }
                break;
            case R.id.login_auto:
                if (autoBox.isChecked()) {
                    rememberBox.setChecked(true);
                }
                break;
            case R.id.login_button:
                checkAndLogin();
                break;
            case R.id.login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_forget_password:
                showResetPassword();
                break;
            case R.id.login_account_delete:
                deleteAccount();
                break;
            case R.id.login_server_settings:
                // A new instance each time, since the dialog takes its view only once.
                new EnvironmentDialog(context).loadConfig();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.login_server_settings) {
            startActivity(new Intent(this, TestSettingsActivity.class));
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COUNTRY && resultCode == RESULT_OK && data != null) {
            countryName = data.getStringExtra("country");
            setCountryCode(data.getStringExtra("code"));
        }
    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnected() {
        if (!loggingIn) {
            return;
        }
        endLogin();
        saveLogin();
        startHome();
    }

    @Override
    public void onConnectError() {
        if (!loggingIn) {
            return;
        }
        endLogin();
        MessageDialogHelper.showMessageRes(context, R.string.activity_rcs_login_failed_unknown);
    }

    @Override
    public void onDisConnecting() {

    }

    @Override
    public void onDisConnected(int reason) {
        if (!loggingIn) {
            return;
        }
        endLogin();
        String text = LoginStatusManager.getStatusText(this, reason);
        if (TextUtils.isEmpty(text)) {
            text = getString(R.string.activity_rcs_login_failed_unknown);
        }
        MessageDialogHelper.showMessage(context, text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Registered before any login starts. Removed in onDestroy, never inside a callback,
        // because LoginStatusManager loops over the size it read first.
        LoginStatusManager.getInstance().addListener(this);
        manager = new EnvironmentDialog(context);
        initView();

        // clear_pwd comes with a logout, isRestart from SystemUtils.restart.
        boolean clearPwd = getIntent().getBooleanExtra("clear_pwd", false);
        boolean isRestart = getIntent().getBooleanExtra("isRestart", false);
        if (clearPwd) {
            AppPrefs.setUserPwd(context, "");
        }
        loadLogins();
        showSavedAccount(isRestart && !clearPwd);

        // A restarted app was logged in, so it logs in again; otherwise only auto login does.
        // Not after a recreation, whose first instance already started the login.
        if (savedInstanceState == null && !clearPwd
                && (isRestart || AppPrefs.isAutoLogin(context))
                && !TextUtils.isEmpty(accountEdit.getText())
                && !TextUtils.isEmpty(passwordEdit.getText())) {
            checkAndLogin();
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        handler.removeMessages(LOGIN_TIME_OUT);
        LoginStatusManager.getInstance().removeListener(this);
        if ((dlg != null) && dlg.isShowing()) {
            dlg.dismiss();
        }
        if ((resetDialog != null) && resetDialog.isShowing()) {
            resetDialog.dismiss();
        }
        MessageDialogHelper.dismissDialog();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("loggingIn", loggingIn);
        outState.putString("countryName", countryName);
        outState.putString("countryCode", countryCode);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A login started by the first instance goes on here; the fields hold its values again.
        if (savedInstanceState.getBoolean("loggingIn", false)) {
            countryName = savedInstanceState.getString("countryName", countryName);
            setCountryCode(savedInstanceState.getString("countryCode"));
            loginName = accountEdit.getText().toString().trim();
            loginPassword = passwordEdit.getText().toString();
            dlg = ProgressDialog.show(context, getString(R.string.unified_communication_tip),
                    getString(R.string.unified_communication_login_unibss));
            dlg.setCanceledOnTouchOutside(false);
            dlg.setCancelable(false);
            loggingIn = true;
            handler.sendEmptyMessageDelayed(LOGIN_TIME_OUT, DELAY);
        }
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_TIME_OUT:
                    if (loggingIn) {
                        onConnectTimeout();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Verification code for the forgot-password dialog (see VerifyCodePresenter.handleMessage).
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
     * Result of PasswordManager.resetPassword in "modify_psw": 0 is success. 1 and the server's
     * other codes are failures, and so is a missing value (no answer from the server).
     */
    final Handler resetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            if ((resetDialog != null) && resetDialog.isShowing()) {
                resetDialog.dismiss();
            }
            if (msg.getData().getInt("modify_psw", 1) == 0) {
                Toast.makeText(context, R.string.op_success, Toast.LENGTH_SHORT).show();
                passwordEdit.setText(resetPassword);
            } else {
                MessageDialogHelper.showMessageRes(context, R.string.op_failed);
            }
        }
    };
}
