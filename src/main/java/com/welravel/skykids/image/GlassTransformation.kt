/*
 * Composites the source image behind a glass drawable resource, using the drawing sequence in
 * Transformation2.
 */
package com.welravel.skykids.image

import android.content.res.Resources
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

/**
 * Draws the source image behind the glass drawable.
 */
class GlassTransformation(resources: Resources, resourceId: Int) : Transformation2(resources, resourceId) {

    override val paint: Paint = Paint().apply {
        flags = Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
        // DST_OVER paints the source only beneath what the resource already put on the canvas.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
    }

    override fun getKey(resourceName: String): String {
        return "Glass Transformation with resource $resourceName"
    }

}
