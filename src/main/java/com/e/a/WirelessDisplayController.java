/*
 * Works with the platform's wireless display system service, which it looks up by name through
 * Context.getSystemService. An instance registers a receiver for mirror-state broadcasts at
 * construction. For the handled states, the receiver reads the connected dongle's IP, converts it
 * with ipToLong, and passes the on/off flag and that number to the MirrorStateCallback. release
 * unregisters the receiver and drops all references. The static helpers query mirror status, pick
 * a ready dongle and stop mirroring; when the service is unavailable they return false or null, or
 * do nothing.
 */
package com.e.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.htc.service.DongleInfo;
import com.htc.service.WirelessDisplayManager;

import java.util.List;

public class WirelessDisplayController {

    private static final String TAG = "WirelessDisplayHelper";

    private Context context = null;
    /**
     * Null when the service is not available, and the receiver then ignores broadcasts.
     */
    private WirelessDisplayManager displayManager = null;
    private MirrorStateReceiver mirrorStateReceiver = null;
    private MirrorStateCallback callback = null;

    private class MirrorStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {

            // displayManager is null when the service was absent at construction, or after
            // release.
            if (displayManager == null) {
                return;
            }

            // Missing extras default to off and to state 1, so a broadcast with no state still
            // reaches the callback branch.
            boolean mirrorDisplayOn = intent.getBooleanExtra("mirror_display_status", false);
            int mirrorState = intent.getIntExtra("mirror_display_state", 1);

            Log.d(TAG, "[WirelessDisplayBroadcastReceiver]" + " in mirror mode = " + mirrorDisplayOn + ", state = " + mirrorState);

