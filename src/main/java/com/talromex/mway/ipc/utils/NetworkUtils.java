package com.talromex.mway.ipc.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.format.Formatter;
import android.widget.Toast;

import com.talromex.mway.ipc.R;

import org.apache.http.impl.client.DefaultHttpClient;

public class NetworkUtils {
    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the phone is connected to a Wi-Fi network.
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getConnectivityManager(context)
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * True when mobile data can be used, even while Wi-Fi is the active network.
     */
    public static boolean isMobileNetworkAvailable(Context context) {
        NetworkInfo info = getConnectivityManager(context)
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isAvailable();
    }

    /**
     * True when the Wi-Fi radio is switched on, connected or not.
     */
    public static boolean isWifiEnabled(Context context) {
        return getWifiManager(context).isWifiEnabled();
    }

    /**
     * The phone's Wi-Fi IPv4 address, such as "192.168.1.5"; "0.0.0.0" when not on Wi-Fi.
     */
    public static String getLocalIpAddress(Context context) {
        int ip = getWifiManager(context).getConnectionInfo().getIpAddress();
        return Formatter.formatIpAddress(ip);
    }

    /**
     * Reconnects to the saved Wi-Fi network netId, as the phone was before the camera setup.
     */
    public static void restoreNetwork(Context context, int netId) {
        getWifiManager(context).enableNetwork(netId, true);
    }

    /**
     * Opens the system's wireless and network settings.
     */
    public static Intent getNetworkSettingsIntent() {
        return new Intent(Settings.ACTION_WIRELESS_SETTINGS);
    }

    /**
     * Tells the user the network is unavailable and offers the network settings. Needs an
     * Activity context.
     */
    public static void showNetworkSettings(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.network_dialog_message)
                .setPositiveButton(R.string.config_network, new LaunchActivityListener(context))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * A short toast saying the network is unavailable; any context will do.
     */
    public static void showNetworkUnavailableTip(Context context) {
        Toast.makeText(context, R.string.network_dialog_message, Toast.LENGTH_SHORT).show();
    }

    public static DefaultHttpClient createHttpClient() {
        return HttpClientFactory.createHttpClient();
    }

    public static DefaultHttpClient getNewHttpClient() {
        return HttpClientFactory.createHttpClient();
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }
}
