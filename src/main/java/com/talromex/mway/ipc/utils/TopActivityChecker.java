/*
 * Tells whether the given activity is the top activity of this app's most recent task by scanning
 * the list of running tasks.
 */
package com.talromex.mway.ipc.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class TopActivityChecker {

    public static boolean isActivityOnTop(Activity activity) {

        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(Integer.MAX_VALUE);

        // Tasks without a top activity, or belonging to another package, are skipped. The first
        // task of this app decides the answer, and the loop stops there.
        for (RunningTaskInfo taskInfo : runningTaskInfo) {
            ComponentName componentName = taskInfo.topActivity;
            if (componentName == null) {
                continue;
            }

            String packageName = componentName.getPackageName();
            if (!activity.getApplicationContext().getPackageName().equals(packageName)) {
                continue;
            }

            if (activity.getComponentName().equals(componentName)) {
                return true;
            }

            break;
        }

        return false;
    }
}
