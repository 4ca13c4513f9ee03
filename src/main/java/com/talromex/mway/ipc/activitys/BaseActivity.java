/*
 * Common base for the app's screens: it applies the current theme and locale and reacts to a
 * forced logout reported through LoginStatusManager. onCreate sets the theme before super.onCreate
 * and registers the connection listener, which onDestroy removes, while onPause and onResume keep
 * isShowing up to date. On a disconnect with reason 5, a top activity in the foreground shows a
 * non-cancelable dialog. A top activity that is paused instead finishes, sets the shared
 * shouldRestart flag and posts a notification; the next resumed BaseActivity then cancels the
 * notification, finishes and broadcasts the logout action. onResume also restarts the activity if
 * the theme or the stored locale has changed since creation.
 */
package com.talromex.mway.ipc.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.WindowManager;

import com.talromex.mway.ipc.MainApplication;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.ConnectionListener;
import com.talromex.mway.ipc.events.LoginStatusManager;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.AppRestartHelper;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.ThemeHelper;
import com.talromex.mway.ipc.utils.TopActivityChecker;

import java.util.Locale;

public class BaseActivity extends FragmentActivity {

    public int mTheme = R.style.AppTheme;

    protected Context context;

    protected Resources res;

    private Locale locale = null;

    // control dialog show
    final void showForceLogoutDialog() {
        // Confirming finishes this screen and then broadcasts the force-logout action;
        // setCancelable(false) leaves that button as the only way to dismiss the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title_warning);
        builder.setMessage(R.string.tips_other_online);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseActivity.this.finish();
                sendBroadcast(new Intent("com.talromex.mway.IPC.ACTION_FORCE_LOGOUT"));
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Sets the dialog window's width to 80% of the display width, e.g. 576 pixels on a 720-pixel
     * display; the dialog's window must already exist.
     */
    final void setDialogParams(Dialog dialog) {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * True between onResume and onPause; decides whether a forced logout shows a dialog or falls
     * back to a notification.
     */
    protected boolean isShowing = false;
    public boolean isForceLogoutDialogShown = false;
    private final ConnectionListener onLoginListener = new ConnectionListener() {

        @Override
        public void onDisConnected(int reason) {
            switch (reason) {
            // Only reason 5 is handled; other reasons do nothing, and so do the remaining
            // callbacks.
            case 5:
                Logger2.logError("onDisConnected");
                // An activity that is not on top just finishes, leaving the one on top to show the
                // dialog or notification.
                if (TopActivityChecker.isActivityOnTop(BaseActivity.this)) {
                    if (isShowing) {
                        isForceLogoutDialogShown = true;
                        showForceLogoutDialog();
                    } else {
                        finish();
                        shouldRestart = true;
                        AppRestartHelper.showForceLogoutNotification(context);
                    }
                } else {
                    finish();
                }
                break;
            }
        }

        @Override
        public void onConnectError() {
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onConnecting() {
        }

        @Override
        public void onDisConnecting() {
        }

    };

    /**
     * Static, so it is shared by every BaseActivity: set by the one that was on top but paused,
     * read by whichever resumes next.
     */
    static boolean shouldRestart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate
        if (savedInstanceState == null) {
            // A fresh start uses the current theme; a recreation restores the saved one, so
            // onResume can detect a theme change made while the activity was gone.
            mTheme = ThemeHelper.getCurrentTheme(this);
        } else {
            mTheme = savedInstanceState.getInt("changetheme");
        }
        setTheme(mTheme);

        super.onCreate(savedInstanceState);
        context = this;
        res = MainApplication.getThemeResources(this);

        LoginStatusManager.getInstance().addListener(onLoginListener);
        isForceLogoutDialogShown = false;

        locale = AppPrefs.getLocale(this);
    }

    @Override
    protected void onDestroy() {
        LoginStatusManager.getInstance().removeListener(onLoginListener);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        isShowing = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowing = true;
        // A theme change since creation restarts the activity and skips the remaining checks for
        // this resume.
        if (mTheme != ThemeHelper.getCurrentTheme(this)) {
            reloadActivity();
            return;
        }

        if (shouldRestart) {

            AppRestartHelper.cancelForceLogoutNotification(context);
            BaseActivity.this.finish();
            sendBroadcast(new Intent("com.talromex.mway.IPC.ACTION_FORCE_LOGOUT"));
        }

        // Restarts when the stored locale differs from the one read in onCreate, including a
        // change from a set locale to none.
        Locale nLocale = AppPrefs.getLocale(this);
        if (nLocale != null && !nLocale.equals(locale)) {
            reloadActivity();
            return;
        } else if (nLocale == null && locale != null) {
            reloadActivity();
            return;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("changetheme", mTheme);
    }

    /**
     * Relaunches the same intent after finishing, with transitions disabled on both sides so the
     * restart is not animated.
     */
    protected void reloadActivity() {
        System.out.println("reloadreload");
        final Intent intent = this.getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();

        overridePendingTransition(0, 0);
        startActivity(intent);
    }

}
