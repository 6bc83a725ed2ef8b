/*
 * Stand-in for the VGDrm SDK's own implementation (the native-backed half the tree lacks): the service’s connectivity receiver; it logs changes.
 */
package com.solvolia.vgdrm.impl.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NetworkReceiver", "connectivity " + intent);
    }
}
