/*
 * Final registration screen: logs the new account in right away using the "number" and "password"
 * extras, then offers to bind a camera or go to the home screen. prepareLogin builds the UserInfo
 * and LoginCfg. login shows a progress dialog and, on a background thread, starts IPCService,
 * calls LoginApi.login and posts a timeout message. Results arrive through ConnectionListener
 * callbacks registered with LoginStatusManager in onCreate. onConnected sets logged_in, which the
 * timeout handler checks before aborting. A disconnect or a timeout closes the screen, and
 * onDestroy unregisters the listener and cancels the pending timeout.
 */
package com.talromex.mway.ipc.activitys;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.ConnectionListener;
import com.talromex.mway.ipc.config.FeatureFlags;
import com.talromex.mway.ipc.events.LoginStatusManager;
import com.talromex.mway.ipc.services.IPCService;
import com.talromex.mway.ipc.dialog.MessageDialogHelper;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.Logger2;

public class RegisterCompleteActivity extends BaseActivity implements View.OnClickListener,
        ConnectionListener {

    private ProgressDialog dlg;

    private static final int LOGIN_TIME_OUT = 0;

    /**
     * 3 * 60 * 1000 = 180000 ms, so the login gets three minutes before it is treated as timed
     * out.
     */
    private static final int DELAY = 3 * 60 * 1000;

    /**
     * Written by onConnected on success and read by the timeout handler to decide whether to
     * abort.
     */
    private boolean logged_in = false;

    final boolean getLoggedIn() {
        return logged_in;
    }

    private void login(UserInfo userInfo, LoginCfg loginCfg) {

        dlg = ProgressDialog.show(context, getString(R.string.unified_communication_tip),
                getString(R.string.unified_communication_login_unibss));
        dlg.setCanceledOnTouchOutside(false);
        // Back presses and outside taps cannot dismiss the dialog; only onConnected,
        // onConnectTimeout or onDestroy close it.
        dlg.setCancelable(false);
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                LoginApi.logout();
            }
        });

        // The service start and the login call run off the UI thread.
        new Thread() {
            @Override
            public void run() {
                super.run();

                startService(new Intent(RegisterCompleteActivity.this,
                        IPCService.class));

                LoginApi.login(userInfo, loginCfg);

                // The timeout is posted after login() returns. If onConnected has set logged_in by
                // the time it fires, the handler does nothing.
                handler.sendEmptyMessageDelayed(LOGIN_TIME_OUT, DELAY);
            }
        }.start();
    }

    private void prepareLogin() {
        String phone = getIntent().getStringExtra("number");
        String password = getIntent().getStringExtra("password");
        UserInfo userinfo = new UserInfo();

        String region_code = FeatureFlags.getCountryCode();
        // The leading plus is stripped, for example "+86" becomes "86", and a missing code becomes
        // an empty string.
        if (region_code == null) {
            region_code = "";
        } else if (region_code.startsWith("+")) {
            region_code = region_code.substring(1);
        }

        userinfo.countryCode = region_code;
        userinfo.username = phone;
        userinfo.password = password;

        // The stored auto-login and remember flags are cleared, separately from the LoginCfg
        // below, which still asks for auto-login in this session.
        AppPrefs.setAutoLogin(context, false);
        AppPrefs.setRememberLogin(context, false);

        LoginCfg cfg = new LoginCfg();
        cfg.isRememberPassword = false;
        cfg.isAutoLogin = true;
        cfg.isVerified = false;

        login(userinfo, cfg);
    }

    private void setLoggedIn(boolean login) {
        logged_in = login;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete_bind_camera:
                // Records that the scan screen was reached from registration.
                AppPrefs.setRegisterAddDevice(context, true);
                Intent intent = new Intent(this, ScanTestActivity.class);
                this.startActivity(intent);
                finish();
                break;
            case R.id.complete_not_bind:
                Intent skiptIntent = new Intent(this, NewhomeActivity.class);
                // Clearing the task removes the registration screens, so back from the home screen
                // does not return to them.
                skiptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.startActivity(skiptIntent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectError() {

    }

    public void onConnectTimeout() {
        // The dismiss is guarded because the dialog's window may already be gone; the logout and
        // finish still run after a failure is logged.
        try {
            if (dlg != null && dlg.isShowing()) {
                dlg.dismiss();
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
        LoginApi.logout();
        Toast.makeText(context,
                getString(R.string.unified_communication_login) + ": " +
                        getString(R.string.unified_communication_logout_unibss),
                Toast.LENGTH_SHORT)
                .show();
        finish();
    }

    @Override
    public void onConnected() {
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
        setLoggedIn(true);
    }

    @Override
    public void onConnecting() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_test);
        LoginStatusManager.getInstance().addListener(this);
        prepareLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ((dlg != null) && dlg.isShowing()) {
            dlg.dismiss();
        }
        MessageDialogHelper.dismissDialog();
        LoginStatusManager.getInstance().removeListener(this);
        handler.removeMessages(LOGIN_TIME_OUT);
    }

    @Override
    public void onDisConnected(int reason) {
        // LoginStatusManager turns the reason code into user-facing text, which is shown before
        // the screen closes.
        String text = LoginStatusManager.getStatusText(this, reason);
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
        finish();
    }

    @Override
    public void onDisConnecting() {

    }

    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, so
     * timeout handling runs on the main thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_TIME_OUT: {
                    // A login that has already connected ignores the timeout.
                    if (!getLoggedIn()) {
                        onConnectTimeout();
                    }
                }
                    break;
                default:
                    break;
            }
        }
    };
}
