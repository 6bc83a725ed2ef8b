package com.welravel.skykids.extensions

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable

/**
 * Tints drawables with a single colour.
 */
object DrawableTint {

    @JvmStatic
    fun tint(drawable: Drawable, color: Int) {
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}
