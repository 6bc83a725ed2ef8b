package com.welravel.skykids.widget.style

/**
 * The style of a view type that names none: no grid spacing.
 */
object DefaultStyle : Style
