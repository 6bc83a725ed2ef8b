/*
 * Detects wireless screen mirroring through a device-specific helper and stops the mirror as soon
 * as it is seen. start does nothing below API 17 or when the named service class cannot be loaded.
 * Otherwise, a mirror already active at start, or one the helper's listener reports later, sets
 * the state true. The mirror is then stopped and the state set back to false, so subscribers see a
 * brief true pulse.
 */
package com.welravel.skykids.player.secondscreen;

import android.content.Context;
import android.os.Build;

public class WirelessDisplayDetector extends ScreenDetector {

    private static final boolean unsupported = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;

    private final Context context;
    private com.e.a.HtcTvDisplayHelper helper;

    public WirelessDisplayDetector(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        super.start();

        if (!isHtcWifiDisplay()) {
            return;
        }

        if (com.e.a.HtcTvDisplayHelper.isMirrorDisplayOn(context)) {
            setState(true);
            clearWifiDisplay();
        }

        helper = new com.e.a.HtcTvDisplayHelper(context, new com.e.a.HtcTvDisplayHelper.StateListener() {
            @Override
            public void onMirrorStarted() {
                setState(true);
                clearWifiDisplay();
            }
        });
    }

    private void clearWifiDisplay() {
        com.e.a.HtcTvDisplayHelper.stopMirror(context);
        setState(false);
    }

    @Override
    public void stop() {
        super.stop();
        if (helper != null) {
            helper.release();
        }
    }

    private static boolean isHtcWifiDisplay() {
        if (unsupported) {
            return false;
        }

        try {
            // Loading the class by name tests for it at runtime without a compile-time dependency
            // on it.
            Class.forName("com.htc.service.WirelessDisplayManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
