package com.welravel.skykids.extensions

import android.graphics.drawable.Drawable
import android.support.v4.graphics.drawable.DrawableCompat

/**
 * Tints drawables in place.
 */
object DrawableTint {

    @JvmStatic
    fun tint(drawable: Drawable, color: Int) {
        DrawableCompat.setTint(drawable, color)
    }
}
