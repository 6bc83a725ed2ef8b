/*
 * Reports a second screen when a connected Wi-Fi Direct peer has a name containing one of the
 * keywords. It queries the peer list once on start, and only on API 16 and below; on newer systems
 * the state stays at its initial false.
 */
package com.welravel.skykids.player.secondscreen;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;

import java.util.Locale;

public class WifiP2pDetector extends ScreenDetector {

    private final Context context;
    /**
     * Matched as lowercase substrings, so any name that merely contains these letters also counts.
     */
    private static final String[] deviceKeywords = { "tv", "streamer"};

    public WifiP2pDetector(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        super.start();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            scanPeers();
        }
    }

    private void scanPeers() {
        WifiP2pManager manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        WifiP2pManager.Channel channel = manager.initialize(context.getApplicationContext(), context.getMainLooper(), null);
        // Example: a connected peer named "Living Room TV" lowercases to a name containing "tv"
        // and sets the state true; peers that are not connected are skipped whatever their name.
        manager.requestPeers(channel, originalList -> {
            boolean deviceAvailable = false;
            for (WifiP2pDevice device : originalList.getDeviceList()) {
                if (device.status == WifiP2pDevice.CONNECTED) {
                    for (String keyword : deviceKeywords) {
                        boolean isValidDevice = device.deviceName.toLowerCase(Locale.getDefault()).contains(keyword);
                        deviceAvailable = deviceAvailable || isValidDevice;
                    }
                }
            }
            setState(deviceAvailable);
        });
    }
}
