/*
 * Builds the settings view and sends every row's click to one handler, which opens the matching
 * screen or the download-folder dialog. It also keeps two views current. The alarm record limit is
 * read from AppPrefs when the view is built, then replaced by the text the limit screen returns
 * through onActivityResult. The network tip is refreshed when the view is built and again through
 * onNetworkAvailable. Both view fields are null until onCreateView runs.
 */
package com.talromex.mway.ipc.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.activitys.FeedbackActivity;
import com.talromex.mway.ipc.activitys.SettingsAboutActivity;
import com.talromex.mway.ipc.activitys.SettingsAlarmRecordLimitActivity;
import com.talromex.mway.ipc.activitys.SettingsGeneralActivity;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.utils.StorageUtils;

/**
 * Settings tab of MainActivity: rows for the general, alarm record limit, feedback and about
 * screens, and a dialog showing the download folder with a copy button.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code that lets onActivityResult pick out the limit screen's result from any other.
     */
    private static final int REQUEST_ALARM_RECORD_LIMIT = 1;

    private View networkTipView;
    private TextView alarmLimitText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Not attached here, because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.settings_fragment, container, false);
        networkTipView = v.findViewById(R.id.settings_network_tip);
        alarmLimitText = (TextView) v.findViewById(R.id.settings_alarm_limit);

        v.findViewById(R.id.settings_general_row).setOnClickListener(this);
        v.findViewById(R.id.settings_alarm_row).setOnClickListener(this);
        v.findViewById(R.id.settings_feedback_row).setOnClickListener(this);
        v.findViewById(R.id.settings_about_row).setOnClickListener(this);
        v.findViewById(R.id.settings_download_row).setOnClickListener(this);

        // Shows the stored number as plain decimal text, e.g. a limit of 20 reads "20".
        alarmLimitText.setText(String.valueOf(AppPrefs.getAlarmRecordLimit(context)));
        updateNetworkTip();
        return v;
    }

    /**
     * Called by MainActivity when the network comes back. The view may not exist yet when the tab
     * was only just added.
     */
    public void onNetworkAvailable() {
        updateNetworkTip();
    }

    private void updateNetworkTip() {
        // Skipped while the view does not exist, so an early onNetworkAvailable call does nothing.
        if (networkTipView != null) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                networkTipView.setVisibility(View.GONE);
            } else {
                networkTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * "Copy" puts the folder on the clipboard (ClipboardCopyListener), "OK" only closes the
     * dialog (CancelClickListener).
     */
    private void showDownloadPathDialog() {
        // The message is fetched each time the dialog opens, so it reflects what StorageUtils
        // returns at that moment.
        new AlertDialog.Builder(context)
                .setTitle(R.string.settings_download_path)
                .setMessage(StorageUtils.getCopyText())
                .setPositiveButton(R.string.settings_copy, new ClipboardCopyListener(this))
                .setNegativeButton(R.string.settings_ok, new CancelClickListener(this))
                .show();
    }

    @Override
    public void onClick(View v) {
        // A click from any view whose id matches no case falls through and does nothing.
        switch (v.getId()) {
            case R.id.settings_general_row:
                startActivity(new Intent(context, SettingsGeneralActivity.class));
                break;
            case R.id.settings_alarm_row:
                // Only this row waits for a result; the others start their screens without one.
                startActivityForResult(new Intent(context, SettingsAlarmRecordLimitActivity.class),
                        REQUEST_ALARM_RECORD_LIMIT);
                break;
            case R.id.settings_feedback_row:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.settings_about_row:
                startActivity(new Intent(context, SettingsAboutActivity.class));
                break;
            case R.id.settings_download_row:
                showDownloadPathDialog();
                break;
        }
    }

    /**
     * SettingsAlarmRecordLimitActivity has already stored the new limit; its "alarmlimit" extra is
     * the text to show.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks matter: a cancelled limit screen or a different request leaves the shown
        // limit unchanged.
        if (requestCode == REQUEST_ALARM_RECORD_LIMIT && resultCode == Activity.RESULT_OK) {
            alarmLimitText.setText(data.getStringExtra("alarmlimit"));
        }
    }
}
