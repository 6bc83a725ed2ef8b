/*
 * Implements a Picasso transformation that draws a drawable resource onto a blank canvas sized
 * like the source. It then draws the source on top with the subclass's Paint, whose mode decides
 * how the two combine.
 */
package com.welravel.skykids.image

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable

import com.squareup.picasso.Transformation

/**
 * This class is for a bitmap that is going to write over the origin image.
 */
abstract class Transformation2(
    private val resources: Resources,
    private val resourceId: Int
) : Transformation {

    protected abstract val paint: Paint

    protected abstract fun getKey(resourceName: String): String

    /**
     * Including the resource name keeps cache keys distinct per resource.
     */
    override fun key(): String {
        val resourceName = resources.getResourceEntryName(resourceId)
        return getKey(resourceName)
    }

    override fun transform(source: Bitmap): Bitmap {
        val bitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)

        val resourceBitmap = BitmapDrawable(resources, BitmapLoader.loadBitmap(resources, resourceId, source.width, source.height))

        val canvas = Canvas(bitmap)
        resourceBitmap.setBounds(0, 0, source.width, source.height)
        resourceBitmap.draw(canvas)
        canvas.drawBitmap(source, 0f, 0f, paint)

        // Picasso expects the input to be recycled when a new bitmap is returned, so source is
        // unusable afterwards.
        source.recycle()

        return bitmap
    }

}
