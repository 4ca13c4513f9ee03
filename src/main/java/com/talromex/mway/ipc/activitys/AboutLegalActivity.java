/*
 * Shows the about and legal screen with three rows that open the service terms, privacy and
 * open-source pages, plus a back button. One onClick handler picks the action by view id. The
 * "hubei_mobile" config hides the privacy row.
 */
package com.talromex.mway.ipc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.config.FeatureFlags;

/**
 * 关于与法律页面
 */

public class AboutLegalActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btn_back;
    private RelativeLayout rl_service, rl_private, rl_open;

    /**
     * Sets the layout first because findViewById only works once the content view is in place.
     */
    private void initView() {
        setContentView(R.layout.activity_about_legal);
        rl_service = (RelativeLayout) findViewById(R.id.rl_service);
        rl_private = (RelativeLayout) findViewById(R.id.rl_private);
        rl_open = (RelativeLayout) findViewById(R.id.rl_open);
        btn_back = (ImageButton) findViewById(R.id.ib_about_legal_back);
        rl_service.setOnClickListener(this);
        rl_private.setOnClickListener(this);
        rl_open.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        // Hides only the row; its click case in onClick stays in place.
        if (FeatureFlags.getDifferentVersionConfigName().equals("hubei_mobile")) {
            rl_private.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any id without a case below is ignored.
        switch (v.getId()) {
        case R.id.ib_about_legal_back:
            finish();
            break;
        case R.id.rl_service:// 用户服务协议
            // context comes from BaseActivity and is used as the Intent's source for each page.
            Intent intent_service = new Intent(context, SettingsFeedbackActivity.class);
            startActivity(intent_service);
            break;
        case R.id.rl_private:// 隐私声明
            Intent intent_private = new Intent(context, SeetingsPrivatePolicyActivity.class);
            startActivity(intent_private);
            break;
        case R.id.rl_open:// 开源与归属
            Intent intent_open = new Intent(context, LegelDescriptionActivity.class);
            startActivity(intent_open);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
}
