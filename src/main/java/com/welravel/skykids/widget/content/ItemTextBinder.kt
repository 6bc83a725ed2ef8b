package com.welravel.skykids.widget.content

/**
 * One text row of a tile: its text, whether it shows and how many lines it may take.
 */
data class ItemTextBinder(val text: String = "", val visible: Boolean = true, val maxLines: Int = 1)
