package com.welravel.skykids.extensions

import android.graphics.drawable.LayerDrawable
import android.support.annotation.DrawableRes
import android.widget.ImageView

/**
 * Binds drawable resources to image views.
 */
object ImageBinder {

    /** Tints the view's drawable with [color]; in a layer list, only the layer at [layer]. */
    @JvmStatic
    fun setTint(imageView: ImageView, layer: Int, color: Int) {
        val drawable = imageView.drawable?.mutate() ?: return
        DrawableTint.tint(if (drawable is LayerDrawable) drawable.getDrawable(layer) else drawable, color)
    }

    @JvmStatic
    fun setDrawable(imageView: ImageView, @DrawableRes drawableRes: Int) {
        imageView.setImageResource(drawableRes)
    }
}