            switch (mirrorState) {

                // Only states 1 and 3 notify the callback; any other state is only logged.
                case 1:
                case 3: {

                    String dongleIP = displayManager.getConnectedDongleIP();
                    // A null or empty IP becomes -1 through ipToLong.
                    long dongleIPLong = ipToLong(dongleIP);

                    Log.d(TAG, "[WirelessDisplayBroadcastReceiver]" + " in mirror mode = " + mirrorDisplayOn + ", state = " + mirrorState
                            + ", IP = " + dongleIP);

                    // The field is read into a local once, so the null check and the call see the
                    // same value even if release clears the field in between.
                    MirrorStateCallback listener = callback;
                    if (listener != null) {
                        listener.onMirrorStateChanged(mirrorDisplayOn, dongleIPLong);
                    }
                    break;
                }

                default: {
                    Log.d(TAG, "[WirelessDisplayBroadcastReceiver]" + " in mirror mode = " + mirrorDisplayOn + ", state = " + mirrorState);
                }
            }
        }
    }

    public interface MirrorStateCallback {

        public void onMirrorStateChanged(boolean isOn, long dongleIPLong);
    }

    /**
     * context must be non-null, because registerMirrorStateReceiver uses it at once. The receiver
     * is registered even when the display manager is null.
     */
    public WirelessDisplayController(Context context, MirrorStateCallback callback) {
        this.context = context;
        this.callback = callback;
        this.displayManager = getDisplayManager(this.context);
        registerMirrorStateReceiver();
        Log.i(TAG, "WirelessDisplayManager = " + this.displayManager);
    }

    private void registerMirrorStateReceiver() {
        this.mirrorStateReceiver = new MirrorStateReceiver();
        IntentFilter mirrorStateFilter = new IntentFilter();

        mirrorStateFilter.addAction("com.htc.MIRROR_DISPLAY_STATE_CHANGED");
        this.context.registerReceiver(this.mirrorStateReceiver, mirrorStateFilter);
    }

    private void unregisterMirrorStateReceiver() {
        this.context.unregisterReceiver(this.mirrorStateReceiver);
    }

    /**
     * The receiver is unregistered first because that needs the context, which is nulled last.
     * Expects a single call while context is still set.
     */
    public void release() {
        unregisterMirrorStateReceiver();
        this.callback = null;
        this.mirrorStateReceiver = null;
        this.displayManager = null;
        this.context = null;
    }

    /**
     * Returns false when the service is unavailable, and otherwise the service's own status.
     */
    public static final boolean isMirrorDisplayOn(Context context) {
        WirelessDisplayManager mgr = (WirelessDisplayManager) context.getSystemService("wireless_display");
        if (isManagerNull(mgr)) {
            return false;
        }

        return mgr.getMirrorDisplayStatus();
    }

    public static WirelessDisplayManager getDisplayManager(Context context) {
        return (WirelessDisplayManager) context.getSystemService("wireless_display");
    }

    /**
     * Applies the isWivu filter, so only dongles with isDiscoveredByWivu set qualify when there is
     * no default.
     */
    public static DongleInfo getReadyDongle(Context context) {
        return findReadyDongle(context, true);
    }

    /**
     * The service's default dongle is preferred. Otherwise the discovery list is scanned in order
     * and the first non-null entry is taken; with isWivu true, that entry must also have
     * isDiscoveredByWivu set. Returns null when the service is missing, the list is null or empty,
     * or no entry qualifies. Example: for the list [null, A without the flag, B with it], true
     * gives B and false gives A.
     */
    public static DongleInfo findReadyDongle(Context context, boolean isWivu) {
        WirelessDisplayManager mgr = getDisplayManager(context);
        if (isManagerNull(mgr)) {
            return null;
        }

        DongleInfo defaultDongle = mgr.getDefaultDongle();
        if (defaultDongle == null) {
            List<DongleInfo> dongleList = mgr.getDiscoveryDongleList();
            if ((dongleList == null) || (dongleList.size() <= 0)) {
                return null;
            } else {
                for (DongleInfo dongle : dongleList) {
                    if (dongle != null) {
                        if (isWivu && dongle.isDiscoveredByWivu) {
                            defaultDongle = dongle;
                            break;
                        } else if (!isWivu) {
                            defaultDongle = dongle;
                            break;
                        }
                    }
                }

                Log.e(TAG, "[" + "getReadyDongle" + "]" + " Found dongle via getDiscoveryDongleList = " + defaultDongle);
            }

        } else {
            Log.e(TAG, "[" + "getReadyDongle" + "]" + " Found dongle via getDefaultDongle = " + defaultDongle);
        }

        return defaultDongle;
    }

    public static final void stopMirror(Context context) {
        WirelessDisplayManager mgr = getDisplayManager(context);

        if (isManagerNull(mgr)) {
            return;
        }

        // The boolean result is only logged; callers get no sign of failure.
        boolean bRet = mgr.mirrorModeStartStop(false);

        Log.e(TAG, "[" + "stopMirror" + "]" + " bRet = " + bRet);
    }

    /**
     * Logs the missing service so that the callers' silent fallbacks still leave a trace.
     */
    private static boolean isManagerNull(WirelessDisplayManager mgr) {
        if (mgr == null) {
            Log.e(TAG, "[isWirelessDisplayManagerNull]" + "[mgr is null]");
            return true;
        }

        return false;
    }

    // Octets are added from the last one on, the last octet in the highest byte;
    // an octet outside 0..255 gives -1.
    public static long ipToLong(String strIp) {

        // -1 is what null or empty input returns.
        long lRet = -1;

        if ((strIp != null) && (strIp.length() > 0)) {

            String[] addrArray = strIp.split("\\.");

            long num = 0;
            lRet = 0;

            // Starting at 32 and subtracting 8 before each shift gives shifts of 24, 16, 8 and 0
            // for four octets.
            int shift = 32;

            for (int i = addrArray.length - 1; i >= 0; i--) {
                Log.d(TAG, "addrArray(" + i + ")=" + addrArray[i]);

                shift -= 8;

                // A non-numeric octet makes Long.parseLong throw NumberFormatException, which is
                // not caught here.
                num = Long.parseLong(addrArray[i]);

                if ((num < 0) || (num >= 256)) {
                    // The partial sum is discarded, so the whole address maps to -1.
                    lRet = -1;
                    break;
                } else {
                    lRet += (num << shift);
                }
            }

            Log.d(TAG, "long value=" + lRet);
        }
        return lRet;
    }

}
