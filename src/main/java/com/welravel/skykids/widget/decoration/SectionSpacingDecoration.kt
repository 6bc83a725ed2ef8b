/*
 * Decides each row's top offset from two styles found through StyleLookUp: that of the row's own
 * view type and that of the row before it. Only a non-GridSpacing row directly after a GridSpacing
 * row gets the grid_10x dimension; every other row keeps a zero offset.
 */
package com.welravel.skykids.widget.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.welravel.skykids.R
import com.welravel.skykids.widget.style.GridSpacing
import com.welravel.skykids.widget.style.StyleLookUp

/**
 * Spaces a list's sections: a full-width row (one whose view type has no grid spacing) that
 * follows a grid gets a gap above it.
 */
class SectionSpacingDecoration(private val styleLookUp: StyleLookUp) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter ?: return
        // Position 0 has no row before it, and a view no longer bound to the adapter reports
        // NO_POSITION, which is -1.
        if (position <= 0 || position >= adapter.itemCount) return
        val style = styleLookUp.getStyle(adapter.getItemViewType(position))
        val previousStyle = styleLookUp.getStyle(adapter.getItemViewType(position - 1))
        if (style !is GridSpacing && previousStyle is GridSpacing) {
            outRect.top = view.resources.getDimensionPixelOffset(R.dimen.grid_10x)
        }
    }
}
