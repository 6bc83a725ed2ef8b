package com.welravel.skykids.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader

/**
 * Colours a bitmap with a gradient: the result keeps the bitmap's shape and runs from the start
 * colour at the top to the end colour at the bottom.
 */
object BitmapGradient {

    @JvmStatic
    fun apply(bitmap: Bitmap, startColor: Int, endColor: Int): Bitmap {
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        val paint = Paint()
        paint.shader = LinearGradient(0f, 0f, 0f, bitmap.height.toFloat(), startColor, endColor, Shader.TileMode.CLAMP)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)
        return result
    }
}
