/*
 * Posts and cancels the app's system notifications through NotificationManager, each kind under
 * its own fixed id: 1 for force logout, 2 for alarm, 3 for the camera-not-found warning and 4 for
 * camera-in-use. A cancel method must pass the same id that the matching show method posted with.
 * Posting again under an id replaces the notification already showing under it, so each kind shows
 * at most once at a time.
 */
package com.talromex.mway.ipc.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.activitys.VideoActivity;
import com.talromex.mway.ipc.resources.ResourceHelper;

public class AppRestartHelper {
    /**
     * Fills a legacy Notification with icon, time, defaults and auto-cancel, then copies those
     * fields into a NotificationCompat builder that adds the title, text and tap action. The built
     * result replaces the first object.
     */
    public static void showAlarmNotification(Context context) {
        Notification notification = null;
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.icon = ResourceHelper.getDrawableId(context, "ic_notification");
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        Intent intent =
                new Intent("com.talromex.mway.IPC.ACTION_ALARM_NOTIFICATION_CLICKED");
        // Tapping sends this action as a broadcast. With request code 0 and FLAG_UPDATE_CURRENT, a
        // later call with an equal intent updates the same PendingIntent instead of adding
        // another. FLAG_IMMUTABLE stops the sender's intent from being filled in by the receiver.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification = new NotificationCompat.Builder(context).setSmallIcon(notification.icon)
                .setWhen(notification.when).setDefaults(notification.defaults).setAutoCancel(true)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.toast_app_on_the_alarm))
                .setContentIntent(pendingIntent).build();
        // Id 2, so a second alarm replaces the first rather than stacking.
        notificationManager.notify(2, notification);
    }

    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, including ids 1 to 4 used here.
        notificationManager.cancelAll();
    }

    public static void cancelForceLogoutNotification(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 matches showForceLogoutNotification.
        notificationManager.cancel(1);
    }

    public static void cancelVideoNotification(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 4 matches showVideoNotification, which is not auto-cancelled and so stays until this
        // runs.
        notificationManager.cancel(4);
    }

    public static void showForceLogoutNotification(Context context) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(ResourceHelper.getDrawableId(context, "ic_notification"));
        mBuilder.setContentTitle(context.getString(R.string.app_force_logout_failed));
        mBuilder.setContentText(context.getString(R.string.app_login_conflict_detail));
        // BigTextStyle repeats the content text so the full conflict message can be read when
        // expanded.
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(context
                .getString(R.string.app_login_conflict_detail)));
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        Intent intent = new Intent("com.talromex.mway.IPC.ACTION_FORCE_LOGOUT");
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, mBuilder.build());
    }

    public static void showWarningNotification(Context context) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(ResourceHelper.getDrawableId(context, "ic_notification"));
        mBuilder.setContentTitle(context.getString(R.string.app_name));
        // The collapsed text and the expanded big text come from two different strings.
        mBuilder.setContentText(context.getString(R.string.cannt_find_the_camera));
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(context
                .getString(R.string.toast_lan_can_alert_search)));
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

        Intent intent = new Intent();
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(3, mBuilder.build());
    }

    public static void showVideoNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setSmallIcon(ResourceHelper.getDrawableId(context, "ic_notification"));
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.app_status_using_camera));
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(context
                .getString(R.string.app_status_using_camera)));
        // Not auto-cancel and lights only, with no sound or vibration: this is a standing status
        // entry that stays after being tapped.
        builder.setAutoCancel(false);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);

        Intent intent = new Intent(context, VideoActivity.class);
        // If VideoActivity is already on top, the existing instance receives the intent instead of
        // a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(4, builder.build());
    }

    /**
     * Warns that external storage is below the threshold MainActivity checks, with the
     * storage-low notification (id 3).
     */
    public static void handleLowStorage(Context context) {
        NotificationUtil.notifyStorageSpaceLow(context);
    }
}
