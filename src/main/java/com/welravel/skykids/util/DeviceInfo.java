/*
 * Implements NetworkConnectionMonitor by asking the ConnectivityManager for the active network on
 * every call, so no result is cached. isConnected, isNetworkAvailable and isEnabled all return
 * isOnline.
 */
package com.welravel.skykids.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state, read from the ConnectivityManager on each call.
 */
public class DeviceInfo implements NetworkConnectionMonitor {

    private final ConnectivityManager connectivityManager;

    public DeviceInfo(Context context) {
        // getSystemService can return null; both checks treat that as offline.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * True when the active network is connected; false with no active network.
     */
    public boolean isOnline() {
        NetworkInfo network = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    @Override
    public boolean isConnected() {
        return isOnline();
    }

    public boolean isNetworkAvailable() {
        return isOnline();
    }

    public boolean isEnabled() {
        return isOnline();
    }

    @Override
    public boolean isCellularAvailable() {
        NetworkInfo network = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // True only when the active, connected network is of mobile type. With Wi-Fi active it is
        // false, even if mobile data is also present.
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
