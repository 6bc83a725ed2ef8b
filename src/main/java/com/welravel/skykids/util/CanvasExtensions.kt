package com.welravel.skykids.util

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build

/**
 * Saves an offscreen layer over bounds; before Lollipop the layer needs the all-save flag.
 */
@Suppress("DEPRECATION")
fun Canvas.saveLayerCompat(bounds: RectF, paint: Paint?): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) saveLayer(bounds, paint)
        else saveLayer(bounds, paint, Canvas.ALL_SAVE_FLAG)
