/*
 * Decodes the resource at its full decoded size, then scales it to exactly width by height with
 * filtering, ignoring the aspect ratio.
 */
package com.welravel.skykids.image

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Decodes a drawable resource at a given size, for overlays that must match the image they cover.
 */
object BitmapLoader {

    fun loadBitmap(resources: Resources, resourceId: Int, width: Int, height: Int): Bitmap {
        val bitmap = BitmapFactory.decodeResource(resources, resourceId)
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }
}
