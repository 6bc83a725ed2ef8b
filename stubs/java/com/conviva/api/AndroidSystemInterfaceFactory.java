/*
 * Stand-in for the Conviva analytics SDK (not served by any registry): the Android platform services.
 */
package com.conviva.api;

import android.content.Context;
import com.conviva.api.system.SystemInterface;

public final class AndroidSystemInterfaceFactory {
    private AndroidSystemInterfaceFactory() {
    }

    /** Ready when a context is given. */
    public static SystemInterface buildSecure(final Context context) {
        return () -> context != null;
    }
}
