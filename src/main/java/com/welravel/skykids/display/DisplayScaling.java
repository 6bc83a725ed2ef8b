package com.welravel.skykids.display;

import android.content.Context;

/**
 * How much the screen scales drawn content: its density (1 at mdpi, 2 at xhdpi).
 */
public final class DisplayScaling {

    private DisplayScaling() {
    }

    public static float getScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
