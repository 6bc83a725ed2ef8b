/*
 * Each sendDummyBroadcast builds a fresh filter and a log-only receiver for one fixed action, so
 * separate calls share nothing but the stored context.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Registers a temporary receiver, sends a dummy local broadcast to it and
 * unregisters it again.
 */
public class DummyDrmBroadcaster {
    private static final String TAG = "SPF_DRM";
    /**
     * Used only to look up the LocalBroadcastManager instance.
     */
    private Context context;

    public DummyDrmBroadcaster(final Context context) {
        this.context = context;
    }

    public void sendDummyBroadcast() {
        IntentFilter filter = createFilter();
        BroadcastReceiver receiver = createReceiver();

        android.support.v4.content.LocalBroadcastManager broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(context);
        // Registration must come before sendBroadcast, because LocalBroadcastManager matches
        // receivers against their filters when the broadcast is sent.
        broadcastManager.registerReceiver(receiver, filter);
        broadcastManager.sendBroadcast(new Intent("com.welravel.sky.playerframework.action.DUMMY_ACTION_NOTIFCATION"));
        broadcastManager.unregisterReceiver(receiver);
    }

    private BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Log.d(TAG, "onReceive() called with: context = [" + c + "], intent = [" + intent + "]");
            }
        };
    }

    private IntentFilter createFilter() {
        // Same action string as the sent intent and no category, so that intent matches this
        // filter.
        return new IntentFilter("com.welravel.sky.playerframework.action.DUMMY_ACTION_NOTIFCATION");
    }
}
