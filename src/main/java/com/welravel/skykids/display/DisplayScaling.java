/*
 * Reads the screen_scale resource as a float through a TypedValue; the private constructor means
 * the class has no instances.
 */
package com.welravel.skykids.display;

import android.content.Context;
import android.util.TypedValue;

import com.welravel.skykids.R;

/**
 * How much the buddy art is scaled up on this display: the screen_scale resource, larger on
 * tablets.
 */
public final class DisplayScaling {

    private DisplayScaling() {
    }

    public static float getScale(Context context) {
        TypedValue value = new TypedValue();
        // The true argument resolves references, so a dimen that points at another resource gives
        // the final value.
        context.getResources().getValue(R.dimen.screen_scale, value, true);
        return value.getFloat();
    }
}
