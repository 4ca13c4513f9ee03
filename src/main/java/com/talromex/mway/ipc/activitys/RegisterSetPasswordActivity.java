/*
 * Takes the new password twice, checks it on the device, asks AccountManager to create the account
 * and acts on the reply through createHandler. onCreate reads the number and code from the intent
 * and wires the buttons; checkAndCreate runs its checks in a fixed order and sends nothing unless
 * every one passes. createHandler then either passes number and password on to the next screen or
 * shows a failure message. The destroyed flag, set in onDestroy, makes the handler drop replies
 * that come after the screen is gone.
 */
package com.talromex.mway.ipc.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.dialog.MessageDialogHelper;
import com.talromex.mway.ipc.dm.AccountManager;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.utils.PasswordUtils;

/**
 * Third registration step. The user sets the password (twice, checked with the app's password
 * rules), the account is created on the server with the number and code from
 * RegisterVerifyCodeActivity, and RegisterCompleteActivity logs in with number and password.
 */
public class RegisterSetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText passwordEdit;

    private EditText confirmEdit;

    private ProgressDialog progressDialog;

    private String number;

    private String verifyCode;

    /**
     * Set only after every check has passed, so createHandler passes on exactly the password that
     * was sent with the request.
     */
    private String password;

    /**
     * Set in onDestroy and read by createHandler, because the server can answer after this screen
     * has closed.
     */
    boolean destroyed = false;

    private void initView() {
        findViewById(R.id.register_back).setOnClickListener(this);
        findViewById(R.id.register_next).setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.register_password);
        confirmEdit = (EditText) findViewById(R.id.register_confirm_password);
    }

    /**
     * The checks run in order and the first one that fails shows its message and returns; for
     * example "abc" and "abd" stop at the mismatch, before the password rules are checked.
     */
    private void checkAndCreate() {
        String pwd = passwordEdit.getText().toString();
        String confirm = confirmEdit.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            MessageDialogHelper.showMessageRes(context, R.string.password_empty);
            return;
        }
        if (TextUtils.isEmpty(confirm)) {
            MessageDialogHelper.showMessageRes(context, R.string.tip_confirm_was_empty);
            return;
        }
        if (!pwd.equals(confirm)) {
            MessageDialogHelper.showMessageRes(context, R.string.tip_passwords_not_match);
            return;
        }
        // Password first, account second, as the home screens call it.
        int strength = PasswordUtils.getPasswordStrength(pwd, number);
        // Any value other than 0 means a rule is broken, and that value is passed on to choose the
        // hint.
        if (strength != 0) {
            PasswordUtils.showPasswordHint(context, strength);
            return;
        }
        // Checked after the input checks, so input errors are still reported when the phone is
        // offline.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            NetworkUtils.showNetworkSettings(context);
            return;
        }
        password = pwd;
        // Not cancelable, so the request cannot be sent twice while waiting; it is dismissed in
        // createHandler or in onDestroy.
        progressDialog = ProgressDialog.show(context,
                getString(R.string.unified_communication_tip), getString(R.string.reging));
        progressDialog.setCancelable(false);
        // The confirmation is passed as well; at this point it always equals pwd.
        AccountManager.getInstance().createAccount(number, pwd, verifyCode, confirm,
                createHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_back:
                finish();
                break;
            case R.id.register_next:
                checkAndCreate();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_set_pwd);
        number = getIntent().getStringExtra(RegisterVerifyCodeActivity.NUMBER);
        verifyCode = getIntent().getStringExtra(RegisterVerifyCodeActivity.VCODE);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Set first, so any reply posted after this point returns early in createHandler.
        destroyed = true;
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        MessageDialogHelper.dismissDialog();
        super.onDestroy();
    }

    /**
     * Result of /createAccount as the message code: the status of the server's answer, 0 when the
     * account was created; 4 when there was no answer or it could not be read.
     */
    final Handler createHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once destroyed, the dialog and the next screen belong to a closed activity, so the
            // reply is ignored.
            if (destroyed) {
                return;
            }
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Logger2.logWithCaller("createAccount status = " + msg.what);
            // Only status 0 goes on; 4 (no answer) and every other status give the same failure
            // message, and the user can try again.
            if (msg.what == 0) {
                Intent intent = new Intent(RegisterSetPasswordActivity.this,
                        RegisterCompleteActivity.class);
                intent.putExtra(RegisterVerifyCodeActivity.NUMBER, number);
                intent.putExtra(RegisterVerifyCodeActivity.PASSWORD, password);
                startActivity(intent);
                // Finished, so Back from the next screen does not lead here again.
                finish();
            } else {
                MessageDialogHelper.showMessageRes(context, R.string.reging_fail);
            }
        }
    };
}
