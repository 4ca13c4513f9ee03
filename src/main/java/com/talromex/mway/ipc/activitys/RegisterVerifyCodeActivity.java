/*
 * Second registration step: requests a verification code for the number passed as the "number"
 * extra, runs a resend countdown and checks the code the user types. onCreate sends the first
 * request and starts the countdown on a worker thread, which posts every UI change through
 * runOnUiThread. The presenter reports results as messages to verifyCodeHandler. The check result
 * arrives in the "is_code_correct" bundle entry, and a correct code forwards the number and code
 * to RegisterSetPasswordActivity. The destroyed flag, set in onDestroy, stops both the handler and
 * the countdown.
 */
package com.talromex.mway.ipc.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.dm.EnvironmentDialog;
import com.talromex.mway.ipc.dm.VerifyCodePresenter;
import com.talromex.mway.ipc.dm.VerifyCodeStatus;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.NetworkUtils;

public class RegisterVerifyCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys, shared by this screen and the screens before and after it.
     */
    public static final String NUMBER = "number";

    public static final String VCODE = "vcode";

    public static final String PASSWORD = "password";

    String number;

    private EditText mVerifyCode;

    String verifyCode;

    private Button nextButton;

    private ImageButton backBtn;

    Button reretriveButton;

    TextView notiRetrieveStatus;

    EnvironmentDialog manager;

    VerifyCodePresenter codeManager;

    Dialog progressDialog;

    /**
     * Cleared once the presenter accepts a submitted code.
     */
    private Boolean need_verify_code_still = true;

    /**
     * Volatile because onDestroy writes it on the main thread while the countdown worker reads it
     * in its loop.
     */
    volatile boolean destroyed = false;

    private boolean getNeedCodeStill() {
        synchronized (need_verify_code_still) {
            return need_verify_code_still;
        }
    }

    final Handler verifyCodeHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            codeManager = new VerifyCodePresenter(context, number);
            // Messages delivered after onDestroy are dropped, so no dialogs or activities are
            // started from a dead screen.
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                // result of the verify code check
                case 13:
                    String correct_string = bundle.getString("is_code_correct");
                    if (correct_string != null) {
                        // The progress dialog shown during submission is closed before the result
                        // is shown.
                        if ((progressDialog != null) && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // Boolean.valueOf yields true only for "true", ignoring case; any other
                        // string, for example "yes", is treated as a wrong code.
                        Boolean correct = Boolean.valueOf(correct_string);
                        if (!correct) {
                            new EnvironmentDialog(context)
                                    .showMessage(VerifyCodeStatus.VERIFY_CODE_ERROR);
                        } else {
                            Intent intent = new Intent(RegisterVerifyCodeActivity.this,
                                    RegisterSetPasswordActivity.class);
                            intent.putExtra(NUMBER, number);
                            intent.putExtra(VCODE, verifyCode);
                            startActivity(intent);
                            // This screen is closed, so back from the password screen does not
                            // return to code entry.
                            finish();

                        }
                        bundle.remove("is_code_correct");
                    }
                    break;
                // Send and voice-code outcomes map to fixed dialogs or toasts; the message carries
                // no other data for them.
                case 10001:
                    new EnvironmentDialog(context).showMessage(VerifyCodeStatus.SEND_VERIFY_CODE);
                    break;
                case 10002:
                    new EnvironmentDialog(context).showMessage(VerifyCodeStatus.SEND_VERIFY_ERROR);
                    break;
                case 10004:
                    Toast.makeText(RegisterVerifyCodeActivity.this,
                            R.string.unified_communication_voice_code_course,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 10005:
                    Toast.makeText(RegisterVerifyCodeActivity.this,
                            R.string.unified_communication_voice_code_not_course,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.register_back);
        backBtn.setOnClickListener(this);

        mVerifyCode = (EditText) findViewById(R.id.verify_edit);

        nextButton = (Button) findViewById(R.id.register_next);
        nextButton.setOnClickListener(this);

        reretriveButton = (Button) findViewById(R.id.re_retrieve);
        reretriveButton.setOnClickListener(this);

        notiRetrieveStatus = (TextView) findViewById(R.id.text_is_retrive);
    }

    private void retriveVerifiCodeStartCounting() {
        new Thread() {
            int time_counter = TOTAL_TIME;

            // 3 * 60 = 180 one-second steps, a three-minute wait before the code can be requested
            // again.
            private static final int TOTAL_TIME = 3 * 60;

            public void run() {
                // Locking on the button makes a second countdown thread wait until the first one
                // finishes, so two countdowns never update the label at the same time.
                synchronized (reretriveButton) {
                    final String notiInfo = context
                            .getString(R.string.unified_communication_wait_retriveverify);
                    final String retrieveContent = context
                            .getString(R.string.unified_communication_resend_data);

                    // The request is sent on the UI thread and the resend button is disabled until
                    // the countdown completes.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            progressDialog = manager.showDialog();
                            codeManager.sendVerifyCodeByType(verifyCodeHandler, 1);
                            reretriveButton.setClickable(false);
                            // The dialog is closed straight after the request is sent; its outcome
                            // arrives later through verifyCodeHandler.
                            if ((progressDialog != null) && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                        }
                    });

                    // count down once per second until the code may be requested again
                    while (time_counter > 0 && !destroyed) {
                        String.format(notiInfo, number, time_counter);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // time_counter is read when the runnable runs, after the worker
                                // may already have decremented it.
                                String statusText = String.format(retrieveContent, time_counter);
                                notiRetrieveStatus.setText(statusText);
                            }
                        });
                        // Starting from 180, the label shows 180, 179 and so on down to 1, then
                        // the loop exits with the counter at 0.
                        time_counter--;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Logger2.logWithCaller(e.getMessage());
                        }
                    }
                    // The counter stays above 0 when the loop ends early because the screen was
                    // destroyed, so the button is re-enabled only after a full countdown.
                    if (time_counter == 0) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                reretriveButton.setClickable(true);
                            }
                        });
                    }
                }
            }
        }.start();
    }

    private void setNeedCodeStill(boolean b) {
        synchronized (need_verify_code_still) {
            need_verify_code_still = b;
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.register_back:
                finish();
                break;
            case R.id.register_next:
                verifyCode = mVerifyCode.getText().toString();
                // The presenter uses the progress dialog and reports the check result to
                // verifyCodeHandler.
                if (codeManager.submitVerifyCodeByType(verifyCode, verifyCodeHandler,
                        progressDialog, 1)) {
                    setNeedCodeStill(false);
                }
                break;
            case R.id.re_retrieve:
                // Without a network connection, network settings are opened and no new request or
                // countdown starts.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    NetworkUtils.showNetworkSettings(context);
                } else {
                    retriveVerifiCodeStartCounting();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_verfiy_code);
        Intent intent = getIntent();
        number = intent.getStringExtra(NUMBER);
        // With an empty number, nothing is set up and no code is requested.
        if (!TextUtils.isEmpty(number)) {
            // context must point at this activity before the presenter and the dialog helper are
            // built from it.
            context = RegisterVerifyCodeActivity.this;
            codeManager = new VerifyCodePresenter(context, number);
            manager = new EnvironmentDialog(context);
            initView();
            retriveVerifiCodeStartCounting();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy; the countdown loop and verifyCodeHandler check it to stop
        // touching the UI.
        destroyed = true;
    }

}
