/*
 * Wraps wireless display mirroring for a StateListener supplied by the caller. When a listener is
 * given, the constructor registers two broadcast receivers, one for dongle-list changes and one
 * for mirror configuration results, and creates a WirelessDisplayController whose mirror-state
 * callback is forwarded to the listener. Each event becomes one of the listener's paired
 * callbacks: found or missing, success or failure, started or stopped. release tears this down and
 * nulls the listener, so receivers that still fire afterwards do nothing. The static methods
 * delegate to WirelessDisplayController and need no instance.
 */
package com.e.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.htc.service.DongleInfo;

public class HtcTvDisplayHelper {

    private static final String TAG = "WirelessDisplayHelper";

    private Context context = null;

    /**
     * Null means no notifications: the constructor then registers nothing, and release sets it
     * back to null.
     */
    private HtcTvDisplayHelper.StateListener listener = null;

    private DongleListReceiver dongleListReceiver = null;

    private MirrorResultReceiver mirrorResultReceiver = null;

    private WirelessDisplayController controller = null;

    private WirelessDisplayController.MirrorStateCallback controllerListener = null;

    private class ControllerListener implements WirelessDisplayController.MirrorStateCallback {

        @Override
        public void onMirrorStateChanged(boolean isOn, long dongleIp) {

            // The listener is null after release or when none was given, and the event is then
            // dropped.
            if (listener == null) {
            } else {
                // dongleIp is not used here; only the on/off flag picks the callback.
                if (isOn) {
                    listener.onMirrorStarted();
                } else {
                    listener.onMirrorStopped();
                }
            }
        }

    }

    private class DongleListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {

            DebugLogger.debug(TAG, "DongleListBroadcastReceiver");

            // Checking the listener first also keeps the outer context from being used after
            // release, because release nulls both.
            if (listener == null) {
            } else {
                // Asks the display service for its current state instead of reading the intent,
                // and passes the outer context rather than ctx.
                DongleInfo readyDongle = WirelessDisplayController.getReadyDongle(context);
                if (readyDongle != null) {
                    listener.onDongleFound();
                } else {
                    listener.onDongleMissing();
                }
            }
        }
    }

    private class MirrorResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {

            DebugLogger.debug(TAG, "DongleConfigBroadcastReceiver");

            if (listener == null) {
            } else {
                String result = intent.getStringExtra("RESULT");
                // Only the exact string SUCCESS counts; a missing RESULT extra (null) or any other
                // value is reported as a failure.
                if ("SUCCESS".equals(result)) {
                    DebugLogger.debug(TAG, "DongleConfig SUCCESS");
                    listener.onConfigSuccess();
                } else {
                    DebugLogger.debug(TAG, "DongleConfig FAIL");
                    listener.onConfigFailure();
                }
            }
        }
    }

    public HtcTvDisplayHelper(Context context, HtcTvDisplayHelper.StateListener listener) {
        DebugLogger.debug(TAG, "[HtcTvDisplayHelper]");
        this.context = context;
        this.listener = listener;

        // Without a listener, no receivers are registered and no controller is created, so release
        // then has nothing to tear down.
        if (this.listener != null) {
            DebugLogger.debug(TAG, "[HtcTvDisplayHelper]" + "[registerReceivever]");
            this.registerDongleListReceiver();
            this.registerMirrorResultReceiver();
            this.controllerListener = new ControllerListener();
            this.controller = new WirelessDisplayController(context, this.controllerListener);
        }
    }

    /**
     * The receiver is kept in a field so unregisterReceivers can pass the same instance to
     * unregisterReceiver.
     */
    final void registerDongleListReceiver() {
        this.dongleListReceiver = new DongleListReceiver();
        IntentFilter dongleListFilter = new IntentFilter();

        dongleListFilter.addAction("com.htc.MIRROR_DONGLE_LIST_CHANGED");
        this.context.registerReceiver(this.dongleListReceiver, dongleListFilter);
    }

    final void registerMirrorResultReceiver() {
        this.mirrorResultReceiver = new MirrorResultReceiver();
        IntentFilter mirrorResultFilter = new IntentFilter();

        mirrorResultFilter.addAction("com.android.internal.app.intent.WIRELESS_DISPLAY_MIRROR_RESULT");
        this.context.registerReceiver(this.mirrorResultReceiver, mirrorResultFilter);
    }

    /**
     * Each receiver is unregistered only if set and is then nulled, so a second call, or a call
     * when nothing was registered, never touches context.
     */
    final void unregisterReceivers() {
        if (this.dongleListReceiver != null) {
            this.context.unregisterReceiver(this.dongleListReceiver);
            this.dongleListReceiver = null;
        }
        if (this.mirrorResultReceiver != null) {
            this.context.unregisterReceiver(this.mirrorResultReceiver);
            this.mirrorResultReceiver = null;
        }
    }

    public void release() {
        // The controller is null when the constructor got no listener.
        if (this.controller != null) {
            this.controller.release();
        }
        this.controller = null;
        this.listener = null;
        // Receivers are unregistered before context is nulled, because unregistering needs the
        // context.
        unregisterReceivers();
        this.context = null;
    }

    /**
     * A concrete class with empty callbacks, so callers override only the events they care about.
     */
    public static class StateListener {

        public void onMirrorStarted() {
        }

        public void onMirrorStopped() {
        }

        public void onConfigSuccess() {
        }

        public void onConfigFailure() {
        }

        public void onDongleFound() {
        }

        public void onDongleMissing() {
        }
    }

    /**
     * Static, so it works without an instance or a listener.
     */
    public static final void stopMirror(Context context) {
        WirelessDisplayController.stopMirror(context);
    }

    public static final boolean isMirrorDisplayOn(Context context) {
        return WirelessDisplayController.isMirrorDisplayOn(context);
    }
}
