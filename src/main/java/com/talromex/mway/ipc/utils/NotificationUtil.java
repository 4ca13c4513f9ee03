/*
 * Posts and removes the app's system notifications for forced logout, received alarms, low storage
 * and an ongoing video call. Each kind is posted under its own fixed id from the constants below.
 * Posting again replaces the earlier notification of that kind, and the cancel methods remove it
 * by the same id. Taps go either to app broadcasts or, for the video call, straight to
 * VideoActivity. Icons are looked up by drawable name through ThemeController.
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
import com.talromex.mway.ipc.theme.ThemeController;

public class NotificationUtil {
    /**
     * Ids must stay distinct: two kinds sharing an id would overwrite and cancel each other.
     */
    private static final int NOTIFICATION_FORCE_LOGOUT = 1;
    private static final int NOTIFICATION_ALARM = 2;
    private static final int NOTIFICATION_STORAGE_SPACE_LOW = 3;
    private static final int NOTIFICATION_VIDEO_CALLING = 4;

    /** 
     * Notify user of a forced logout
     */  
    public static void notifyForceLogout(Context context) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(ThemeController.getDrawableIdByName(context, "ic_notification"));
        mBuilder.setContentTitle(context.getString(R.string.connection_lost));
        mBuilder.setContentText(context.getString(R.string.reason_force_logout));
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // The expanded view shows the same reason text as the collapsed line.
        bigTextStyle = bigTextStyle.bigText(context.getString(R.string.reason_force_logout));
        mBuilder.setStyle(bigTextStyle);
        mBuilder.setAutoCancel(true);
        // Combined defaults give sound, vibration and the light together.
        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        Intent resultIntent = new Intent("com.talromex.mway.IPC.ACTION_FORCE_LOGOUT");
        // Request code 0 is shared with the other broadcast PendingIntents here; they stay
        // separate because their Intent actions differ, and FLAG_UPDATE_CURRENT reuses and updates
        // any matching one.
        PendingIntent resultPendingIntent =
                PendingIntent.getBroadcast(
                        context,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                        );
        mBuilder.setContentIntent(resultPendingIntent);
         NotificationManager mNotifyMgr =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        
         mNotifyMgr.notify(NOTIFICATION_FORCE_LOGOUT, mBuilder.build());
    }

    public static void cancelForceLogout(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes only the forced-logout notification, using the id it was posted under.
        notificationManager.cancel(NOTIFICATION_FORCE_LOGOUT);
    }
    
    public static void alarmNotification(Context context) {
        NotificationManager mNotification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
        //创建一个通知
        Notification notification = new Notification();  
        // This Notification object only collects the icon, time and defaults; it is replaced below
        // by the builder's output, which sets auto-cancel itself.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = ThemeController.getDrawableIdByName(context, "ic_notification");
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        Intent intent = new Intent("com.talromex.mway.IPC.ACTION_ALARM_NOTIFICATION_CLICKED");  
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title = context.getString(R.string.tip);
        String content = context.getString(R.string.alarm_message_received);
        // Rebuilds the notification with NotificationCompat from the values gathered above,
        // overwriting the first object.
        notification = new NotificationCompat.Builder(context).setSmallIcon(notification.icon)
                .setWhen(notification.when).setDefaults(notification.defaults).setAutoCancel(true)
                .setContentTitle(title).setContentText(content).setContentIntent(pi).build();
        mNotification.notify(NOTIFICATION_ALARM, notification);  
    }
    
    public static void notifyStorageSpaceLow(Context context) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(ThemeController.getDrawableIdByName(context, "ic_notification"));
        mBuilder.setContentTitle(context.getString(R.string.tip));
        // The collapsed text is the short storage string, while the expanded big text uses the
        // longer one.
        mBuilder.setContentText(context.getString(R.string.storage_space_low_short));
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle = bigTextStyle.bigText(context.getString(R.string.storage_space_low));
        mBuilder.setStyle(bigTextStyle);
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        // Tapping sends a broadcast of an Intent with no action or target component.
        Intent resultIntent = new Intent();
        PendingIntent resultPendingIntent =
                PendingIntent.getBroadcast(
                        context,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        );
        mBuilder.setContentIntent(resultPendingIntent);
         NotificationManager mNotifyMgr =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        
         mNotifyMgr.notify(NOTIFICATION_STORAGE_SPACE_LOW, mBuilder.build());
    }
    /** 
     * Notification that opens the video screen when clicked
     */
    public static void notifyVideoCalling(Context context) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(ThemeController.getDrawableIdByName(context, "ic_notification"));
        mBuilder.setContentTitle(context.getString(R.string.tip));
        mBuilder.setContentText(context.getString(R.string.alarm_action_view_videotape));
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle = bigTextStyle.bigText(context.getString(R.string.alarm_action_view_videotape));
        mBuilder.setStyle(bigTextStyle);
        // Not auto-cancelled, so the notification stays after a tap until cancelVideoCalling or
        // cancelAll removes it.
        mBuilder.setAutoCancel(false);
        // Lights only: no sound or vibration for this notification.
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        Intent resultIntent = new Intent(context, VideoActivity.class);
        // SINGLE_TOP reuses a VideoActivity already at the top of the task instead of starting
        // another, delivering the Intent to it.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0,  
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotifyMgr.notify(NOTIFICATION_VIDEO_CALLING, mBuilder.build());
    }

    public static void cancelVideoCalling(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_VIDEO_CALLING);
    }

    public static void cancelAll(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not only the four kinds above.
        notificationManager.cancelAll();
    }
    /**
     * 获取应用logo
     */
    public static int getAppLogo(Context context) {
        // Resolves the drawable named app_logo through ThemeController rather than a fixed
        // R.drawable id.
        int resId = ThemeController.getDrawableIdByName(context, "app_logo");
        return resId;
    }
}
