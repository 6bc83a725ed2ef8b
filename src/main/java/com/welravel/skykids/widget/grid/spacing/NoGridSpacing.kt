package com.welravel.skykids.widget.grid.spacing

import com.welravel.skykids.widget.style.Style

/**
 * The style of a view type whose rows have no grid spacing.
 */
object NoGridSpacing : Style
