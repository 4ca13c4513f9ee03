/*
 * Checks passwords against length and character-kind rules, restarts or ends the app, and asks the
 * activity manager whether an activity is on top or the app is in the background. It also reads
 * the SIM line number. checkPassword counts character kinds through StringUtils. restart and exit
 * both cancel notifications through NotificationUtil before killing the current process.
 */
package com.talromex.mway.ipc.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.talromex.mway.ipc.activitys.LoginActivity;

import java.util.List;

public class SystemUtils {

    /**
     * Result codes returned by checkPassword and checkPassword2.
     */
    public static final int PASSWORD_OK = 0;
    public static final int PASSWORD_ERROR_TOO_SHORT = 1;
    public static final int PASSWORD_ERROR_TOO_SIMPLE = 2;
    public static final int PASSWORD_ERROR_TOO_LONG = 3;

    /**
     * Too short (null, empty or under passwordMin) is checked before too simple. With passwordMin
     * 6, "abcdef" has one character kind and returns PASSWORD_ERROR_TOO_SIMPLE, while "abc123" has
     * two and returns PASSWORD_OK.
     */
    public static int checkPassword(String password, int passwordMin) {
        int result;
        if (password == null || "".equals(password) || password.length() < passwordMin) {
            result = PASSWORD_ERROR_TOO_SHORT;
        } else if (isPasswordTooSimple(password)) {
            result = PASSWORD_ERROR_TOO_SIMPLE;
        } else {
            result = PASSWORD_OK;
        }
        return result;
    }
    
    /**
     * Checks length only, with no character-kind rule. With min 6 and max 16, "abc" is too short
     * and a 17-character password is too long.
     */
    public static int checkPassword2(String password, int passwordMin, int passwordMax) {
        int result;
        if (password == null || "".equals(password) || password.length() < passwordMin) {
        	result = PASSWORD_ERROR_TOO_SHORT;
        } else if (password.length() > passwordMax) {
        	result = PASSWORD_ERROR_TOO_LONG;
        } else {
        	result = PASSWORD_OK;
        }
        return result;
    }

    /**
     * Fewer than two of digit, uppercase and lowercase counts as too simple. Other symbols add
     * nothing to the count.
     */
    private static boolean isPasswordTooSimple(String password) {
        int typeCount = 0;
        if (StringUtils.containsDigit(password)) {
            typeCount++;
        }
        if (StringUtils.containsUppercaseLetter(password)) {
            typeCount++;
        }
        if (StringUtils.containsLowercaseLetter(password)) {
            typeCount++;
        }
        return typeCount > 1 ? false : true;
    }

    public static void restart(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity
        // context. The isRestart extra is set to true for LoginActivity to read.
        Intent i = new Intent(context, LoginActivity.class);
        i.putExtra("isRestart", true);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setAction(Intent.ACTION_MAIN);
        // The launch is handed to the system before this process is killed below.
        context.startActivity(i);
        NotificationUtil.cancelAll(context);

        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    public static void exit(Context context) {
        NotificationUtil.cancelAll(context);
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    public static boolean isTopActivity(Activity activity) {
        boolean isTopActivity = false;
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first task whose top activity belongs to this app's package decides the answer.
        // Tasks from other packages and tasks with a null top activity are skipped.
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
            ComponentName topActivity = taskInfo.topActivity;
            if (topActivity == null) {
                continue;
            }
            String topActivityPackageName = topActivity.getPackageName();
            String packageName = activity.getApplicationContext().getPackageName();
            if (!packageName.equals(topActivityPackageName)) {
                continue;
            }
            ComponentName activityComponent = activity.getComponentName();
            if (activityComponent.equals(topActivity)) {
                isTopActivity = true;
            }
            break;
        }
        return isTopActivity;
    }

    public static boolean isBackground(Context context) {
        boolean isBackground = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The app's process is found by its package name. It counts as background only when
            // its importance is IMPORTANCE_BACKGROUND, and no match gives false.
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    isBackground = true;
                }
                break;
            }
        }
        return isBackground;
    }

    public static String getUserPhoneNum(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        System.out.println("tm:" + tm);
        System.out.println("tm.getLine1Number():" + tm.getLine1Number());
        // Returns the trimmed line number, or an empty string when the telephony service reports
        // none.
        return tm.getLine1Number() == null ? "" : tm.getLine1Number().trim();
    }

}
