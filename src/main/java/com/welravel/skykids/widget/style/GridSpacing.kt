/*
 * A Style carrying one spacing fraction, 0.02 unless given, read through spacing(); because it is
 * open, its subclasses also pass GridSpacing checks.
 */
package com.welravel.skykids.widget.style

/**
 * Spacing around each grid cell, as a fraction of the list's width (GridSpacingDecoration puts
 * half of it on each side).
 */
open class GridSpacing(private val spacing: Float = 0.02f) : Style {
    fun spacing(): Float = spacing
}
