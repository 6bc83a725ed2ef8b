/*
 * Maps a RecyclerView item view type to its Style.
 */
package com.welravel.skykids.widget.style

interface StyleLookUp {
    fun getStyle(viewType: Int): Style
}
