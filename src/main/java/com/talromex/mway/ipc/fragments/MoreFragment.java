package com.talromex.mway.ipc.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.activitys.AlarmDisturbSettingActivity;
import com.talromex.mway.ipc.activitys.HistoryVideoActivity;
import com.talromex.mway.ipc.activitys.LoginActivity;
import com.talromex.mway.ipc.activitys.MainActivity;
import com.talromex.mway.ipc.config.FeatureFlags;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.views.CustomShareBoard;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;

/**
 * "More" tab with rows for alarm history, alarm-disturb settings, messages, settings, share and
 * logout.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout historyLayout = null;
    private RelativeLayout alarmLayout = null;
    private RelativeLayout settingsLayout = null;
    private RelativeLayout messageLayout = null;
    private RelativeLayout shareLayout = null;
    private RelativeLayout logoutLayout = null;
    private CustomShareBoard shareBoard;
    private TextView statusText;
    private DMManager dmManager = null;
    private ArrayList cameras = null;
    private AssetManager assets;

    /**
     * Order matters: LoginApi logs out before the last log is copied and before LoginActivity
     * starts with clear_pwd. finish() then removes this activity, so back does not return to a
     * logged-out screen.
     */
    final void logout() {
        LoginApi.logout();
        LogApi.copyLastLog();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("clear_pwd", true);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * umeng Share
     */
    final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
    private final SHARE_MEDIA shareMedia = SHARE_MEDIA.SINA;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_more, null);

        // The assets field is filled on every onCreateView.
        assets = getActivity().getAssets();
        dmManager = DMManager.getInstance();
        // Logs the storage address type and both password update periods, to Logger2 and to
        // LogUtil.
        Logger2.logWithCaller("终端判断是使用http还是https...>>>" + DMManager.getStoreAddressType()
                + "云存储更新周期>" + DMManager.getCloudPwdPeriod() + "摄像头周期>>>"
                + DMManager.getIPCPwdPeriod());
        LogUtil.logInfo("终端判断是使用http还是https...>>>" + DMManager.getStoreAddressType() + "云存储更新周期>"
                + DMManager.getCloudPwdPeriod() + "摄像头周期>>>" + DMManager.getIPCPwdPeriod());
        // The camera list comes from the DMManager singleton each time the view is created.
        cameras = dmManager.getDeviceList();
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        historyLayout = (RelativeLayout) v.findViewById(R.id.history_alarm_rlayout);
        alarmLayout = (RelativeLayout) v.findViewById(R.id.alarm_setting_rlayout);
        messageLayout = (RelativeLayout) v.findViewById(R.id.more_message_layout);
        logoutLayout = (RelativeLayout) v.findViewById(R.id.logout_layout);
        settingsLayout = (RelativeLayout) v.findViewById(R.id.settings_layout_id);
        shareLayout = (RelativeLayout) v.findViewById(R.id.share_layout);
        statusText = (TextView) v.findViewById(R.id.network_status);

        historyLayout.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);

        // Only for these two config names is the share row made visible and given a click
        // listener. Otherwise the share_layout case in onClick is never reached.
        if (FeatureFlags.getDifferentVersionConfigName().equals("hubei_mobile")
                || FeatureFlags.getDifferentVersionConfigName().equals("huawei_lab")) {
            shareLayout.setVisibility(View.VISIBLE);
            shareLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listeners held by the shared share-service config when this fragment is
        // destroyed.
        shareService.getConfig().cleanListeners();
    }

    @Override
    public void onResume() {
        // Re-read on every resume, so the status text reflects a change made in
        // AlarmDisturbSettingActivity after returning.
        super.onResume();
        updateDisturbStatus();
    }

    private void updateDisturbStatus() {
        if (AppPrefs.isAlarmDisturb(context)) {
            statusText.setText(getString(R.string.device_disturbing));
        } else {
            statusText.setText(getString(R.string.all_alarms));
        }
    }

    /**
     * show() comes before setContentView on purpose. AlertDialog installs its own layout when
     * first shown, which would replace a view set earlier.
     */
    private void showLogoutDialog(final View v) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_logout, null);
        Button logout = (Button) view.findViewById(R.id.logout_button);
        Button cancel = (Button) view.findViewById(R.id.logout_cancel);
        logout.setOnClickListener(new MoreFragmentClickListener(this));
        cancel.setOnClickListener(new DialogDismissListener(this, dialog));
        dialog.setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so each row needs a distinct id in fragment_more.
        switch (v.getId()) {
            case R.id.history_alarm_rlayout:
                Intent intent = new Intent(getActivity(), HistoryVideoActivity.class);
                // HistoryVideoActivity reads the "mComeIn" extra; the value is passed as is.
                intent.putExtra("mComeIn", "imcomein");
                startActivity(intent);
                break;
            case R.id.alarm_setting_rlayout:
                startActivity(new Intent(context, AlarmDisturbSettingActivity.class));
                break;
            case R.id.more_message_layout:
                Intent in = new Intent(getActivity(), MainActivity.class);
                in.putExtra("index", 3);
                startActivity(in);
                break;
            case R.id.settings_layout_id:
                Intent settingsIntent = new Intent(context, MainActivity.class);
                settingsIntent.putExtra("index", 4);
                startActivity(settingsIntent);
                break;
            case R.id.share_layout:
                // A new share board is built on each click and shown at the bottom of the window
                // with zero offset.
                shareBoard = new CustomShareBoard(getActivity());
                shareBoard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM,
                        0, 0);
                break;
            case R.id.logout_layout:
                showLogoutDialog(v);
                break;
        }
    }

}
