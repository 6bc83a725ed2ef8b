/*
 * Cuts the source image to a mask drawable's shape via Transformation2.
 */
package com.welravel.skykids.image

import android.content.res.Resources
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

/**
 * Clips the source image to the shape of the mask drawable.
 */
class MaskTransformation(resources: Resources, resourceId: Int) : Transformation2(resources, resourceId) {

    override val paint: Paint = Paint().apply {
        flags = Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
        // Source pixels survive scaled by the alpha of the mask drawn first, so fully transparent
        // mask areas come out empty.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    override fun getKey(resourceName: String): String {
        return "Mask Transformation with resource $resourceName"
    }

}
