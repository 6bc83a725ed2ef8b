/*
 * Scrolls the image's content by a share of its overflow, chosen from where the view's top sits in
 * the list's height. updateParallax reads the current top, so it has to run again after each move.
 */
package com.welravel.skykids.widget

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * An image that moves more slowly than the list around it: as the view travels the height of the
 * scrolling list, its image shifts across the part of it that overflows the view.
 */
class ParallaxImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {

    private var scrollViewHeight = 0

    fun setScrollViewHeight(height: Int) {
        scrollViewHeight = height
        updateParallax()
    }

    fun updateParallax() {
        val drawable = drawable ?: return
        if (scrollViewHeight <= 0 || height <= 0) return
        // Image height scaled to the view's width, minus the view's height. A 1000x2000 drawable
        // in a 500x400 view gives 600; with the top at 250 in a 1000-high list, progress is 0.75
        // and the content scrolls 450.
        val overflow = drawable.intrinsicHeight * width.toFloat() / drawable.intrinsicWidth.coerceAtLeast(1) - height
        if (overflow <= 0) return
        // 0 with the view at the list's bottom, 1 at its top
        val progress = (1f - top.toFloat() / scrollViewHeight).coerceIn(0f, 1f)
        translationY = 0f
        scrollTo(0, (overflow * progress).toInt())
    }
}
