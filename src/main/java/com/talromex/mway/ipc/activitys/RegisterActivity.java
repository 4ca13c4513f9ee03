/*
 * First registration step: collects a phone number and requires the user to accept the terms
 * before moving on to RegisterVerifyCodeActivity with the number as the "number" extra. Every
 * click is routed through one onClick switch. isAccept, toggled by the checkbox image, gates the
 * next button. For some build configurations the number is format-checked first and rejected with
 * a message dialog.
 */
package com.talromex.mway.ipc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.config.FeatureFlags;
import com.talromex.mway.ipc.dm.EnvironmentDialog;
import com.talromex.mway.ipc.dm.VerifyCodeStatus;
import com.talromex.mway.ipc.dialog.MessageDialogHelper;
import com.talromex.mway.ipc.utils.PhoneUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows status dialogs such as the phone format error; it is created in onCreate before any
     * click can reach onClick.
     */
    private EnvironmentDialog manager;

    private EditText phoneNumber;

    private Button nextBtn;

    private ImageButton backBtn;

    /**
     * Starts false, so the checkbox must be tapped at least once before the next button will
     * proceed.
     */
    private boolean isAccept = false;

    private ImageView acceptImageView;

    private TextView acceptTextView;

    private void initView() {

        backBtn = (ImageButton) findViewById(R.id.register_back);
        backBtn.setOnClickListener(this);

        nextBtn = (Button) findViewById(R.id.register_next);
        nextBtn.setOnClickListener(this);

        phoneNumber = (EditText) findViewById(R.id.register_phonenumber);
        acceptImageView = (ImageView) findViewById(R.id.net_accept_iv);

        acceptImageView.setOnClickListener(this);
        acceptTextView = (TextView) findViewById(R.id.terms_of_services);
        acceptTextView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.register_back:
                finish();
                break;
            case R.id.net_accept_iv:
            case R.id.net_accept_tv:
                // Each tap flips the flag and swaps the checkbox drawable to match, so the image
                // always reflects the current state.
                isAccept = !isAccept;
                if (isAccept) {
                    acceptImageView.setImageResource(R.drawable.checkflag_checked);
                } else {
                    acceptImageView.setImageResource(R.drawable.checkflag_normal);

                }
                break;
            case R.id.terms_of_services:
                Intent termIntent = new Intent(this, TermsServicesActivity.class);
                startActivity(termIntent);
                break;
            case R.id.register_next:
                String phone = phoneNumber.getText().toString();

                // Validation runs only when a country code is configured and the build
                // configuration name is one of the four listed. In every other build the text,
                // even empty, goes straight to the terms check.
                if (!TextUtils.isEmpty(FeatureFlags.getCountryCode())
                        && (FeatureFlags.getDifferentVersionConfigName().equals("Saudi_Arabia_STC") ||
                        FeatureFlags.getDifferentVersionConfigName().equals("hubei_mobile") ||
                        FeatureFlags.getDifferentVersionConfigName().equals("huawei_zhanting") ||
                        FeatureFlags.getDifferentVersionConfigName().equals("huawei_lab"))
                        && !PhoneUtils.isValid(phone)) {
                    manager.showMessage(VerifyCodeStatus.PHONE_FORMAT_ERROR);
                    // The break leaves the switch, so an invalid number keeps the user on this
                    // screen even if the terms were accepted.
                    break;
                }

                if (isAccept) {
                    Intent intent = new Intent(RegisterActivity.this,
                            RegisterVerifyCodeActivity.class);
                    intent.putExtra("number", phone);
                    startActivity(intent);
                    // This screen is closed, so pressing back on the verify screen does not return
                    // here.
                    finish();
                } else {
                    // Shown when the number passes but the terms checkbox is unchecked; the user
                    // stays on this screen.
                    MessageDialogHelper.showMessageRes(context,
                            R.string.unified_communication_user_agreement_tips);
                }

                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_input_number);

        manager = new EnvironmentDialog(context);

        initView();

    }

}
