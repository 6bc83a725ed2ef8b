package com.welravel.skykids.extensions

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The float at index of the styleable read from attrs, or defaultValue when it is not set.
 */
fun getFloatAttribute(context: Context, attrs: AttributeSet, styleable: IntArray, index: Int, defaultValue: Float): Float =
        context.obtainStyledAttributes(attrs, styleable).use { it.getFloat(index, defaultValue) }

/**
 * Sets the view's laid-out height in pixels.
 */
fun setViewHeight(view: View, height: Int) {
    val layoutParams = view.layoutParams
    layoutParams.height = height
    view.layoutParams = layoutParams
}

/**
 * Whether the view has been measured to a size.
 */
fun View.isMeasured(): Boolean = measuredWidth > 0 && measuredHeight > 0
