/*
 * Reads the installed version name and install time from PackageManager and derives a changed
 * version string. It tells the user about a new version either through a dialog with an update
 * button or through a status-bar notification. The dialog is built inside a Runnable posted to the
 * caller's Handler, and its button opens the URI only when isActivityIntentAvailable finds an
 * activity for it. XMLUtils and XMLParseHandler work together to flatten simple XML into a map
 * from element name to text.
 */
package com.talromex.mway.ipc.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.activitys.NewVersionDialogActivity;
import com.talromex.mway.ipc.theme.ThemeController;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VersionUtils {
    
    public static final int NOTIFY_TYPE_DIALOG = 0;
    
    public static final int NOTIFY_TYPE_NOTIFICATION = 1;

    public static void showNewVersionDialog(final Activity context, Handler handler,
            final String uriString) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The activity is checked again when the Runnable runs, because it may have
                // started finishing after the post. A finishing activity cannot host a new dialog
                // window.
                if (context != null && !context.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.settings_check_new_version);
                    builder.setMessage(R.string.check_new_version_new_update);
                    builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                            // Without this check, startActivity would throw
                            // ActivityNotFoundException when nothing can view the URI. A toast
                            // reports that case instead.
                            if (isActivityIntentAvailable(context, intent)) {
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context,
                                        R.string.check_new_version_no_browser, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, null);
                    AlertDialog dialog = builder.create();
                    // Touching outside dismisses the dialog, just like the cancel button, which
                    // has no listener.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }
        });
    }

    public static boolean isActivityIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits results to activities that accept CATEGORY_DEFAULT, the set an
        // implicit startActivity can reach.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static String getAppVersion(Context context) {
        String versionName = null;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Null when the package lookup fails.
        return versionName;
    }

    public static String getLastUpdateTime(Context context) {
        String lastUpdateTime = null;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            long milliseconds = info.lastUpdateTime;
            Date date = new Date(milliseconds);
            // The quoted separators are literal text, and kk gives hours 1 to 24. substring(0, 10)
            // keeps only the year-month-day part.
            String dateFormat = "yyyy'-'MM'-'dd kk':'mm':'ss";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.CHINA);
            lastUpdateTime = sdf.format(date).substring(0, 10);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return lastUpdateTime;
    }

    public static String getDMVersion(Context context) {
        String buildVersion = getAppVersion(context);
        String version;
        if (buildVersion == null) {
            version = "";
        } else {
            // Replaces the second dot-separated component with 3. For "2.5.1", minorStart is 2 and
            // minorEnd is 3, giving "2." + "3" + ".1" = "2.3.1".
            int minorStart = buildVersion.indexOf(".") + 1;
            int minorEnd = buildVersion.indexOf(".", minorStart);
            version = new StringBuilder().append(buildVersion.substring(0, minorStart)).append("3").append(buildVersion.substring(minorEnd)).toString();
        }
        return version;
    }

    public static void notifyNewVersion(Context context, String newVersionDesc,
            String newVersion, String urlStr) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // This plain Notification only collects the icon, defaults, time and ticker. Its fields
        // are copied into the NotificationCompat builder below, which replaces it.
        Notification notification = new Notification();
        notification.icon = ThemeController.getDrawableIdByName(context, "ic_notification");
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_SOUND; // 使用默认声音
        notification.defaults |= Notification.DEFAULT_VIBRATE; // 使用默认震动
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.when = System.currentTimeMillis(); // 指定执行的时间
        notification.tickerText = context.getString(R.string.check_new_version_new);

        Intent intent = NewVersionDialogActivity.createIntent(context, newVersionDesc, newVersion,
                urlStr);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent, so a tap
        // opens the dialog with the latest version details.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification = new NotificationCompat.Builder(context).setSmallIcon(notification.icon)
                .setDefaults(notification.defaults).setAutoCancel(true).setWhen(notification.when)
                .setTicker(notification.tickerText)
                .setContentTitle(new StringBuilder(context.getString(R.string.app_name)).append(" ")
                .append(context.getString(R.string.update)).toString())
                .setContentText(context.getString(R.string.check_new_version_new))
                .setContentIntent(contentIntent).build();

        // The fixed id makes each new announcement replace the previous one instead of stacking.
        notificationManager.notify(10241, notification);
    }

    static class XMLUtils {

        /**
         * The buffer resets at every start tag, so a parent's end tag reads only the text after
         * its last child began. For "<a><b>1</b><c>2</c></a>" this gives b=1, c=2 and a=2. A
         * repeated name keeps its last value, and on a parse error the entries gathered so far are
         * returned.
         */
        public static HashMap<String, String> parseSimpleXML(String source) {
            final HashMap<String, String> result = new HashMap<String, String>();
            final XMLParseHandler.ParseCallback callback = new XMLParseHandler.ParseCallback() {
                @Override
                public void onParse(String key, String value) {
                    result.put(key, value);
                }
            };
            final XMLParseHandler handler = new XMLParseHandler(callback);

            InputStream is = new ByteArrayInputStream(source.getBytes());
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            try {
                final SAXParser parser = factory.newSAXParser();
                parser.parse(is, handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

    }

    /**
     * Gathers element text into accumulator and reports each element's name and text to the
     * callback when the element closes.
     */
    static class XMLParseHandler extends DefaultHandler {

        private ParseCallback callback;
        private StringBuffer  accumulator;

        public XMLParseHandler(ParseCallback parseCallback) {
            callback = parseCallback;
        }

        @Override
        public void characters(char[] buffer, int start, int length) {
            // One element's text can arrive in several chunks, so chunks are appended rather than
            // assigned.
            accumulator.append(buffer, start, length);
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Uses localName when the parser supplies one and otherwise qName, since localName can
            // be empty without namespace awareness.
            callback.onParse(localName == null || localName.length() == 0 ? qName : localName,
                    accumulator.toString());
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            // The buffer is created here, so the other callbacks depend on startDocument running
            // first in each parse.
            accumulator = new StringBuffer();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            accumulator.setLength(0);
        }

        public interface ParseCallback {
            public void onParse(String key, String value);
        }

    }
}
