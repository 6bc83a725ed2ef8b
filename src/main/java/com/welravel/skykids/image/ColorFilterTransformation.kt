/*
 * Recolors the source image to one tint and draws it over a drawable resource via Transformation2.
 */
package com.welravel.skykids.image

import android.content.res.Resources
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.support.annotation.ColorInt

class ColorFilterTransformation(@ColorInt private val colorFilter: Int, resources: Resources, resourceId: Int) : Transformation2(resources, resourceId) {

    override val paint: Paint = Paint().apply {
        flags = Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
        // SRC_IN keeps each source pixel's alpha but swaps its color for the tint, preserving the
        // silhouette.
        this.colorFilter = PorterDuffColorFilter(this@ColorFilterTransformation.colorFilter, PorterDuff.Mode.SRC_IN)
    }

    override fun getKey(resourceName: String): String {
        return "Color filter transformation with resource $resourceName and color $colorFilter"
    }

}
