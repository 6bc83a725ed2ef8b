package com.welravel.skykids.extensions

import android.support.annotation.DrawableRes
import android.widget.ImageView

/**
 * Binds drawable resources to image views.
 */
object ImageBinder {

    @JvmStatic
    fun setDrawable(imageView: ImageView, @DrawableRes drawableRes: Int) {
        imageView.setImageResource(drawableRes)
    }
}
