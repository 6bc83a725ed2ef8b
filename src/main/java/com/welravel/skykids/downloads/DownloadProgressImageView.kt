/*
 * Draws an episode picture under a colored progress overlay, all cut to a mask shape. Each setter
 * stores its value and invalidates, and onDraw repaints from these fields: picture, glass image
 * and overlay go into an offscreen layer, then the mask trims the stack.
 */
package com.welravel.skykids.downloads

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.util.AttributeSet
import android.widget.ImageView
import com.welravel.skykids.R
import com.welravel.skykids.common.image.BitmapCache
import com.welravel.skykids.extensions.getColor
import com.welravel.skykids.util.saveLayerCompat

class DownloadProgressImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private var progressOverlayDrawable: Drawable? = null
    private var progress: Float = 0f
    private var srcBitmap: Bitmap? = null
    private val bounds = Rect()
    private val boundsF = RectF()
    private val overlayBounds = Rect()

    private val srcPaint = Paint().apply {
        setFlags(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    }

    /**
     * DST_IN keeps already drawn pixels only where the mask bitmap is opaque, scaling their alpha
     * by it.
     */
    private val maskPaint = Paint().apply {
        setFlags(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_IN))
    }

    /**
     * Both mask images are loaded once per view, at construction, through BitmapCache.
     */
    private val maskBitmap: Bitmap = BitmapCache.loadBitmap(resources, R.drawable.episode_mask, null)

    private val glassBitmap: Bitmap = BitmapCache.loadBitmap(resources, R.drawable.episode_glass_mask, null)

    fun setSrc(bitmap: Bitmap) {
        srcBitmap = bitmap
        invalidate()
    }

    fun setOverlayColor(@ColorRes colorRes: Int) {
        progressOverlayDrawable = ColorDrawable(getColor(context, colorRes))
        invalidate()
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.getClipBounds(bounds)
        boundsF.set(bounds)
        // The overlay runs from the progress point down: with bounds 0..200 and progress 0.25 its
        // top is 50, so 0 covers everything and 1 nothing.
        overlayBounds.set(bounds.left, (bounds.top + bounds.bottom * progress).toInt(), bounds.right, bounds.bottom)

        // An offscreen layer keeps the final DST_IN step from erasing what lies beneath this view.
        val layer = canvas.saveLayerCompat(boundsF, null)

        if (srcBitmap != null) {
            canvas.drawBitmap(srcBitmap, null, bounds, srcPaint)
        }

        canvas.drawBitmap(glassBitmap, null, bounds, srcPaint)

        progressOverlayDrawable?.bounds = overlayBounds
        progressOverlayDrawable?.draw(canvas)

        // Drawn last so the mask trims picture, glass and overlay together.
        canvas.drawBitmap(maskBitmap, null, bounds, maskPaint)

        canvas.restoreToCount(layer)
    }
}
