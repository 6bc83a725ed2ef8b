package com.welravel.skykids.adapter.section

/**
 * A spinner row: its tint and its vertical position in the row (0 top, 1 bottom).
 */
data class LoadingSection(val color: Int = 0xFF13B7FF.toInt(), val verticalPosition: Float = 0.5f) : PlaceholderSection
