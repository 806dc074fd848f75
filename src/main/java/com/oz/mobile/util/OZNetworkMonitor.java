/*
 * Static connectivity checks. Both ask ConnectivityManager for the active network and treat a
 * missing manager or a missing network as disconnected.
 */
package com.oz.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the device's connectivity from ConnectivityManager.
 */
public class OZNetworkMonitor {

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only Wi-Fi counts, so a connected mobile or other network returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager yields null, which both checks read as not connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
