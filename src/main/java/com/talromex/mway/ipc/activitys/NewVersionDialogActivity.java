/*
 * Shows an update prompt as a dialog over an otherwise empty activity. Callers build the launch
 * intent with createIntent, or call start, which launches it directly; the intent carries a
 * description, a version string and a download URL that onCreate reads back. OK records
 * RESULT_UPDATE and opens the URL in a viewer, and Cancel records RESULT_NVCANCEL and dismisses
 * the dialog. Any dismissal finishes the activity, which is when a recorded result reaches a
 * caller that used startActivityForResult. setLatestVersion separately keeps a trimmed version in
 * a static field.
 */
package com.talromex.mway.ipc.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.dm.EnvironmentDialog;
import com.talromex.mway.ipc.utils.VersionUtils;

public class NewVersionDialogActivity extends Activity{

    Dialog dialog;
    final Context context = this;
    /**
     * Shared by all instances and written only by setLatestVersion.
     */
    public static String latestVersion = null;
    protected static final int RESULT_UPDATE = 10;
    protected static final int RESULT_NVCANCEL = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = getIntent();
            String new_version_desc = intent.getStringExtra("new_version_desc");
            String new_version = intent.getStringExtra("new_version");
            final String url_str = intent.getStringExtra("url_str");
            // Drops everything from the last hyphen on, so "2.1.0-beta-3" is shown as
            // "2.1.0-beta"; a null or hyphen-free version is shown unchanged.
            if (new_version != null && new_version.contains("-")) {
                new_version = new_version.substring(0, new_version.lastIndexOf("-"));
            }
            new EnvironmentDialog(context);
            dialog = new AlertDialog.Builder(
                    context).create();
            dialog.getWindow();
            // Touching outside cancels the dialog without any setResult call, so the caller
            // receives the activity's default result code.
            dialog.setCanceledOnTouchOutside(true);
            // The dialog is shown before setContentView further down, so the custom layout
            // replaces the default AlertDialog content, which is installed when the dialog is
            // first shown.
            dialog.show();
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialog_new_version = inflater.inflate(R.layout.dialog_nversion, null);
            TextView updateVersion = (TextView) dialog_new_version.findViewById(R.id.update_version);
            TextView updateDesc = (TextView) dialog_new_version.findViewById(R.id.update_desc);
            Button ok = (Button) dialog_new_version.findViewById(R.id.ok);
            Button cancel = (Button) dialog_new_version.findViewById(R.id.cancel);
            updateVersion.setText(new_version);
            updateDesc.setText(new_version_desc);

            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    final Intent data = new Intent();
                    // OK does not dismiss the dialog, so this result stays pending until the
                    // dialog is dismissed and the activity finishes.
                    NewVersionDialogActivity.this.setResult(RESULT_UPDATE, data);
                    final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url_str));
                    // The view intent starts only when VersionUtils.isActivityIntentAvailable accepts it;
                    // otherwise a toast is shown.
                    if (VersionUtils.isActivityIntentAvailable(context, i)) {
                        context.startActivity(i);
                    } else {
                        Toast.makeText(context, R.string.app_handle_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final Intent data = new Intent();
                    NewVersionDialogActivity.this.setResult(RESULT_NVCANCEL, data);
                    dialog.dismiss();
                }
            });
            dialog.setContentView(dialog_new_version);
            // Every dismissal, whether from Cancel or an outside touch, ends here and closes the
            // activity.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    NewVersionDialogActivity.this.finish();
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLatestVersion(String version) {
        // Unlike onCreate, this cuts at the first hyphen, so "2.1.0-beta-3" becomes "2.1.0"; null
        // or empty input is stored as given.
        if (!TextUtils.isEmpty(version) && version.contains("-")) {
            latestVersion = version.substring(0, version.indexOf("-"));
        } else {
            latestVersion = version;
        }
    }

    public static void start(Context context, String new_version_desc,
            String new_version, String url_str) {
        context.startActivity(createIntent(context,new_version_desc,
                new_version,url_str));
    }

    /**
     * The extra keys here must match the ones onCreate reads.
     */
    public static Intent createIntent(Context context, String new_version_desc,
            String new_version, String url_str) {
        Intent intent = new Intent(context, NewVersionDialogActivity.class);
        intent.putExtra("new_version_desc", new_version_desc);
        intent.putExtra("new_version", new_version);
        intent.putExtra("url_str", url_str);
        return intent;
    }
}
